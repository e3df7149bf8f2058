/*
 * Holds message strings that NLS fills from a properties bundle at class load; each public static
 * field receives the value of the key with the same name.
 */
package com.velrator.cdt.launch.internal.service;

import org.eclipse.osgi.util.NLS;

public class ServiceMessages extends NLS {
	/**
	 * Bundle base name, resolved as a properties resource on the class path.
	 */
	private static final String BUNDLE_NAME = "com.velrator.cdt.launch.internal.service.ServiceMessages"; //$NON-NLS-1$

	public static String MulticoreService_ControlServiceErrorMessage;
	public static String MulticoreService_ProcessServiceErrorMessage;
	public static String MulticoreService_SessionExecuterErrorMessage;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, ServiceMessages.class);
	}

	private ServiceMessages() {
	}
}
