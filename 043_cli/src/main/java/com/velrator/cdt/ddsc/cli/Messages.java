/*
 * Holds the CLI's localized texts as public static String fields that Eclipse NLS fills once, in
 * the static initializer, from the properties bundle named by BUNDLE_NAME, matching each bundle
 * key to the field of the same name. Commands read these fields directly as option descriptions,
 * help text and error text. Some of them, such as the unknown-family and config-file-not-found
 * errors, are MessageFormat patterns that their callers fill with one argument, so the {0}
 * placeholder must stay in the bundle text.
 */
package com.velrator.cdt.ddsc.cli;

import org.eclipse.osgi.util.NLS;

/**
 * Externalized string messages for the DDSC CLI.
 */
public class Messages extends NLS {
	/**
	 * Resolves to the package name plus ".messages", that is, a messages.properties bundle inside
	 * this package, so moving the class to another package also moves the bundle it looks for.
	 */
	private static final String BUNDLE_NAME = Messages.class.getPackageName()+".messages"; //$NON-NLS-1$
	
	/**
	 * Each field name is also its bundle key, so renaming a field means renaming its key in the
	 * bundle too.
	 */
	public static String AbstractDdscCliCommand_SyntaxPrefix;
	public static String AbstractDdscCliCommand_OptionDescription_Configuration;
	public static String AbstractDdscCliCommand_OptionDescription_DeviceFamily;
	public static String AbstractDdscCliCommand_OptionDescription_BuildConfigurationName;
	public static String AbstractDdscCliCommand_OptionDescription_Compiler;	
	public static String AbstractDdscCliCommand_OptionDescription_ExecutableFile;
	/**
	 * Formatted in processArgs with the rejected family ID as {0}.
	 */
	public static String AbstractDdscCliCommand_Error_UnknownFamily;
	public static String AbstractDdscCliCommand_Error_ConfigFileNotSpecified;
	public static String AbstractDdscCliCommand_Error_ExeFileNotSpecified; 
	/**
	 * Formatted with the raw value of the configuration option as {0} when no project could be
	 * built from it.
	 */
	public static String AbstractDdscCliCommand_Error_ConfigFileNotFound;
	   
	public static String PartitionGenCommand_Description;

	public static String SolutionBundleGenCommand_Description;
	public static String SolutionBundleGenCommand_OptionDescription_Configuration;

	public static String SmartBundlePartitionGenCommand_Description;

	public static String SmartBundleGenCommand_Description;	
	public static String SmartBundleGenCommand_OptionDescription_UserNscApiFile;

	public static String ContentGenCommand_Description;
	public static String ContentGenCommand_OptionDescription_ToolchainVersion; 

	public static String PacksInfoCommand_Description;
	public static String PacksInfoCommand_OptionDescription_DeviceFamily;
	public static String PacksInfoCommand_Info_PacksLocation; 
	public static String PacksInfoCommand_Info_InstalledPacks;
	public static String PacksInfoCommand_Info_AvailablePacks;	
	public static String PacksInfoCommand_Info_None;

	public static String PacksInstallCommand_Description;
	public static String PacksInstallCommand_OptionDescription_DeviceFamily;
	public static String PacksInstallCommand_OptionDescription_PacksLocation;
	public static String PacksInstallCommand_OptionDescription_PacksUrl;

	public static String PacksInstallCommand_Error_ConflictLocation;
	public static String PacksInstallCommand_Error_DownloadPacks;
	public static String PacksInstallCommand_Error_ExtractPacks;

	public static String PacksExtractCommand_Description;    		
	public static String PacksExtractCommand_OptionDescription_ExtractLocation;
	public static String PacksExtractCommand_OptionDescription_DeviceFamily;
	public static String PacksExtractCommand_Error_ExtractLocationNotSpecified;
		
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * No instances are needed because every message is a static field.
	 */
	private Messages() {}
}
