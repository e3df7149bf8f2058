/*
 * Holds the translatable strings for the project and solution wizards as public static String
 * fields that Eclipse NLS fills from a properties bundle when this class is first initialized.
 * Each field's name is the key looked up in that bundle, so the Java name and the properties key
 * must always match. Other classes read the fields directly, as PageDdscSolutionDetails does for
 * its page title and its link label and URL. The class cannot be instantiated; it exists only to
 * carry these fields.
 */
package com.velrator.cdt.ddsc.projectwizard;

import org.eclipse.osgi.util.NLS;

/**
 * Access to properties (translatable strings) for the project wizards
 */
public class Messages extends NLS {

    /**
     * The base name is resolved the standard way, as messages.properties in this package plus any
     * locale-specific variant that matches the current locale.
     */
    private static final String BUNDLE_NAME = "com.velrator.cdt.ddsc.projectwizard.messages"; //$NON-NLS-1$

    static {
        // Runs once, on the first access to any field, since reading a static field triggers class
        // initialization. NLS fills the fields by reflection, so they must stay public, static and
        // non-final, or they cannot be assigned.
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * Only the static fields are used, so no instance is ever needed.
     */
    private Messages() {
    }


    /**
     * None of these fields has an initializer, and that matters: an initializer written here would
     * run after the static block above and overwrite the value NLS loaded. When a key is missing
     * from the bundle, NLS stores a placeholder text naming the missing key rather than null.
     */
    public static String DdscPgZoneList_CoreMatches;
    public static String DdscPgZoneList_HasNonSecureZone;
    public static String DdscPgZoneList_NoSecureMatch;
    public static String DdscPgZoneList_ZoneMatches;

    /**
     * Renaming any field in this group, or in any group below, means renaming the same key in
     * every locale's properties file; otherwise the placeholder text is shown at runtime.
     */
    public static String PageDdscProjectArtifactSelect_ArtifactSelection;
    public static String PageDdscProjectArtifactSelect_SubCoreSelection;
    public static String PageDdscProjectArtifactSelect_SubCore_Secure;
    public static String PageDdscProjectArtifactSelect_SubCore_Secure_Description;
    public static String PageDdscProjectArtifactSelect_SubCore_NonSecure;
    public static String PageDdscProjectArtifactSelect_SubCore_NonSecure_Description;
    public static String PageDdscProjectArtifactSelect_Exe;
    public static String PageDdscProjectArtifactSelect_ExeDescription;
    public static String PageDdscProjectArtifactSelect_ExeUsingRaLib;
    /**
     * The numbered keys, here and in the groups below, are separate entries, each looked up and
     * translated on its own.
     */
    public static String PageDdscProjectArtifactSelect_ExeUsingDescription1;
    public static String PageDdscProjectArtifactSelect_ExeUsingDescription2;
    public static String PageDdscProjectArtifactSelect_StaticLib;
    public static String PageDdscProjectArtifactSelect_StaticLibDescription;
    public static String PageDdscProjectArtifactSelect_PageName;
    public static String PageDdscProjectArtifactSelect_PageNameWithSubCore;
    public static String PageDdscProjectArtifactSelect_PageNameRtosOnly;
    public static String PageDdscProjectArtifactSelect_RtosSelection;


    /**
     * Keys sharing the PageDdscProjectBundleSelect prefix; the Standalone group that follows is a
     * separate set of keys and does not fall back to these.
     */
    public static String PageDdscProjectBundleSelect_BundleDetails;
    public static String PageDdscProjectBundleSelect_SecureBundleDescription1;
    public static String PageDdscProjectBundleSelect_SecureBundleDescription2;
    public static String PageDdscProjectBundleSelect_SecureBundleDescription3;
    public static String PageDdscProjectBundleSelect_SecureBundleDescription4;
    public static String PageDdscProjectBundleSelect_SecureProjDescription1;
    public static String PageDdscProjectBundleSelect_SecureProjDescription2;
    public static String PageDdscProjectBundleSelect_SecureProjDescription3;
    public static String PageDdscProjectBundleSelect_SecureProjDescription4;
    public static String PageDdscProjectBundleSelect_SecureProjDescription5;
    public static String PageDdscProjectBundleSelect_PrecedingBundleDescription1;
    public static String PageDdscProjectBundleSelect_PrecedingProjDescription1;
    public static String PageDdscProjectBundleSelect_SecureBundle;
    public static String PageDdscProjectBundleSelect_SecureProject;
    public static String PageDdscProjectBundleSelect_FileSystem;
    public static String PageDdscProjectBundleSelect_Workspace;
    public static String PageDdscProjectBundleSelect_Variables;
    public static String PageDdscProjectBundleSelect_SelectVariable;
    public static String PageDdscProjectBundleSelect_Browse;
    public static String PageDdscProjectBundleSelect_ResolvedLocation;
    public static String PageDdscProjectBundleSelect_None;
    public static String PageDdscProjectBundleSelect_NoneDescription;
    public static String PageDdscProjectBundleSelect_SelectSecureBundle;
    public static String PageDdscProjectBundleSelect_SecureBundles;
    public static String PageDdscProjectBundleSelect_UseBundle;
    public static String PageDdscProjectBundleSelect_UseBundleTooltip;
    public static String PageDdscProjectBundleSelect_SelectSmartBundle_Message;
    public static String PageDdscProjectBundleSelect_PageName;

    public static String PageDdscProjectBundleSelectStandalone_SecureBundleDescription1;
    public static String PageDdscProjectBundleSelectStandalone_SecureBundleDescription2;
    public static String PageDdscProjectBundleSelectStandalone_SecureBundleDescription3;
    public static String PageDdscProjectBundleSelectStandalone_SecureBundleDescription4;
    public static String PageDdscProjectBundleSelectStandalone_PrecedingBundleDescription1;
    public static String PageDdscProjectBundleSelectStandalone_PageName;
    public static String PageDdscProjectBundleSelectStandalone_SecureBundleDetails;

    /**
     * PageDdscSolutionDetails reuses the Label and URL keys of this group for its link, so
     * changing them changes both pages. The URL is placed inside an href attribute and handed to
     * the browser as is, so it must be a complete address.
     */
    public static String PageDdscProjectDetails_PageName;
    public static String PageDdscProjectDetails_Label_RAPacksWebsite;
    public static String PageDdscProjectDetails_URL_RAPacksWebsite;

    /**
     * Passed by PageDdscSolutionDetails to its superclass as the visible page title.
     */
    public static String PageDdscSolutionDetails_PageName;
    public static String PageDdscSolutionTemplates_PageName;
    public static String PageDdscSolutionTemplates_TemplateSelection;
    public static String PageDdscSolutionTemplates_TemplateFilters;
    public static String PageDdscSolutionTemplates_Device;
    public static String PageDdscSolutionTemplates_Board;
    public static String PageDdscSolutionTemplates_Debugger;
    public static String PageDdscSolutionTemplates_Toolchains;
    public static String PageDdscSolutionTemplates_FspVersion;
    public static String PageDdscSolutionTemplates_ToolchainsLink;
    public static String PageDdscSolutionTemplates_TemplateName;
    public static String PageDdscSolutionTemplates_TemplateVersion;
    public static String PageDdscSolutionTemplates_TemplateDescription;

    public static String SecureBundleModel_CannotReadSecureBundle;
    public static String SecureBundleModel_NoBundleInSecureProj;
    public static String SecureBundleModel_NoSecureBundle;
    public static String SecureBundleModel_NoSecureProjSelected;
    public static String SecureBundleModel_SecureBundleIncomplete;
    public static String SecureBundleModel_SecureBundleNotExist;

    /**
     * Yes and No are stored as separate keys, so each language supplies its own words for them.
     */
    public static String DeviceDetailsModel_No;
    public static String DeviceDetailsModel_Pins;
    public static String DeviceDetailsModel_Processor;
    public static String DeviceDetailsModel_HwSecurity;
    public static String DeviceDetailsModel_Yes;

    public static String SecureBundleDetailsModel_BundlePropertyDiffers;
    public static String SecureBundleDetailsModel_BundlePropertyMatches;

    public static String SecureBundleModel_AlternateTcVersionSelected;
    public static String SecureBundleModel_BundleFspMissing;
    public static String SecureBundleModel_BundleToolchainMissing;
    public static String SecureBundleModel_EnsureToolchainCompatibility;
    public static String SecureBundleModel_NonStringProperty;
    public static String SecureBundleModel_NoTcVersionsAvailable;
    public static String SecureBundleModel_UnknownToolchainType;

    public static String AbstractDdscPgModel_Boards;
    public static String AbstractDdscPgModel_Devices;
    public static String AbstractDdscPgModel_FspVersions;
    public static String AbstractDdscPgModel_InitialisingModel;
    public static String AbstractDdscPgModel_NoFspVersions;
    public static String AbstractDdscPgModel_Templates;
    public static String AbstractDdscPgModel_Toolchains;

    /**
     * Keys are grouped by the prefix of the class name they carry; field order plays no part in
     * the lookup, so new keys can go anywhere.
     */
    public static String AbstractDdscWizard_ErrorGeneratingProject;
    public static String AbstractDdscWizard_ProjectGen;

    public static String AbstractDdscWizardPage_InitFailed;
    public static String AbstractDdscWizardPage_InitialisingWizard;
    public static String AbstractDdscWizardPage_WizardInit;

    public static String ITransferablePropertiesDataModel_Board;
    public static String ITransferablePropertiesDataModel_Core;
    public static String ITransferablePropertiesDataModel_Device;
    public static String ITransferablePropertiesDataModel_FspVer;
    public static String ITransferablePropertiesDataModel_Toolchain;
    public static String ITransferablePropertiesDataModel_ToolchainVer;
    public static String ITransferablePropertiesDataModel_Zones;

    public static String DdscProjectGenerator_GenerateProject;
    public static String DdscProjectGenerator_GenerationFailed;

    public static String PageDdscProjectTemplate_NoTemplateSelected;
    public static String PageDdscProjectTemplates_PageName;
    public static String PageDdscProjectTemplates_NoProjectTemplatesAvailable;
    public static String PageDdscProjectTemplates_NoProjectTemplateSelected;
    public static String PageDdscProjectTemplates_Label_ProjectTemplateSelection;
    public static String PageDdscProjectTemplates_Label_CodeGenerationSettings;
    public static String PageDdscProjectTemplates_Label_UseRACodeFormatter;

    public static String PageDdscProjectTypeSelect_FlatDescription1;
    public static String PageDdscProjectTypeSelect_FlatDescription2;
    public static String PageDdscProjectTypeSelect_FlatDescription3;
    public static String PageDdscProjectTypeSelect_FlatDescription4;
    public static String PageDdscProjectTypeSelect_NonSecureDescription1;
    public static String PageDdscProjectTypeSelect_NonSecureDescription2;
    public static String PageDdscProjectTypeSelect_NonSecureDescription3;
    public static String PageDdscProjectTypeSelect_NonSecureDescription4;
    public static String PageDdscProjectTypeSelect_SecureDescription1;
    public static String PageDdscProjectTypeSelect_SecureDescription2;
    public static String PageDdscProjectTypeSelect_SecureDescription3;
    public static String PageDdscProjectTypeSelect_SecureDescription4;
    public static String PageDdscProjectTypeSelect_FlatProject;
    public static String PageDdscProjectTypeSelect_NonSecureProject;
    public static String PageDdscProjectTypeSelect_SecureProject;
    public static String PageDdscProjectTypeSelect_PageName;
    public static String PageDdscProjectTypeSelect_ProjTypeSel;

    public static String PageDdscProjectDeviceTools_DeviceSelection;
    public static String PageDdscProjectDeviceTools_DeviceDescription;
    public static String PageDdscProjectDeviceTools_BoardDescription;
    public static String PageDdscProjectDeviceTools_Device;
    public static String PageDdscProjectDeviceTools_Board;
    public static String PageDdscProjectDeviceTools_IdeProjectType;
    public static String PageDdscProjectDeviceTools_Core;
    public static String PageDdscProjectDeviceTools_FspVersion;
    public static String PageDdscProjectDeviceTools_Language;
    public static String PageDdscProjectDeviceTools_Rtos;
    public static String PageDdscProjectDeviceTools_NotSpecified;
    public static String PageDdscProjectDeviceTools_PageName;

    public static String PageDdscProjectDeviceTools_NoDeviceSelected;
    public static String PageDdscProjectDeviceTools_NoBoardSelected;
    public static String PageDdscProjectDeviceTools_NoDebuggerSelected;
    public static String PageDdscProjectDeviceTools_NoToolchainSelected;
    public static String PageDdscProjectDeviceTools_NoFspVerSelected;
    public static String PageDdscProjectDeviceTools_NoTcVerSelected;
    public static String PageDdscProjectDeviceTools_IncorrectFspVerSelected;
    public static String PageDdscProjectDeviceTools_NoRtosSelected;

    public static String ProjectNameLocationComposite_DirectoryAlreadyExists;
    public static String ProjectNameLocationComposite_FileSystemFailure;
    public static String ProjectNameLocationComposite_InvalidChars;
    public static String ProjectNameLocationComposite_ProjectAlreadyExists;
    public static String ProjectNameLocationComposite_ProjectName;
    public static String ProjectNameLocationComposite_ProjNameMustBeSpecified;

    public static String PropertyValueLabelProvidersProvider_ArmCompiler6;
    public static String PropertyValueLabelProvidersProvider_GnuArmEmbedded;
    public static String PropertyValueLabelProvidersProvider_IarToolchain;
    public static String PropertyValueLabelProvidersProvider_IarRxToolchain;
    public static String PropertyValueLabelProvidersProvider_IarRh850Toolchain;
    /**
     * Since the value is loaded as plain text, any placeholders in it are filled only where a
     * caller formats the string.
     */
    public static String PropertyValueLabelProvidersProvider_LabelWithId;
    public static String PropertyValueLabelProvidersProvider_GhsArmToolchain;
    public static String PropertyValueLabelProvidersProvider_GhsRh850Toolchain;
    public static String PropertyValueLabelProvidersProvider_Unknown;

    public static String SolutionWizard_title;
    public static String SolutionWizard_NewProjectNamePage_description;
    public static String SolutionWizard_ProjectNameSelectPage_description;

    public static String SolutionWizardPage_AlreadyConfigured;
    public static String SolutionWizardPage_HelpLabel_text;
    public static String SolutionWizardPage_ProjectInfo;
    public static String SolutionWizardPage_ProjectLabel_text;

    public static String ToolchainMigrationGenerator_MigrationTaskName;
    public static String ToolchainMigrationMainPage_Description;
    public static String ToolchainMigrationMainPage_NewProject;
    public static String ToolchainMigrationWizard_Title;
    public static String ToolchainMigrationWizard_Unsupported;

    /**
     * As with every entry above, a matching key must be added to the properties files whenever a
     * field is added here.
     */
    public static String DdscFspSolutionWizard_NoTemplate;

}
