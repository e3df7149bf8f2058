package com.velrator.cdt.ddsc.cmsis.zone;

/**
 * Utility class for bundle properties.
 */
public class BundleUtils {
	/**
	 * The Plug-In ID of this plug-in.
	 */
	public static final String PLUGIN_ID = "com.velrator.cdt.ddsc.cmsis.zone";
	
	
	/**
	 * Private constructor.
	 */
	private BundleUtils() {}
}
