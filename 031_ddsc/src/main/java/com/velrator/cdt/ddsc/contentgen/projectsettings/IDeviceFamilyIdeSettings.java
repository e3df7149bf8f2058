package com.velrator.cdt.ddsc.contentgen.projectsettings;

import java.util.Collections;
import java.util.List;

/**
 * Every method has a default, so a family implementation overrides only what differs.
 */
public interface IDeviceFamilyIdeSettings {

	public enum DebugDevice {
		E1,
		E2,
		E2_LITE,
		J_LINK,
		I_JET,
		SIMULATOR,
		GDB_SERVER,
		E20,
		EZ
	}

	/**
	 * Flash loading stays on unless a family turns it off.
	 */
	public default boolean isFlashLoaderEnabled() {
		return true;
	}
	
	public default String getDebugMacroFile2() {
		return null;
	}
	public default String getDebugMacroFile() {
		return null;
	}
	/**
	 * Null means no debug device is preferred.
	 */
	public default DebugDevice getDefaultDebugDevice() {
		return null;
	}
	public default List<String> getExtraDebugOptions() {
		return Collections.emptyList();
	}
	
	/**
	 * Returns the name of the device to be used for Multicore debug generation
	 * @param deviceName
	 * The device name
	 * @param core
	 * The core of the device, may be null
	 * @return the device name to use for debugging
	 */
	public default String getMultiCoreDebugDeviceName(String deviceName,  String core) {
		return deviceName;
	}

	/**
	 * Multicore debug configurations are produced only when a family enables them here.
	 */
	public default boolean isGenerateMulticoreDebugConfigEnabled() {
		return false;
	}
}
