/*
 * Converts an imported project inside a forked, cancelable job run by the workbench progress
 * service. The job records the project in the legacy build utilities, builds the shared
 * page-utilities info map and writes it as an info file on the project, then runs the legacy
 * converter on it. Only when the conversion succeeds does it store the default build configuration
 * name and set the launch configuration type. Conversion, job and interruption failures are logged
 * through the activator and never thrown to the caller.
 */
package com.velrator.cdt.projectconverter.ds5rz.armnone.importwizard;

import com.velrator.cdt.managedbuild.gcc.core.legacy.LegacyManagedBuildUtilities;
import com.velrator.cdt.projectconverter.ds5rz.armnone.converter.DS5ImportActivator;
import com.velrator.cdt.projectconverter.ds5rz.armnone.upgrader.LegacyProjectConverterRunner;
import com.velrator.cdt.projectconverter.ds5rz.armnone.utilites.DS5ImportLaunchUtilities;
import com.velrator.cdt.projectconverter.ds5rz.armnone.utilites.DS5ImportPageUtilities;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.IProgressService;

/**
 * This class takes IProject and starts the conversion process of it.
 */
public class DS5ConversionProcess {

	public void invokeModules(final IProject project) {
		IWorkbench wb = PlatformUI.getWorkbench();
		IProgressService progressService = wb.getProgressService();
		try {
			// The first two arguments fork the job off the UI thread and make it cancelable; the
			// monitor received here is passed on to the converter.
			progressService.run(true, true, new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) throws java.lang.reflect.InvocationTargetException, InterruptedException {

					// Sets the project instance to the static variable present in gcc-utilites project
		          	LegacyManagedBuildUtilities.getDefault();
					LegacyManagedBuildUtilities.setProjectName(project);

					// The map is built before getInfoMap is read below, so the info file is
					// written from a freshly built map.
					DS5ImportPageUtilities.getInstance().createInfoMap();
					DS5ImportPageUtilities pageUtilities = DS5ImportPageUtilities.getInstance();
					
					DS5ImportPageUtilities.getInstance().createInfoFileWithIResource(project, pageUtilities.getInfoMap());
					//Conversion engine
					LegacyProjectConverterRunner runner = new LegacyProjectConverterRunner();
					try {
						// If this throws, the configuration and launch steps are skipped and only
						// the exception is logged.
						runner.runConversion(project, monitor);
						// the converted project's debug configuration on the debug hardware and target chosen on the page
						pageUtilities.setConfiguration(ManagedBuildManager.getBuildInfo(project).getDefaultConfiguration().getName());
						new DS5ImportLaunchUtilities().setLaunchConfigType(project.getName());
					} catch (CoreException e) {
						DS5ImportActivator.logException(e);
					}
				}
			});
		} catch (InvocationTargetException ite) {
			DS5ImportActivator.logException(ite);
		} catch (InterruptedException ite) {
			DS5ImportActivator.logException(ite);
		}
	}
}
