/*
 * Declares the localized message strings for the pack-core constants, loading them through
 * Eclipse's NLS mechanism. The static initializer calls NLS.initializeMessages with this class,
 * which fills each public static String field from the "messages" properties bundle in this
 * package by matching the field name to a bundle key. Fields are therefore usable only after the
 * class has been initialized, and they are never set anywhere else in this code.
 */
package com.velrator.cdt.ddsc.internal.packscore.constants;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Bundle base name, derived from this class's package, so the properties file must sit in the
	 * same package directory as this class.
	 */
	private static final String BUNDLE_NAME = Messages.class.getPackageName() + ".messages"; //$NON-NLS-1$

	// @formatter:off
	public static String CMSISConstants_ConditionCategory_AnotherCondition;
	/**
	 * Each field name must equal a bundle key exactly, because NLS binds values by reflecting on
	 * field names; renaming a field without renaming its key breaks that binding.
	 */
	public static String CMSISConstants_ConditionCategory_CompilerType;
	public static String CMSISConstants_ConditionCategory_ComponentAPIVersion;
	public static String CMSISConstants_ConditionCategory_ComponentClass;
	public static String CMSISConstants_ConditionCategory_ComponentGroup;
	public static String CMSISConstants_ConditionCategory_ComponentSubGroup;
	public static String CMSISConstants_ConditionCategory_ComponentVariant;
	public static String CMSISConstants_ConditionCategory_ComponentVendor;
	public static String CMSISConstants_ConditionCategory_ComponentVersion;
	public static String CMSISConstants_ConditionCategory_DeviceCore;
	public static String CMSISConstants_ConditionCategory_DeviceDSP;
	public static String CMSISConstants_ConditionCategory_DeviceEndian;
	public static String CMSISConstants_ConditionCategory_DeviceFamily;
	public static String CMSISConstants_ConditionCategory_DeviceFPU;
	public static String CMSISConstants_ConditionCategory_DeviceMPU;
	public static String CMSISConstants_ConditionCategory_DeviceName;
	public static String CMSISConstants_ConditionCategory_DeviceSecureMode;
	public static String CMSISConstants_ConditionCategory_DeviceSubFamily;
	public static String CMSISConstants_ConditionCategory_DeviceTrustZone;
	public static String CMSISConstants_ConditionCategory_DeviceVariant;
	public static String CMSISConstants_ConditionCategory_DeviceVendor;
	public static String CMSISConstants_ConditionCategory_ProcessorInstance;
	/**
	 * File-category labels follow the same name-to-key rule as the condition-category labels
	 * above.
	 */
	public static String CMSISConstants_FileCategory_AsmSource;
	public static String CMSISConstants_FileCategory_CppSource;
	public static String CMSISConstants_FileCategory_CSource;
	public static String CMSISConstants_FileCategory_Document;
	public static String CMSISConstants_FileCategory_Header;
	public static String CMSISConstants_FileCategory_Image;
	public static String CMSISConstants_FileCategory_IncludePath;
	public static String CMSISConstants_FileCategory_Library;
	public static String CMSISConstants_FileCategory_LinkerScript;
	public static String CMSISConstants_FileCategory_Object;
	public static String CMSISConstants_FileCategory_Other;
	public static String CMSISConstants_FileCategory_Source;
	public static String CMSISConstants_FileCategory_UtilityTool;
	public static String CMSISConstants_FileCategory_PreIncludeGlobal;
	public static String CMSISConstants_FileCategory_PreIncludeLocal;
	public static String CMSISConstants_FileCategory_GenSource;
	public static String CMSISConstants_FileCategory_GenHeader;
	public static String CMSISConstants_FileCategory_GenParams;
	public static String CMSISConstants_FileCategory_GenAssist;
	// @formatter:on

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so the class is only used through its static fields.
	 */
	private Messages() {
		// nothing here
	}
}
