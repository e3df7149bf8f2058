/*
 * Binds each public static String field below to the value under the same key in the
 * com.velrator.cdt.launch.dsf.ui.messages bundle when the class loads; the private constructor
 * prevents instances.
 */
package com.velrator.cdt.launch.dsf.ui;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.velrator.cdt.launch.dsf.ui.messages"; //$NON-NLS-1$

	public static String DownloadModuleHelper_ProgramBinaryName;
	public static String eModuleLoadType_ImageAndSymbols;
	public static String eModuleLoadType_ImageOnly;
	public static String eModuleLoadType_SymbolsOnly;
	public static String DownloadTargetType_InternalMemory;
	public static String DownloadTargetType_ExternalFlash;
	public static String DownloadTargetType_ExternaleMMCFlash;
    public static String eModuleLoadType_RawBinary;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}

}
