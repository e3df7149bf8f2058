/*
 * Holds the localized text for the export-pack wizard pages: the settings toolbar on the base
 * page, the BSP board page, component selection, conditions, pack details and the error page. NLS
 * fills each public static String field from the key of the same name when the class is first
 * initialized. This class shares its simple name with the dialogs Messages class, but because
 * BUNDLE_NAME is derived from the package it loads a different bundle, and classes in this package
 * reach it without an import.
 */
package com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack.pages;

import org.eclipse.osgi.util.NLS;

/**
 * Fields must stay public, static and non-final, because NLS assigns them by reflection rather
 * than through code in this class.
 */
public class Messages extends NLS {
    /**
     * Resolves to com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack.pages.messages, so
     * the entries live in a messages.properties file and its locale variants next to this class.
     */
    private static final String BUNDLE_NAME = Messages.class.getPackageName() + '.' + "messages"; //$NON-NLS-1$

    /**
     * These two keys supply the tooltips that PageExportUserPackBase puts on its export and import
     * settings toolbar buttons.
     */
    public static String PageExportUserPackBase_ExportSettings_Tooltip;

    public static String PageExportUserPackBase_ImportSettings_Tooltip;

    /**
     * The PageExportUserPackBSPBoard keys use a label-plus-_Tooltip pairing, and a bundle entry
     * must match its field name exactly or the field is left with a missing-message placeholder.
     */
    public static String PageExportUserPackBSPBoard_ApiVersion;

    public static String PageExportUserPackBSPBoard_ApiVersion_Tooltip;

    public static String PageExportUserPackBSPBoard_BoardClassDefault;

    public static String PageExportUserPackBSPBoard_BoardId;

    public static String PageExportUserPackBSPBoard_BoardIdProperty_Tooltip;

    public static String PageExportUserPackBSPBoard_BoardName;

    public static String PageExportUserPackBSPBoard_BoardNameProperty_Tooltip;

    public static String PageExportUserPackBSPBoard_BoardPrefix;

    public static String PageExportUserPackBSPBoard_BspComponent_EditFiles_Tooltip;

    public static String PageExportUserPackBSPBoard_BspGroupDefault;

    public static String PageExportUserPackBSPBoard_Class;

    public static String PageExportUserPackBSPBoard_Class_Tooltip;

    public static String PageExportUserPackBSPBoard_ComponentDescription_Tooltip;

    public static String PageExportUserPackBSPBoard_ConditionId;

    public static String PageExportUserPackBSPBoard_Description;

    public static String PageExportUserPackBSPBoard_Error_InvalidEntries;

    public static String PageExportUserPackBSPBoard_ForceSourceTemplate_Tooltip;

    public static String PageExportUserPackBSPBoard_Group_BoardComponent;

    public static String PageExportUserPackBSPBoard_Group;

    public static String PageExportUserPackBSPBoard_Group_Description;

    public static String PageExportUserPackBSPBoard_Group_Tooltip;

    /**
     * Force, Leave and Remove are the three source-template choices, with
     * ForceSourceTemplate_Tooltip above as the tooltip text.
     */
    public static String PageExportUserPackBSPBoard_SourceTemplate_Force;

    public static String PageExportUserPackBSPBoard_SourceTemplate_Leave;

    public static String PageExportUserPackBSPBoard_SourceTemplate_Remove;

    public static String PageExportUserPackBSPBoard_Subgroup;

    public static String PageExportUserPackBSPBoard_Subgroup_Tooltip;

    public static String PageExportUserPackBSPBoard_Title;

    public static String PageExportUserPackBSPBoard_Variant;

    public static String PageExportUserPackBSPBoard_Variant_Tooltip;

    public static String PageExportUserPackBSPBoard_Vendor;

    public static String PageExportUserPackBSPBoard_Vendor_Tooltip;

    /**
     * There is one Version label, but the version is described by four tooltips, one each for the
     * major, minor, patch and pre-release parts.
     */
    public static String PageExportUserPackBSPBoard_Version;

    public static String PageExportUserPackBSPBoard_VersionMajor_Tooltip;

    public static String PageExportUserPackBSPBoard_VersionMinor_Tooltip;

    public static String PageExportUserPackBSPBoard_VersionPatch_Tooltip;

    public static String PageExportUserPackBSPBoard_VersionPreRelease_Tooltip;

    public static String PageExportUserPackBSPBoard_Warning_FspVersionMismatch;

    /**
     * The PageExportUserPackComponents keys cover the component table columns, the row actions and
     * a NoComponentsSelected error.
     */
    public static String PageExportUserPackComponents_AddComponent_Tooltip;

    public static String PageExportUserPackComponents_Column_Component;

    public static String PageExportUserPackComponents_Column_FSP;

    public static String PageExportUserPackComponents_Column_ThreadId;

    public static String PageExportUserPackComponents_Column_ThreadName;

    public static String PageExportUserPackComponents_Column_Version;

    public static String PageExportUserPackComponents_EditComponent_Tooltip;

    public static String PageExportUserPackComponents_EditFilesAndIncludes_Tooltip;

    public static String PageExportUserPackComponents_Error_NoComponentsSelected;

    /**
     * This key is spelled Goup, and the bundle entry must use the same spelling for this field to
     * be filled.
     */
    public static String PageExportUserPackComponents_Goup_SelectComponents;

    public static String PageExportUserPackComponents_Group_Threads;

    public static String PageExportUserPackComponents_RemoveComponent_Tooltip;

    public static String PageExportUserPackComponents_SelectAll_Tooltip;

    public static String PageExportUserPackComponents_Title;

    /**
     * The PageExportUserPackConditions keys keep separate column headers for existing and new
     * conditions, since only existing ones carry a ParentPack column.
     */
    public static String PageExportUserPackConditions_AddCondition_Tooltip;

    public static String PageExportUserPackConditions_EditCondition_Tooltip;

    public static String PageExportUserPackConditions_ExistingConditions_Column_ConditionId;

    public static String PageExportUserPackConditions_ExistingConditions_Column_Description;

    public static String PageExportUserPackConditions_ExistingConditions_Column_ParentPack;

    public static String PageExportUserPackConditions_Group_AddConditions;

    public static String PageExportUserPackConditions_Group_PreviewCondition;

    public static String PageExportUserPackConditions_Group_SelectConditions;

    public static String PageExportUserPackConditions_NewConditions_Column_ConditionId;

    public static String PageExportUserPackConditions_NewConditions_Column_Description;

    public static String PageExportUserPackConditions_Preview_ConditionId;

    public static String PageExportUserPackConditions_RemoveCondition_Tooltip;

    public static String PageExportUserPackConditions_WizardDescription;

    /**
     * The PageExportUserPackDetails keys include two pack-type labels, BspBoard and StandardUser,
     * each with a matching _Description key.
     */
    public static String PageExportUserPackDetails_BrowseLocation_Message;

    public static String PageExportUserPackDetails_BrowseLocation_Title;

    public static String PageExportUserPackDetails_Description;

    public static String PageExportUserPackDetails_Error_InvalidEntries;

    public static String PageExportUserPackDetails_Error_InvalidLocation;

    public static String PageExportUserPackDetails_FileName;

    public static String PageExportUserPackDetails_Group_PackDetails;

    public static String PageExportUserPackDetails_Group_PackType;

    public static String PageExportUserPackDetails_Group_Supplementary;

    public static String PageExportUserPackDetails_LicenseInfo;

    public static String PageExportUserPackDetails_Location;

    public static String PageExportUserPackDetails_PackName;

    public static String PageExportUserPackDetails_PackType_Board_Description;

    public static String PageExportUserPackDetails_PackType_BspBoard;

    public static String PageExportUserPackDetails_PackType_Standard_Description;

    public static String PageExportUserPackDetails_PackType_StandardUser;

    public static String PageExportUserPackDetails_SupportContact;

    public static String PageExportUserPackDetails_Title;

    public static String PageExportUserPackDetails_Vendor;

    public static String PageExportUserPackDetails_VendorUrl;

    public static String PageExportUserPackDetails_Version;

    public static String PageExportUserPackDetails_Warning_FspVersionMismatch;

    public static String PageExportUserPackError_WizardDescription;

    static {
        // Runs once, at class initialization, so every field holds its text before any page reads
        // it.
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * Private so that no instance is ever created; access is only through the static fields.
     */
    private Messages() {
    }
}
