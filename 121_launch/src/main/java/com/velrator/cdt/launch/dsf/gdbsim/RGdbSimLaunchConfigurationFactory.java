package com.velrator.cdt.launch.dsf.gdbsim;

import com.velrator.cdt.launch.ICLaunchConfigurationFactory;
import com.velrator.cdt.launch.ILaunchSubType;

import java.util.Map;

import org.eclipse.cdt.debug.core.ICDTLaunchConfigurationConstants;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.jdt.annotation.NonNull;

/**
 * Creates Velrator GDB simulator launch configurations.
 */
public class RGdbSimLaunchConfigurationFactory implements ICLaunchConfigurationFactory {

    /** Launch configuration type */
    private static final String LAUNCH_CONFIGURATION_TYPE = "com.velrator.cdt.launch.dsf.gdbsim.launchConfigurationType";

    public ILaunchSubType @NonNull [] getSubTypes() {
        return GdbSimLaunchUtils.getSimulators();
    }

    public boolean validateModel(Map<String, String> model) {
        // Both keys are required because createConfiguration and setupConfiguration read PROGRAM
        // and DEVICE without further checks.
        if (model.containsKey("DEVICE") && model.containsKey("PROGRAM")) {
            return true;
        }
        return false;
    }

    @Override
    public @NonNull ILaunchConfiguration createConfiguration(@NonNull String baseName, @NonNull IProject project,
            @NonNull ILaunchSubType type, @NonNull Map<@NonNull String, @NonNull String> model) throws CoreException {

        // Get the launch configuration type
        ILaunchConfigurationType configType = DebugPlugin.getDefault().getLaunchManager()
                .getLaunchConfigurationType(LAUNCH_CONFIGURATION_TYPE);
        if (configType == null) {
            throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.launch.dsf",
                    "Launch configuration type missing: " + LAUNCH_CONFIGURATION_TYPE));
        }

        // Confirm the desired launch name is unique, as it can only be given during configuration creation
        ILaunchManager lManager = DebugPlugin.getDefault().getLaunchManager();
        // The name is made unique against existing configurations, so the saved name may differ
        // from baseName.
        String configName = lManager.generateLaunchConfigurationName(baseName);

        // Create the configuration
        ILaunchConfigurationWorkingCopy wc = configType.newInstance(project, configName);

        // Set up mapped resources  
        wc.setMappedResources(new IResource[] { project });

        // Project
        wc.setAttribute(ICDTLaunchConfigurationConstants.ATTR_PROJECT_NAME, project.getName());

        // Executable
        String executable = model.get("PROGRAM");
        // The executable comes from the model as is; validateModel is where its presence is
        // checked.
        wc.setAttribute(ICDTLaunchConfigurationConstants.ATTR_PROGRAM_NAME, executable);

        // Common
        wc.setAttribute("org.eclipse.debug.ui.ATTR_LAUNCH_IN_BACKGROUND", false);

        // Dialog specific
        setupConfiguration(wc, model);

        // Perform the creation
        return wc.doSave();
    }

    /**
     * Method used by subclasses to set additional content on the working copy
     * configuration prior to the final save.
     * 
     * @param wc Working copy of the launch configuration
     * @param model The model data used to drive the configuration creation.
     */
    public void setupConfiguration(@NonNull ILaunchConfigurationWorkingCopy wc,
            @NonNull Map<@NonNull String, @NonNull String> model) throws CoreException {

        // Debugger
        String gdbPath = "gdb";
        String path = GdbSimLaunchUtils.getGdbPathForDevice(model.get("DEVICE"));
        if (path != null) {
            gdbPath = path;
        }
        wc.setAttribute("org.eclipse.cdt.dsf.gdb.DEBUG_NAME", gdbPath);

        // GDB configuration
        wc.setAttribute("org.eclipse.cdt.dsf.gdb.GDB_INIT", ".gdbinit");
        // Non-stop mode, reverse debugging and thread-list refresh on suspend are all switched off
        // for the simulator.
        wc.setAttribute("org.eclipse.cdt.dsf.gdb.NON_STOP", false);
        wc.setAttribute("org.eclipse.cdt.dsf.gdb.REVERSE", false);
        wc.setAttribute("org.eclipse.cdt.dsf.gdb.UPDATE_THREADLIST_ON_SUSPEND", false);
    }

}
