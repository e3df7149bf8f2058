package com.velrator.cdt.ddsc.internal.contentgen.utils;

import com.velrator.cdt.ddsc.project.IDDSCProject;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.osgi.service.prefs.BackingStoreException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class contains utilities for bootloader operations.
 *
 */
public class BootloaderUtils {
	private static final Logger logger = LoggerFactory.getLogger(BootloaderUtils.class);

	private static final String BOOTLOADER_ID = "com.velrator.cdt.ddsc.bootloader";

	/**
	 * The preference key is the same string as the node name, so the value lives at node
	 * BOOTLOADER_ID under key BOOTLOADER_ID.
	 */
	private static final String BOOTLOADER_PREF = BOOTLOADER_ID;

	private BootloaderUtils() {
	}

	/**
	 * Set existence of bootloader for a given project.
	 *
	 * @param project The IDDSCProject representing this project.
	 * @param value   "true" if there is bootloader project for this project, or
	 *                "false" if not.
	 */
	public static void setBootloader(IDDSCProject project, boolean value) {
		IEclipsePreferences prefs = project.getPreferenceScope().getNode(BOOTLOADER_ID);
		boolean oldValue = prefs.getBoolean(BOOTLOADER_PREF, false);
		// Writes and flushes only when the stored value changes, so repeated calls with the same
		// value leave the backing store untouched.
		if (oldValue != value) {
			prefs.putBoolean(BOOTLOADER_PREF, value);
			try {
				// A flush failure is logged, not thrown; the new value may then stay only in
				// memory.
				prefs.flush();
			} catch (BackingStoreException e) {
				logger.error("Error setting bootloader preference", e);
			}
		}
	}

	/**
	 * Checks whether the bootloader enabled for a given project.
	 *
	 * @param project The IDDSCProject representing this project.
	 *
	 * @return {@code true} if it has the bootloader enabled; {@code false} if not.
	 */
	public static boolean hasBootloader(IDDSCProject project) {
		IEclipsePreferences prefs = project.getPreferenceScope().getNode(BOOTLOADER_ID);
		// A project that never stored the preference reads as having no bootloader.
		return prefs.getBoolean(BOOTLOADER_PREF, false);
	}
}
