/*
 * Holds the localized name templates for generated configurations; NLS fills them from the
 * messages bundle when the class loads, and each takes the binary's root name as its format
 * argument.
 */
package com.velrator.cdt.ddsc.launch.bootloader;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.velrator.cdt.ddsc.launch.bootloader.messages"; //$NON-NLS-1$
	
	public static String DdscBootloaderLaunchShortcut_configName;
	
	public static String DdscBootloaderSignedImageLaunchShortcut_configName;
	
	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
	
	private Messages() {
	}
}
