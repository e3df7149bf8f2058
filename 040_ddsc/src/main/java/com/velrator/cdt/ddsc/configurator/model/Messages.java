/*
 * Holds the configurator model's localized strings. The static block runs NLS.initializeMessages
 * when the class loads, which fills each public static String field from the resource bundle named
 * by BUNDLE_NAME.
 */
package com.velrator.cdt.ddsc.configurator.model;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the properties bundle; each field below is filled from the key in that bundle
	 * with the same name as the field.
	 */
	private static final String BUNDLE_NAME = "com.velrator.cdt.ddsc.configurator.model.messages"; //$NON-NLS-1$

	private Messages() {
	}

	public static String ErrorInvalidBoardId;
	public static String ErrorInvalidSettings;
	public static String ErrorNullProject;
	public static String ErrorNullPackManager;
	public static String ProgressConfigInfo;
	public static String ProgressPackComponents;
	public static String ProgressPackConditions;
	public static String ProgressPackFiles;
	public static String ProgressProjConfiguration;
	public static String ProgressProjectInfo;
	public static String ICU_RequiresInterrupt;
	public static String ICU_Secure;
	public static String ICU_Allocation;
	public static String ICU_BlockingAllocations;
	public static String ELC_Secure;
	public static String ELC_Allocation;
	public static String SwpConfiguration_peripheral_secure;
	public static String SwpConfiguration_required_interface_not_available;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
