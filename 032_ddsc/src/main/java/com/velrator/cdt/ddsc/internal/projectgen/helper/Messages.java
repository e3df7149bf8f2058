/*
 * Holds localized progress and validation texts for solution and project generation as static
 * string fields. Eclipse NLS fills these fields once, when the class loads, from a properties
 * bundle in this package. Callers read the fields directly and never create an instance.
 */
package com.velrator.cdt.ddsc.internal.projectgen.helper;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    /**
     * Resolves to a bundle named messages in this class's own package, so the properties file must
     * sit beside this class and move with it if the package is renamed.
     */
    private static final String BUNDLE_NAME = Messages.class.getPackageName() + ".messages"; //$NON-NLS-1$

    /**
     * Each public static field is filled from the bundle key with exactly the same name, so
     * renaming a field without renaming its key leaves the field without its text.
     */
    public static String AbstractSolutionGeneration_InitializingBoards;

    public static String AbstractSolutionGeneration_InitializingDevices;

    public static String AbstractSolutionGeneration_InitializingModel;

    public static String AbstractSolutionGeneration_InitializingTemplates;

    public static String AbstractSolutionGeneration_InitializingToolchains;

    public static String AbstractSolutionGeneration_Message_Board;

    public static String AbstractSolutionGeneration_Message_Device;

    public static String AbstractSolutionGeneration_Message_FspVersion;

    public static String AbstractSolutionGeneration_Message_IdeProjectType;

    public static String AbstractSolutionGeneration_Message_NoValueSelected;

    public static String AbstractSolutionGeneration_Message_SolutionLocation_CannotCreate;

    public static String AbstractSolutionGeneration_Message_SolutionLocation_Existed;

    public static String AbstractSolutionGeneration_Message_SolutionName_InvalidChars;

    public static String AbstractSolutionGeneration_Message_SolutionName_NotSpecified;

    public static String AbstractSolutionGeneration_Message_SolutionName_ProjectExisted;

    public static String AbstractSolutionGeneration_Message_Template;

    public static String AbstractSolutionGeneration_Message_Toolchain;

    public static String AbstractSolutionGeneration_Message_ToolchainVersion;

    public static String LaunchTargetHelper_InvalidDebuggerError;
    public static String ProjectRtosAndBoardOptionProvider_NoBspModule;
    public static String GenerateDDSCProject_CopyingTemplateFiles;
    public static String GenerateDDSCProject_LoadingModules;
    public static String GenerateDDSCProject_SavingConfigurationFile;
    public static String GenerateDDSCProject_GeneratingProjectContent;
    public static String GenerateDDSCProject_ProcessingModules;
    public static String GenerateDDSCProject_ProcessingConditions;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * Private so no instance is ever made; all access goes through the static fields.
     */
    private Messages() {
    }
}
