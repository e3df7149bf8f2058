package com.velrator.cdt.build.ui.internal.devicemigration;

import java.text.MessageFormat;

import org.eclipse.core.resources.IProject;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.CompositeChange;

/**
* This change is responsible for aggregating all changes to be made for a 
* device migration operation
*/
public class DeviceMigrationChange extends CompositeChange {
	private IProject fTargetProject;

	/**
	 * The name shown in the change tree is built from the project name, so targetProject must not
	 * be null.
	 */
	public DeviceMigrationChange(IProject targetProject, Change[] children) {
		super(MessageFormat.format("Change Device for {0}", targetProject.getName()), children);
		fTargetProject = targetProject;
	}

	/**
	 * Returns the project this change is to affect
	 * @return the project the migration change will operate on
	 */
	public IProject getProject() {
		// CreateLogFileChange resolves the log file path against this project.
		return fTargetProject;
	}
}
