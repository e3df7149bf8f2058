/*
 * Dialog for editing the model's external trigger for break. The input side has an enable box, a
 * channel and an edge type; the output side has an enable box, a channel and a pulse width.
 * createDialogArea builds the widgets, then fills them from the model's current trigger or from
 * defaults. On OK the pulse width is validated and a new trigger object is built from the widgets
 * and handed to the event point manager. Only an OK status stores it in the model and closes the
 * dialog; any other status shows a message in the red label and leaves the dialog open.
 */
package com.velrator.cdt.debug.eventpoints.dialog;

import com.velrator.cdt.debug.adm.ExternalTriggerForBreak;
import com.velrator.cdt.debug.adm.IExternalTrigger;
import com.velrator.cdt.debug.adm.IExternalTrigger.Channel;
import com.velrator.cdt.debug.adm.IExternalTrigger.TypeOfInput;
import com.velrator.cdt.debug.adm.services.ICurrentConsumptionSetting.TriggerSettingStatus;
import com.velrator.cdt.debug.eventpoints.EventpointsMessages;
import com.velrator.cdt.debug.eventpoints.EventpointsPlugin;
import com.velrator.cdt.debug.eventpoints.core.IEventpointManager;
import com.velrator.cdt.debug.eventpoints.model.EventpointsModel;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

/*
 * External trigger for break Ext-Trigger for Break Dialog page.
 */
public class ExternalTriggerForBreakDialog extends Dialog {
    // <Constants>
    public static final int RATIO_MICROSECOND_TO_NANOSECOND = 1000;

    // <Variables>
    protected ExternalTriggerForBreakDialog dialog;
    protected Shell shell;

    // <Components>
    private Label lblError;

    // input group
    private Button btnEnableInput;
    /**
     * Channel items are added in createInputArea as channel 0 then channel 1, so an item index is
     * also the position used by initialState.
     */
    private Combo cbInputChannel;
    private Combo cbInputValue;
    // output group
    private Button btnEnableOutput;
    private Combo cbOutputChannel;
    /**
     * Holds the pulse width as typed; isValidPulseWidthOfOutput decides whether it may be sent,
     * and createExternalTriggerFromDialog parses it.
     */
    private Text txtPulseWidth;

    // <Others>
    private IExternalTrigger externalTriggerForBreak;
    /**
     * Starts as the model's trigger and is replaced by the dialog's values on each OK that passes
     * validation.
     */
    private EventpointsModel eventpointsModel;
    private IEventpointManager fEventpointManager;

    private static final String EMPTY_STRING = "";
    private static final int INPUT_GROUP_NUMBER_COLUMNS = 5;
    private static final int OUTPUT_GROUP_NUMBER_COLUMNS = 5;
    private static final int PULSE_WIDTH_HORIZONTAL_SPAN = 4;
    private static final int PULSE_WIDTH_NUMBER_COLUMNS = 8;
    /**
     * Index 0 selects the first item, the channel 0 text.
     */
    private static final int DEFAULT_INPUT_CHANNEL = 0;
    /**
     * Index 0 selects the first edge item, rising edge.
     */
    private static final int DEFAULT_INPUT_VALUE = 0;
    /**
     * Index 1 selects the second item, the channel 1 text.
     */
    private static final int DEFAULT_OUTPUT_CHANNEL = 1;
    private static final long DEFAULT_PULSE_WIDTH = 10;
    /**
     * Accepts only decimal digits, so signed input such as "+12" or "-3" fails even though
     * Long.valueOf would parse it. The empty match is never used, because empty text is rejected
     * first.
     */
    private static final String LONG_NUMBER_PATTERN = "^[0-9]*+$";
    /**
     * Inclusive bounds: "0" and "65536" are rejected, while "1" and "65535" are accepted.
     */
    private static final long MIN_PULSE_WIDTH = 1;
    private static final long MAX_PULSE_WIDTH = 65535;

    /**
     * A null model leaves both the trigger and the manager null. initialState then shows the
     * defaults, and okPressed always ends with the unknown-failure message.
     */
    public ExternalTriggerForBreakDialog(Shell parentShell, EventpointsModel model) {
        super(parentShell);
        this.eventpointsModel = model;
        if (model != null) {
            this.externalTriggerForBreak = model.getExternalTriggerForBreak();
            this.fEventpointManager = model.getEventpointManager();
        }
    }

    /**
     * initial state
     */
    private void initialState() {
        // select takes the enum's ordinal as the item index, so the items in createInputArea and
        // createOutputArea must stay in the enums' declaration order.
        if (externalTriggerForBreak != null) {
            btnEnableInput.setSelection(externalTriggerForBreak.isEnabledInput());
            cbInputChannel.select(externalTriggerForBreak.getInputChannel().ordinal());
            cbInputValue.select(externalTriggerForBreak.getInputValue().ordinal());
            btnEnableOutput.setSelection(externalTriggerForBreak.isEnabledOutput());
            cbOutputChannel.select(externalTriggerForBreak.getOutputChannel().ordinal());

            try {
                long pulseWidthMicroSecond = externalTriggerForBreak.getPulseWidth();
                txtPulseWidth.setText(String.valueOf(pulseWidthMicroSecond));
            } catch (Exception e) // cast error
            {
                // The error is logged and the field is left blank, so the user must type a width
                // before OK can pass validation.
                EventpointsPlugin.logError("Internal Error occurred", e);
                txtPulseWidth.setText(EMPTY_STRING);
            }
        } else {
            // set default
            btnEnableInput.setSelection(false);
            // Default: both boxes unchecked, input on channel 0 detecting a rising edge, output on
            // channel 1 with width 10.
            cbInputChannel.select(DEFAULT_INPUT_CHANNEL);
            cbInputValue.select(DEFAULT_INPUT_VALUE);
            btnEnableOutput.setSelection(false);
            cbOutputChannel.select(DEFAULT_OUTPUT_CHANNEL);
            txtPulseWidth.setText(String.valueOf(DEFAULT_PULSE_WIDTH));
        }
    }

    @Override
    protected void okPressed() {
        // check valid
        if (!isValidComponents()) {
            // Returning without calling super.okPressed keeps the dialog open, with the validation
            // message already shown.
            return;
        }

        // set external trigger to eventpoint model
        externalTriggerForBreak = createExternalTriggerFromDialog();

        // set settings to e2studio
        TriggerSettingStatus settingStatus = TriggerSettingStatus.F_UNKNOWN;
        // Without a manager the status stays F_UNKNOWN, which goes to the generic failure message.
        if (fEventpointManager != null) {
            settingStatus = fEventpointManager.setExternalTriggerForBreakWithErrorHandler(externalTriggerForBreak);
        }

        // process error
        switch (settingStatus) {
            // OK is reachable only when fEventpointManager is set, which the constructor does only
            // for a non-null model, so eventpointsModel is non-null here.
            case OK:
                // Success
                eventpointsModel.setExternalTriggerForBreak(externalTriggerForBreak);
                // Closes the dialog with the OK return code, after the model has been updated.
                super.okPressed();
                break;
            // Each conflict status names the channel and direction that clashed. The dialog stays
            // open so the user can pick another channel or disable that side.
            case F_CONFLICTED_CH1_INPUT:
                // Failed
                displayError(EventpointsMessages.ExternalTriggerForBreakDialog_InputCh1ConflictedError);
                break;
            case F_CONFLICTED_CH1_OUTPUT:
                // Failed
                displayError(EventpointsMessages.ExternalTriggerForBreakDialog_OutputCh1ConflictedError);
                break;
            case F_CONFLICTED_CH0_INPUT:
                // Failed
                displayError(EventpointsMessages.ExternalTriggerForBreakDialog_InputCh0ConflictedError);
                break;
            case F_CONFLICTED_CH0_OUTPUT:
                // Failed
                displayError(EventpointsMessages.ExternalTriggerForBreakDialog_OutputCh0ConflictedError);
                break;
            case F_CONFLICTED_BRK_EVENT:
                // Failed
                displayError(EventpointsMessages.ExternalTriggerForBreakDialog_BrkEventConflictedError);
                break;
            case F_UNKNOWN:
                // Failed
                displayError(EventpointsMessages.ExternalTriggerForBreakDialog_FailedSettingsError);
                break;
            default:
                // Failed
                displayError(EventpointsMessages.ExternalTriggerForBreakDialog_FailedSettingsError);
                break;

        }
    }

    /**
     * Check valid all components
     *
     * @return
     */
    private boolean isValidComponents() {
        // check validate pulse width
        if (!isValidPulseWidthOfOutput()) {
            // The message stays visible until the next OK press clears or replaces it.
            displayError(EventpointsMessages.ExternalTriggerForBreakDialog_InvalidPulseWidthError);
            return false;
        }

        // valid
        displayError(EMPTY_STRING);
        return true;
    }

    /**
     * Display and show error
     *
     * @param message
     */
    private void displayError(String message) {
        lblError.setText(message);
        // pack resizes the label to the new text; without it a longer message could be clipped to
        // the previous width.
        lblError.pack();
    }

    /**
     * Check valid Pulse Width
     *
     * @return
     */
    private boolean isValidPulseWidthOfOutput() {
        // The text is trimmed for validation, and createExternalTriggerFromDialog trims it the
        // same way before parsing it.
        String text = txtPulseWidth.getText().trim();

        // Checked before parsing so blank input returns false without logging an error.
        if (text.isEmpty()) {
            return false;
        }

        try {
            Pattern pattern = Pattern.compile(LONG_NUMBER_PATTERN);
            Matcher matcher = pattern.matcher(text);

            // Parsing runs before the regex result is used. Non-numeric text, or digits beyond the
            // long range, throws here and takes the catch branch, which returns false.
            Long number = Long.valueOf(text);
            // Example: " 250 " is trimmed to "250", matches the digit pattern and lies within
            // 1..65535, so it is valid.
            return matcher.matches() && (MIN_PULSE_WIDTH <= number) && (number <= MAX_PULSE_WIDTH);
        } catch (Exception e) // cast error
        {
            EventpointsPlugin.logError("Internal Error occurred", e);
            return false;
        }

    }

    /**
     * Create contents of the dialog.
     *
     * @param parent
     */
    @Override
    protected Control createDialogArea(Composite parent) {
        // The order is fixed: createInputArea creates lblError, so the error label sits above both
        // groups, and initialState must run last because it writes to widgets from both areas.
        Composite container = (Composite) super.createDialogArea(parent);
        // Create input group
        createInputArea(container);
        // Create output group
        createOutputArea(container);
        // initial state
        initialState();
        return container;
    }

    /**
     * Create input group
     *
     * @param container
     */
    private void createInputArea(Composite container) {
        // label to show error
        lblError = new Label(container, SWT.NONE);
        lblError.setForeground(SWTResourceManager.getColor(SWT.COLOR_RED));
        lblError.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));
        // input group
        Group inputGroup = new Group(container, SWT.NONE);
        GridData gdInputGroup = new GridData();
        gdInputGroup.horizontalAlignment = GridData.FILL;
        gdInputGroup.grabExcessHorizontalSpace = true;
        inputGroup.setLayoutData(gdInputGroup);
        inputGroup.setText(EventpointsMessages.ExternalTriggerForBreakDialog_grpInput);
        // Five columns hold exactly the five controls of the single input row: check box, channel
        // combo, "detects" label, edge combo and tail label.
        inputGroup.setLayout(new GridLayout(INPUT_GROUP_NUMBER_COLUMNS, false));

        btnEnableInput = new Button(inputGroup, SWT.CHECK);
        btnEnableInput.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
        btnEnableInput.setText(EventpointsMessages.ExternalTriggerForBreakDialog_btnEnableInput);

        cbInputChannel = new Combo(inputGroup, SWT.READ_ONLY);
        cbInputChannel.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
        // The item texts are the same message strings that createExternalTriggerFromDialog
        // compares against to map a selection back to a Channel.
        cbInputChannel.setItems(new String[] { EventpointsMessages.ExternalTriggerForBreakDialog_txtChannel0, EventpointsMessages.ExternalTriggerForBreakDialog_txtChannel1 });

        Label lblDetects = new Label(inputGroup, SWT.NONE);
        lblDetects.setLayoutData(new GridData(GridData.FILL, SWT.CENTER, true, true));
        lblDetects.setText(EventpointsMessages.ExternalTriggerForBreakDialog_lblDetects);

        cbInputValue = new Combo(inputGroup, SWT.READ_ONLY);
        cbInputValue.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
        cbInputValue.setItems(new String[] { EventpointsMessages.ExternalTriggerForBreakDialog_txtRisingEdge, EventpointsMessages.ExternalTriggerForBreakDialog_txtFallingEdge,
                EventpointsMessages.ExternalTriggerForBreakDialog_txtEdges });

        Label lblInputValueJa = new Label(inputGroup, SWT.NONE);
        lblInputValueJa.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
        lblInputValueJa.setText(EventpointsMessages.ExternalTriggerForBreakDialog_lblInputValueTailString);
    }

    /**
     * Create output group
     *
     * @param container
     */
    private void createOutputArea(Composite container) {
        // output group
        Group outputGroup = new Group(container, SWT.NONE);
        GridData gdOutputGroup = new GridData();
        gdOutputGroup.horizontalAlignment = GridData.FILL;
        gdOutputGroup.grabExcessHorizontalSpace = true;
        outputGroup.setLayoutData(gdOutputGroup);
        outputGroup.setText(EventpointsMessages.ExternalTriggerForBreakDialog_grpOutput);
        // Row 1 fills four cells: check box, channel combo, label and an empty filler label. The
        // pulse width composite then spans four columns, which do not fit in the one remaining
        // cell, so it starts the next row.
        outputGroup.setLayout(new GridLayout(OUTPUT_GROUP_NUMBER_COLUMNS, false));

        // row 1
        btnEnableOutput = new Button(outputGroup, SWT.CHECK);

        cbOutputChannel = new Combo(outputGroup, SWT.READ_ONLY);
        cbOutputChannel.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
        cbOutputChannel.setItems(new String[] { EventpointsMessages.ExternalTriggerForBreakDialog_txtChannel0, EventpointsMessages.ExternalTriggerForBreakDialog_txtChannel1 });

        Label lblOutputValue = new Label(outputGroup, SWT.NONE);
        lblOutputValue.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
        lblOutputValue.setText(EventpointsMessages.ExternalTriggerForBreakDialog_lblOutputValue);

        // Filler that takes the fourth cell of row 1.
        new Label(outputGroup, SWT.NONE);

        // row 2 pulse width
        // create pulse width composite
        Composite comPulseWidth = new Composite(outputGroup, SWT.NONE);
        GridData gdComPulseWidth = new GridData();
        gdComPulseWidth.horizontalAlignment = GridData.FILL;
        gdComPulseWidth.grabExcessHorizontalSpace = true;
        gdComPulseWidth.horizontalSpan = PULSE_WIDTH_HORIZONTAL_SPAN;
        comPulseWidth.setLayoutData(gdComPulseWidth);
        // Eight columns are filled by one leading filler, the label, the text box, the unit label
        // and four trailing fillers, exactly one row.
        comPulseWidth.setLayout(new GridLayout(PULSE_WIDTH_NUMBER_COLUMNS, false));

        new Label(comPulseWidth, SWT.NONE);
        Label lblPulseWidth = new Label(comPulseWidth, SWT.NONE);
        lblPulseWidth.setText(EventpointsMessages.ExternalTriggerForBreakDialog_lblPulseWidth);

        txtPulseWidth = new Text(comPulseWidth, SWT.BORDER);
        txtPulseWidth.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));

        Label lblUnit = new Label(comPulseWidth, SWT.NONE);
        lblUnit.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
        lblUnit.setText(EventpointsMessages.ExternalTriggerForBreakDialog_lblUnit);

        // remaining area
        new Label(comPulseWidth, SWT.NONE);
        new Label(comPulseWidth, SWT.NONE);
        new Label(comPulseWidth, SWT.NONE);
        new Label(comPulseWidth, SWT.NONE);
    }

    /**
     * Configure the shell.
     *
     * @param newShell
     */
    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        // The window title comes from the view's external trigger text.
        newShell.setText(EventpointsMessages.EventpointsView_externalTrigger_text);
    }

    /**
     * Create an External Trigger for Break object from dialog
     *
     * @return External Trigger for BrkEvent on eventpointsModel
     */
    private IExternalTrigger createExternalTriggerFromDialog() {
        // <SAVE INPUT SETTINGS>
        // input
        boolean isEnabledInput = btnEnableInput.getSelection();
        Channel inputChannel = null;
        // The combo text is matched case-insensitively against the item strings. If nothing
        // matches, for example when no item is selected, the channel stays null and is passed on
        // as null.
        if (cbInputChannel.getText().equalsIgnoreCase(EventpointsMessages.ExternalTriggerForBreakDialog_txtChannel0)) {
            inputChannel = Channel.CHANNEL_0;
        } else if (cbInputChannel.getText().equalsIgnoreCase(EventpointsMessages.ExternalTriggerForBreakDialog_txtChannel1)) {
            inputChannel = Channel.CHANNEL_1;
        }
        TypeOfInput inputValue = null;
        if (cbInputValue.getText().equalsIgnoreCase(EventpointsMessages.ExternalTriggerForBreakDialog_txtRisingEdge)) {
            inputValue = TypeOfInput.RISING_EDGE;
        } else if (cbInputValue.getText().equalsIgnoreCase(EventpointsMessages.ExternalTriggerForBreakDialog_txtFallingEdge)) {
            inputValue = TypeOfInput.FALLING_EDGE;
        } else if (cbInputValue.getText().equalsIgnoreCase(EventpointsMessages.ExternalTriggerForBreakDialog_txtEdges)) {
            inputValue = TypeOfInput.EDGES;
        }
        // output
        boolean isEnabledOutput = btnEnableOutput.getSelection();
        Channel outputChannel = null;
        if (cbOutputChannel.getText().equalsIgnoreCase(EventpointsMessages.ExternalTriggerForBreakDialog_txtChannel0)) {
            outputChannel = Channel.CHANNEL_0;
        } else if (cbOutputChannel.getText().equalsIgnoreCase(EventpointsMessages.ExternalTriggerForBreakDialog_txtChannel1)) {
            outputChannel = Channel.CHANNEL_1;
        }
        long outputValue = 0;
        try {
            // Validation has already passed at this point, so the parse normally succeeds. The
            // catch only guards against text changing between the two reads and falls back to 0.
            outputValue = Long.parseLong(txtPulseWidth.getText().trim());
        } catch (Exception e) // cast error
        {
            EventpointsPlugin.logError("Internal Error occurred", e);
            outputValue = 0;
        }

        // create External Trigger of eventpointsModel
        return new ExternalTriggerForBreak(inputChannel, inputValue, isEnabledInput, outputChannel, outputValue, isEnabledOutput);
    }
}
