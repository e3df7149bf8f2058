/*
 * Applies the toolchain chosen on a wizard page to a newly created project. It reads the project
 * name, toolchain name and toolchain path from that page's properties and stores the name and path
 * in the preferences. It then sets the tool options for that toolchain on every configuration of
 * the project's managed build info. After that it saves the build info once and runs scanner
 * discovery on each configuration, in that order.
 */
package com.velrator.cdt.managedbuild.gnuarm.ui;

import com.velrator.cdt.managedbuild.gnuarm.ToolchainDefinition;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.cdt.build.core.scannerconfig.ScannerConfigBuilder;
import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.managedbuilder.ui.wizards.MBSCustomPageManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

@SuppressWarnings("restriction")
public class SetCrossCommandWizardOperation implements IRunnableWithProgress {

	/* (non-Javadoc)
	 * @see org.eclipse.jface.operation.IRunnableWithProgress#run(org.eclipse.core.runtime.IProgressMonitor)
	 */
	@Override
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {

		String projectName = (String) MBSCustomPageManager.getPageProperty(SetCrossCommandWizardPage.PAGE_ID, "projectName");
		String toolchainName = (String) MBSCustomPageManager.getPageProperty(SetCrossCommandWizardPage.PAGE_ID, "toolchain.name"); 
		String toolchainPath = (String) MBSCustomPageManager.getPageProperty(SetCrossCommandWizardPage.PAGE_ID, "toolchain.path"); 
		EclipsePreferences.putToolchainPath(toolchainName, toolchainPath);
		EclipsePreferences.putToolchainName(toolchainName);
		EclipsePreferences.update();
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
		// The toolchain preferences above are written even when no project with that name exists;
		// only the per-configuration work is skipped.
		if (!project.exists())
			return;
			

		IManagedBuildInfo info = ManagedBuildManager.getBuildInfo(project);
		// A project without managed build info gets no option changes, no save and no discovery
		// run.
		if (info == null) return;
		IConfiguration [] configs = info.getManagedProject().getConfigurations();
		for (IConfiguration config : configs) {
			try {
				updateOptions(config);
			} catch (BuildException e) {
				// A failure in one configuration is printed and the loop goes on, so the remaining
				// configurations are still updated and saved.
				e.printStackTrace();
				System.out.println("SetCrossCommandWizardOperation " + e.getMessage()); //$NON-NLS-1$
			}
		}
		// Saving happens once, after all configurations have been updated and before discovery
		// runs on them.
		ManagedBuildManager.saveBuildInfo(project, true);
		for (IConfiguration config : configs) {
			ScannerConfigBuilder.build(config, 1, new NullProgressMonitor());
		}
	}

	
	/**
	 * Rereads the toolchain name from the page properties instead of taking it as a parameter. The
	 * name is turned into a ToolchainDefinition index; if the lookup throws
	 * IndexOutOfBoundsException, the default index is used instead.
	 */
	private void updateOptions(IConfiguration config) throws BuildException {
		String sToolchainName = (String)MBSCustomPageManager.getPageProperty(SetCrossCommandWizardPage.PAGE_ID, "toolchain.name");

		
		int currentToolchain;
		try {
			currentToolchain = ToolchainDefinition.findToolchainByName(sToolchainName); 
		} catch (IndexOutOfBoundsException e) {
			currentToolchain = ToolchainDefinition.getDefault();
		}

		TabToolchains.setOptionsForToolchain(config, currentToolchain);	
		
	} 
}
