package com.velrator.cdt.launch;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.model.IBinary;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;

/**
 * @brief   C launch utility class
 */
public class CLaunchUtils {

    /**
     * @brief           This function creates a launch configuration from a binary file
     * @param   bin     The binary file to base the configuration on
     * @param   configType  The launch configuration type to instantiate
     * @param   launchManager  The launch manager used to generate the configuration name
     * @return the created launch working copy
     * @throws CoreException if the working copy cannot be created
     */
    @SuppressWarnings("deprecation")
    public static ILaunchConfigurationWorkingCopy createCLaunchConfigurationFromBinary(IBinary bin, ILaunchConfigurationType configType, ILaunchManager launchManager) throws CoreException {
        // Despite its name, this holds the binary's path relative to its project, which is what
        // PROGRAM_NAME expects; the project itself is stored separately below.
        String projectName = bin.getResource().getProjectRelativePath().toString();

        String generatedLCName = launchManager.generateLaunchConfigurationName(bin.getElementName());
        // A null container makes the working copy a local configuration; the name comes from the
        // launch manager so it does not clash with existing configurations.
        ILaunchConfigurationWorkingCopy wc = configType.newInstance(null, generatedLCName);

        wc.setAttribute("org.eclipse.cdt.launch.PROGRAM_NAME", projectName);
        wc.setAttribute("org.eclipse.cdt.launch.PROJECT_ATTR", bin.getCProject().getElementName());
        wc.setMappedResources(new IResource[] { bin.getResource().getProject() });
        // A null working directory clears the attribute so the launch falls back to its default
        // directory.
        wc.setAttribute("org.eclipse.cdt.launch.WORKING_DIRECTORY", (String) null);
        wc.setAttribute("org.eclipse.cdt.launch.DEBUGGER_START_MODE", "run");

        ICProjectDescription projDesc = CCorePlugin.getDefault().getProjectDescription(bin.getCProject().getProject());
        // Projects without a CDT description get no build configuration ID, and the launch then
        // carries no build-config binding.
        if (projDesc != null) {
            String buildConfigID = projDesc.getActiveConfiguration().getId();
            wc.setAttribute("org.eclipse.cdt.launch.PROJECT_BUILD_CONFIG_ID_ATTR", buildConfigID);
        }
        return wc;
    }
}
