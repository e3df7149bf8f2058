/*
 * Supplies the translated UI strings of the device and tools selection pages as public static
 * fields. Eclipse NLS assigns each field reflectively when the class initializes, reading the
 * messages properties file beside this class and its locale variants, so code reads plain fields
 * with no lookup call.
 */
package com.velrator.cdt.ddsc.pagescore.internal.pages;

import org.eclipse.osgi.util.NLS;

/**
 * Extending NLS gives access to initializeMessages; the class holds no instance state.
 */
public class Messages extends NLS {
    /**
     * Strings come from the messages bundle in this package; each public field is filled from the
     * key with the same name.
     */
    private static final String BUNDLE_NAME = Messages.class.getPackageName() + ".messages"; //$NON-NLS-1$
    /**
     * Each field must stay public, static and non-final for NLS to assign it, and its name must
     * match a key exactly; renaming one here without renaming the key leaves it holding the NLS
     * missing-message text instead of the string.
     */
    public static String AbstractPageSelectDeviceTools_PageName;
    public static String AbstractPageSelectDeviceTools_PageShortName;
    public static String AbstractPageSelectDeviceTools_PageDescription;
    public static String AbstractPageSelectDeviceTools_Task_IniWizard;
    public static String AbstractPageSelectDeviceTools_Task_FetchCPUs;
    public static String AbstractPageSelectDeviceTools_Task_ExtractingPacks;
    /**
     * The summary group labels the lines of the page summary, one field per summarized setting
     * such as board, core, device, toolchain and FSP version.
     */
    public static String AbstractPageSelectDeviceTools_PageSummary_Description1;
    public static String AbstractPageSelectDeviceTools_PageSummary_Description2;
    public static String AbstractPageSelectDeviceTools_PageSummary_Description3;
    public static String AbstractPageSelectDeviceTools_PageSummary_Board;
    public static String AbstractPageSelectDeviceTools_PageSummary_Core;
    public static String AbstractPageSelectDeviceTools_PageSummary_Device;
    public static String AbstractPageSelectDeviceTools_PageSummary_Toolchain;
    public static String AbstractPageSelectDeviceTools_PageSummary_ToolchainVersion;
    public static String AbstractPageSelectDeviceTools_PageSummary_FSPVersion;
    /**
     * Project type has one label plus a value for each of secure, non-secure, flat and solution
     * projects.
     */
    public static String AbstractPageSelectDeviceTools_PageSummary_ProjectType;
    public static String AbstractPageSelectDeviceTools_PageSummary_ProjectTypeSecure;
    public static String AbstractPageSelectDeviceTools_PageSummary_ProjectTypeNonSecure;
    public static String AbstractPageSelectDeviceTools_PageSummary_ProjectTypeFlat;
    public static String AbstractPageSelectDeviceTools_PageSummary_ProjectTypeSolution;
    public static String AbstractPageSelectDeviceTools_PageSummary_SecureBundle;
    public static String AbstractPageSelectDeviceTools_PageSummary_SecureBundleError;
    public static String AbstractPageSelectDeviceTools_PageSummary_NonFSPProjectError;
    public static String AbstractPageSelectDeviceTools_PageSummary_ProjectLocation;
    public static String AbstractPageSelectDeviceTools_PageSummary_ShowInSystemExplorer;
    public static String AbstractPageSelectDeviceTools_PageSummary_ModifySmartBundlePath;
    public static String AbstractPageSelectDeviceTools_PageSummary_OpenSolutionProject;
    public static String AbstractPageSelectDeviceTools_PageSummary_SolutionLabel;
    /**
     * Label fields name the controls of the selection area itself.
     */
    public static String AbstractPageSelectDeviceTools_None;
    public static String AbstractPageSelectDeviceTools_Label_DeviceSelection;
    public static String AbstractPageSelectDeviceTools_Label_FSPVersion;
    public static String AbstractPageSelectDeviceTools_Label_Device;
    public static String AbstractPageSelectDeviceTools_Label_Board;
    public static String AbstractPageSelectDeviceTools_Label_Core;
    public static String AbstractPageSelectDeviceTools_Label_BoardDetails;
    public static String AbstractPageSelectDeviceTools_Label_RTOS;
    public static String AbstractPageSelectDeviceTools_Label_RestoreDefaults;
    public static String AbstractPageSelectDeviceTools_ImportPack_ToolTip;
    public static String AbstractPageSelectDeviceTools_BspRestoreDefaults_ToolTip;
    public static String AbstractPageSelectDeviceTools_ErrorInvalidDevice;
    public static String AbstractPageSelectDeviceTools_ErrorInvalidFSPVersion;
    /**
     * Error and warning keys load like all others; a key absent from the properties file still
     * yields a non-null placeholder, so callers need no null check.
     */
    public static String AbstractPageSelectDeviceTools_WarningNoBSPComponentSelected;
    public static String AbstractPageSelectDeviceTools_WarningComponentsNotMatchingFSPVersion;
    public static String AbstractPageSelectDeviceTools_WarningFSPPackMissing;
    public static String AbstractPageSelectDeviceTools_WarningNoPackFiles;
    public static String AbstractPageSelectDeviceTools_WarningSelectedDeviceHasChanged;
    public static String AbstractPageSelectDeviceTools_WarningSelectedDeviceHasChangedForKeilProject;
    public static String AbstractPageSelectDeviceTools_WarningNoBspModuleAvailable;
    public static String AbstractPageSelectDeviceTools_RestoreBspSettings_Title;
    public static String AbstractPageSelectDeviceTools_RestoreBspSettings_Message;
    /**
     * The device change keys hold a question, its message and the three button labels save and
     * continue, continue, and cancel.
     */
    public static String AbstractPageSelectDeviceTools_Label_DeviceChange_Question;
    public static String AbstractPageSelectDeviceTools_Label_DeviceChange_Message;
    public static String AbstractPageSelectDeviceTools_Label_DeviceChange_SaveContinue;
    public static String AbstractPageSelectDeviceTools_Label_DeviceChange_Continue;
    public static String AbstractPageSelectDeviceTools_Label_DeviceChange_Cancel;
    public static String AbstractPageSelectDeviceTools_FspVersion_SaveBeforeProceeding;
    /**
     * Device menu strings come in title and body pairs.
     */
    public static String AbstractPageSelectDeviceTools_DeviceMenu_ErrorNoCompatibleDevices_Title;
    public static String AbstractPageSelectDeviceTools_DeviceMenu_ErrorNoCompatibleDevices;
    public static String AbstractPageSelectDeviceTools_DeviceMenu_WarningSelectedDeviceNotAvailable_Title;
    public static String AbstractPageSelectDeviceTools_DeviceMenu_WarningSelectedDeviceNotAvailable;
    public static String AbstractPageSelectDeviceTools_BuildSettingsUpdated;
    public static String AbstractPageSelectDeviceTools_SettingIsLocked;

    static {
        // Runs once when the class is first touched, so every field is filled before any code can
        // read it.
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * Private so the class is used only through its static fields.
     */
    private Messages() {
    }
}
