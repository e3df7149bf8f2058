/*
 * Groups the child changes of a toolchain version migration into one composite change, named from
 * a localized pattern filled with the target project's name, and keeps that project for
 * getProject.
 */
package com.velrator.cdt.build.ui.internal.toolchainversionmigration;

import java.text.MessageFormat;

import org.eclipse.core.resources.IProject;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.CompositeChange;

public class ToolchainVersionMigrationChange extends CompositeChange {

	private IProject targetProject;
	
	public ToolchainVersionMigrationChange(IProject targetProject, Change[] children) {
		super(MessageFormat.format(ToolchainVersionMigrationMessages.ToolchainVersionMigrationChange_Name
				, targetProject.getName()), children);
		this.targetProject = targetProject;
	}
	
	public IProject getProject() {
		return targetProject;
	}
}
