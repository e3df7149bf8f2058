/*
 * Holds the localized text for standalone command-line option handling: error messages, the help
 * usage text and per-option descriptions. Eclipse NLS fills each public static String field when
 * the class is first initialized, reading the properties bundle named by BUNDLE_NAME and matching
 * each field to the key with exactly the same name. Callers read the fields directly as plain
 * strings; there is no lookup method and no instance.
 */
package com.velrator.cdt.ddsc.standalone.internal.options;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    /**
     * Base name of the properties bundle, which NLS resolves through the class loader to a
     * messages.properties file, plus any locale-suffixed variants, in this same package. Moving or
     * renaming the package therefore requires changing this string too, or no field gets its text.
     */
    private static final String BUNDLE_NAME = "com.velrator.cdt.ddsc.standalone.internal.options.messages"; //$NON-NLS-1$

	/**
	 * Each field name is also its bundle key, so renaming a field without renaming the key leaves
	 * that field without its text. NLS then fills it with a missing-message placeholder instead of
	 * throwing. Fields must stay public, static and non-final because NLS assigns them by
	 * reflection.
	 */
	public static String StandaloneCommandLineOptions_Error_InvalidConfigFile;
	public static String StandaloneCommandLineOptions_Error_InvalidOptionPath;
	public static String StandaloneCommandLineOptions_Error_InvalidPortNumber;
	/**
	 * The fields hold raw bundle text; this class substitutes no arguments into it, so any
	 * formatting has to be done by the caller.
	 */
	public static String StandaloneCommandLineOptions_Error_InvalidWorkflowArg;
	public static String StandaloneCommandLineOptions_Error_InvalidWorkflowOption;
	public static String StandaloneCommandLineOptions_Error_NoArgs;
	public static String StandaloneCommandLineOptions_Error_NoConfigFileArg;
	public static String StandaloneCommandLineOptions_Error_NoExeFileArg;
    public static String StandaloneCommandLineOptions_Error_NoSdmFileArg;
    public static String StandaloneCommandLineOptions_Error_NoSoftwareComponentsFileArg;
	public static String StandaloneCommandLineOptions_Error_NoExtractDirArg;
	public static String StandaloneCommandLineOptions_Error_OptionPathNoRelative;
	public static String StandaloneCommandLineOptions_Error_TooManyArgs;
	public static String StandaloneCommandLineOptions_Error_TooManyExclusiveArgs;
	public static String StandaloneCommandLineOptions_Error_TooManyExclusiveArgs_KeepFiles;
	public static String StandaloneCommandLineOptions_Error_UnexpectedCompilerInConfigFile;
	public static String StandaloneCommandLineOptions_Error_UnknownCompiler;
	/**
	 * Fields are grouped only by prefix, with Error_ texts above and OptionDescription_ texts
	 * below; declaration order has no effect on how NLS loads them.
	 */
	public static String StandaloneCommandLineOptions_HelpUsages;
	public static String StandaloneCommandLineOptions_OptionDescription_BoardId;
	public static String StandaloneCommandLineOptions_OptionDescription_BoardName;
	public static String StandaloneCommandLineOptions_OptionDescription_BuildConfigurationName;
	public static String StandaloneCommandLineOptions_OptionDescription_Compiler;
	public static String StandaloneCommandLineOptions_OptionDescription_CPP;
	public static String StandaloneCommandLineOptions_OptionDescription_Daemon;
	public static String StandaloneCommandLineOptions_OptionDescription_Debug;
	public static String StandaloneCommandLineOptions_OptionDescription_Device;
	public static String StandaloneCommandLineOptions_OptionDescription_DeviceFamily;
	public static String StandaloneCommandLineOptions_OptionDescription_DeviceName;
	public static String StandaloneCommandLineOptions_OptionDescription_Edit;
	public static String StandaloneCommandLineOptions_OptionDescription_ExtractSupportFiles;
    public static String StandaloneCommandLineOptions_OptionDescription_FspVersion;
    public static String StandaloneCommandLineOptions_OptionDescription_Generate;
    public static String StandaloneCommandLineOptions_OptionDescription_GenerateSolution;
    public static String StandaloneCommandLineOptions_OptionDescription_GenSecureBundle;
    public static String StandaloneCommandLineOptions_OptionDescription_GenSolutionSmartBundle;
	public static String StandaloneCommandLineOptions_OptionDescription_Help;
	public static String StandaloneCommandLineOptions_OptionDescription_IdeProjectTypeId;
	public static String StandaloneCommandLineOptions_OptionDescription_IdeProjectTypeName;
    public static String StandaloneCommandLineOptions_OptionDescription_IPCF;
	public static String StandaloneCommandLineOptions_OptionDescription_KeepFiles;
	public static String StandaloneCommandLineOptions_OptionDescription_NewFspProject;
	public static String StandaloneCommandLineOptions_OptionDescription_NewSolution;
	public static String StandaloneCommandLineOptions_OptionDescription_NoKeepFiles;
	public static String StandaloneCommandLineOptions_OptionDescription_PackCreate;
	public static String StandaloneCommandLineOptions_OptionDescription_Partition;
	public static String StandaloneCommandLineOptions_OptionDescription_GenSmartBundleAndPartition;
	public static String StandaloneCommandLineOptions_OptionDescription_Ping;
	public static String StandaloneCommandLineOptions_OptionDescription_Port;
	public static String StandaloneCommandLineOptions_OptionDescription_Preference;
	public static String StandaloneCommandLineOptions_OptionDescription_ProjectDir;
	public static String StandaloneCommandLineOptions_OptionDescription_ProjectImport;
	public static String StandaloneCommandLineOptions_OptionDescription_Validate;
	public static String StandaloneCommandLineOptions_OptionDescription_ProjectName;
	public static String StandaloneCommandLineOptions_OptionDescription_ProjectResource;
	public static String StandaloneCommandLineOptions_OptionDescription_TemplateFile;
	public static String StandaloneCommandLineOptions_OptionDescription_TemplateId;
    public static String StandaloneCommandLineOptions_OptionDescription_ToolchainId;
    public static String StandaloneCommandLineOptions_OptionDescription_ToolchainName;
    public static String StandaloneCommandLineOptions_OptionDescription_ToolchainVersion;
	public static String StandaloneCommandLineOptions_OptionDescription_ShutDown;
	public static String StandaloneCommandLineOptions_OptionDescription_SourceDir;
	public static String StandaloneCommandLineOptions_OptionDescription_ViewSmartBundle;
	public static String StandaloneCommandLineOptions_OptionDescription_FspVersions;
    /**
     * Adding a field such as these SDM descriptions also needs a matching key in the bundle file,
     * or the option shows the placeholder text.
     */
    public static String StandaloneCommandLineOptions_OptionDescription_ApplySdm;
    public static String StandaloneCommandLineOptions_OptionDescription_GenerateSdm;
    public static String StandaloneCommandLineOptions_OptionDescription_SdmFile;
    public static String StandaloneCommandLineOptions_OptionDescription_SoftwareComponentsFile;
    public static String StandaloneCommandLineOptions_OptionDescription_PeripheralMappingFile;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so the class is never instantiated. Reading any static field from outside triggers
	 * class initialization, and so the static block, which means the texts are already loaded on
	 * first use.
	 */
	private Messages() {
	}

}
