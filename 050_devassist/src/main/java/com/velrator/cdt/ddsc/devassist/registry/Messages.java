package com.velrator.cdt.ddsc.devassist.registry;

import org.eclipse.osgi.util.NLS;

/**
 * class used to access messages from messages.properties and to load the messages on startup of Eclipse
 */
public class Messages extends NLS {

	/**
	 * Resolves to the "messages" bundle in this class's own package, so messages.properties must
	 * stay beside this class.
	 */
	private static final String BUNDLE_NAME = Messages.class.getPackageName() + ".messages"; //$NON-NLS-1$

	/** single device */
	public static String PeriphCalculationFilter_Device;

	/** multiple devices */
	public static String PeriphCalculationFilter_Devices;

	/** single module */
	public static String PeriphCalculationFilter_Module;

	/** multiple modules */
	public static String PeriphCalculationFilter_Modules;

	/**
	 * constructor
	 */
	private Messages() {
	}

	/**
	 * load NLS string messages from messages.properties
	 */
	static {
		// Fills the public static String fields by matching their names to keys, so a field name
		// and its key must be renamed together.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
