/*
 * Lets the user edit the current-consumption trigger condition, meaning a threshold rule, an
 * optional detection width and the actions to take, and applies it through the services manager.
 * The constructor takes the shared trigger model from the CurrentConsumptionModel singleton.
 * createDialogArea builds the condition and action areas from that model and then sets which
 * widgets are enabled. Selection listeners keep that enablement in step as the user edits, and
 * every input listener clears the error label. okPressed parses and range-checks the widgets and
 * builds a fresh TriggerConditionModel. It sends that model to ConsCurrentServicesManager and
 * copies the values into the shared model only when the service accepts them; otherwise it shows
 * an error and leaves the dialog open.
 */
package com.velrator.cdt.debug.consumptioncurrent.dialogs;

import com.velrator.cdt.debug.adm.services.ICurrentConsumptionSetting.DetectionType;
import com.velrator.cdt.debug.adm.services.ICurrentConsumptionSetting.SignalType;
import com.velrator.cdt.debug.adm.services.ICurrentConsumptionSetting.ThresholdType;
import com.velrator.cdt.debug.adm.services.ICurrentConsumptionSetting.TriggerSettingStatus;
import com.velrator.cdt.debug.consumptioncurrent.CurrentConsumptionResource;
import com.velrator.cdt.debug.consumptioncurrent.CurrentConsumptionUtilities;
import com.velrator.cdt.debug.consumptioncurrent.LocalMessage;
import com.velrator.cdt.debug.consumptioncurrent.models.CurrentConsumptionModel;
import com.velrator.cdt.debug.consumptioncurrent.models.TriggerConditionModel;
import com.velrator.cdt.debug.consumptioncurrent.services.ConsCurrentServicesManager;
import com.velrator.cdt.debug.consumptioncurrent.views.ConsCurrentView;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Implement TriggerConditionDialog
 *
 */
public class TriggerConditionDialog extends Dialog {

    /*
     * Maximum register value
     */
    private static final int MAX_REG_VALUE = 65535;

    /**
     * Thresholds are checked against MAX_REG_VALUE * UNIT_POWER = 655350, and UNIT_POWER * 4 = 40
     * is passed as the second argument of roundToAlignedNumber when the thresholds are parsed.
     */
    private static final int UNIT_POWER = 10;

    /**
     * Used only as the upper number shown in the threshold range messages; the checks themselves
     * compare against MAX_REG_VALUE * UNIT_POWER.
     */
    private static final int MAX_THRESHOLD_VALUE = 655320;

    private Text txtStartThresholdValue;
    private Text txtEndThresholdValue;
    private Text txtStartDetectionWidthValue;
    private Text txtEndDetectionWidthValue;
    private Label lblPulseWidth;
    private Text txtPulseWidthValue;
    private Label lblMicroSecond;
    private Button btnUsingDetectionWidth;
    private CCombo cbThresholdType;
    private CCombo cbChannelType;
    private Button btnUsingHighPulse;
    private Button btnUsingHoldHighLevel;
    private CCombo cbDetectionType;
    /**
     * The model returned by the singleton: the widgets are seeded from it, and okPressed writes
     * values back into this same object only after the service accepts the new condition.
     */
    private TriggerConditionModel triggerConditionModel;
    private Button btnUsingStopTheProgramAction;
    private Button btnUsingOutputSignalAction;
    /**
     * Red label that shows at most one message at a time; every input and selection listener
     * clears it, so an error disappears as soon as the user changes anything.
     */
    private Label lblErrorMessage;
    private ConsCurrentView consCurrentView;


    /**
     * Create the dialog.
     *
     */
    public TriggerConditionDialog(ConsCurrentView consCurrentView) {
        // Parented to the chart's shell so the dialog opens over the view.
        super(consCurrentView.getChart().getShell());
        this.consCurrentView = consCurrentView;

        // Read once here, so the widget values reflect the model as it was when the dialog was
        // created.
        triggerConditionModel = CurrentConsumptionModel.getInstance().getTriggerConditionModel();
    }

    /**
     * Create contents of the dialog.
     *
     * @param parent
     */
    @Override
    protected Control createDialogArea(Composite parent) {
        // The error label comes first so it sits above both groups in the one-column layout.
        final Composite container = (Composite) super.createDialogArea(parent);
        container.setLayout(new GridLayout(1, false));

        lblErrorMessage = new Label(container, SWT.NONE);
        lblErrorMessage.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, true, 1, 1));
        lblErrorMessage.setForeground(SWTResourceManager.getColor(SWT.COLOR_RED));

        createConditionArea(container);

        createActionArea(container);

        // The end threshold only applies to the two-bound types INSIDE and OUTSIDE; other
        // threshold types use the start value alone.
        txtEndThresholdValue.setEnabled(triggerConditionModel.getThresholdType() == ThresholdType.INSIDE
                || triggerConditionModel.getThresholdType() == ThresholdType.OUTSIDE);

        // This runs after both areas are built because it touches widgets from each of them.
        btnUsingStopTheProgramAction.setSelection(triggerConditionModel.isUsingStopTheProgramAction());
        btnUsingOutputSignalAction.setSelection(triggerConditionModel.isUsingOutputSignalAction());

        cbChannelType.setEnabled(triggerConditionModel.isUsingOutputSignalAction());
        btnUsingHighPulse.setSelection(triggerConditionModel.getSignalType() == SignalType.HIGH_PULSE);
        btnUsingHighPulse.setEnabled(triggerConditionModel.isUsingOutputSignalAction());
        // The pulse width row is enabled only when output signal and high pulse are both selected.
        setEnablePulseWidthComponents(btnUsingOutputSignalAction.getSelection() && btnUsingHighPulse.getSelection());
        btnUsingHoldHighLevel.setEnabled(btnUsingOutputSignalAction.getSelection());
        btnUsingHoldHighLevel.setSelection(triggerConditionModel.getSignalType() == SignalType.HIGH);

        // Detection width cannot be used with the OUTSIDE threshold type, so the check box is
        // greyed out for it.
        btnUsingDetectionWidth.setEnabled(triggerConditionModel.getThresholdType() != ThresholdType.OUTSIDE);

        // The detection type and start width need the flag set and a non-OUTSIDE threshold. The
        // end width at 122 also needs detection type INSIDE, the only type with two bounds.
        cbDetectionType.setEnabled(triggerConditionModel.isUsingDetectionWidthCondition()
                && triggerConditionModel.getThresholdType() != ThresholdType.OUTSIDE);
        txtStartDetectionWidthValue.setEnabled(triggerConditionModel.isUsingDetectionWidthCondition()
                && triggerConditionModel.getThresholdType() != ThresholdType.OUTSIDE);
        txtEndDetectionWidthValue.setEnabled(triggerConditionModel.isUsingDetectionWidthCondition()
                && triggerConditionModel.getThresholdType() != ThresholdType.OUTSIDE
                && triggerConditionModel.getDetectionType() == DetectionType.INSIDE);

        return container;
    }

    /**
     * Create Condition Area
     *
     * @param container
     */
    private void createConditionArea(Composite container) {
        Group grpCondition = new Group(container, SWT.NONE);
        grpCondition.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, true));
        grpCondition.setLayout(new GridLayout(1, false));
        grpCondition.setText(LocalMessage.triggerConditionDialogStringCondition);

        Composite compThresholdSetting = new Composite(grpCondition, SWT.NONE);
        compThresholdSetting.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        // Seven columns: row one is the threshold label, type, start, unit, dash, end and unit;
        // row two puts the detection width parts under the same columns; row three holds the width
        // unit label plus fillers.
        compThresholdSetting.setLayout(new GridLayout(7, false));

        Label lblUsingThreshold = new Label(compThresholdSetting, SWT.NONE);
        lblUsingThreshold.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, true, 1, 1));
        lblUsingThreshold.setText(LocalMessage.findConditionDialogThreshold);

        cbThresholdType = new CCombo(compThresholdSetting, SWT.BORDER | SWT.READ_ONLY);
        cbThresholdType.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, true, 1, 1));
        cbThresholdType.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
        // The combo is read-only, so its text is always one of these items or the converted model
        // value; okPressed turns that text back into an enum.
        cbThresholdType.setItems(CurrentConsumptionUtilities.getThresholdTypes());
        cbThresholdType
                .setText(CurrentConsumptionUtilities.convertThresholdTypeToString(triggerConditionModel.getThresholdType()));
        cbThresholdType.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                // This repeats the enablement rules of createDialogArea, but from the live widget
                // states. For example, switching to OUTSIDE disables the check box but keeps its
                // tick, so enabledDetectionWidth becomes false. Switching back re-enables the
                // check box and, because it is still ticked, the width fields too.
                ThresholdType thresholdTypeSelected =
                        CurrentConsumptionUtilities.convertThresholdTypeToEnum(cbThresholdType.getText());

                txtEndThresholdValue.setEnabled(thresholdTypeSelected == ThresholdType.INSIDE
                        || thresholdTypeSelected == ThresholdType.OUTSIDE);

                btnUsingDetectionWidth.setEnabled(thresholdTypeSelected != ThresholdType.OUTSIDE);

                boolean enabledDetectionWidth = btnUsingDetectionWidth.isEnabled() && btnUsingDetectionWidth.getSelection();
                cbDetectionType.setEnabled(enabledDetectionWidth);
                txtStartDetectionWidthValue.setEnabled(enabledDetectionWidth);
                txtEndDetectionWidthValue.setEnabled(enabledDetectionWidth
                        && CurrentConsumptionUtilities.convertDetectionTypeToEnum(cbDetectionType.getText()) == DetectionType.INSIDE);

                // A selection change makes the last validation message stale, so it is cleared.
                // pack resizes the label to the new text.
                lblErrorMessage.setText("");
                lblErrorMessage.pack();
            }
        });

        txtStartThresholdValue = new Text(compThresholdSetting, SWT.BORDER);
        txtStartThresholdValue.setText(String.valueOf(triggerConditionModel.getStartThresholdValue()));
        txtStartThresholdValue.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        txtStartThresholdValue.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(ModifyEvent e) {
                lblErrorMessage.setText("");
                lblErrorMessage.pack();
            }
        });

        Label lblStartMicroAmpe = new Label(compThresholdSetting, SWT.NONE);
        lblStartMicroAmpe.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, true, 1, 1));
        lblStartMicroAmpe.setText("uA");

        Label lblThresholMinusCharacter = new Label(compThresholdSetting, SWT.NONE);
        lblThresholMinusCharacter.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, true, 1, 1));
        lblThresholMinusCharacter.setText("-");

        txtEndThresholdValue = new Text(compThresholdSetting, SWT.BORDER);
        // -1 in the model means no end value, and the field is then left empty.
        if (triggerConditionModel.getEndThresholdValue() != -1) {
            txtEndThresholdValue.setText(String.valueOf(triggerConditionModel.getEndThresholdValue()));
        }
        txtEndThresholdValue.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        txtEndThresholdValue.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(ModifyEvent e) {
                lblErrorMessage.setText("");
                lblErrorMessage.pack();
            }
        });

        Label lblEndThresholdMicroAmpe = new Label(compThresholdSetting, SWT.NONE);
        lblEndThresholdMicroAmpe.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, true, 1, 1));
        lblEndThresholdMicroAmpe.setText("uA");

        btnUsingDetectionWidth = new Button(compThresholdSetting, SWT.CHECK);
        btnUsingDetectionWidth.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, true, 1, 1));
        btnUsingDetectionWidth.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                // The end width also depends on the detection type combo, which exists by the time
                // this listener can fire.
                boolean detectionWidthSelection = btnUsingDetectionWidth.getSelection();

                cbDetectionType.setEnabled(detectionWidthSelection);
                txtStartDetectionWidthValue.setEnabled(detectionWidthSelection);
                txtEndDetectionWidthValue.setEnabled(detectionWidthSelection
                        && CurrentConsumptionUtilities.convertDetectionTypeToEnum(cbDetectionType.getText()) == DetectionType.INSIDE);

                lblErrorMessage.setText("");
                lblErrorMessage.pack();
            }
        });
        btnUsingDetectionWidth.setText(LocalMessage.dialogDetectionWidthString);
        // The initial tick comes from the model, and enablement is set later in createDialogArea.
        btnUsingDetectionWidth.setSelection(triggerConditionModel.isUsingDetectionWidthCondition());

        cbDetectionType = new CCombo(compThresholdSetting, SWT.BORDER | SWT.READ_ONLY);
        cbDetectionType.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, true, 1, 1));
        cbDetectionType.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
        cbDetectionType.setItems(CurrentConsumptionUtilities.getDetectionTypes());
        cbDetectionType.setText(CurrentConsumptionUtilities.convertDetectionTypeToString(triggerConditionModel.getDetectionType()));
        cbDetectionType.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                // The check box state is not tested here, because this combo is disabled whenever
                // detection width is off and so cannot fire then.
                txtEndDetectionWidthValue
                        .setEnabled(CurrentConsumptionUtilities.convertDetectionTypeToEnum(cbDetectionType.getText()) == DetectionType.INSIDE);
                lblErrorMessage.setText("");
                lblErrorMessage.pack();
            }
        });

        txtStartDetectionWidthValue = new Text(compThresholdSetting, SWT.BORDER);
        // The listener is added before setText, so the initial text also fires it; that only
        // clears the still-empty error label.
        txtStartDetectionWidthValue.addModifyListener(new ModifyListener() {

            public void modifyText(ModifyEvent e) {
                lblErrorMessage.setText("");
                lblErrorMessage.pack();
            }
        });
        txtStartDetectionWidthValue.setText(String.valueOf(triggerConditionModel.getStartDetectionWidthValue()));
        txtStartDetectionWidthValue.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        Label lblDetectionMinusCharacter = new Label(compThresholdSetting, SWT.NONE);
        lblDetectionMinusCharacter.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, true, 1, 1));
        lblDetectionMinusCharacter.setText("-");
        lblDetectionMinusCharacter.setAlignment(SWT.CENTER);

        // This filler takes column 5 so that the end width lands in column 6, directly under the
        // end threshold.
        new Label(compThresholdSetting, SWT.NONE);

        txtEndDetectionWidthValue = new Text(compThresholdSetting, SWT.BORDER);
        txtEndDetectionWidthValue.addModifyListener(new ModifyListener() {

            public void modifyText(ModifyEvent e) {
                lblErrorMessage.setText("");
                lblErrorMessage.pack();
            }
        });
        // Same -1 convention as the end threshold: no stored end width leaves the field blank.
        if (triggerConditionModel.getEndDetectionWidthValue() != -1) {
            txtEndDetectionWidthValue.setText(String.valueOf(triggerConditionModel.getEndDetectionWidthValue()));
        }
        txtEndDetectionWidthValue.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        // Fills column 7 to finish row two.
        new Label(compThresholdSetting, SWT.NONE);

        Label unitLabel = new Label(compThresholdSetting, SWT.NONE);
        unitLabel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, true, 1, 1));
        // Puts the sampling rate from the acquisition settings, divided by 1000, into the
        // localized unit text shown under the detection width check box in column 1.
        unitLabel.setText(String.format(LocalMessage.triggerConditionDialogStringDetectionWidthUnit, CurrentConsumptionModel
                .getInstance().getAcquisitionSettingModel().getSamplingRate() / 1000));

        // Together with the next five empty labels, this fills columns 2 to 7 of row three so the
        // grid stays aligned.
        new Label(compThresholdSetting, SWT.NONE);

        new Label(compThresholdSetting, SWT.NONE);

        new Label(compThresholdSetting, SWT.NONE);

        new Label(compThresholdSetting, SWT.NONE);

        new Label(compThresholdSetting, SWT.NONE);

        new Label(compThresholdSetting, SWT.NONE);

        // Added to the group, not to the seven-column grid, so the image sits below all the input
        // rows.
        Label lblImage = new Label(grpCondition, SWT.NONE);
        GridData gdLblImage = new GridData();
        gdLblImage.grabExcessVerticalSpace = true;
        gdLblImage.horizontalAlignment = SWT.FILL;
        gdLblImage.grabExcessHorizontalSpace = true;
        lblImage.setLayoutData(gdLblImage);
        lblImage.setImage(CurrentConsumptionResource.TRIGGER_CONDITION_DIALOG_IMAGE);
    }

    /**
     * Create Action Area
     *
     * @param container
     */
    private void createActionArea(Composite container) {
        Group grpAction = new Group(container, SWT.NONE);
        grpAction.setLayoutData(new GridData(SWT.FILL, SWT.DEFAULT, true, true));
        // Two columns: each action check box has its partner widget, or a filler, on the right.
        grpAction.setLayout(new GridLayout(2, false));
        grpAction.setText(LocalMessage.triggerConditionDialogStringAction);

        btnUsingStopTheProgramAction = new Button(grpAction, SWT.CHECK);
        btnUsingStopTheProgramAction.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, true, 1, 1));
        btnUsingStopTheProgramAction.setText(LocalMessage.triggerConditionDialogStringStopTheProgram);
        // The stop-program action has no dependent widgets, so its listener only clears the error.
        btnUsingStopTheProgramAction.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                lblErrorMessage.setText("");
                lblErrorMessage.pack();
            }
        });

        // Empty second column beside the stop-program check box.
        new Label(grpAction, SWT.NONE);

        btnUsingOutputSignalAction = new Button(grpAction, SWT.CHECK);
        btnUsingOutputSignalAction.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, true, 1, 1));
        btnUsingOutputSignalAction.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                // Turns the channel combo and both signal-type radios on or off together. The
                // pulse width row also needs the high-pulse radio, so turning output back on
                // restores it only if high pulse was the chosen type.
                boolean outputSignalSelection = btnUsingOutputSignalAction.getSelection();

                cbChannelType.setEnabled(outputSignalSelection);
                btnUsingHighPulse.setEnabled(outputSignalSelection);
                btnUsingHoldHighLevel.setEnabled(outputSignalSelection);
                setEnablePulseWidthComponents(btnUsingHighPulse.getSelection() && outputSignalSelection);

                lblErrorMessage.setText("");
                lblErrorMessage.pack();
            }
        });
        btnUsingOutputSignalAction.setText(LocalMessage.triggerConditionDialogStringOutputSignalToTheExternalTrigger);

        // Channel choices come from the utilities; okPressed turns the selected text back into an
        // enum with convertSignalChannelToEnum.
        cbChannelType = new CCombo(grpAction, SWT.BORDER | SWT.READ_ONLY);
        cbChannelType.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, true, 1, 1));
        cbChannelType.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
        cbChannelType.setItems(CurrentConsumptionUtilities.getSignalChannels());
        cbChannelType.setText(CurrentConsumptionUtilities.convertSignalChannelToString(triggerConditionModel.getSignalChannel()));
        cbChannelType.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                lblErrorMessage.setText("");
                lblErrorMessage.pack();
            }
        });

        // Spans both action columns. Its three columns are an indent filler, the radio, and the
        // high-pulse settings; the second row is the indent plus the hold-high radio spanning two.
        Composite compAction = new Composite(grpAction, SWT.NONE);
        GridData gdCompAction = new GridData();
        gdCompAction.horizontalAlignment = SWT.FILL;
        gdCompAction.grabExcessHorizontalSpace = true;
        gdCompAction.horizontalSpan = 2;
        compAction.setLayoutData(gdCompAction);
        compAction.setLayout(new GridLayout(3, false));

        new Label(compAction, SWT.NONE);

        // The two radios share the parent compAction, so SWT makes them mutually exclusive, and
        // choosing one deselects the other.
        btnUsingHighPulse = new Button(compAction, SWT.RADIO);
        btnUsingHighPulse.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, true, 1, 1));
        btnUsingHighPulse.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {

                // Radios also send selection events when they are deselected, so this follows the
                // radio's current state either way.
                setEnablePulseWidthComponents(btnUsingHighPulse.getSelection());

                lblErrorMessage.setText("");
                lblErrorMessage.pack();
            }
        });
        btnUsingHighPulse.setText(LocalMessage.triggerConditionDialogStringHighPulse);

        Composite compHighPulse = new Composite(compAction, SWT.NONE);
        compHighPulse.setLayoutData(new GridData(SWT.FILL, SWT.DEFAULT, true, true));
        // Seven columns: label, value, unit and four fillers (414 to 420), which keep the text
        // field at a fixed share of the row.
        compHighPulse.setLayout(new GridLayout(7, false));

        lblPulseWidth = new Label(compHighPulse, SWT.NONE);
        lblPulseWidth.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, true, 1, 1));
        lblPulseWidth.setText(LocalMessage.triggerConditionDialogStringPulseWidth);

        txtPulseWidthValue = new Text(compHighPulse, SWT.BORDER);
        txtPulseWidthValue.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        txtPulseWidthValue.setText(String.valueOf(triggerConditionModel.getPulseWidthValue()));
        txtPulseWidthValue.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(ModifyEvent e) {
                lblErrorMessage.setText("");
                lblErrorMessage.pack();
            }
        });

        lblMicroSecond = new Label(compHighPulse, SWT.NONE);
        lblMicroSecond.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, true, 1, 1));
        lblMicroSecond.setText("us");

        new Label(compHighPulse, SWT.NONE);

        new Label(compHighPulse, SWT.NONE);

        new Label(compHighPulse, SWT.NONE);

        new Label(compHighPulse, SWT.NONE);

        // Indent filler in column 1 of the second row of compAction.
        new Label(compAction, SWT.NONE);

        btnUsingHoldHighLevel = new Button(compAction, SWT.RADIO);
        GridData gdBtnUsingHoldHighLevel = new GridData();
        gdBtnUsingHoldHighLevel.grabExcessVerticalSpace = true;
        gdBtnUsingHoldHighLevel.horizontalAlignment = SWT.FILL;
        gdBtnUsingHoldHighLevel.grabExcessHorizontalSpace = true;
        gdBtnUsingHoldHighLevel.horizontalSpan = 2;
        btnUsingHoldHighLevel.setLayoutData(gdBtnUsingHoldHighLevel);
        btnUsingHoldHighLevel.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // After hold-high is chosen the high-pulse radio reads false, so the pulse width
                // row is disabled.
                setEnablePulseWidthComponents(btnUsingHighPulse.getSelection());

                lblErrorMessage.setText("");
                lblErrorMessage.pack();
            }
        });
        btnUsingHoldHighLevel.setText(LocalMessage.triggerConditionDialogStringHoldHighLevel);
    }

    /**
     * Press OK Event handler
     */
    @Override
    public void okPressed() {
        // The thresholds go through roundToAlignedNumber with 40 and Integer.MAX_VALUE as
        // arguments; the range checks below work on the values it returns.
        int startThresholdValue = CurrentConsumptionUtilities.roundToAlignedNumber(txtStartThresholdValue.getText(),
                UNIT_POWER * 4, Integer.MAX_VALUE);
        int endThresholdValue = CurrentConsumptionUtilities.roundToAlignedNumber(txtEndThresholdValue.getText(), UNIT_POWER * 4,
                Integer.MAX_VALUE);
        // The widths and the pulse width are parsed even when their widgets are disabled, because
        // the new model stores every value whatever the selected options.
        int startDetectionWidthValue = CurrentConsumptionUtilities.parseToUnsignedIntegerNumber(txtStartDetectionWidthValue
                .getText());
        int endDetectionWidthValue = CurrentConsumptionUtilities.parseToUnsignedIntegerNumber(txtEndDetectionWidthValue
                .getText());
        int pulseWidthValue = CurrentConsumptionUtilities.parseToUnsignedIntegerNumber(txtPulseWidthValue.getText());

        ThresholdType thresholdType = CurrentConsumptionUtilities.convertThresholdTypeToEnum(cbThresholdType.getText());
        DetectionType detectionType = CurrentConsumptionUtilities.convertDetectionTypeToEnum(cbDetectionType.getText());

        // Messages are collected in check order, but only the first is shown.
        List<String> errorMessage = new ArrayList<String>();
        // isValidValue decides acceptance separately from the message list, so any new rule must
        // update both. The start threshold must be 0 to 655350.
        boolean isValidValue = startThresholdValue >= 0 && startThresholdValue <= MAX_REG_VALUE * UNIT_POWER;

        if (startThresholdValue < 0 || startThresholdValue > MAX_REG_VALUE * UNIT_POWER) {
            errorMessage.add(String.format(LocalMessage.warningMessageTriggerConditionDialogInputValue,
                    LocalMessage.startThresholdString, 0, MAX_THRESHOLD_VALUE));
        }

        // Two-bound types also need a valid end threshold that is strictly above the start. For
        // example, start 100 and end 100 fails and gives the start-less-than-end message.
        if (thresholdType == ThresholdType.INSIDE || thresholdType == ThresholdType.OUTSIDE) {
            if (endThresholdValue < 0 || endThresholdValue > MAX_REG_VALUE * UNIT_POWER) {
                errorMessage.add(String.format(LocalMessage.warningMessageTriggerConditionDialogInputValue,
                        LocalMessage.endThresholdString, 0, MAX_THRESHOLD_VALUE));
            }

            isValidValue &= endThresholdValue > startThresholdValue && endThresholdValue <= MAX_REG_VALUE * UNIT_POWER;

            // The ordering message is added only when both thresholds are in range, so an
            // out-of-range value is reported as such and not as a bad order.
            boolean tempCondition1 = startThresholdValue >= 0 && startThresholdValue <= MAX_REG_VALUE * UNIT_POWER
                    && endThresholdValue >= 0 && endThresholdValue <= MAX_REG_VALUE * UNIT_POWER;
            if (tempCondition1 && startThresholdValue >= endThresholdValue) {
                errorMessage.add(String.format(LocalMessage.warningMessageStartValueLessThanEndValue,
                        LocalMessage.findConditionDialogThreshold));
            }
        }

        // Detection width is validated only when it is in use: the box is ticked and the threshold
        // type is not OUTSIDE. The start width must be 1 to 65535.
        if (thresholdType != ThresholdType.OUTSIDE && btnUsingDetectionWidth.getSelection()) {
            isValidValue &= startDetectionWidthValue > 0 && startDetectionWidthValue <= MAX_REG_VALUE;

            if (startDetectionWidthValue <= 0 || startDetectionWidthValue > MAX_REG_VALUE) {
                errorMessage.add(String.format(LocalMessage.warningMessageTriggerConditionDialogInputValue,
                        LocalMessage.startDetectionWidthString, 1, MAX_REG_VALUE));
            }

            // Only the INSIDE detection type has an end width. It must be 1 to 65535 and greater
            // than the start; for example, start 10 and end 10 is rejected.
            if (detectionType == DetectionType.INSIDE) {
                if (endDetectionWidthValue <= 0 || endDetectionWidthValue > MAX_REG_VALUE) {
                    errorMessage.add(String.format(LocalMessage.warningMessageTriggerConditionDialogInputValue,
                            LocalMessage.endDetectionWidthString, 1, MAX_REG_VALUE));
                }

                isValidValue &= endDetectionWidthValue > startDetectionWidthValue && endDetectionWidthValue <= MAX_REG_VALUE;

                // The ordering message is added only when both widths are positive and within
                // MAX_REG_VALUE * UNIT_POWER and the start is not below the end.
                boolean tempCondition2 = startDetectionWidthValue > 0 && startDetectionWidthValue <= MAX_REG_VALUE * UNIT_POWER
                        && endDetectionWidthValue > 0 && endDetectionWidthValue <= MAX_REG_VALUE * UNIT_POWER;
                if (tempCondition2 && startDetectionWidthValue >= endDetectionWidthValue) {
                    errorMessage.add(String.format(LocalMessage.warningMessageStartValueLessThanEndValue,
                            LocalMessage.dialogDetectionWidthString));
                }
            }
        }

        // The pulse width matters only for a high-pulse output signal, and then must be 1 to
        // 65535.
        if (btnUsingOutputSignalAction.getSelection() && btnUsingHighPulse.getSelection()) {
            isValidValue &= pulseWidthValue >= 1 && pulseWidthValue <= MAX_REG_VALUE;

            if (pulseWidthValue < 1 || pulseWidthValue > MAX_REG_VALUE) {
                errorMessage.add(String.format(LocalMessage.warningMessageTriggerConditionDialogInputValue,
                        LocalMessage.triggerConditionDialogStringPulseWidth, 1, MAX_REG_VALUE));
            }
        }

        if (isValidValue) {
            // A separate model is filled and sent first, so the shared model stays unchanged if
            // the service rejects the setting.
            TriggerConditionModel currentTriggerConditionModel = new TriggerConditionModel();

            currentTriggerConditionModel.setThresholdType(thresholdType);
            currentTriggerConditionModel.setStartThresholdValue(startThresholdValue);
            // Every value is stored, even those whose widgets were disabled, so the end threshold
            // and widths carry through when a one-bound type is chosen.
            currentTriggerConditionModel.setEndThresholdValue(endThresholdValue);
            currentTriggerConditionModel.setUsingDetectionWidthCondition(btnUsingDetectionWidth.getSelection());
            currentTriggerConditionModel.setDetectionType(detectionType);
            currentTriggerConditionModel.setStartDetectionWidthValue(startDetectionWidthValue);
            currentTriggerConditionModel.setEndDetectionWidthValue(endDetectionWidthValue);
            currentTriggerConditionModel.setUsingStopTheProgramAction(btnUsingStopTheProgramAction.getSelection());
            currentTriggerConditionModel.setUsingOutputSignalAction(btnUsingOutputSignalAction.getSelection());
            currentTriggerConditionModel.setSignalChannel(CurrentConsumptionUtilities.convertSignalChannelToEnum(cbChannelType
                    .getText()));
            currentTriggerConditionModel.setPulseWidthValue(pulseWidthValue);
            // HIGH is stored whenever the high-pulse radio is not selected, including when neither
            // radio was ever chosen.
            if (btnUsingHighPulse.getSelection()) {
                currentTriggerConditionModel.setSignalType(SignalType.HIGH_PULSE);
            } else {
                currentTriggerConditionModel.setSignalType(SignalType.HIGH);
            }

            // The service reports success as a boolean; only then is the shared model updated and
            // the dialog closed.
            if (ConsCurrentServicesManager.getInstance().setTriggerCondition(currentTriggerConditionModel)) {

                // The values are copied field by field into the shared object, so code that
                // already holds that model sees the accepted condition.
                triggerConditionModel.setThresholdType(currentTriggerConditionModel.getThresholdType());
                triggerConditionModel.setStartThresholdValue(currentTriggerConditionModel.getStartThresholdValue());
                triggerConditionModel.setEndThresholdValue(currentTriggerConditionModel.getEndThresholdValue());
                triggerConditionModel
                        .setUsingDetectionWidthCondition(currentTriggerConditionModel.isUsingDetectionWidthCondition());
                triggerConditionModel.setDetectionType(currentTriggerConditionModel.getDetectionType());
                triggerConditionModel.setStartDetectionWidthValue(currentTriggerConditionModel.getStartDetectionWidthValue());
                triggerConditionModel.setEndDetectionWidthValue(currentTriggerConditionModel.getEndDetectionWidthValue());
                triggerConditionModel.setUsingStopTheProgramAction(currentTriggerConditionModel.isUsingStopTheProgramAction());
                triggerConditionModel.setUsingOutputSignalAction(currentTriggerConditionModel.isUsingOutputSignalAction());
                triggerConditionModel.setSignalChannel(currentTriggerConditionModel.getSignalChannel());
                triggerConditionModel.setPulseWidthValue(currentTriggerConditionModel.getPulseWidthValue());
                triggerConditionModel.setSignalType(currentTriggerConditionModel.getSignalType());

                // Sets the OK return code and closes the dialog; the failure branch keeps it open
                // so the user can adjust the input.
                super.okPressed();
            } else {
                // After a failed set, the service is asked for the reason, which is mapped to a
                // channel or break-event conflict message.
                TriggerSettingStatus settingStatus = ConsCurrentServicesManager.getInstance().getTriggerConditionSettingStatus();

                switch (settingStatus) {
                case F_CONFLICTED_CH1_INPUT:
                    lblErrorMessage.setText(LocalMessage.warningMessageInputCh1Conflicted);
                    break;
                case F_CONFLICTED_CH1_OUTPUT:
                    lblErrorMessage.setText(LocalMessage.warningMessageOutputCh1Conflicted);
                    break;
                case F_CONFLICTED_CH0_INPUT:
                    lblErrorMessage.setText(LocalMessage.warningMessageInputCh0Conflicted);
                    break;
                case F_CONFLICTED_CH0_OUTPUT:
                    lblErrorMessage.setText(LocalMessage.warningMessageOutputCh0Conflicted);
                    break;
                case F_CONFLICTED_BRK_EVENT:
                    lblErrorMessage.setText(LocalMessage.warningMessageBrkEventConflicted);
                    break;
                case F_UNKNOWN:
                    lblErrorMessage.setText(LocalMessage.warningMessageCannotBeSet);
                    break;
                // Any other status leaves the label text as it was.
                default:
                    break;
                }

                // Resizes the label to fit the new message so it is not cut off at its previous
                // width.
                lblErrorMessage.pack();
            }
        } else {
            // Validation failed, so nothing is sent to the service and only the first collected
            // message is shown.
            lblErrorMessage.setText(errorMessage.get(0));
            lblErrorMessage.pack();
        }
    }

    /**
     * Create contents of the button bar.
     *
     * @param parent
     */
    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // OK is the default button, so Enter runs okPressed and its validation.
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
    }

    /**
     * Return the initial size of the dialog.
     */
    @Override
    protected Point getInitialSize() {
        // Sizes the shell to its preferred size so all rows of both groups fit without clipping.
        return getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT);
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(LocalMessage.triggerConditionDialogStringTriggerCondition);
    }

    /**
     * Enables or disables the pulse width label, field and unit together, so the row never looks
     * half active.
     */
    private void setEnablePulseWidthComponents(boolean isEnabled) {
        lblPulseWidth.setEnabled(isEnabled);
        txtPulseWidthValue.setEnabled(isEnabled);
        lblMicroSecond.setEnabled(isEnabled);
    }
}
