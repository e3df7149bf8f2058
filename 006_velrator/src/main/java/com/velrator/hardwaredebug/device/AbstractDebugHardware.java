package com.velrator.hardwaredebug.device;

import org.eclipse.debug.core.ILaunchConfiguration;

import com.velrator.hardwaredebug.launch.HardwareDebugUtils;
import com.velrator.hardwaredebug.launch.device.IVelratorBasicTargetDevice;
import com.velrator.hardwaredebug.launch.device.IVelratorGDBDevice;

/**
 * The base of a debug probe (a GDB device): its launch settings and its target devices.
 */
public abstract class AbstractDebugHardware implements IVelratorGDBDevice {

	/** Whether the configuration connects to a running target without resetting it (hot plug). */
	public boolean getHotPlug(ILaunchConfiguration config) {
		return HardwareDebugUtils.isHogPlugChecked(config);
	}

	/** The series of a target device as the device tree shows it: series, then family. */
	public String getFormattedTargetSeries(IVelratorBasicTargetDevice target) {
		String family = target.getFamily();
		return family == null || family.isEmpty() ? target.getSeries() : target.getSeries() + " " + family; //$NON-NLS-1$
	}
}
