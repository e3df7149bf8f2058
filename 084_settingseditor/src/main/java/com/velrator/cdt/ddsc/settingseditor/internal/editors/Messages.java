/*
 * Gives the editors package its localized strings. When the class is loaded, the static
 * initializer has NLS fill each public static String field from the properties bundle named by
 * BUNDLE_NAME. Each field is matched to the bundle key that has the same name.
 */
package com.velrator.cdt.ddsc.settingseditor.internal.editors;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    /**
     * Base name of the properties bundle. It is resolved against this class's loader, so the
     * properties files must sit under this package path.
     */
    public static final String BUNDLE_NAME = "com.velrator.cdt.ddsc.settingseditor.internal.editors.messages"; //$NON-NLS-1$

    /**
     * Field names double as bundle keys, so renaming a field means renaming its key in every
     * locale file as well.
     */
    public static String DDSCSettingsEditor_secureBundleLocateError;
    public static String DDSCSettingsEditor_secureBundleNotSpecified;
    public static String DDSCSettingsEditor_secureBundleReload;
    public static String DDSCSettingsEditor_smartBundleFileNotFound;
    public static String DDSCSettingsEditor_configReload;
    public static String DDSCSettingsEditor_initializingEditorPages;
    /**
     * Tooltip that DDSCTabbedFolderStateHelper puts on tabs whose configurator page is suppressed
     * for the current target.
     */
    public static String DDSCSettingsEditor_unsupportedConfiguratorPage;
    public static String DDSCSettingsEditor_error_replace_button_label;
    public static String DDSCSettingsEditor_error_dontreplace_button_label;
    public static String DDSCSettingsEditor_Error_OpeningConfigurationFile;
    public static String DDSCSettingsEditor_Error_ReadingAzoneSecurityAttributes;
    public static String DDSCSettingsEditor_Error_ReadingSecureConfiguration;
    public static String DDSCSettingsEditor_Error_UpdatingLegacyProject;
    public static String DDSCSettingsEditor_Job_GenerateProjectContent;
    public static String DDSCSettingsEditor_SaveAndGenerate_Message;
    public static String DDSCSettingsEditor_SaveAndGenerate_Remember;
    public static String DDSCSettingsEditor_Title;
    /**
     * These fields are read as plain static strings; any placeholders in them are filled by the
     * caller, not by this class.
     */
    public static String DDSCSettingsEditor_FSPVersionPrompt_Title;
    public static String DDSCSettingsEditor_FSPVersionPrompt_Message_VersionMissing;
    public static String DDSCSettingsEditor_FSPVersionPrompt_Message_VersionChange;
    public static String DDSCSettingsEditor_FSPVersionPrompt_Message_Restart;
    public static String DDSCSettingsEditor_FSPVersionPrompt_Button_Abort;
    public static String DDSCSettingsEditor_FSPVersionPrompt_Button_Install;
    public static String DDSCSettingsEditor_FSPVersionPrompt_Button_Continue;
    public static String DDSCSettingsEditor_FSPVersionPrompt_Button_Restart;
    public static String DDSCSettingsEditor_FSPVersionPrompt_Button_Cancel;
    public static String DDSCSettingsEditor_FSPVersionPrompt_Error_InstallFailed;

    public static String DDSCSolutionSettingsEditor_ProjectConfigLoadResolutionError;
    public static String DDSCSolutionSettingsEditor_Title;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * Private constructor: the class only holds static fields and is never instantiated.
     */
    private Messages() {
    }
}
