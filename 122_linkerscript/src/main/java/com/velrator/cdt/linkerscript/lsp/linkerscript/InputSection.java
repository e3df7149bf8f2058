package com.velrator.cdt.linkerscript.lsp.linkerscript;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * 
 * This represents the Input Sections command in the Linker Script definition
 * file. This also extends EObject
 *
 */
public interface InputSection extends EObject {
	/**
	 * The flag list is live and owned by this object, so edits go straight into the model.
	 */
	EList<String> getFlags();

	boolean isKeep();

	void setKeep(boolean value);

	String getFile();

	void setFile(String value);

} // InputSection
