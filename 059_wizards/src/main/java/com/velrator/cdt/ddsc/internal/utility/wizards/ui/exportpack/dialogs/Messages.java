/*
 * Holds the localized text for the export-pack dialogs: adding and editing conditions and
 * condition items, picking conditions, adding components, component files and include paths, and
 * editing file properties. Each public static String field is filled once, when the class is first
 * initialized, from the properties bundle named by BUNDLE_NAME, with NLS matching each field to
 * the bundle key of the same name. Callers read the fields directly, so there is no lookup method
 * and nothing to instantiate.
 */
package com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack.dialogs;

import org.eclipse.osgi.util.NLS;

/**
 * Extends NLS only to use its static loader; the fields below must stay public, static and
 * non-final so that NLS can assign them by reflection.
 */
public class Messages extends NLS {
    /**
     * Resolves to the package name plus ".messages", i.e.
     * com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack.dialogs.messages, so the text
     * comes from a messages.properties file and its locale variants such as messages_de.properties
     * in this same package; moving the class to another package changes which bundle it loads.
     */
    private static final String BUNDLE_NAME = Messages.class.getPackageName() + '.' + "messages"; //$NON-NLS-1$

    /**
     * Each field name is its bundle key, and keys share a prefix per dialog name, here
     * DlgAddEditCondition; a key must match its field character for character, or NLS leaves the
     * field holding a missing-message placeholder instead of real text.
     */
    public static String DlgAddEditCondition_Condition_Add_Tooltip;

    public static String DlgAddEditCondition_Condition_Edit_Tooltip;

    public static String DlgAddEditCondition_Condition_Remove_Tooltip;

    public static String DlgAddEditCondition_ConditionElements;

    public static String DlgAddEditCondition_ConditionId;

    public static String DlgAddEditCondition_ConditionId_Tooltip;

    public static String DlgAddEditCondition_Description;

    public static String DlgAddEditCondition_Description_Tooltip;

    public static String DlgAddEditCondition_ElementSubCondition;

    public static String DlgAddEditCondition_ElementType;

    public static String DlgAddEditCondition_Error_AlreadyExists;

    public static String DlgAddEditCondition_Title_Add;

    public static String DlgAddEditCondition_Title_Edit;

    /**
     * The DlgAddEditConditionItem keys cover the two table column headers and the add, edit and
     * remove tooltips; like every key here, the bundle entry must keep this exact name.
     */
    public static String DlgAddEditConditionItem_Column_AttributeName;

    public static String DlgAddEditConditionItem_Column_RequiredValue;

    public static String DlgAddEditConditionItem_ConditionElementAttribute_Tooltip;

    public static String DlgAddEditConditionItem_ConditionElementAttributeValue_Tooltip;

    public static String DlgAddEditConditionItem_ConditionElementType;

    public static String DlgAddEditConditionItem_ConditionElementType_Tooltip;

    public static String DlgAddEditConditionItem_ConditionItem_Add_Tooltip;

    public static String DlgAddEditConditionItem_ConditionItem_Remove_Tooltip;

    public static String DlgAddEditConditionItem_ElementAttributes;

    public static String DlgAddEditConditionItem_Title_Add;

    public static String DlgAddEditConditionItem_Title_Edit;

    /**
     * The DlgConditionSelector keys include both a singular and a plural SelectCondition string,
     * so one bundle serves single and multiple selection wording.
     */
    public static String DlgConditionSelector_ConditionDescription;

    public static String DlgConditionSelector_ConditionId;

    public static String DlgConditionSelector_ConditionParentPack;

    public static String DlgConditionSelector_Filter_Hint;

    public static String DlgConditionSelector_Filter_Tooltip;

    public static String DlgConditionSelector_SelectCondition;

    public static String DlgConditionSelector_SelectConditions;

    public static String DlgConditionSelector_Title;

    /**
     * The DlgExportUserPackAddComponent keys follow a convention where a label key has a sibling
     * with a _Tooltip suffix, such as ApiVersion and ApiVersion_Tooltip; adding a field means
     * adding both the field and its bundle entry.
     */
    public static String DlgExportUserPackAddComponent_ApiVersion;

    public static String DlgExportUserPackAddComponent_ApiVersion_Tooltip;

    public static String DlgExportUserPackAddComponent_Class;

    public static String DlgExportUserPackAddComponent_Class_Tooltip;

    public static String DlgExportUserPackAddComponent_ConditionId;

    public static String DlgExportUserPackAddComponent_Description;

    public static String DlgExportUserPackAddComponent_Description_Tooltip;

    public static String DlgExportUserPackAddComponent_ErrorFilesystemOnly;

    public static String DlgExportUserPackAddComponent_Group_ComponentDetails;

    public static String DlgExportUserPackAddComponent_Group;

    public static String DlgExportUserPackAddComponent_Group_Supplementary;

    public static String DlgExportUserPackAddComponent_Group_Tooltip;

    public static String DlgExportUserPackAddComponent_Subgroup;

    public static String DlgExportUserPackAddComponent_Subgroup_Tooltip;

    public static String DlgExportUserPackAddComponent_Title_Add;

    public static String DlgExportUserPackAddComponent_Title_Edit;

    public static String DlgExportUserPackAddComponent_Variant;

    public static String DlgExportUserPackAddComponent_Variant_Tooltip;

    public static String DlgExportUserPackAddComponent_Vendor;

    public static String DlgExportUserPackAddComponent_Vendor_Tooltip;

    /**
     * There is a single Version label, but the version is described by four tooltips, one each for
     * the major, minor, patch and pre-release parts.
     */
    public static String DlgExportUserPackAddComponent_Version;

    public static String DlgExportUserPackAddComponent_VersionMajor_Tooltip;

    public static String DlgExportUserPackAddComponent_VersionMinor_Tooltip;

    public static String DlgExportUserPackAddComponent_VersionPatch_Tooltip;

    public static String DlgExportUserPackAddComponent_VersionPreRelease_Tooltip;

    /**
     * The DlgExportUserPackAddComponentFiles keys hold the tooltips for the file and include-path
     * list actions, such as expand, collapse, add, edit and remove.
     */
    public static String DlgExportUserPackAddComponentFiles_AddFiles;

    public static String DlgExportUserPackAddComponentFiles_AvailableProjectFiles;

    public static String DlgExportUserPackAddComponentFiles_CollapseAll_Tooltip;

    public static String DlgExportUserPackAddComponentFiles_ComponentFiles_Tooltip_EditFile;

    public static String DlgExportUserPackAddComponentFiles_ComponentFiles_Tooltip_RemoveSelectedFiles;

    public static String DlgExportUserPackAddComponentFiles_ComponentIncludes_Tooltip_AddInclude;

    public static String DlgExportUserPackAddComponentFiles_ComponentIncludes_Tooltip_EditInclude;

    public static String DlgExportUserPackAddComponentFiles_ComponentIncludes_Tooltip_RemoveIncludes;

    public static String DlgExportUserPackAddComponentFiles_ExpandAll_Tooltip;

    public static String DlgExportUserPackAddComponentFiles_Group_ComponentFiles;

    public static String DlgExportUserPackAddComponentFiles_Group_IncludePaths;

    public static String DlgExportUserPackAddComponentFiles_Title;

    /**
     * The DlgExportUserPackAddIncludePath keys pair an error title with an AlreadyExists message
     * for reporting a duplicate include path.
     */
    public static String DlgExportUserPackAddIncludePath_Browse;

    public static String DlgExportUserPackAddIncludePath_ConditionId;

    public static String DlgExportUserPackAddIncludePath_Error_AddIncludePath_Title;

    public static String DlgExportUserPackAddIncludePath_Error_AlreadyExists;

    public static String DlgExportUserPackAddIncludePath_IncludePath;

    public static String DlgExportUserPackAddIncludePath_Title;

    /**
     * The DlgExportUserPackFileProperties keys repeat the four-part version tooltips and add a
     * VersionInvalid error used with them.
     */
    public static String DlgExportUserPackFileProperties_Attribute;

    public static String DlgExportUserPackFileProperties_Attribute_Tooltip;

    public static String DlgExportUserPackFileProperties_Category;

    public static String DlgExportUserPackFileProperties_Category_Tooltip;

    public static String DlgExportUserPackFileProperties_ConditionId;

    public static String DlgExportUserPackFileProperties_Error_VersionInvalid;

    public static String DlgExportUserPackFileProperties_File;

    public static String DlgExportUserPackFileProperties_Group_FileAttributes;

    public static String DlgExportUserPackFileProperties_Select;

    public static String DlgExportUserPackFileProperties_Select_Tooltip;

    public static String DlgExportUserPackFileProperties_Source;

    public static String DlgExportUserPackFileProperties_Source_Tooltip;

    public static String DlgExportUserPackFileProperties_Title;

    public static String DlgExportUserPackFileProperties_Version;

    public static String DlgExportUserPackFileProperties_VersionMajor_Tooltip;

    public static String DlgExportUserPackFileProperties_VersionMinor_Tooltip;

    public static String DlgExportUserPackFileProperties_VersionPatch_Tooltip;

    public static String DlgExportUserPackFileProperties_VersionPreRelease_Tooltip;

    static {
        // Runs once, when the JVM first initializes this class, so every field is already filled
        // before any caller can read it; a bundle key with no matching field is simply not
        // assigned.
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * Private so that no instance is ever created; all text is reached through the static fields.
     */
    private Messages() {
    }
}
