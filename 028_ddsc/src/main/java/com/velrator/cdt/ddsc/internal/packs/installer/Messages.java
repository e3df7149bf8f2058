/*
 * Supplies localized installer error messages: NLS.initializeMessages fills each public static
 * String from the bundle entry with the same key when the class is first used.
 */
package com.velrator.cdt.ddsc.internal.packs.installer;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.velrator.cdt.ddsc.internal.packs.installer.messages"; //$NON-NLS-1$
	public static String DDSCFSPInstallerDelegate_ErrorLoadingFSPCatalog;
	public static String DDSCFSPInstallerDelegate_ErrorFindingFSPPackage;
	public static String DDSCFSPInstallerDelegate_ErrorFindingFSPPackageLocation;
	public static String DDSCFSPInstallerDelegate_ErrorImportingFSPPackage;
	public static String DDSCFSPInstallerDelegate_ErrorUnkownSoftware;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private constructor, because only the static fields are used.
	 */
	private Messages() {
	}
}
