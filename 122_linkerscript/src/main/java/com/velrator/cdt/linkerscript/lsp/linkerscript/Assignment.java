package com.velrator.cdt.linkerscript.lsp.linkerscript;

import org.eclipse.emf.ecore.EObject;

/**
 * 
 * This represents the Symbols and Assignments statement in the Linker Script
 * definition file. This also extends EObject
 *
 */
public interface Assignment extends EObject {
	/**
	 * Name, feature and exp are stored as plain strings; only the two flags below are typed.
	 */
	String getName();

	void setName(String name);

	String getFeature();

	void setFeature(String feature);

	String getExp();

	void setExp(String exp);

	/**
	 * Provide and hidden are separate booleans, so both may be set at once.
	 */
	boolean isIsAssignmentProvide();

	void setIsAssignmentProvide(boolean value);

	boolean isIsAssignmentHidden();

	void setIsAssignmentHidden(boolean value);

} // Assignment
