/*
 * Provides the installer's localized error texts: the static block has NLS fill each public static
 * String field from the bundle by matching field names to keys.
 */
package com.velrator.cdt.ddsc.external.installer;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	/**
	 * Resolves to this package name plus ".messages", so the properties file must sit beside this
	 * class.
	 */
	private static final String BUNDLE_NAME = Messages.class.getPackageName() + ".messages"; //$NON-NLS-1$

	public static String DDSCFSPInstallerDelegate_ErrorLoadingFSPCatalog;
	public static String DDSCFSPInstallerDelegate_ErrorFindingFSPPackage;
	public static String DDSCFSPInstallerDelegate_ErrorFindingFSPPackageLocation;
	public static String DDSCFSPInstallerDelegate_ErrorImportingFSPPackage;
	public static String DDSCFSPInstallerDelegate_ErrorUnkownSoftware;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
