/*
 * Loads the localized labels that the Synergy demo steps use. The static initializer asks Eclipse
 * NLS to fill each public static String field from the messages bundle, matching field names to
 * property keys.
 */
package com.velrator.e2studio.common.ui.smartdemo.ease.synergy;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.velrator.e2studio.common.ui.smartdemo.ease.synergy.messages"; //$NON-NLS-1$

	/**
	 * Each field name must match a key in the bundle exactly, or that field gets no translated
	 * text.
	 */
	public static String SynergyDemoModule_settings;
	public static String SynergyDemoModule_file_menu;
	public static String SynergyDemoModule_file_menu_mnemonic;
	public static String SynergyDemoModule_window_menu;
	public static String SynergyDemoModule_window_menu_mnemonic;
	public static String SynergyDemoModule_preferences_menu_item;
	public static String SynergyDemoModule_synergy_project;
	public static String SynergyDemoModule_next_button;
	public static String SynergyDemoModule_device_selection;
	public static String SynergyDemoModule_project_template;
	public static String SynergyDemoModule_finish_button;
	public static String SynergyDemoModule_browse_button;
	public static String SynergyDemoModule_hardware_debug_entry;
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The class is only a holder for static fields, so instances are blocked.
	 */
	private Messages() {
	}

}
