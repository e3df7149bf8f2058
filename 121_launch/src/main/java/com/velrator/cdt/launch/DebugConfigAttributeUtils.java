package com.velrator.cdt.launch;

import com.velrator.cdt.core.RCCorePlugin;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.launch.HardwareDebugUtils;
import com.velrator.hardwaredebug.launch.device.IVelratorGDBDevice;

import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * Utility methods for debug launch configuration attributes
 */
public class DebugConfigAttributeUtils {
    private DebugConfigAttributeUtils() {
        // Throwing here keeps the class from being instantiated, even by reflection.
        throw new IllegalStateException("Utility class"); //$NON-NLS-1$
    }
    
    /**
     * Gets the flag that indicates whether hot plug is enabled
     * @param config Launch configuration
     * @return Value of hot plug attribute
     */
    public static boolean isHotPlugEnabled(ILaunchConfiguration config) {
        // Any failure while resolving the device or reading the attribute is logged and reported
        // as hot plug disabled, so callers never see an exception.
        try {
            IVelratorGDBDevice gdbDevice = HardwareDebugUtils.getGDBJtagDevice(config);
            // Only AbstractDebugHardware exposes the hot plug setting; any other device, or no
            // device, counts as disabled.
            if(!(gdbDevice instanceof AbstractDebugHardware)) {
                return false;
            }
            AbstractDebugHardware dbgHw = (AbstractDebugHardware) gdbDevice;
            return dbgHw.getHotPlug(config);
        } catch (Exception ex) {
            RCCorePlugin.logException(ex);
            return false;
        }
    }
}
