/*
 * Holds the localised strings for the event link configuration page, including labels, tool item
 * texts and the missing-driver warning, as public static fields that the page classes read
 * directly.
 */
package com.velrator.cdt.ddsc.elc.configurator.internal.pages;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS
{
	private static final String BUNDLE_NAME = "com.velrator.cdt.ddsc.elc.configurator.internal.pages.messages";

	/**
	 * NLS.initializeMessages fills each public static String field below from the messages bundle
	 * by matching the field name to a property key, so renaming a field also means renaming its
	 * key.
	 */
	static
	{
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The class is never instantiated; its values are read only through the static fields.
	 */
	private Messages()
	{
	}

	public static String PageElcConfigurator_User_Events_Produced;
	public static String PageElcConfigurator_User_Event_Name;
	public static String PageElcConfigurator_Peripheral_Function;
	public static String PageElcConfigurator_Event;
	public static String PageElcConfigurator_New_User_Event_Produced_ToolItem;
	public static String PageElcConfigurator_Register_New_User_Event;
	public static String PageElcConfigurator_Remove_UserEvent;
	public static String PageElcConfigurator_Deregister_User_Event;
	public static String PageElcConfigurator_User_Events_Consumed;
	public static String PageElcConfigurator_New_User_Event;
	public static String PageElcConfigurator_Page_Name;
	public static String PageElcConfigurator_Page_Short_Name;
	public static String PageElcConfigurator_Page_Description;
	public static String PageElcConfigurator_Allocation_Section_Name;
	public static String PageElcConfigurator_Peripheral_Function_Column_Name;
	public static String PageElcConfigurator_Event_Column_Name;
	public static String PageElcConfigurator_MissingElcDriver;
}
