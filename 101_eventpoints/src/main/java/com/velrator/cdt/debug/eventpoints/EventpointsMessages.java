/*
 * Supplies the plug-in's user-visible texts as public static String fields. The static initializer
 * fills them once, when the class is first loaded, by passing this class and a bundle base name to
 * NLS.initializeMessages. NLS reads the matching properties file for the current locale and
 * assigns each value to the field whose name equals the key, so callers just read fields such as
 * EventpointsMessages.EventpointsView_deleteAction_text. No instance is ever created, and the
 * fields hold no other state; their content depends only on the properties files found on the
 * bundle's class path at load time.
 */
package com.velrator.cdt.debug.eventpoints;

import org.eclipse.osgi.util.NLS;

/**
 * This class supplies the externalized text messages and labels of the
 * eventpoints plug-in.
 */
public class EventpointsMessages extends NLS {
	/**
	 * Base name of the properties files, resolved as a class-path resource with dots turned into
	 * slashes. NLS looks for locale-specific files before the default one: with a default locale
	 * of de_DE it tries messages_de_DE.properties, then messages_de.properties, then
	 * messages.properties in com/velrator/cdt/debug/eventpoints, and the more specific file wins
	 * for any key it defines. Changing this constant without moving the files leaves every field
	 * with a missing-message text.
	 */
	private static final String BUNDLE_NAME = "com.velrator.cdt.debug.eventpoints.messages"; //$NON-NLS-1$

	/**
	 * Each field name is the exact key looked up in the properties file, so renaming a field here
	 * means renaming its key too. A field without a key gets a placeholder text saying the message
	 * is missing rather than null, and a key without a field is not assigned anywhere.
	 */
	public static String EventpointsView_externalTrigger_text;

	/**
	 * The fields are public, static and not final because NLS assigns them by reflection; a final
	 * field could not be set by initializeMessages.
	 */
	public static String EventpointsView_toggleAllAction_text;
	public static String EventpointsView_deleteAction_text;
	public static String EventpointsView_deleteAllAction_text;
	public static String EventpointsView_gotoFileAction_text;
	public static String EventpointsView_saveRestoreAction_text;
	public static String EventpointsView_saveRestoreAction_altText;

	/**
	 * Captions of columns and tabs. Their order here has no effect, since NLS matches by name, not
	 * by position.
	 */
	public static String EventpointsView_tbtmNewItem_text;
	public static String EventpointsView_trclmnType_text;
	public static String EventpointsView_trclmnAddress_text;
	public static String EventpointsView_trclmnData_text;
	public static String EventpointsView_trclmnCount_text;
	public static String EventpointsView_trclmnTimer_text;
	public static String EventpointsView_trclmnChannel_text;
	public static String EventpointsView_trclmnHandle_text;
	public static String EventpointsView_trclmnComment_text;
	public static String EventpointsView_tbtmSaved_text;

	/**
	 * Values are fixed once class initialization finishes, so later changes of the default locale
	 * are not picked up by these or any other fields of this class.
	 */
	public static String EventpointTraceDialog_shell_text;
	public static String EventpointTraceDialog_lblTriggerType_text;
	public static String EventpointTraceDialog_tbtmStart_text;
	public static String EventpointTraceDialog_tbtmStop_text;
	public static String EventpointTraceDialog_tbtmRecord_text;
	public static String EventpointTraceDialog_btnAdd_text;
	public static String EventpointTraceDialog_btnEdit_text;
	public static String EventpointTraceDialog_btnDelete_text;
	public static String EventpointTraceDialog_lblNewLabel_text;
	public static String EventpointTraceDialog_Messages_noActiveProjectText;
	public static String EventpointTraceDialog_Messages_noActiveProjectTitle;


	/**
	 * Like every field here, these are plain strings as read from the file; any placeholder
	 * substitution is left to the caller, for example through NLS.bind.
	 */
	public static String EventpointTypeColumnLabelProvider_errorSettingTooltip;

	public static String EventpointTypeColumnLabelProvider_notDisabledTooltip;
	public static String EventpointTypeColumnLabelProvider_notEnabledTooltip;
	public static String EventpointEditDialog_shell_text;
	public static String EventpointEditDialog_lblEventpointType_text;
	public static String EventpointEditDialog_tbtmAddressSettings_text;
	public static String EventpointEditDialog_lblAddress_text;
	public static String EventpointEditDialog_btnAddress_text;
	public static String EventpointEditDialog_grpAddressConditions_text;
	public static String EventpointEditDialog_btnRadioNone_text;
	public static String EventpointEditDialog_btnRadioMask_text;
	public static String EventpointEditDialog_btnRadioRange_text;
	public static String EventpointEditDialog_lblEndAddress_text;
	public static String EventpointEditDialog_button_text;
	public static String EventpointEditDialog_lblValue_text;
	public static String EventpointEditDialog_lblType_text;
	public static String EventpointEditDialog_tbtmDataAccessSettings_text;
	public static String EventpointEditDialog_btnCheckDataSettings_text;
	public static String EventpointEditDialog_lblReadwrite_text;
	public static String EventpointEditDialog_lblSize_text;
	public static String EventpointEditDialog_btnCheckCompareSettings_text;
	public static String EventpointEditDialog_lblCompare_text;
	public static String EventpointEditDialog_lblMaskValue_text;
	public static String EventpointEditDialog_lblComparison_text;

	public static String EventpointEditDialog_grpAddress_text;
	public static String EventpointEditDialog_lblExecutionAddress_text;
	public static String EventpointEditDialog_btnCheckTriggerCount_text;
	public static String EventpointEditDialog_lblPathCountInfo_text;
	public static String EventpointEditDialog_lblComment_text;
	public static String EventpointEditDialog_lblTimerNo_text;
	public static String EventpointEditDialog_lblDataSettings_text;

	/**
	 * Message texts and dialog titles for the edit dialog come in pairs, but each is its own key,
	 * so both the ...Text and the ...Title entry must exist in the properties file for a complete
	 * message.
	 */
	public static String EventpointEditDialog_Messages_invalidDataCompareText;
	public static String EventpointEditDialog_Messages_exceedsAccessSizeDataCompareText;
	public static String EventpointEditDialog_Messages_invalidDataCompareTitle;
	public static String EventpointEditDialog_Messages_invalidDataMaskText;
	public static String EventpointEditDialog_Messages_exceedsAccessSizeDataMaskText;
	public static String EventpointEditDialog_Messages_invalidDataMaskTitle;
	public static String EventpointEditDialog_Messages_invalidAddressMask;
	public static String EventpointEditDialog_Messages_invalidAddressMaskTitle;
	public static String EventpointEditDialog_Messages_invalidEndAddress;
	public static String EventpointEditDialog_Messages_invalidEndAddressTitle;
	public static String EventpointEditDialog_Messages_invalidStartAddressText;
	public static String EventpointEditDialog_Messages_invalidStartAddressTitle;
	public static String EventpointEditDialog_Messages_invalidTriggerCountText;
	public static String EventpointEditDialog_Messages_invalidTriggerCountTitle;
	public static String EventpointEditDialog_Messages_invalidType;
	public static String EventpointEditDialog_Messages_noTypesText;
	public static String EventpointEditDialog_Messages_noTypesTitle;


	public static String EventpointEditDialog_Trigger_assignedToAnotherEventTooltip;

	/**
	 * Every field is filled by the same static initializer, and Java finishes class initialization
	 * before any static field can be read. So reading any one of these, even first from a
	 * background thread, makes all of them available.
	 */
	public static String EditorActions_unsavedFileError;
	public static String EditorActions_notDebuggingError;
	public static String EditorActions_noAvailEventpoints;
	public static String EditorActions_noAvailTimerStartEventpoints;
	public static String EditorActions_noAvailTimerStopEventpoints;
	public static String EditorActions_noAvailTraceRecordEventpoints;
    public static String EditorActions_noAvailEventBreakEventpoints;
	public static String EditorActions_errorDialogTitle;
	public static String EventpointsView_action_text_1;
	public static String EventpointsMessages_disabledBeforeApplyText;
	public static String EventpointsMessages_disabledBeforeApplyTitle;
	public static String EventpointsMessages_disabledOnAddText;
	public static String EventpointsMessages_disabledOnAddTitle;
	public static String EventpointsMessages_unableToEnableText;
	public static String EventpointsMessages_unableToEnableTitle;
	public static String EventpointsMessages_unsupportedTypeMessage;
	public static String EventpointsMessages_unsupportedTypeTitle;
	public static String EventpointsManager_targetInfoJobName;
	/**
	 * These two keys begin with EventpointsMessaged_ rather than EventpointsMessages_. The
	 * properties file must use that exact spelling, since lookup is by exact field name.
	 */
	public static String EventpointsMessaged_disabledOnEditText;
	public static String EventpointsMessaged_disabledOnEditTitle;
	public static String EventpointEditDialog_textCompare_text;
	public static String EventpointEditDialog_textMask_text;
	public static String EventpointsView_trclmnType_1_text;
	/**
	 * The digits in names such as EventpointBreakDialog_0 and EventpointCombination_14 are part of
	 * the key and must appear the same way in the properties file.
	 */
	public static String EventpointBreakDialog_0;
	public static String EventpointBreakDialog_OR;
	public static String EventpointBreakDialog_AND;
	public static String EventpointBreakDialog_SEQ;
	public static String EventpointBreakDialog_tblclmnType_text;
	public static String EventpointBreakDialog_tblclmnAddress_text;
	public static String EventpointBreakDialog_tblclmnData_text;
	public static String EventpointBreakDialog_tblclmnCount_text;
	public static String EventpointBreakDialog_tblclmnTimer_text;
	public static String EventpointBreakDialog_tblclmnChannel_text;
	public static String EventpointEditDialog_BusType_EnableCPU;
	public static String EventpointEditDialog_BusType_EnableDMA;
	public static String EventpointBreakDialog_tblclmnHandle_text;
	public static String EventpointBreakDialog_tblclmnComment_text;
	public static String EventpointBreakDialog_titlePrefix;
	public static String EventpointsView_trclmnType_text_1;
	public static String EventpointBreakDialog_triggerTypeCombo_toolTipText;
	public static String EventpointCombination_14;
	public static String EventpointCombination_AND;
	public static String EventpointCombination_BPC;
	public static String EventpointCombination_EB;
	public static String EventpointCombination_NDef;
	public static String EventpointCombination_OR;
	public static String EventpointCombination_PM;
	public static String EventpointCombination_PStart;
	public static String EventpointCombination_PStop;
	public static String EventpointCombination_SEQ;
	public static String EventpointCombination_TRecord;
	public static String EventpointCombination_TStart;
	public static String EventpointCombination_TStop;
	public static String EventpointCombination_Unknown;
	public static String EventpointCombinationEditComposite_lblNewLabel_1_text;
	public static String EventpointTypeColumnLabelProvider_errorWithAddress;
	public static String EventpointsView_editorAction_edit;
	public static String EventpointsView_editorAction_togglePerfStart;
	public static String EventpointsView_editorAction_togglePerfStop;
	public static String EventpointsView_editorAction_disablePerfStart;
	public static String EventpointsView_editorAction_enablePerfStart;
	public static String EventpointsView_editorAction_disablePerfStop;
	public static String EventpointsView_editorAction_enablePerfStop;
	public static String EventpointsView_lblEa_text;
	public static String EventpointsView_lblOa_text;
	public static String EventpointsView_lblAll_text;
	public static String EventpointSupportStatusType_actionTypeUnsupported;
	public static String EventpointSupportStatusType_addressMaskLimit;
	public static String EventpointSupportStatusType_addressRangeLimit;
	public static String EventpointSupportStatusType_aeLimit;
	public static String EventpointSupportStatusType_chainingTypeUnsupported;
	public static String EventpointSupportStatusType_dataCompareLimit;
	public static String EventpointSupportStatusType_dataMaskLimit;
	public static String EventpointSupportStatusType_eventpointLimit;
	public static String EventpointSupportStatusType_oaLimit;
	public static String EventpointSupportStatusType_passCountLimit;
	public static String EventpointSupportStatusType_typeIncompatiable;
	public static String EventpointSupportStatusType_unknown;
	public static String EventpointSupportStatusType_unsupported;
	public static String EventpointsView_Get_Timers_Job_Name;
	public static String EventpointsView_Query_FeatureSupported_JobName;
	public static String EventpointsView_Source_Folder;

    public static String EventpointsView_Error_Dialog_Title;

    public static String EventpointsView_Error_Dialog_Message;
	public static String EventpointEditDialog_lblRegisterValue_text;
	public static String EventpointEditDialog_text_text;
	public static String EventpointEditDialog_textRegister_text;
	public static String EventpointEditDialog_btnCheckCoordinates_text;
	public static String EventpointEditDialog_lblxCoord_text;
	public static String EventpointEditDialog_lblyCoord_text;
	public static String EventpointEditDialog_lblClusterCombo_text;
	public static String EventpointEditDialog_lblThreadCombo_text;

	/**
	 * A key present in the file with an empty value gives an empty string here, not the
	 * missing-message placeholder.
	 */
	public static String EventpointsModel_UnableToLoadExternalTrigger;

	public static String EventpointsModel_UnableToLoadExternalTriggerForThisProject;

	public static String ExternalTriggerForBreakDialog_grpInput;
	public static String ExternalTriggerForBreakDialog_btnEnableInput;
	public static String ExternalTriggerForBreakDialog_lblDetects;
	public static String ExternalTriggerForBreakDialog_lblInputValueTailString;
	public static String ExternalTriggerForBreakDialog_grpOutput;
	public static String ExternalTriggerForBreakDialog_lblOutputValue;
	public static String ExternalTriggerForBreakDialog_lblPulseWidth;
	public static String ExternalTriggerForBreakDialog_lblUnit;
	public static String ExternalTriggerForBreakDialog_txtChannel0;
	public static String ExternalTriggerForBreakDialog_txtChannel1;
	public static String ExternalTriggerForBreakDialog_txtRisingEdge;
	public static String ExternalTriggerForBreakDialog_txtFallingEdge;
	public static String ExternalTriggerForBreakDialog_txtEdges;
	public static String ExternalTriggerForBreakDialog_FailedSettingsError;
	public static String ExternalTriggerForBreakDialog_OutputCh1ConflictedError;
	public static String ExternalTriggerForBreakDialog_InputCh1ConflictedError;
	public static String ExternalTriggerForBreakDialog_OutputCh0ConflictedError;
	public static String ExternalTriggerForBreakDialog_InputCh0ConflictedError;
	public static String ExternalTriggerForBreakDialog_BrkEventConflictedError;
	public static String ExternalTriggerForBreakDialog_InvalidPulseWidthError;

	/**
	 * Keys in this group begin with a lower-case prefix. NLS key matching is case-sensitive, so
	 * the properties file must spell them with the same case.
	 */
	public static String evenpointsEditDialogEventReachMaximumError;
	public static String evenpointsEditDialogInvalidInputMaskAddressError;
	public static String evenpointsEditDialogInvalidInputStartAddressError;
	public static String evenpointsEditDialogInvalidInputEndAddressError;
	public static String evenpointsEditDialogEndAddressCannotSmallerStartAddressError;
	public static String evenpointsEditDialogInvalidInputCompareDataError;
	public static String evenpointsEditDialogInvalidInputCompareDataMaskError;

	public static String eventpointTypeColumnLabelProviderTooltipInputChannelError;
	public static String eventpointTypeColumnLabelProviderTooltipInputAddressError;

	public static String eventpointViewsInvalidDropAddressError;

	public static String eventpointModelBrokenExternalTriggerSaveFileError;

	/**
	 * Texts for the vector catch dialog. They are loaded together with all other fields by the
	 * single initializeMessages call, so a missing properties file affects every group alike.
	 */
	public static String VectorCatch_Dialog_FailedSettingsError;
	public static String VectorCatch_Dialog_Group;
	public static String VectorCatch_Dialog_Title;
	public static String VectorCatch_CORERESET_Description;
	public static String VectorCatch_MMERR_Description;
	public static String VectorCatch_NOCPERR_Description;
	public static String VectorCatch_CHKERR_Description;
	public static String VectorCatch_STATERR_Description;
	public static String VectorCatch_BUSERR_Description;
	public static String VectorCatch_INTERR_Description;
	public static String VectorCatch_HARDERR_Description;
	public static String VectorCatch_SFERR_Description;

	public static String EventpointsModel_UnableToLoadVectorCatch;

	public static String EventpointsView_vectorCatch_text;

	static {
		// initialize resource bundle
		NLS.initializeMessages(EventpointsMessages.BUNDLE_NAME, EventpointsMessages.class);
	}

	/**
	 * Private so the class is never instantiated; NLS and all callers work only with the static
	 * fields.
	 */
	private EventpointsMessages() {
	}
}
