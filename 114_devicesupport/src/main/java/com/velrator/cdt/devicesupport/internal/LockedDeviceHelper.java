package com.velrator.cdt.devicesupport.internal;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.digest.DigestUtils;
import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.osgi.service.prefs.Preferences;

/**
 * Helper class to work with locked devices and their stored unlock codes.
 */
public final class LockedDeviceHelper {

	private static final String PROTECTED_DEVICES_STORE_KEY = "com.velrator.cdt.core.devices.protected";
	private static final String SEPARATOR = ",";
	private static final String UNLOCK_CODES = "unlockCodes";

	private LockedDeviceHelper() {
		
	}
	
	/**
	 * @return All stored unlock codes. Expected to be in a comma-separated string
	 */
	private static String[] getCodes() {
		Preferences preferences = getPreferenceStore();
		// Codes are stored as one comma-separated string under a single key in configuration
		// scope, so they are shared by all workspaces of the installation.
		String value = preferences.get(UNLOCK_CODES, "");
		// An empty stored value must give an empty array; split on "" would give one empty element
		// instead.
		return value.isEmpty() ? new String[] {} : value.split(SEPARATOR);
	}
	
	private static Preferences getPreferenceStore() {
		return ConfigurationScope.INSTANCE.getNode(PROTECTED_DEVICES_STORE_KEY);
	}
	
	/**
	 * A check to see if the given code is already installed to enable a protected device
	 * @param unlockCode String to check
	 * @return True if installed
	 */
	public static boolean isCodeInstalled(String unlockCode) {
		// The stored codes are plain text while the argument is compared against their MD5 hex
		// digests, so callers must pass the lowercase hex hash rather than the raw code.
		List<String> hashedValue = new ArrayList<>();
		for (String str : getCodes()) {
			hashedValue.add(getHashValue(str));
		}
		return hashedValue.contains(unlockCode);
	}
	
	private static String getHashValue(String code) {
		return DigestUtils.md5Hex(code);
	}
	
}
