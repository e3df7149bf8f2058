package com.velrator.cdt.core.ui.devicesupport.info;

import org.eclipse.jdt.annotation.NonNull;

/**
 * Expose information relevant to the UI for Project Generator devices.
 *
 */
public interface IPgCodeGeneratorInfoProvider {

	/**
	 * Decides support by series alone; implementations may refine this per device.
	 */
	public boolean isSupported(@NonNull String deviceSeries);
	
 	/**
 	 * By default the device name is ignored and only the series decides.
 	 */
 	public default boolean isSupported(@NonNull String deviceSeries, @NonNull String deviceName) {
 		return isSupported(deviceSeries);
 	}
}
