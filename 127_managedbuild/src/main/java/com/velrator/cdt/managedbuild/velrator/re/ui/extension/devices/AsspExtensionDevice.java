/*
 * Describes one pairing of a device with one toolchain for device support: it wraps the device,
 * CPU and CPU type in an AsspVelratorTargetDevice and reports capability flags, of which only
 * project generation support depends on the input.
 */
package com.velrator.cdt.managedbuild.velrator.re.ui.extension.devices;

import com.velrator.cdt.core.ui.devicesupport.extension.IExtensionDevice;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;

import projgen.Cpu;
import projgen.CpuType;
import projgen.Device;

public class AsspExtensionDevice implements IExtensionDevice
{
	
	IVelratorTargetDevice fTargetDevice;
	Device fDevice;
	String fToolchainName;
	/**
	 * Project generation stays supported unless a CPU type is given and reports otherwise; debug
	 * and code generation stay false for every instance because nothing here sets them.
	 */
	private boolean fSupportsPg = true;
	private boolean fSupportsDebug = false;
	private boolean fSupportsCg = false;
	
	private static final String DEBUG_HARDWARE_EXTENSION_ID = "DEBUG_HARDWARE_EXTENSION_ID";
	private static final String DEBUG_HARDWARE_EXTENSION_NAME = "J-Link ARM";
	
	private static final String SOURCE_PLUGIN_ID = "com.velrator.cdt.managedbuild.re.ui";
	private static final String CG_NAME = "Not supported";
	
	/**
	 * The toolchain name is returned unchanged by getToolchainName; the provider passes either the
	 * GCC or the IAR name and creates one instance per supported toolchain.
	 */
	public AsspExtensionDevice(Device device, String toolchainName, Cpu cpu, CpuType cpuType)
	{
		fTargetDevice = new AsspVelratorTargetDevice(device, cpu, cpuType);
		fDevice = device;
		fToolchainName = toolchainName;
		
		// With a null CPU type the default of true is kept.
		if(cpuType != null)
		{
			fSupportsPg = cpuType.isIsUsedInPG();
		}
	}
	
	@Override
	public IVelratorTargetDevice getDevice()
	{
		return fTargetDevice;
	}
	
	@Override
	public String getSourcePluginId()
	{
		return SOURCE_PLUGIN_ID;
	}
	
	@Override
	public String getDebugHardwareExtensionId()
	{
		return DEBUG_HARDWARE_EXTENSION_ID;
	}
	
	@Override
	public String getDebugHardwareExtensionName()
    {
		return DEBUG_HARDWARE_EXTENSION_NAME;
    }
	
	@Override
	public String getToolchainName()
	{
		return fToolchainName;
	}
	
	@Override
	public boolean isPgSupported()
	{
		return fSupportsPg;
	}
	
	@Override
	public boolean isCgSupported()
	{
		return fSupportsCg;
	}
	
	@Override
	public boolean isDebugSupported()
    {
		return fSupportsDebug;
    }

	@Override
    public String getCgName()
    {
		return CG_NAME;
    }
	
}
