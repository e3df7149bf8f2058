package com.velrator.cdt.ddsc.internal.project.workspace.extension;

import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;

/**
 * Contribution contract for the priority-ordered extension point; the manager implements it too
 * and delegates to every contribution.
 */
public interface ICdtManagedBuilderDdscProjectExtension {

	/**
	 * Formats the given text and returns the formatted text.
	 * 
	 * @param project the project of which settings will be used
	 * @param code    the text to format
	 * @return the formatted text
	 */
	String formatText(IProject project, String code);

	/**
	 * Sets helpbooks which are enabled.
	 * 
	 * @param project     the project
	 * @param selectedIds the ids of the enabled help books
	 */
	void setEnabledHelpBooks(IProject project, Set<String> selectedIds);

	/**
	 * Callback for when the project hardware device changed.
	 * 
	 * @param project        the DDSC project of which device changed
	 * @param newDeviceName  the new device name
	 */
	void deviceChanged(IProject project, String newDeviceName);

	/**
	 * Opens file in an editor.
	 *
	 * @param file the file to open
	 * @param location the location in the file to select
	 * @return <code>true</code> if the file was successfully opened, <code>false</code> otherwise.
	 */
	boolean openFile(IFile file, String location);

	/**
	 * Performs the Save All operation on all dirty editors.
	 *
	 * @param confirm if <code>true</code> the user is prompted to confirm the save operations.
	 * @param project the project, whose editors is processed
	 * @return <code>true</code> if the operation was successful, <code>false</code> if it was unsuccessful or canceled.
	 */
	boolean saveAllEditors(IProject project, boolean confirm);
}
