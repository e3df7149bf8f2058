/*
 * Runs a template-engine process step that generates a Synergy project's content. It reads the
 * project name from argument 0 and the trimmed toolchain, device and debugger names from arguments
 * 3 to 5. It fills a fresh settings object from the shared wizard settings and builds a
 * GenerateSynergyCdtManagedProject with them. It then calls init followed by mainProcess on the
 * workspace project. An init failure is rethrown as-is, while a mainProcess failure first deletes
 * the project and then rethrows.
 */
package com.velrator.cdt.synergy.projgeneration.processes;

import com.velrator.cdt.synergy.pagecommon.settings.ConfigurationSettings;
import com.velrator.cdt.synergy.project.Adapters;
import com.velrator.cdt.synergy.project.ISynergyProject;
import com.velrator.cdt.synergy.projectwizard.Activator;
import com.velrator.cdt.synergy.projectwizard.internal.projectgen.ProjectCreationHelper;

import org.eclipse.cdt.core.templateengine.TemplateCore;
import org.eclipse.cdt.core.templateengine.process.ProcessArgument;
import org.eclipse.cdt.core.templateengine.process.ProcessFailureException;
import org.eclipse.cdt.core.templateengine.process.ProcessRunner;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public class SynergyProjectTypeTemplateProcRunner extends ProcessRunner {
	private static final String JOB_MSG = "";

	@Override
	public void process(TemplateCore template, ProcessArgument[] args, String processId,
			IProgressMonitor monitor) throws ProcessFailureException {
		// Arguments 1 and 2 are not read by this step.
		String projName = args[0].getSimpleValue();
	
		String tcName = args[3].getSimpleValue().trim();
		String deviceName = args[4].getSimpleValue().trim();
		String debuggerName = args[5].getSimpleValue().trim();

		// Populate a temporary settings object with a copy of the wizard data
		// before creating the generator.
		ConfigurationSettings wizardPageData =	new ConfigurationSettings();
		// The generator receives its own settings object, filled from the shared one's properties,
		// rather than the shared instance.
		wizardPageData.setPropertyValues(ProjectCreationHelper.getConfigurationSettings().getAllProperties());
		// Now we can create the generator, this is required for subsequential
		// steps.
		GenerateSynergyCdtManagedProject generator = new GenerateSynergyCdtManagedProject(wizardPageData, tcName, deviceName, debuggerName);
		
		// Reserves 35 work units on the monitor, which the generator's steps consume.
		monitor.beginTask(JOB_MSG, 35); // this is the number of regions in the progress bar
	
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projName);
		ISynergyProject synergyProject = Adapters.adapt(project,
				ISynergyProject.class);
	
		try {
			// A failure here is logged and wrapped, but the project is not deleted.
			generator.init(monitor);
		}
		catch (Exception e) {
			Activator.logException(e);
			throw new ProcessFailureException(e);
		}
		
		try {
			generator.mainProcess(synergyProject, monitor);
		}
		catch (Exception e) {
			Activator.logException(e);
			try {
				// This removes the project along with its contents on disk, using force. A
				// deletion error is ignored so that the original failure is the one reported.
				project.delete(true, true, null);
			}
			catch (CoreException e1) {
				// Silently ignore...
			}
			throw new ProcessFailureException(e);
		}
		finally {
			// The monitor is completed whether mainProcess succeeds or throws.
			monitor.done();
		}
	}

}
