package com.velrator.cdt.build.core.projectgenerator;

import org.eclipse.jdt.annotation.NonNull;

/**
 * Device for project generation
 *
 */
public interface IPGDevice {

	/**
	 * Get the device that should be used by the builder
	 * 
	 * @return device name
	 */
	public @NonNull String getBuilderDeviceName();

	/**
	 * Get the device that should be used by the debugger
	 * 
	 * @return device name
	 */
	public @NonNull String getDebuggerDeviceName();

}
