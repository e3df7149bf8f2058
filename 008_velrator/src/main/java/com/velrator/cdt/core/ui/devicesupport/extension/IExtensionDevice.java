/*
 * Describes one target device contributed by an extension: its source plug-in, debug hardware
 * extension, toolchain and code generator name, and which of project generation, code generation
 * and debug it supports.
 */
package com.velrator.cdt.core.ui.devicesupport.extension;

import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;

public interface IExtensionDevice {

	public IVelratorTargetDevice getDevice();

	public String getSourcePluginId();

	public String getDebugHardwareExtensionId();

	public String getDebugHardwareExtensionName();

	public String getToolchainName();

	public boolean isPgSupported();

	public boolean isCgSupported();

	public boolean isDebugSupported();	

	public String getCgName();
}
