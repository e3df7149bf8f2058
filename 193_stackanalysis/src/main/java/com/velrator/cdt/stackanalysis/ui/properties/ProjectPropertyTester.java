/*
 * Property tester that answers true only for a project whose CDT managed build project type id
 * matches one of three listed ids; the property name, arguments and expected value are ignored.
 */
package com.velrator.cdt.stackanalysis.ui.properties;

import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IManagedProject;
import org.eclipse.cdt.managedbuilder.core.IProjectType;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.core.resources.IProject;

public class ProjectPropertyTester extends PropertyTester {

	// Defined project types
	private String[]	types	= {
			"com.velrator.cdt.managedbuild.velrator.ccrx.projectType", //$NON-NLS-1$
			"com.velrator.cdt.managedbuild.velrator.ccrl.projectType", //$NON-NLS-1$
			"com.velrator.cdt.managedbuild.velrator.ccrh.projectType" }; //$NON-NLS-1$

	@Override
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
		if (receiver instanceof IProject) {
			IProject project = (IProject) receiver;
			return isSupportedProject(project, types);
		}
		// Non-project receivers always test false.
		return false;
	}

	private boolean isSupportedProject(IProject project, String[] types) {
		// Each link of the chain from build info to type id may be null; a break anywhere yields
		// false instead of a NullPointerException.
		IManagedBuildInfo info = ManagedBuildManager.getBuildInfo(project);
		IManagedProject managedProj = (info != null ? info.getManagedProject() : null);
		IProjectType projType = (managedProj != null ? managedProj.getProjectType() : null);
		String projTypeId = (projType != null ? projType.getId() : null);
		if (projTypeId != null) {
			// Exact, case-sensitive match against each listed id.
			for (int i = 0; i < types.length; i++) {
				if (types[i].equals(projTypeId)) {
					return true;
				}
			}
			return false;
		} else {
			return false;
		}
	}
}
