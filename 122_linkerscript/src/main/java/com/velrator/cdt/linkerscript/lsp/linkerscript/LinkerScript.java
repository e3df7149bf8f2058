package com.velrator.cdt.linkerscript.lsp.linkerscript;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * 
 * A representation of the model object 'Linker Script'. This also extends
 * EObject.
 *
 */
public interface LinkerScript extends EObject {
	/**
	 * Memories and sections are containment lists, so adding an element moves it under this
	 * script.
	 */
	EList<Memory> getMemories();

	EList<OutputSectionsCommand> getSections();

	/**
	 * Error text for each block is kept apart from the lists it concerns.
	 */
	String getMemoriesError();

	void setMemoriesError(String memoriesError);

	String getSectionsError();

	void setSectionsError(String sectionsError);
} // LinkerScript
