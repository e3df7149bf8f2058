/*
 * Gathers plug-in-wide helpers for the CCRX build plug-in: a lazy lookup of its OSGi bundle, error
 * logging, service lookup, a shared map from device short name to CPU short name, and updating the
 * ISA and FPU options from a device configuration. Logging and service lookup both go through
 * getBundle, and they do nothing or return null when the bundle is not found.
 * updateDeiceShortNameCPUMapping must fill the static map before getCPUGroup can find anything.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.internal;

import com.velrator.cdt.devicesupport.devicedb.IDeviceConfiguration;
import com.velrator.cdt.managedbuild.velrator.ccrx.generator.CCRXPgToolAttributes;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.common.util.EList;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

import projgen.CpuType;
import projgen.Device;
import projgen.PinCountRXTC;
import projgen.Velrator_RX_Cpu;

public final class CCRXMBPluginUtils {

	/* Plug-in ID */
	public static final String PLUGIN_ID = "com.velrator.cdt.managedbuild.velrator.ccrx";

	/**
	 * Cached after the first successful lookup. A null result is looked up again on the next call.
	 */
	private static Bundle fBundle; // Plugin bundle

	/**
	 * Maps a device short name to the short name of the CPU entry that lists it. Because it is
	 * static, its entries persist and are shared by all callers.
	 */
	private static Map<String, String> collectionDeviceShortName = new HashMap<>();

	private CCRXMBPluginUtils() {
	}

	/**
	 * Get the plug-in bundle
	 * 
	 * @return Plug-in bundle
	 */
	public static @Nullable Bundle getBundle() {
		if (fBundle == null) {
			fBundle = Platform.getBundle(PLUGIN_ID);
		}
		return fBundle;
	}

	/**
	 * Get the log of the plug-in bundle
	 */
	private static @Nullable ILog getLog() {
		Bundle bdl = getBundle();
		if (bdl != null) {
			return Platform.getLog(bdl);
		}
		return null;
	}

	/**
	 * Records an ERROR status under PLUGIN_ID with the given message and exception. When no log is
	 * available the entry is dropped.
	 */
	public static void logException(String string, Exception ex) {
		ILog log = getLog();
		if (log != null) {
			log.log(new Status(IStatus.ERROR, PLUGIN_ID, string, ex));
		}
	}

	/**
	 * Returns null when the bundle, its context or a registered reference for serviceClass is
	 * missing.
	 */
	public static <T> @Nullable T getService(Class<T> serviceClass) {
		Bundle bun = getBundle();
		BundleContext ctx = bun != null ? bun.getBundleContext() : null;
		ServiceReference<T> srvRef = ctx != null ? ctx.getServiceReference(serviceClass) : null;
		return ctx != null && srvRef != null ? ctx.getService(srvRef) : null;
	}

	/**
	 * Walks CPU types, CPUs, pin-count groups and devices, and adds each device. Entries are added
	 * but never cleared, and a device short name listed under two CPUs keeps the CPU seen last.
	 */
	public static void updateDeiceShortNameCPUMapping(Collection<CpuType> cpuRX) {

		for (CpuType cpuType : cpuRX) {
			EList<Velrator_RX_Cpu> cpuList = cpuType.getVelrator_RX_Cpu();
			for (Velrator_RX_Cpu cpu : cpuList) {
				EList<PinCountRXTC> cpuListPin = cpu.getPinCountRXTC();
				for (PinCountRXTC cpuListPinItem : cpuListPin) {
					EList<Device> deviceList = cpuListPinItem.getDevice();
					for (Device device : deviceList) {
						collectionDeviceShortName.put(device.getShortName(), cpu.getShortName());
					}
				}
			}
		}
	}

	/**
	 * Returns the shared map itself, so changes made through it affect later lookups.
	 */
	public static Map<String, String> getDeiceShortNameCPUMapping() {
		return collectionDeviceShortName;
	}

	public static Velrator_RX_Cpu getCPUGroup(String deviceShortName, Collection<CpuType> cpuRX) {

		// Looks up the CPU short name for the device, then returns the first CPU across all CPU
		// types whose short name matches. It returns null for a null or empty device name, a null
		// collection or an unmapped device.
		String desiredCPUGroup = collectionDeviceShortName.get(deviceShortName);

		if (desiredCPUGroup == null || cpuRX == null || deviceShortName == null || deviceShortName.isEmpty()) {
			return null;
		}

		for (CpuType cpuType : cpuRX) {
			EList<Velrator_RX_Cpu> cpuList = cpuType.getVelrator_RX_Cpu();
			for (Velrator_RX_Cpu cpu : cpuList) {
				if (desiredCPUGroup.equals(cpu.getShortName())) {
					return cpu;
				}
			}
		}

		return null;
	}

	/**
	 * @param deviceConfig
	 * @return the ISA value and the FPU value of the device
	 */
	private static String[] getIsaFpuValueFromCpu(IDeviceConfiguration deviceConfig) {

		// An array is used so the lambda below can write into it. Both entries stay empty when the
		// device or its tool attributes are missing.
		String[] result = { "", "" };
		if (deviceConfig != null) {
			CCRXPgToolAttributes toolAttributes = CCRXUtilities.getToolAttributes(deviceConfig);
			if (toolAttributes != null) {
				deviceConfig.getProperties().getArchitecture().ifPresent(val -> result[0] = val);
				if (toolAttributes.getHasFpu() != null) {
					// Uppercased with a fixed English locale, so the result does not depend on the
					// default locale; for example, a value printing as "true" becomes "TRUE".
					result[1] = toolAttributes.getHasFpu().toString().toUpperCase(Locale.ENGLISH);
				}
			}
		}
		return result;
	}


	/**
	 * Update the ISA option and FPU option value
	 * 
	 * @param config
	 * @param toolID
	 * @param deviceConfig
	 */
	public static void updateDeviceInfo(IConfiguration config, String toolID, IDeviceConfiguration deviceConfig) {

		if ((config == null) || (toolID == null) || (toolID.isEmpty()) || (deviceConfig == null)) {
			return;
		}

		String[] getValueFromCpu = getIsaFpuValueFromCpu(deviceConfig);
		try {
			// update ISA option value
			IOption optionRXarchitecture = VelratorToolUtilities.getOptionById(config,
					"com.velrator.cdt.managedbuild.velrator.ccrx.common.option.rxArchitecture");
			// Both options are set on the first tool whose superclass ID is toolID. If no such
			// tool exists, the array access throws and the exception is logged like any other
			// failure here. ISA is written before FPU, so a failure on the ISA step leaves the FPU
			// option unchanged.
			ManagedBuildManager.setOption(config, config.getToolsBySuperClassId(toolID)[0], optionRXarchitecture,
					getValueFromCpu[0]);
			// update FPU option value
			IOption optionHasFPU = VelratorToolUtilities.getOptionById(config,
					"com.velrator.cdt.managedbuild.velrator.ccrx.common.option.hasFpu");
			ManagedBuildManager.setOption(config, config.getToolsBySuperClassId(toolID)[0], optionHasFPU,
					getValueFromCpu[1]);
		} catch (Exception e) {
			CCRXMBPluginUtils.logException("", e);
		}

		return;
	}
}
