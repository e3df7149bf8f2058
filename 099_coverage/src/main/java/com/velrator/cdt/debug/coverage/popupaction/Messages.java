/*
 * Holds the localized strings of the coverage settings popup package. When the class is first
 * used, NLS fills each public static String field from the key of the same name in the bundle
 * named by BUNDLE_NAME.
 */
package com.velrator.cdt.debug.coverage.popupaction;

import org.eclipse.osgi.util.NLS;

/**
 * Extends NLS so the fields stay plain public static, non-final Strings that NLS can assign by
 * reflection; making them final would stop them from being filled.
 */
public class Messages extends NLS {
	/**
	 * Base name of messages.properties in this package; the runtime locale chooses among locale
	 * variants of that file.
	 */
	private static final String BUNDLE_NAME = "com.velrator.cdt.debug.coverage.popupaction.messages"; //$NON-NLS-1$
	/**
	 * Field names are the lookup keys, so renaming a field needs the same key renamed in the
	 * properties file. A field without a matching key gets a placeholder text rather than null.
	 */
	public static String Coveragesettings_0;
	public static String Coveragesettings_1;
	public static String Coveragesettings_10;
	public static String Coveragesettings_11;
	public static String Coveragesettings_12;
	public static String Coveragesettings_13;
	public static String Coveragesettings_14;
	public static String Coveragesettings_15;
	public static String Coveragesettings_16;
	public static String Coveragesettings_17;
	public static String Coveragesettings_18;
	public static String Coveragesettings_19;
	public static String Coveragesettings_2;
	public static String Coveragesettings_20;
	public static String Coveragesettings_21;
	public static String Coveragesettings_22;
	public static String Coveragesettings_23;
	public static String Coveragesettings_24;
	public static String Coveragesettings_25;
	public static String Coveragesettings_26;
	public static String Coveragesettings_27;
	public static String Coveragesettings_28;
	public static String Coveragesettings_29;
	/**
	 * Used by CoverageSettingsDialog as the heading of its title area.
	 */
	public static String Coveragesettings_3;
	public static String Coveragesettings_30;
	public static String Coveragesettings_31;
	public static String Coveragesettings_32;
	public static String Coveragesettings_33;
	public static String Coveragesettings_34;
	public static String Coveragesettings_35;
	public static String Coveragesettings_36;
	public static String Coveragesettings_37;
	public static String Coveragesettings_38;
	public static String Coveragesettings_39;
	public static String Coveragesettings_4;
	public static String Coveragesettings_40;
	public static String Coveragesettings_41;
	public static String Coveragesettings_42;
	public static String Coveragesettings_43;
	public static String Coveragesettings_44;
	public static String Coveragesettings_45;
	public static String Coveragesettings_46;
	public static String Coveragesettings_47;
	public static String Coveragesettings_48;
	public static String Coveragesettings_49;
	public static String Coveragesettings_5;
	public static String Coveragesettings_50;
	public static String Coveragesettings_51;
	public static String Coveragesettings_52;
	public static String Coveragesettings_53;
	public static String Coveragesettings_54;
	public static String Coveragesettings_55;
	public static String Coveragesettings_56;
	public static String Coveragesettings_57;
	public static String Coveragesettings_58;
	public static String Coveragesettings_59;
	public static String Coveragesettings_6;
	public static String Coveragesettings_60;
	public static String Coveragesettings_61;
	public static String Coveragesettings_62;
	public static String Coveragesettings_63;
	public static String Coveragesettings_64;
	public static String Coveragesettings_65;
	public static String Coveragesettings_66;
	public static String Coveragesettings_67;
	public static String Coveragesettings_68;
	public static String Coveragesettings_69;
	public static String Coveragesettings_7;
	public static String Coveragesettings_70;
	public static String Coveragesettings_8;
	public static String Coveragesettings_86;
	public static String Coveragesettings_9;
	public static String Coveragesettings_91;
	public static String Coveragesettings_92;
	public static String Coveragesettings_93;
	public static String Coveragesettings_94;
	public static String Coveragesettings_95;
	public static String Coveragesettings_lblNewLabel_text;
	/**
	 * Label text beside the acquisition mode combo.
	 */
	public static String Coveragesettings_lblNewLabel_1_text;
	/**
	 * Message shown under the dialog heading.
	 */
	public static String Coveragesettings_description;
	/**
	 * Text of the dialog window's title bar.
	 */
	public static String Coveragesettings_title;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private, so the class is used only through its static fields and no instance is ever made.
	 */
	private Messages() {
	}
}
