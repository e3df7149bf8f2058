/*
 * Holds localized builder messages: the static initializer fills each public static String field
 * from the entry with the same key in the "messages" bundle of this package.
 */
package com.velrator.cdt.ddsc.internal.contentgen.builder;

import org.eclipse.osgi.util.NLS;

/**
 * messages facade for move be the NLS
 */
public class Messages extends NLS {
	/**
	 * The bundle base name is built from this class's own package, so the properties file must sit
	 * in the same package.
	 */
	private static final String BUNDLE_NAME = Messages.class.getPackageName() + ".messages"; //$NON-NLS-1$

	public static String DDSCInterlockBundleGenerator_ErrorReadingNSCAPIDescription;

	public static String DDSCProjectBuilder_ProcessingPackComponents;
	public static String DDSCProjectBuilder_ReadingSecureBundleData;
	public static String DDSCProjectBuilder_ReadingFSPConfigurationFile;
	public static String DDSCProjectBuilder_SettingDevice;
	public static String DDSCProjectBuilder_SettingFspVersion;
	public static String DDSCProjectBuilder_SettingMismatch;
	public static String DDSCProjectBuilder_ApplyingBuildSetttings;
	public static String DDSCProjectBuilder_GeneratingProjectContent;
	public static String DDSCProjectBuilder_ExtractingComponent;

	public static String DDSCProjectBuilder_ErrorSmartBundleFileNotFound;

	static {
		// Runs once when the class loads. After that, every field below holds its bundle text.
		NLS.initializeMessages (BUNDLE_NAME, Messages.class);
	}

	// Suppress default constructor to ensure non-instantiability
	private Messages() {}
}
