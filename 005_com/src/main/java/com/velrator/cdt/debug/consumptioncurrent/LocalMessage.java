package com.velrator.cdt.debug.consumptioncurrent;

import org.eclipse.osgi.util.NLS;

/**
 * Resource String
 */
public class LocalMessage extends NLS
{

	/**
	 * Base name of the properties file that NLS.initializeMessages reads to fill every public
	 * static String field of this class.
	 */
	private static final String BUNDLE_NAME = "com.velrator.cdt.debug.consumptioncurrent.messages"; //$NON-NLS-1$

	/**
	 * Help context identifier; unlike the translated fields it is a constant and is not loaded
	 * from the bundle.
	 */
	public static final String HELP_CONTEXT_ID = "com.velrator.cdt.debug.consumptioncurrent.HelpViewer"; //$NON-NLS-1$

	/**
	 * The Consumption Current message
	 */
	public static final String ConsCurrentViewMessage_StringID = "com.velrator.cdt.debug.consumptioncurrent.views.ConsumptionView";

    /**
     * The Acquisition Setting dialog
     */
    public static String acquisitionSettingDialogAcquireAllData;

    /**
     * Each non-final public static String here is filled by NLS from a bundle key with the same
     * name. Renaming a field without renaming its key leaves the field holding a placeholder
     * string.
     */
    public static String acquisitionSettingDialogAcquisitionTerm;

    public static String acquisitionSettingDialogCurrentConsumptionAcquisition;

    public static String acquisitionSettingDialogFromFetching;

    public static String acquisitionSettingDialogFromTheExternalTrigger;

    public static String acquisitionSettingDialogFromTheExternalTriggerTail;

    public static String acquisitionSettingDialogIsInputted;

    public static String acquisitionSettingDialogMonitorMode;

    public static String acquisitionSettingDialogSamplingMode;

    public static String acquisitionSettingDialogSamplingRate;

    public static String acquisitionSettingDialogToFetching;

    public static String acquisitionSettingDialogWhileSignal;

    /**
     * The static block runs when the class is loaded. Fields declared after it are still filled,
     * because NLS matches fields by name through reflection and not by where they sit in the
     * source.
     */
    static
    {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, LocalMessage.class);
    }

    /**
     * The right side composite
     */
    public static String rightSideCompositeCursorCurrent;

    /**
     * Labels for the cursor and the A/B marker readouts in the right-side composite.
     */
    public static String rightSideCompositeCursorTime;

    public static String rightSideCompositeMarkerA;

    public static String rightSideCompositeMarkerB;

    /**
     * Message noted when not found any matched index of point in chart.
     */
    public static String cannotFindMatchedPoint;

    /**
     * The Configure Range Dialog
     */
    public static String configRangeDialogBrowse;

    /**
     * Labels for the Configure Range dialog that saves a limited range of current consumption
     * data.
     */
    public static String configRangeDialogFilePath;

    public static String configRangeDialogLimitRange;

    public static String configRangeDialogSaveCurrentConsumptionData;

    /**
     * The Current Consumption View
     */
    public static String currentConsumptionViewLoadChart;


    /**
     * Toolbar and view labels. Names with mixed casing must still match their bundle keys exactly.
     */
    public static String Toolbar_Save_Action;

    public static String Toolbar_Load_Action;

    public static String toolbarCheckWebsiteAction;

    public static String Toolbar_ClearCurrentData_Action;

    public static String Toolbar_ClearAllLoadedData_Action;

    public static String Toolbar_Enable;

    public static String ConsCurrentView_Measuring;

    public static String ConsCurrentViewMessage_ClearChart;

    public static String ConsCurrentViewMessage_Disable;

    public static String ConsCurrentViewMessage_Enable;

    public static String ConsCurrentViewMessage_lblAvrageCurrent;

    public static String ConsCurrentViewMessage_lblMaximumCurrent;

    /**
     * The misspelled "Mesage" is the field name, and the bundle key must use the same spelling.
     */
    public static String ConsCurrentViewMesage_Average;

    public static String ConsCurrentViewMesage_Maximum;

    public static String ConsCurrentViewMessage_LoadChart;

    public static String ConsCurrentViewMessage_SaveChart;

    public static String ConsCurrentViewMessage_MeasuredData;

    public static String ConsCurrentViewMessage_TimeUnit;

    public static String ConsCurrentViewMessage_Microsecond;

    public static String ConsCurrentViewMessage_Millisecond;

    public static String ConsCurrentViewMessage_Second;

    public static String ConsCurrentViewMessage_ResetZoom;

    public static String ConsCurrentViewMessage_ZoomIn;

    public static String ConsCurrentViewMessage_ZoomInDisplay;

    public static String ConsCurrentViewMessage_ZoomInXAxis;

    public static String ConsCurrentViewMessage_ZoomInYAxis;

    public static String ConsCurrentViewMessage_ZoomOut;

    public static String ConsCurrentViewMessage_ZoomOutDisplay;

    public static String ConsCurrentViewMessage_ZoomOutXAxis;

    public static String ConsCurrentViewMessage_ZoomOutYAxis;

    /**
     * The Current Consumption View Toolbar
     */
    public static String currentConsumptionToolbarTrigger;

    public static String currentConsumptionToolbarAcquisitionSetting;

    /**
     * set text for Find Condition item.
     */
    public static String currentConsumptionToolbarFindCondition;

    /**
     * set text for Find First item.
     */
    public static String currentConsumptionToolbarFindFirst;

    /**
     * set text for Find item.
     */
    public static String currentConsumptionToolbarFind;

    /**
     * set text for Find Last item.
     */
    public static String currentConsumptionToolbarFindLast;

    /**
     * set text for Find Next item.
     */
    public static String currentConsumptionToolbarFindNext;

    /**
     * set text for Find Previous item
     */
    public static String currentConsumptionToolbarFindPrevious;

    /**
     * Toolbar labels for the marker and cursor actions, paired with the icons in
     * CurrentConsumptionResource.
     */
    public static String currentConsumptionToolbarHideAllMarkers;

    public static String currentConsumptionToolbarMoveMarkerAHere;

    public static String currentConsumptionToolbarMoveMarkerBHere;

    public static String currentConsumptionToolbarMoveTheCursorHere;

    /**
     * text for start measurement button on toolbar
     */
    public static String currentConsumptionToolbarStartMeasurement;

    /**
     * Labels for the remaining toolbar actions.
     */
    public static String currentConsumptionToolbarStartMeasurementWithoutRebuild;

    public static String currentConsumptionToolbarShowMonitorPointsTable;


    /**
     * get suspend text on toolbar
     */
    public static String currentConsumptionToolbarSuspend;


    /**
     * The 'Load Consumption Current File ' error message
     */
    public static String LoadConsCurrentDialog_CannotLoadOver10Files;

    /**
     * Messages shown while loading consumption current files.
     */
    public static String LoadConsCurrentDialog_DuplicatedFileName;

    public static String LoadConsCurrentDialog_LoadData;

    public static String LoadConsCurrentDialog_LoadJob;

    public static String FileLoadJob_LoadData;

    public static String FileLoadJob_WrongFormat;

    /**
     * 'Detection Width' string.
     */
    public static String dialogDetectionWidthString;

    /**
     * The string on Find Condition Dialog
     */
    public static String findConditionDialogFind;

    /**
     * Threshold label for the Find Condition dialog.
     */
    public static String findConditionDialogThreshold;

    /**
     * The 'all monitor points' string
     */
    public static String allMonitorPoints;

    /**
     * The monitor mode 'fill until full' string
     */
    public static String monitorModeFillUntilFull;

    /**
     * The monitor mode 'fill until stop' string
     */
    public static String monitorModeFillUntilStop;

    /**
     * The monitor mode 'stop the program when full' string
     */
    public static String monitorModeStopProgramWhenFull;

    /**
     * The string on Right Side Composite
     */
    public static String rightSideCompositeBSubA;

    /**
     * 'micro ampe' string.
     */
    public static final String MICRO_AMPE = "uA"; // $NON-NLS-1$

    /**
     * Messages for saving measured data.
     */
    public static String SaveConsCurrentDialog_MessageBox_ConfirmSaveDataEvent;

    public static String SaveConsCurrentDialog_ProgressBar_GettingDataProcess;

    /**
     * Label for the Synchronize Source View toolbar action.
     */
    public static String currentConsumptionToolbarSynchronizeSourceView;

    /**
     * The signal channel string
     */
    public static String signalChannelCH0;

    /**
     * Second signal channel label.
     */
    public static String signalChannelCH1;

    /**
     * The signal type string.
     */
    public static String signalTypeHigh;

    /**
     * Low signal level label.
     */
    public static String signalTypeLow;

    /**
     * Messages shown when starting a measurement fails.
     */
    public static String startMeasurementActionErrorMessage;

    public static String startMeasurementActionDialogTitle;

    /**
     * The string for indicate time state.
     */
    public static String currentConsumptionStringInside;

    /**
     * Labels for how a time point relates to a threshold or monitor point.
     */
    public static String currentConsumptionStringOutside;

    public static String currentConsumptionStringOver;

    public static String currentConsumptionStringMonitorPoint;

    public static String currentConsumptionStringUnder;

    /**
     * The Trigger Condition dialogs
     **/
    public static String triggerConditionDialogStringCondition;

    /**
     * Labels for the Trigger Condition dialog.
     */
    public static String triggerConditionDialogStringAction;

    public static String triggerConditionDialogStringHighPulse;

    public static String triggerConditionDialogStringHoldHighLevel;

    public static String triggerConditionDialogStringOutputSignalToTheExternalTrigger;

    public static String triggerConditionDialogStringPulseWidth;

    public static String triggerConditionDialogStringStopTheProgram;

    public static String triggerConditionDialogStringTriggerCondition;

    public static String triggerConditionDialogStringDetectionWidthUnit;

    /**
     * Warning messages for conflicting or out-of-range settings in the dialogs.
     */
    public static String warningMessageCannotBeSet;

    public static String warningMessageOutputCh1Conflicted;

    public static String warningMessageInputCh1Conflicted;

    public static String warningMessageOutputCh0Conflicted;

    public static String warningMessageInputCh0Conflicted;

    public static String warningMessageBrkEventConflicted;

    public static String warningMessageInvalidValue;

    public static String warningMessageInvalidFetchingValue;

    public static String warningMessageInvalidPath;

    public static String warningMessageInvalidStartRangeValue;

    public static String warningMessageInvalidEndRangeValue;

    public static String warningMessageInvalidRange;

    /**
     * Range captions for the threshold and detection-width inputs.
     */
    public static String startThresholdString;

    public static String endThresholdString;

    public static String startDetectionWidthString;

    public static String endDetectionWidthString;

    /**
     * Warnings shown when the Find Condition or Trigger Condition dialog gets an invalid input.
     */
    public static String warningMessageFindConditionDialogThresholdValue;

    public static String warningMessageFindConditionDialogDetectionWidthValue;

    public static String warningMessageTriggerConditionDialogInputValue;

    /**
     * Range-order warnings: one allows the start value to equal the end value, the other does not.
     */
    public static String warningMessageStartValueLessThanOrEqualToEndValue;

    public static String warningMessageStartValueLessThanEndValue;

    /**
     * Label for a chart loaded from a file.
     */
    public static String currentConsumptionViewLoadedChart;

    /**
     * The 'Monitor Points Table' message
     */
    public static String monitorPointsTableViewMonitorPointsTable;

    /**
     * Column and menu labels for the monitor points table.
     */
    public static String monitorPointsTableViewCursor;

    public static String monitorPointsTableViewCount;

    public static String monitorPointsTableViewLocation;

    public static String monitorPointsTableViewLineColor;

    public static String monitorPointsTableViewDeleteSelectedMonitorPoint;

    public static String monitorPointsTableViewDeleteAllMonitorPoints;

    /**
     * Trigger Condition Image
     */
    public static String triggerConditionImage;

    /**
     * find condition image
     */
    public static String findConditionImage;

    /**
     * The warning exist duplicated name file message
     */
    public static String warningExistFileDialogMessage;

    /**
     * Messages shown when a file with the same name already exists or is locked.
     */
    public static String warningExistFileDialogName;

    public static String errorAccessLockedFile;

    /**
     * The Time Unit string.
     */
    public static final String TIMEUNIT_MICROSECOND = "us";

    /**
     * Fixed time unit abbreviations. Being final, they are not translated through the bundle.
     */
    public static final String TIMEUNIT_MILLISECOND = "ms";

    /**
     * Unit for seconds.
     */
    public static final String TIMEUNIT_SECOND = "s";

    /**
     * The error message when device is unsupported for current consumption feature
     */
    public static String unsupportedDeviceSettings;

    /**
     * The error message when the emulator is unsupported
     */
    public static String unsupportedEmulator;

    /**
     * The message displayed when unchecking toolbar buttons
     */
    public static String uncheckedButton;

    /**
     * Not-supported message for the current consumption operation
     */
    public static String operationNotSupportMessage;

    /**
     * The error message when multi core is unsupported for current consumption feature
     */
    public static String unsupportedMultiCore;

    /**
     * Warning for a selected context which is not supported
     */
    public static String unsupportSelectedContext;

}
