/*
 * Runs as a CDT template process step that builds or migrates a DDSC project. It reads the project
 * name, toolchain, device and debugger from fixed argument positions and takes the
 * ConfigurationSettings carried by a TemplateCoreWithSettings. It then picks a generator for the
 * workspace project of that name. Settings without the predefined-template property get a migrate
 * generator; otherwise a CMake or CDT-managed generator is built and initialized. The generator's
 * mainProcess does the work: a non-OK status is only logged, while an exception deletes the
 * project and fails the step.
 */
package com.velrator.cdt.ddsc.internal.projgeneration.processes;

import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.internal.commonutils.utility.CommonProjectUtils;
import com.velrator.cdt.ddsc.internal.projectgen.BundleUtils;
import com.velrator.cdt.ddsc.internal.projectgen.helper.GenerateDDSCProject;
import com.velrator.cdt.ddsc.internal.projectgen.template.TemplateCoreWithSettings;
import com.velrator.cdt.ddsc.project.Adapters;
import com.velrator.cdt.ddsc.project.IDDSCProject;

import org.eclipse.cdt.core.templateengine.TemplateCore;
import org.eclipse.cdt.core.templateengine.process.ProcessArgument;
import org.eclipse.cdt.core.templateengine.process.ProcessFailureException;
import org.eclipse.cdt.core.templateengine.process.ProcessRunner;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

/**
 * Template process runner that generates the DDSC project from the template settings
 *
 */
public class DDSCProjectTypeTemplateProcRunner extends ProcessRunner {
    private static final String JOB_MSG = ""; //$NON-NLS-1$

    @Override
    public void process(final TemplateCore template, final ProcessArgument[] args, final String processId,
            final IProgressMonitor monitor) throws ProcessFailureException {

        // Index 0 is the project name, used untrimmed; 3, 4 and 5 are the toolchain type id,
        // device and debugger, trimmed and handed to the generators. Indexes 1 and 2 are not read
        // here.
        String projName = args[0].getSimpleValue();
        final String tcName = args[3].getSimpleValue().trim();
        final String deviceName = args[4].getSimpleValue().trim();
        final String debuggerName = args[5].getSimpleValue().trim();

        // Settings only travel on this subclass, so any other TemplateCore fails the step in the
        // else branch.
        if (template instanceof TemplateCoreWithSettings) {
            ConfigurationSettings settings = ((TemplateCoreWithSettings) template).getSettings();

            IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projName);
            IDDSCProject ddscProject = Adapters.adapt(project, IDDSCProject.class);

            GenerateDDSCProject generator;

            monitor.beginTask(JOB_MSG, 35);

            // Without a predefined template the project is migrated instead of generated
            if (settings.getPropertyValue("#PredefinedProjectTemplate#") == null) { //$NON-NLS-1$
                // Unlike the two branches below, the migrate generator is not passed through init
                // here.
                generator = new MigrateDdscCdtManagedProject(settings, ddscProject.getDeviceFamilyContext(), tcName,
                        deviceName, debuggerName);

            } else {
                try {
                    // The CMake generator takes neither toolchain, device nor debugger names.
                    if (CommonProjectUtils.isDdscCMakeProject(project)) {
                        generator = new GenerateDdscCMakeProject(settings, ddscProject.getDeviceFamilyContext());
                    } else {
                        generator = new GenerateDDSCCdtManagedProject(settings, ddscProject.getDeviceFamilyContext(),
                                tcName, deviceName, debuggerName);
                    }

                    // initialize the generator
                    generator.init(monitor);

                } catch (Exception e) {
                    // A failure while building or initializing a generator is rethrown before
                    // mainProcess runs, so the project is not deleted on this path.
                    BundleUtils.logException(e);
                    throw new ProcessFailureException(e);
                }

            }

            try {
                // perform new RA project generation details
                IStatus status = generator.mainProcess(ddscProject, monitor);

                // A non-OK status neither fails the step nor deletes the project.
                if (!status.isOK()) {
                    // problem in other than core project creation
                    BundleUtils.log(status);
                }

            } catch (Exception e) {
                BundleUtils.logException(e);

                // Deletes the partly generated project with its contents (first true), forcing
                // past out-of-sync resources (second true). A delete failure is only logged, so
                // the original exception is still rethrown.
                try {
                    project.delete(true, true, null);

                } catch (CoreException e1) {
                    // problems during project delete
                    BundleUtils.logException(e1);

                }

                throw new ProcessFailureException(e);

            } finally {
                // Runs whether mainProcess succeeds or throws.
                monitor.done();
            }
        } else {
            throw new ProcessFailureException(
                    "Unable to get project settings from template when creating project"); //$NON-NLS-1$
        }
    }
}
