/*
 * Loads externalized strings through Eclipse NLS. The static initializer passes the bundle name
 * and this class to NLS.initializeMessages, which sets each public static String field from the
 * bundle key of the same name. After that the fields can be read like constants.
 */
package com.velrator.cdt.ddsc.internal.packs.io;

import org.eclipse.osgi.util.NLS;

/**
 * Externalized strings support
 * 
 */
public class Messages extends NLS {
	/**
	 * This is the base name of the properties bundle, resolved from the classpath in this package.
	 */
	private static final String BUNDLE_NAME = "com.velrator.cdt.ddsc.internal.packs.io.messages"; //$NON-NLS-1$

	/**
	 * The private constructor stops instances from being created, since every field is static.
	 */
	private Messages() {
	}

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Each field name must match a key in the bundle exactly, because NLS binds values by field
	 * name; renaming a field without renaming its key breaks that binding.
	 */
	public static String PackIOManager_ReadingPdscFiles;
	public static String PackIOManager_RetrievingPackFilesList;

	public static String PackManagement_Extraction_ExtractingComponent;
	public static String PackManagement_Extraction_ExtractingComponents;
	public static String PackManagement_Extraction_SkippingTemplateFile;
	public static String PackManagement_Extraction_ExtractingFromPack;
	public static String PackManagement_Extraction_ExtractingNothingToDo;
	public static String PackManagement_Extraction_FailedToLocateComponent;
	public static String PackManagement_Extraction_FailedToLocatSource;
	public static String PackManagement_Extraction_DeletingProjectSource;
	public static String PackManagement_Extraction_FailedToDeleteSource;
	public static String PackManagement_Extraction_OverwritingUserModSource;

	public static String PackManagement_Manager_LoadingAndInstallingPacks;
	public static String PackManagement_Manager_InvalidPackFileName;
	public static String PackManagement_Manager_InvalidPackFileNameFormat;
	public static String PackManagement_Manager_ErrorParsingPackFile;
	public static String PackManagement_Manager_InvalidDeviceFamilyContext;
}
