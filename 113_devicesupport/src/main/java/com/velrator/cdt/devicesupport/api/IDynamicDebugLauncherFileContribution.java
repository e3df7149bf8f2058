package com.velrator.cdt.devicesupport.api;

import java.io.File;

import org.eclipse.jdt.annotation.NonNull;

/**
 * Supplies the debug launcher files for a device, looked up by device name; the returned array is
 * never null but may be empty.
 */
public interface IDynamicDebugLauncherFileContribution {
    /**
     *
     * @param deviceName
     * @return array with all launcher files needed for the given device name.
     */
    public File @NonNull [] getDebugLauncherFiles(@NonNull String deviceName);
}
