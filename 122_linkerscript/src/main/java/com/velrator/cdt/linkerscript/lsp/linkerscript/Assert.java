package com.velrator.cdt.linkerscript.lsp.linkerscript;

import org.eclipse.emf.ecore.EObject;

/**
 * 
 * This represents the Assert command in the Linker Script definition file. This
 * also extends EObject.
 *
 */
public interface Assert extends EObject {
	/**
	 * Expression and message are held as strings, so nothing here checks or evaluates the asserted
	 * condition.
	 */
	String getExpression();

	void setExpression(String value);

	String getMessage();

	void setMessage(String value);

} // Assert
