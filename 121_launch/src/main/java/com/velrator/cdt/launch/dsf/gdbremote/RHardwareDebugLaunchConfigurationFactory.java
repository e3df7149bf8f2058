package com.velrator.cdt.launch.dsf.gdbremote;

import com.velrator.cdt.launch.ILaunchSubType;
import com.velrator.hardwaredebug.launch.device.GDBServerContribution;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jdt.annotation.NonNullByDefault;

/**
 * A launch configuration factory implementation that supports Velrator specific GDB server debug configurations
 */
@NonNullByDefault
public class RHardwareDebugLaunchConfigurationFactory extends AbstractRDebugLaunchConfigFactory {

    @Override
    protected boolean isApplicableGDBServerContribution(GDBServerContribution gdbServerContribution) {
        // Excludes server contributions whose id has a ".simulator." or ".custom." segment. For
        // example, "a.simulator.b" is rejected and "a.e2.b" is accepted.
        return !gdbServerContribution.getServerId().matches(".*\\.((simulator)|(custom))\\..*"); //$NON-NLS-1$
    }

    @Override
    public ILaunchConfiguration createConfiguration(String baseName, IProject mainProject, ILaunchSubType subType,
            Map<String, String> model) throws CoreException {
        if (!(subType instanceof RDebugLaunchSubtype)) {
            throw new CoreException(
                    new Status(IStatus.ERROR, "com.velrator.cdt.launch.dsf", "Invalid launch subtype")); //$NON-NLS-1$ //$NON-NLS-2$
        }
        // Validation and config creation work on a copy, so any changes validateModel makes do not
        // reach the caller's map; setupConfiguration below gets the same copy.
        Map<String, String> modelCopy = new HashMap<>(model);
        if (!validateModel(modelCopy)) {
            throw new CoreException(
                    new Status(IStatus.ERROR, "com.velrator.cdt.launch.dsf", "Invalid launch model")); //$NON-NLS-1$ //$NON-NLS-2$
        }

        final ILaunchConfigurationWorkingCopy wc = createConfig(
                "com.velrator.cdt.launch.dsf.gdbremote.launchConfigurationType", baseName, //$NON-NLS-1$
                (RDebugLaunchSubtype) subType, mainProject, modelCopy);
        setupConfiguration(wc, modelCopy);
        // Only the saved configuration is returned, not the working copy.
        return wc.doSave();
    }

}
