package com.velrator.cdt.managedbuild.velrator.ccrx.generator;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.WinReg;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jdt.annotation.NonNull;

/**
 * Reads RTOS installs from the Windows registry. Each install is encoded as "name", "version" and
 * "path" joined by System.lineSeparator().
 */
public class CCRXRTOSUtilities {
	private static final WinReg.HKEY[] ROOT_FOLDERS = { WinReg.HKEY_LOCAL_MACHINE, WinReg.HKEY_CURRENT_USER };
	private static final String SOFTWARE = "Software";
	private static final String WOW6432NODE = "WOW6432Node";
	private static final String[] FOLDERS = { "Velrator" };
	private static final String RTOS_FOLDER = "RTOS";
	private static final String PATH = "Path";
	private static final String CURRENT_VERISON_KEY = "CurrentVersion";

	// Constructor
	private CCRXRTOSUtilities() {
		// Do Nothing
	}

	/**
	 * Get list of RTOS installed on Windows registry.
	 * 
	 * @return List<String>
	 */
	public static List<String> getListRtosInstall() {
		// The map is keyed by install path, so two registry entries pointing at the same folder
		// collapse into one. On any platform other than win32 it stays empty.
		@NonNull Map<String, String> rtosMap = new HashMap<>();
		// Get all registry keys
		if ("win32".equals(Platform.getOS())) {
			// Any registry failure stops the whole scan, but entries already collected are still
			// returned.
			try {
				for (WinReg.HKEY root : ROOT_FOLDERS) {
					getRegistryRtosListInRoot(root, rtosMap);
				}
			} catch (Exception e) {
				CCRXMBPluginUtils.logException("Error get list of RTOS installed.", e);
			}
		}
		// HashMap values come back in no fixed order, so callers cannot rely on the order of the
		// list.
		return rtosMap.values().stream().collect(Collectors.toList());
	}

	/**
	 * Get list of RTOS installed on Windows registry in a specific root
	 * 
	 * @param root
	 *            - Defined root. Ex: HKEY_LOCAL_MACHINE, HKEY_CURRENT_USER
	 * @param rtosMap
	 *            - Map to store RTOS information
	 */
	private static void getRegistryRtosListInRoot(WinReg.HKEY root, Map<String, String> rtosMap) {
		// Both the native key and the WOW6432Node key are read, so installs written by 32-bit and
		// by 64-bit installers are both found.
		for (String folder : FOLDERS) {
			// Try to read in Software\Renesas
			getRegistryRtosListInSoftware(root, rtosMap, folder);

			// Try to read in Software\WOW6432Node\Renesas
			getRegistryRtosListInSoftware(root, rtosMap, WOW6432NODE + File.separator + folder);
		}
	}

	/**
	 * Get list of RTOS installed on Windows registry in Software\Renesas
	 * 
	 * @param root
	 *            - Defined root. Ex: HKEY_LOCAL_MACHINE, HKEY_CURRENT_USER
	 * @param rtosMap
	 *            - Map to store RTOS information
	 * @param folder
	 *            - Folder define.
	 */
	private static void getRegistryRtosListInSoftware(WinReg.HKEY root, Map<String, String> rtosMap, String folder) {
		// File.separator is used to build the registry key path, which only gives the right
		// backslash separator on Windows. The OS check in getListRtosInstall keeps this code from
		// running anywhere else.
		String velratorFolder = SOFTWARE + File.separator + folder;
		boolean isKeyAvailable = Advapi32Util.registryKeyExists(root, velratorFolder);
		if (isKeyAvailable) {
			// Get folder of RTOS
			String rtosFolder = velratorFolder + File.separator + RTOS_FOLDER;
			isKeyAvailable = Advapi32Util.registryKeyExists(root, rtosFolder);
			if (isKeyAvailable) {
				// Get list of RTOS
				String[] rtosNames = Advapi32Util.registryGetKeys(root, rtosFolder);
				for (String name : rtosNames) {
					getRtosVersions(root, rtosFolder, name, rtosMap);
				}
			}
		}
	}

	/**
	 * Get RTOS information
	 * 
	 * @param root
	 *            - Defined root. Ex: HKEY_LOCAL_MACHINE, HKEY_CURRENT_USER
	 * @param rtosFolder
	 *            - Subfolder contain list of RTOS name
	 * @param name
	 *            - RTOS name. EX: FreeRTOS, SMXRTOS,...
	 * @param rtosMap
	 *            - Map to store RTOS information
	 */
	private static void getRtosVersions(WinReg.HKEY root, String rtosFolder, String name, Map<String, String> rtosMap) {
		// The version named by CurrentVersion is stored first and overwrites any entry with the
		// same path. Other versions are added only if their path is not already in the map.
		String rtosTypeFolder = rtosFolder + File.separator + name;
		// Get current version
		String currentVersion = Advapi32Util.registryValueExists(root, rtosTypeFolder, CURRENT_VERISON_KEY)
				? Advapi32Util.registryGetStringValue(root, rtosTypeFolder, CURRENT_VERISON_KEY) : null;
		// A missing CurrentVersion value or Path value skips the current version entry only.
		if (currentVersion != null && Advapi32Util.registryValueExists(root,
				rtosTypeFolder + File.separator + currentVersion, PATH)) {
			String currentPath = Advapi32Util.registryGetStringValue(root,
					rtosTypeFolder + File.separator + currentVersion, PATH);
			String currentInfo = name + System.lineSeparator() + currentVersion + System.lineSeparator() + currentPath;
			rtosMap.put(currentPath, currentInfo);
		}

		String[] rtosVersions = Advapi32Util.registryGetKeys(root, rtosTypeFolder);
		for (String version : rtosVersions) {
			// currentVersion comes from the registry read above and may be null when that value is
			// missing.
			if (! version.equals(currentVersion)) {
				String versionFolder = rtosTypeFolder + File.separator + version;
				boolean isAvailable = Advapi32Util.registryValueExists(root, versionFolder, PATH);
				if (isAvailable) {
					String rtosPath = Advapi32Util.registryGetStringValue(root, versionFolder, PATH);
					String rtosInfo = name + System.lineSeparator() + version + System.lineSeparator() + rtosPath;
					if (!rtosMap.containsKey(rtosPath)){
						rtosMap.put(rtosPath, rtosInfo);
					}
				}
			}
		}
	}

	/**
	 * Get specific RTOS information
	 * @param rtosStream 
	 * 				- RTOS information with detail path
	 * @return CCRXRTOSVersion
	 * 				- RTOS version information name, id, version and path
	 */
	public static CCRXRTOSVersion getRTOSInfo(@NonNull String rtosStream) {
		// This splits on "\n" only. With the "\r\n" line separator used on Windows, each part
		// keeps a trailing "\r", which trim() then removes.
		String[] rtosInfo = rtosStream.split("\n");
		// Any count of parts other than exactly three, for example a path that itself contains a
		// newline, gives the empty fallback.
		if (rtosInfo.length == 3 && rtosInfo[0] != null && rtosInfo[1] != null && rtosInfo[2] != null) {
			String rtosName = rtosInfo[0].trim();
			String rtosVersion = rtosInfo[1].trim();
			String rtosPath = rtosInfo[2].trim();
			// Every valid entry gets this same fixed id. An empty id is the marker callers use to
			// tell a failed parse apart from a real entry.
			String id = "com.velrator.e2s.rtos";
			if (rtosName != null && rtosVersion != null && rtosPath != null) {
				return new CCRXRTOSVersion(id, rtosName, rtosVersion, rtosPath);
			}
		}
		// Returns all empty strings instead of null, so callers test getId() for "".
		return new CCRXRTOSVersion("", "", "", "");
	}

}
