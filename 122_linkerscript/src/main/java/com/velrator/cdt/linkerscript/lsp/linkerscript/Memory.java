package com.velrator.cdt.linkerscript.lsp.linkerscript;

import java.math.BigInteger;

import org.eclipse.emf.ecore.EObject;

/**
 * 
 * This represents the Memory command in the Linker Script definition file. This
 * also extends EObject.
 * 
 *
 */
public interface Memory extends EObject {
	String getName();

	void setName(String value);

	String getAttr();

	void setAttr(String value);

	/**
	 * Origin keeps the source text; its evaluated number is stored separately in origin_eval.
	 */
	String getOrigin();

	void setOrigin(String value);

	String getLength();

	void setLength(String value);

	/**
	 * The evaluated values are BigInteger, so addresses past the long range still fit.
	 */
	BigInteger getOrigin_eval();

	void setOrigin_eval(BigInteger value);

	/**
	 * Length_eval must be kept in step with the length text by whoever sets it.
	 */
	BigInteger getLength_eval();

	void setLength_eval(BigInteger value);
} // Memory
