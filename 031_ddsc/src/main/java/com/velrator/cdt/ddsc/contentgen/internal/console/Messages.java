/*
 * Loads localized console message strings from the messages resource bundle into the public static
 * fields when the class initializes, using NLS to match bundle keys to field names.
 */
package com.velrator.cdt.ddsc.contentgen.internal.console;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	private static final String BUNDLE_NAME = "com.velrator.cdt.ddsc.contentgen.internal.console.messages"; //$NON-NLS-1$

	public static String DdscInterlockBundleBuilder_console_name;
	public static String DdscInterlockBundleBuilder_boot_image_build_begin;
	public static String DdscInterlockBundleBuilder_boot_image_build_end;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
