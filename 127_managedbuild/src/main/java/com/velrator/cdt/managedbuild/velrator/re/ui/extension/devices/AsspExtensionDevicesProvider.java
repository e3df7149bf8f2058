/*
 * Builds the RE target's extension devices by walking the model of the target XMI service: CPU
 * types, their CPUs, each CPU's devices grouped by pin count, and for each distinct device one
 * entry per toolchain its builder options support. The service is held only for one call, so each
 * call to getExtensionDevices reads the model again and returns new objects.
 */
package com.velrator.cdt.managedbuild.velrator.re.ui.extension.devices;

import com.velrator.cdt.build.core.internal.utils.TargetXmiHelper;
import com.velrator.cdt.core.ui.devicesupport.extension.IExtensionDevice;
import com.velrator.cdt.core.ui.devicesupport.extension.IExtensionDevicesProvider;
import com.velrator.cdt.managedbuild.re.projectgenerator.AsspToolchainCalculator;
import com.velrator.cdt.managedbuild.re.projectgenerator.EnumValueException;
import com.velrator.projgen.model.ITargetXmiService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.ServiceCaller;
import org.eclipse.jdt.annotation.NonNull;

import projgen.BuilderOptions;
import projgen.Cpu;
import projgen.CpuType;
import projgen.Device;
import projgen.PinCountRZTC;

public class AsspExtensionDevicesProvider implements IExtensionDevicesProvider
{
	
	private static final @NonNull String RE_TARGET_ID = "ARM_RE";
	private static final String RE_TOOLCHAIN_NAME_GCC_ARM = "GCC ARM";
	private static final String RE_TOOLCHAIN_NAME_IAR_ARM = "IAR ARM";
	
	@Override
	public IExtensionDevice[] getExtensionDevices()
	{
		List<IExtensionDevice> retVal = new ArrayList<IExtensionDevice>();
		
		// Without the service the result is an empty array, not null, so callers can iterate
		// without checking. The service is released after use.
		ServiceCaller.callOnce(AsspExtensionDevicesProvider.class, ITargetXmiService.class, srv ->
		{
		// Only CPU types registered under the ARM_RE target id are considered.
		Collection<CpuType> cpuTypeList = srv.getCpuTypesForTarget(RE_TARGET_ID);
		for (CpuType cpuType: cpuTypeList)
		{
			List<Cpu> cpuList = cpuType.getCpu();
			for (Cpu cpu: cpuList)
			{
				for (Device device : getPgXmiCpuDebugDevices(cpu))
				{
					retVal.addAll(getSupportedDevices(device, cpu, cpuType));
				}
			}
		}
		});
		
		// All elements are AsspExtensionDevice instances, because getSupportedDevices creates no
		// other type, so storing them into this narrower array type cannot fail.
		return retVal.toArray( new AsspExtensionDevice[retVal.size()] );
	}
	
	/**
	 * Returns zero, one or two entries, GCC first and then IAR, each added when the device's
	 * builder options allow it; a device that supports both yields two entries that share the same
	 * device, CPU and CPU type.
	 */
	private List<IExtensionDevice> getSupportedDevices (Device device, Cpu cpu, CpuType cpuType)
    {
    	List<IExtensionDevice> retVal = new ArrayList<IExtensionDevice>();
    	
    	Map<String, BuilderOptions> builderMapOptions = null;
    	// A null device skips the lookup and passes a null map to both toolchain checks.
    	if (device != null)
    	{
    		builderMapOptions = TargetXmiHelper.getBuilderOptionsMapForDevice(device);
    	}
    	
    	try
    	{
    		if (AsspToolchainCalculator.supportsGcc(builderMapOptions))
    		{
    			IExtensionDevice extDevice = new AsspExtensionDevice(device, RE_TOOLCHAIN_NAME_GCC_ARM, cpu, cpuType);
    			retVal.add(extDevice);
    		}
    		
    		if (AsspToolchainCalculator.supportsIar(builderMapOptions))
    		{
    			IExtensionDevice extDevice = new AsspExtensionDevice(device, RE_TOOLCHAIN_NAME_IAR_ARM, cpu, cpuType);
    			retVal.add(extDevice);
    		}
    	}
    	catch (EnumValueException e)
    	{
    		// Rethrown as an unchecked exception so it can leave the lambda in
    		// getExtensionDevices, which cannot throw checked exceptions.
    		throw new IllegalArgumentException(String.format("Build Options Error: %s", e.getMessage()));
    	}
    	
    	return retVal;
    }
	
	/**
	 * Collects the CPU's devices from all its pin-count groups. The contains check compares by
	 * equals, so a device listed under two pin counts appears once, and first-seen order is kept.
	 */
	private Device[] getPgXmiCpuDebugDevices(Cpu cpu)
    {
    	List<Device> retVal = new ArrayList<Device>();
    	
    	List<PinCountRZTC> pinCountList = cpu.getPinCountRZTC();
    	for (PinCountRZTC pinCountRz : pinCountList)
    	{
    		List<Device> devList = pinCountRz.getDevice();
    		for (Device dev : devList)
    		{
    			if (!retVal.contains(dev))
    			{
    				retVal.add(dev);
    			}
    		}
    	}
    	
    	return retVal.toArray(new Device[0]);
    }
}
