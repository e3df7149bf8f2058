package com.velrator.cdt.debug.realtimemanager;

/**
 * Used into various RTM, set static value here
 *
 * use to allow testing
 *
 */

public class Settings {

	/**
	 * Mutable global flag, read elsewhere to change behaviour while under test.
	 */
	public static boolean testing = false;
}
