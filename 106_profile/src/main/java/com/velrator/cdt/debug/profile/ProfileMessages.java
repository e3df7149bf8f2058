package com.velrator.cdt.debug.profile;

import org.eclipse.osgi.util.NLS;

/**
 * Profile View
 */
public class ProfileMessages extends NLS {
    /**
     * NLS binds each public static String field below to the key of the same name in this bundle,
     * so renaming a field requires renaming its key in the properties file.
     */
    private static final String BUNDLE_NAME = "com.velrator.cdt.debug.profile.ProfileMessages"; //$NON-NLS-1$

    /**
     * Message shown when a function profile path is empty.
     */
    public static String Empty_Function_Profile_Path;

    /**
     * The job name for obtaining a profile.
     */
    public static String ProfileView_Job_Name;

    /**
     * Message that describes failure of a Find in Profile window.
     */
    public static String FindProfileDataDialog_Function_Not_Found;

    /**
     * Caption to set on Profile window Start Address column.
     */
    public static String ProfileView_Start_Address_Column;

    /**
     * Caption on a button within the Select Columns dialog of Profile window. 
     */
    public static String ConfigureColumnsDialog_DeselectAll_Button;

    /**
     * Caption on a button within the Select Columns dialog of Profile window. 
     */
    public static String ConfigureColumnsDialog_SelectAll_Button;

    /**
     * Caption to set on a Select Columns dialog. 
     */
    public static String ConfigureColumnsDialog_SelectColumns_Label;

    /**
     * Caption to set on a Select Columns dialog. 
     */
    public static String ConfigureColumnsDialog_Title;

    /**
     * Caption to set on a Filter dialog. 
     */
    public static String FilterDialog_FilterDialog_Title;
    /**
     * Captions for the buttons, label and title of the Find in Profile dialog.
     */
    public static String FindProfileDataDialog_Close_Button;
    public static String FindProfileDataDialog_FindNext_Button;
    public static String FindProfileDataDialog_FindPrevious_Button;
    public static String FindProfileDataDialog_FunctionName_Label;
    public static String FindProfileDataDialog_Title;

    /**
     * Caption to set on Profile view Average Execution Time column. 
     */
    public static String ProfileView_Average_Execution_Time_Column;

    /**
     * Caption to set on main toolbar Enable button on Profile view. 
     */
    public static String ProfileView_EnableAction_Text;

    /**
     * Caption to set on main toolbar Enable button's tooltip. 
     */
    public static String ProfileView_EnableAction_TooltipText;

    /**
     * Caption to set on main toolbar Clear button on Profile view. 
     */
    public static String ProfileView_ClearAction_Text;

    /**
     * Caption to set on main toolbar Clear button's tooltip. 
     */
    public static String ProfileView_ClearAction_TooltipText;

    /**
     * Caption to set on Execution Count column of Profile view. 
     */
    public static String ProfileView_Execution_Count_Column;

    /**
     * Caption to set on Execution Time column of Profile view. 
     */
    public static String ProfileView_Execution_Time_Column;

    /**
     * Caption to set on File Name column of Profile view. 
     */
    public static String ProfileView_File_Name_Column;

    /**
     * Caption to set on File Path column of Profile view. 
     */
    public static String ProfileView_File_Path_Column;

    /**
     * Caption to set on context menu of Profile view when creating a filter. 
     */
    public static String ProfileView_FilterAction_Text;

    /**
     * Caption to set on tooltip of context menu item of Profile view when creating a filter.
     */
    public static String ProfileView_FilterAction_TooltipText;

    /**
     * Caption to set on main toolbar Find button on Profile view. 
     */
    public static String ProfileView_FindAction_Text;

    /**
     * Caption to set on main toolbar Find button's tooltip. 
     */
    public static String ProfileView_FindAction_TooltipText;

    /**
     * Caption to set on Function Name column of Profile view. 
     */
    public static String ProfileView_Function_Name_Column;

    /**
     * Caption to set on context menu item of Profile view Go to Source option.
     */
    public static String ProfileView_GoToSourceAction_Text;

    /**
     * Caption to set on main toolbar Load button on Profile view. 
     */
    public static String ProfileView_LoadAction_Text;

    /**
     * Caption to set on main toolbar Load's tooltip text. 
     */
    public static String ProfileView_LoadAction_TooltipText;

    /**
     * Caption to set on Profile view Profile dialog title. 
     */
    public static String ProfileView_Profile_MessageDialog_Title;

    /**
     * Caption to set on main toolbar Save button on Profile view. 
     */
    public static String ProfileView_SaveAction_Text;

    /**
     * Caption to set on main toolbar Save's tooltip text. 
     */
    public static String ProfileView_SaveAction_TooltipText;

    /**
     * Caption to set on main toolbar View Loaded Data option on Profile view.
     */
    public static String ProfileView_ViewLoadedDataAction_Text;

    /**
     * Caption to set on main toolbar View Loaded Data option's tooltip.
     */
    public static String ProfileView_ViewLoadedDataAction_TooltipText;

    /**
     * Message for the job of parsing profile results from target device.
     */
    public static String ProfileView_Job_Message_1;

    /**
     * Message for the job of parsing profile results from target device.
     */
    public static String ProfileView_Job_Message_2;

    /**
     * Message to set on a confirmation message when saving profile data to an existing file.
     */
    public static String SaveProfileDialog_FileAlreadyExists_Message;

    /**
     * Message to set on Saving Progress Monitor. 
     */
    public static String SaveProfileDialog_SavingProfileRecords_Message;
    /**
     * Message shown when the debug context changes to one the Profile view does not support.
     */
    public static String ProfileView_Unsupported_ContextChanged;
    

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, ProfileMessages.class);
    }

    /**
     * Private so the class only serves as a holder for static message fields.
     */
    private ProfileMessages() {
    }
}
