/*
 * Specialises the debug launch shortcut for the simulator launch configuration type and accepts
 * only GDB server contributions whose server id contains ".simulator.".
 */
package com.velrator.cdt.launch.dsf.ui;

import com.velrator.hardwaredebug.launch.device.GDBServerContribution;

import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfigurationType;

public class SimulatorLaunchShortcut extends DebugLaunchShortcut {

    @Override
    protected ILaunchConfigurationType getLaunchConfigType() {
        return DebugPlugin.getDefault().getLaunchManager()
                .getLaunchConfigurationType("com.velrator.cdt.launch.dsf.simulator.launchConfigurationType");
    }

    @Override
    protected boolean isApplicableGDBServerContribution(GDBServerContribution contrib) {
        // Plain substring match, so the marker may sit anywhere in the id.
        return contrib.getServerId().contains(".simulator.");
    }

}
