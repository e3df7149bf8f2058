/*
 * Lets the user pick how the consumption-current view finds data: by a monitor point chosen from a
 * list, or by a current threshold in uA with an optional detection width. The choice is written
 * into the shared FindConditionModel. The constructor reads the model singleton and the view's E2
 * emulator flag. createDialogArea builds the widgets from the model's current values and then sets
 * which ones are enabled, and each radio, checkbox and combo listener applies the same enable
 * rules again as the user changes things. okPressed parses and checks the fields; on failure it
 * shows the first error in the red label and keeps the dialog open, and otherwise it saves to the
 * model, refreshes the view's threshold lines and find action text, and closes.
 */
package com.velrator.cdt.debug.consumptioncurrent.dialogs;

import com.velrator.cdt.debug.adm.currentconsumption.DetectionWidthCondition;
import com.velrator.cdt.debug.adm.services.ICurrentConsumptionSetting.DetectionType;
import com.velrator.cdt.debug.adm.services.ICurrentConsumptionSetting.ThresholdType;
import com.velrator.cdt.debug.consumptioncurrent.CurrentConsumptionResource;
import com.velrator.cdt.debug.consumptioncurrent.CurrentConsumptionUtilities;
import com.velrator.cdt.debug.consumptioncurrent.LocalMessage;
import com.velrator.cdt.debug.consumptioncurrent.lines.CurrentConsumptionLines;
import com.velrator.cdt.debug.consumptioncurrent.models.CurrentConsumptionModel;
import com.velrator.cdt.debug.consumptioncurrent.models.FindConditionModel;
import com.velrator.cdt.debug.consumptioncurrent.models.FindConditionModel.FindType;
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
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Dialog for editing the find condition (monitor point or threshold with optional detection width).
 */
public class FindConditionDialog extends Dialog {
    
    /** The txt threshold start text. */
    private Text txtStartThresholdValue;
    
    /** The txt threshold end text. */
    private Text txtEndThresholdValue;
    
    /** The txt detection width start text. */
    private Text txtStartDetectionWidthValue;
    
    /** The txt detection width end text. */
    private Text txtEndDetectionWidthValue;
    
    /** The lbl error message. */
    private Label lblErrorMessage;
    
    /** The btn use detection width. */
    private Button btnUsingDetectionWidth;
    
    /** The cb detection type. */
    private CCombo cbDetectionType;
    
    /** The cb monitor point. */
    private CCombo cbMonitorPoint;
    
    /** The cb threshold type. */
    private CCombo cbThresholdType;
    
    /** The FindConditionModel. */
    private FindConditionModel findConditionModel;
    
    /** The btn monitor point. */
    private Button btnMonitorPoint;
    
    /**
     * Radio for threshold mode; it shares the container with btnMonitorPoint, so SWT keeps the two
     * radios mutually exclusive.
     */
    private Button btnThreshold;
    
    /**
     * These mode flags are set from the model's find type in createDialogArea, so their starting
     * values here are overwritten before any widget reads them.
     */
    private boolean isUsingMonitorPoint = false;
    
    /**
     * After createDialogArea sets them, exactly one of this and isUsingMonitorPoint is true; this
     * one drives the first enabled state of every threshold widget.
     */
    private boolean isUsingThresholdType = true;
    
    /** The is using detection width. */
    private boolean isUsingDetectionWidth = false;
    
    /**
     * Owning view: it supplies the parent shell, the threshold lines to update and the find action
     * whose text shows the saved condition.
     */
    private ConsCurrentView consCurrentView; 
    
    /**
     * Read once at construction. When false, the monitor point radio and the detection width
     * checkbox stay disabled, detection width is never checked, and it is never saved as in use.
     */
    private boolean isUsingE2Emulator;

    /**
     * Create the dialog.
     */
    public FindConditionDialog(ConsCurrentView consCurrentView) {
        // The chart's shell is the dialog's parent, so the dialog opens over the view's chart.
        super(consCurrentView.getChart().getShell());
        this.consCurrentView = consCurrentView;
        // The model is a shared singleton; the dialog's own code writes to it only in okPressed.
        findConditionModel = CurrentConsumptionModel.getInstance().getFindConditionModel();
        isUsingE2Emulator = consCurrentView.isUsingE2Emulator();
    }

    /**
     * Create contents of the dialog.
     * 
     * @param parent
     *            the parent
     * @return the control
     */
    @Override
    protected Control createDialogArea(Composite parent) {
        // The parent implementation supplies the standard dialog composite, which is laid out
        // again as three columns: each mode row is a radio followed by a two-column options block.
        Composite container = (Composite) super.createDialogArea(parent);
        container.setLayout(new GridLayout(3, false));
        // Mode flags are copied from the model before any widget is built, because the threshold
        // area reads isUsingThresholdType for its radio's selection.
        if (findConditionModel.getFindType() == FindType.MONITOR_POINT) {
            isUsingMonitorPoint = true;
            isUsingThresholdType =  false;
        } else {
            isUsingThresholdType =  true;
            isUsingMonitorPoint = false;
        }
        
        // Used only below, to set the first enabled state of the detection width fields; the
        // checkbox's own selection comes from the same model value.
        isUsingDetectionWidth = findConditionModel.isUsingDetectionWidthCondition();

        // Red error line spanning all three columns. It starts empty and every edit or selection
        // listener clears it, so a shown error lasts only until the next change.
        lblErrorMessage = new Label(container, SWT.NONE);
        lblErrorMessage.setForeground(SWTResourceManager.getColor(SWT.COLOR_RED));
        GridData gdLblInvalidValue = new GridData();
        gdLblInvalidValue.horizontalAlignment = GridData.FILL;
        gdLblInvalidValue.grabExcessHorizontalSpace = true;
        gdLblInvalidValue.horizontalSpan = 3;
        lblErrorMessage.setLayoutData(gdLblInvalidValue);
        lblErrorMessage.setText("");

        // monitor point area
        createMonitorPointArea(container);

        // threshold condition area
        createThresholdConditionArea(container);

        // Holds the explanatory image, centred across the full width below the option rows.
        Composite compLblTriggerConditionImage = new Composite(container, SWT.NONE);
        GridData gdCompLblTriggerConditionImage = new GridData();
        gdCompLblTriggerConditionImage.horizontalAlignment = GridData.FILL;
        gdCompLblTriggerConditionImage.grabExcessHorizontalSpace = true;
        gdCompLblTriggerConditionImage.horizontalSpan = 3;
        compLblTriggerConditionImage.setLayoutData(gdCompLblTriggerConditionImage);
        compLblTriggerConditionImage.setLayout(new GridLayout(1, false));

        Label lblTriggerConditionImage = new Label(compLblTriggerConditionImage, SWT.NONE);
        lblTriggerConditionImage.setLayoutData(new GridData(SWT.CENTER, SWT.FILL, true, true));
        lblTriggerConditionImage.setImage(CurrentConsumptionResource.FIND_CONDITION_DIALOG_IMAGE);
        
        // Enable states are applied only once both areas exist, since the rules read widgets from
        // both, such as the detection type combo's text. The threshold radio's selection was
        // already set while it was built.
        btnMonitorPoint.setSelection(isUsingMonitorPoint);
        cbMonitorPoint.setEnabled(isUsingMonitorPoint);
        cbThresholdType.setEnabled(isUsingThresholdType);
        txtStartThresholdValue.setEnabled(isUsingThresholdType);
        ThresholdType currentThresholdType = findConditionModel.getThresholdType();
        // The end threshold is needed only for range types: INSIDE or OUTSIDE enables the field,
        // and any other type leaves it disabled.
        txtEndThresholdValue.setEnabled(isUsingThresholdType && (currentThresholdType == ThresholdType.INSIDE || currentThresholdType == ThresholdType.OUTSIDE));
        // Detection width is offered only in threshold mode, only for a type other than OUTSIDE,
        // and only with the E2 emulator.
        btnUsingDetectionWidth.setEnabled(isUsingThresholdType && currentThresholdType != ThresholdType.OUTSIDE && isUsingE2Emulator);
        // Detection fields follow the model's stored flag, but only while the checkbox itself is
        // enabled; for example, a stored true with type OUTSIDE still disables them.
        boolean enabledDetectionWidth = isUsingDetectionWidth && btnUsingDetectionWidth.isEnabled();
        cbDetectionType.setEnabled(enabledDetectionWidth);
        txtStartDetectionWidthValue.setEnabled(enabledDetectionWidth);
        // An end detection width is used only for detection type INSIDE, which is read back from
        // the combo's text.
        txtEndDetectionWidthValue.setEnabled(enabledDetectionWidth && CurrentConsumptionUtilities.convertDetectionTypeToEnum(cbDetectionType.getText()) == DetectionType.INSIDE);
        // Without the E2 emulator the monitor point radio cannot be chosen.
        btnMonitorPoint.setEnabled(isUsingE2Emulator);
        return container;
    }

    /**
     * Creates the monitor point area.
     *
     * @param container the container
     */
    private void createMonitorPointArea(Composite container){
        // Choosing monitor point mode disables every threshold and detection width widget but
        // leaves their contents as they are.
        btnMonitorPoint = new Button(container, SWT.RADIO);
        btnMonitorPoint.setText(LocalMessage.currentConsumptionStringMonitorPoint);
        btnMonitorPoint.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                cbMonitorPoint.setEnabled(true);
                cbThresholdType.setEnabled(false);
                txtStartThresholdValue.setEnabled(false);
                txtEndThresholdValue.setEnabled(false);
                btnUsingDetectionWidth.setEnabled(false);
                cbDetectionType.setEnabled(false);
                txtStartDetectionWidthValue.setEnabled(false);
                txtEndDetectionWidthValue.setEnabled(false);
                lblErrorMessage.setText("");
            }
        });
        
        // Five equal-width columns hold the combo in the first and four empty labels in the rest,
        // so the combo takes one fifth of the row.
        Composite compCbMonitorPoint = new Composite(container, SWT.NONE);
        GridData gdCompCbMonitorPoint = new GridData();
        gdCompCbMonitorPoint.horizontalAlignment = GridData.FILL;
        gdCompCbMonitorPoint.grabExcessHorizontalSpace = true;
        gdCompCbMonitorPoint.horizontalSpan = 2;
        compCbMonitorPoint.setLayoutData(gdCompCbMonitorPoint);
        compCbMonitorPoint.setLayout(new GridLayout(5, true));
        
        cbMonitorPoint = new CCombo(compCbMonitorPoint, SWT.BORDER | SWT.READ_ONLY);
        cbMonitorPoint.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
        cbMonitorPoint.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
        // The model's monitor point list is copied into an array of the same size, because
        // setItems takes an array.
        String[] monitorPointArr = new String[findConditionModel.getMonitorPointConditions().size()]; 
        findConditionModel.getMonitorPointConditions().toArray(monitorPointArr);
        cbMonitorPoint.setItems(monitorPointArr);
        // Shows the model's current monitor point; okPressed saves whatever this combo's text is.
        cbMonitorPoint.setText(findConditionModel.getSelectedMonitorPoint());
        new Label(compCbMonitorPoint, SWT.NONE);
        new Label(compCbMonitorPoint, SWT.NONE);
        new Label(compCbMonitorPoint, SWT.NONE);
        new Label(compCbMonitorPoint, SWT.NONE);
    }
    
    /**
     * Creates the threshold condition area.
     *
     * @param container the container
     */
    private void createThresholdConditionArea(Composite container) {
        // Selected from the mode flag set in createDialogArea. Because radios with the same parent
        // deselect each other, selecting this one clears btnMonitorPoint.
        btnThreshold = new Button(container, SWT.RADIO);
        btnThreshold.setSelection(isUsingThresholdType);
        btnThreshold.setText(LocalMessage.findConditionDialogThreshold);
        btnThreshold.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Enables the threshold widgets by the same rules as the first setup. Here the
                // detection fields follow the checkbox's current selection rather than the model
                // flag, so a tick made earlier in this session is kept.
                cbMonitorPoint.setEnabled(false);
                cbThresholdType.setEnabled(true);
                txtStartThresholdValue.setEnabled(true);
                ThresholdType selectedThresholdType = CurrentConsumptionUtilities.convertThresholdTypeToEnum(cbThresholdType.getText());
                txtEndThresholdValue.setEnabled(selectedThresholdType == ThresholdType.INSIDE || selectedThresholdType == ThresholdType.OUTSIDE);
                btnUsingDetectionWidth.setEnabled(selectedThresholdType != ThresholdType.OUTSIDE && isUsingE2Emulator);
                boolean enabledDetectionWidth = btnUsingDetectionWidth.isEnabled() && btnUsingDetectionWidth.getSelection();
                cbDetectionType.setEnabled(enabledDetectionWidth);
                txtStartDetectionWidthValue.setEnabled(enabledDetectionWidth);
                txtEndDetectionWidthValue.setEnabled(enabledDetectionWidth && CurrentConsumptionUtilities.convertDetectionTypeToEnum(cbDetectionType.getText()) == DetectionType.INSIDE);
                lblErrorMessage.setText("");
            }
        });
        
        // Six columns: type combo, start value, unit, dash, end value, unit.
        Composite compThreshold = new Composite(container, SWT.NONE);
        GridData gdCompThreshold = new GridData();
        gdCompThreshold.horizontalAlignment = GridData.FILL;
        gdCompThreshold.grabExcessHorizontalSpace = true;
        gdCompThreshold.horizontalSpan = 2;
        compThreshold.setLayoutData(gdCompThreshold);
        compThreshold.setLayout(new GridLayout(6, false));
        
        cbThresholdType = new CCombo(compThreshold, SWT.BORDER | SWT.READ_ONLY);
        cbThresholdType.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
        cbThresholdType.setItems(CurrentConsumptionUtilities.getThresholdTypes());
        // The model's enum is shown as its display string; the listeners and okPressed turn the
        // combo text back into an enum with convertThresholdTypeToEnum.
        cbThresholdType.setText(CurrentConsumptionUtilities.convertThresholdTypeToString(findConditionModel.getThresholdType()));
        cbThresholdType.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // enable/disable widgets on selecting list
                ThresholdType thresholdTypeSelected = CurrentConsumptionUtilities
                        .convertThresholdTypeToEnum(cbThresholdType.getText());
                // A range type needs an end value: the view's lines first refresh their values for
                // this combo, then the model's end threshold is copied into the field.
                boolean enableTxtEndThreshold = (thresholdTypeSelected == ThresholdType.INSIDE
                        || thresholdTypeSelected == ThresholdType.OUTSIDE);
                txtEndThresholdValue.setEnabled(enableTxtEndThreshold);
                if(enableTxtEndThreshold){
                    // update value of end threshold line
                    CurrentConsumptionLines currentConsumptionLines = consCurrentView.getCurrentConsumptionLines();
                    currentConsumptionLines.updateThresholdLineValuesForFindConditionComboBox();
                    txtEndThresholdValue.setText(String.valueOf(findConditionModel.getEndThresholdValue()));
                }else{
                    // A one-sided type leaves the end field empty; okPressed checks the end value
                    // only for range types.
                    txtEndThresholdValue.setText("");
                }
                // Changing the type also reruns the detection width rules, since OUTSIDE rules
                // detection width out.
                btnUsingDetectionWidth.setEnabled((thresholdTypeSelected != ThresholdType.OUTSIDE) && isUsingE2Emulator);
                boolean enabledDetectionWidth = btnUsingDetectionWidth.isEnabled() && btnUsingDetectionWidth.getSelection();
                cbDetectionType.setEnabled(enabledDetectionWidth);
                txtStartDetectionWidthValue.setEnabled(enabledDetectionWidth);
                txtEndDetectionWidthValue.setEnabled(enabledDetectionWidth && CurrentConsumptionUtilities.convertDetectionTypeToEnum(cbDetectionType.getText()) == DetectionType.INSIDE );
                lblErrorMessage.setText("");
                // pack resizes the label to its now empty text.
                lblErrorMessage.pack();
            }
        });
        
        txtStartThresholdValue = new Text(compThreshold, SWT.BORDER);
        txtStartThresholdValue.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        txtStartThresholdValue.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent e) {
                lblErrorMessage.setText("");
            }
        });
        // The model's value is shown as a plain integer; okPressed rounds the entered text with
        // roundToAlignedNumber.
        txtStartThresholdValue.setText(String.valueOf(findConditionModel.getStartThresholdValue()));

        Label lblStartValueMicroAmpe = new Label(compThreshold, SWT.NONE);
        lblStartValueMicroAmpe.setText("uA");

        Label lblMinute = new Label(compThreshold, SWT.NONE);
        lblMinute.setText("-");

        txtEndThresholdValue = new Text(compThreshold, SWT.BORDER);
        txtEndThresholdValue.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        txtEndThresholdValue.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent e) {
                lblErrorMessage.setText("");
            }
        });
        // The first end value follows the same rule as the combo listener: it is filled from the
        // model only for OUTSIDE or INSIDE and is blank otherwise.
        ThresholdType selectedThresholdType = CurrentConsumptionUtilities.convertThresholdTypeToEnum(cbThresholdType.getText());
        if ( selectedThresholdType == ThresholdType.OUTSIDE || selectedThresholdType == ThresholdType.INSIDE ){
            txtEndThresholdValue.setText(String.valueOf(findConditionModel.getEndThresholdValue()));
        } else{
            txtEndThresholdValue.setText("");
        }

        Label lblEndValueMicroAmpe = new Label(compThreshold, SWT.NONE);
        lblEndValueMicroAmpe.setText("uA");

        // The detection width block spans all three container columns; its empty first cell
        // indents the checkbox.
        Composite compDetectionWidth = new Composite(container, SWT.NONE);
        GridData gdCompDetectionWidth = new GridData();
        gdCompDetectionWidth.horizontalAlignment = GridData.FILL;
        gdCompDetectionWidth.grabExcessHorizontalSpace = true;
        gdCompDetectionWidth.horizontalSpan = 3;
        compDetectionWidth.setLayoutData(gdCompDetectionWidth);
        // Six columns per row. The first row holds a blank, the checkbox, the type combo, the
        // start field, a dash and the end field; the second row puts the unit label under the
        // checkbox and fills the rest with blanks.
        compDetectionWidth.setLayout(new GridLayout(6, false));
        
        new Label(compDetectionWidth, SWT.NONE);
        
        btnUsingDetectionWidth = new Button(compDetectionWidth, SWT.CHECK);
        // Starts from the model's flag; its enabled state is set later, in createDialogArea.
        btnUsingDetectionWidth.setSelection(findConditionModel.isUsingDetectionWidthCondition());
        btnUsingDetectionWidth.setText(LocalMessage.dialogDetectionWidthString);
        btnUsingDetectionWidth.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Ticking or unticking switches the type combo and start field on or off; the end
                // field also needs detection type INSIDE.
                cbDetectionType.setEnabled(btnUsingDetectionWidth.getSelection());
                txtStartDetectionWidthValue.setEnabled(btnUsingDetectionWidth.getSelection());
                txtEndDetectionWidthValue.setEnabled(btnUsingDetectionWidth.getSelection() && CurrentConsumptionUtilities.convertDetectionTypeToEnum(cbDetectionType.getText()) == DetectionType.INSIDE);
                lblErrorMessage.setText("");
            }
        });
        
        cbDetectionType = new CCombo(compDetectionWidth, SWT.BORDER | SWT.READ_ONLY);
        cbDetectionType.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
        cbDetectionType.setItems(CurrentConsumptionUtilities.getDetectionTypes());
        // The detection type comes from the model's stored DetectionWidthCondition and is shown as
        // its display string.
        cbDetectionType.setText(CurrentConsumptionUtilities.convertDetectionTypeToString(findConditionModel.getDetectionWidthCondition().getDetectionType()));
        cbDetectionType.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Only detection type INSIDE uses an end width. The checkbox is not read here:
                // every path that enables this combo requires the box to be ticked, and a disabled
                // combo fires no selection.
                txtEndDetectionWidthValue.setEnabled(CurrentConsumptionUtilities.convertDetectionTypeToEnum(cbDetectionType.getText()) == DetectionType.INSIDE);
                lblErrorMessage.setText("");
            }
        });
        
        txtStartDetectionWidthValue = new Text(compDetectionWidth, SWT.BORDER);
        txtStartDetectionWidthValue.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        // The stored start width is shown as a plain integer; okPressed parses it with
        // parseToUnsignedIntegerNumber.
        txtStartDetectionWidthValue.setText(String.valueOf(findConditionModel.getDetectionWidthCondition().getStartDetectionWidth()));
        txtStartDetectionWidthValue.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent e) {
                lblErrorMessage.setText("");
            }
        });
        
        Label lblTo = new Label(compDetectionWidth, SWT.NONE);
        lblTo.setText("-");

        txtEndDetectionWidthValue = new Text(compDetectionWidth, SWT.BORDER);
        txtEndDetectionWidthValue.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        // A stored end width of -1 leaves the field blank instead of showing -1.
        if(findConditionModel.getDetectionWidthCondition().getEndDetectionWidth() != -1){
            txtEndDetectionWidthValue.setText(String.valueOf(findConditionModel.getDetectionWidthCondition().getEndDetectionWidth()));
        }
        txtEndDetectionWidthValue.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent e) {
                lblErrorMessage.setText("");
            }
        });
       
        new Label(compDetectionWidth, SWT.NONE);

        Label unitLabel = new Label(compDetectionWidth, SWT.NONE);
        unitLabel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, true, 1, 1));
        // The unit text is the localized pattern filled with the acquisition model's sampling rate
        // divided by 1000.
        unitLabel.setText(String.format(LocalMessage.triggerConditionDialogStringDetectionWidthUnit, CurrentConsumptionModel.getInstance().getAcquisitionSettingModel().getSamplingRate()/1000));
        new Label(compDetectionWidth, SWT.NONE);
        new Label(compDetectionWidth, SWT.NONE);
        new Label(compDetectionWidth, SWT.NONE);
        new Label(compDetectionWidth, SWT.NONE);

    }

    /**
     * Creates the buttons for button bar.
     * 
     * @param parent
     *            the parent
     */
    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // OK is the default button, so pressing Enter runs okPressed.
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
    }

    /**
     * Validates the input and, if valid, stores it in the find condition model.
     */
    @Override
    protected void okPressed() {
        // The mode comes from the monitor point radio; anything else counts as threshold mode.
        FindType findType = FindType.THRESHOLD_TYPE;
        if(btnMonitorPoint.getSelection()){
            findType = FindType.MONITOR_POINT;
        }
        
        // All four fields are parsed up front, even when disabled. The checks below reject a
        // negative threshold and a detection width below 1.
        int startThresholdValue = CurrentConsumptionUtilities.roundToAlignedNumber(txtStartThresholdValue.getText(), CurrentConsumptionUtilities.ALIGNED_NUMBER, Integer.MAX_VALUE);
        int endThresholdValue = CurrentConsumptionUtilities.roundToAlignedNumber(txtEndThresholdValue.getText(), CurrentConsumptionUtilities.ALIGNED_NUMBER, Integer.MAX_VALUE);
        int startDetectionWidthValue = CurrentConsumptionUtilities.parseToUnsignedIntegerNumber(txtStartDetectionWidthValue.getText());
        int endDetectionWidthValue = CurrentConsumptionUtilities.parseToUnsignedIntegerNumber(txtEndDetectionWidthValue.getText());
        
        ThresholdType thresholdType = CurrentConsumptionUtilities.convertThresholdTypeToEnum(cbThresholdType.getText());
        DetectionType detectionType = CurrentConsumptionUtilities.convertDetectionTypeToEnum(cbDetectionType.getText());
        
        // Messages are collected in the order of the checks; only the first one is shown.
        List<String> errorMessage = new ArrayList<>();
        
        boolean isValidValue = true;
        
        // Monitor point mode skips every check and is always accepted.
        if (findType == FindType.THRESHOLD_TYPE) {
            // check start threshold value
            isValidValue &= (startThresholdValue >= 0);
            if (startThresholdValue < 0) {
                errorMessage.add(String.format(LocalMessage.warningMessageFindConditionDialogThresholdValue,
                        LocalMessage.startThresholdString));
            }
            
            // Range types also need end >= start, and equal values pass. For example, start 300
            // and end 100 fails with the ordering message. A negative end gets its own message and
            // also fails the comparison.
            if (thresholdType == ThresholdType.INSIDE || thresholdType == ThresholdType.OUTSIDE) {
                // check end threshold value
                if (endThresholdValue < 0) {
                    errorMessage.add(String.format(LocalMessage.warningMessageFindConditionDialogThresholdValue,
                            LocalMessage.endThresholdString));
                }
                isValidValue &= (endThresholdValue >= startThresholdValue);

                // check threshold values
                if (startThresholdValue >= 0 && endThresholdValue >= 0 && startThresholdValue > endThresholdValue) {
                    errorMessage
                            .add(String.format(LocalMessage.warningMessageStartValueLessThanOrEqualToEndValue,
                                    LocalMessage.findConditionDialogThreshold));
                }
            }
            
            // Detection width is checked under the same conditions that enable its checkbox: type
            // not OUTSIDE, the E2 emulator, and the box ticked. The start width must be at least
            // 1.
            if ((thresholdType != ThresholdType.OUTSIDE) && isUsingE2Emulator && btnUsingDetectionWidth.getSelection()) {
                // check start detection width value
                isValidValue &= (startDetectionWidthValue > 0);
                if (startDetectionWidthValue <= 0) {
                    errorMessage.add(String.format(LocalMessage.warningMessageFindConditionDialogDetectionWidthValue,
                            LocalMessage.startDetectionWidthString));
                }
                
                // For INSIDE the end width must also be at least 1 and not below the start: start
                // 5 with end 3 is rejected, and start 5 with end 5 passes.
                if (detectionType == DetectionType.INSIDE) {
                    // check end detection width value
                    if (endDetectionWidthValue <= 0) {
                        errorMessage
                                .add(String.format(LocalMessage.warningMessageFindConditionDialogDetectionWidthValue,
                                        LocalMessage.endDetectionWidthString));
                    }
                    
                    isValidValue &= (endDetectionWidthValue >= startDetectionWidthValue);

                    // check detection width values
                    if (startDetectionWidthValue > 0 && endDetectionWidthValue > 0
                            && startDetectionWidthValue > endDetectionWidthValue) {
                        errorMessage
                                .add(String.format(LocalMessage.warningMessageStartValueLessThanOrEqualToEndValue,
                                        LocalMessage.dialogDetectionWidthString));
                    }
                }
            }
        }

        // Each check that clears isValidValue also adds a message: an out-of-range value adds its
        // own, and a wrong order between in-range values adds the ordering one. So errorMessage
        // has at least one entry in the else branch.
        if (isValidValue) {
            findConditionModel.setFindType(findType);
            // The monitor point text is saved in both modes. Threshold type and values are saved
            // only in threshold mode; in monitor point mode the model keeps its previous
            // threshold.
            findConditionModel.setMonitorPoint(cbMonitorPoint.getText());
            if (findType == FindType.THRESHOLD_TYPE) {
                findConditionModel.setThresholdType(thresholdType);
                findConditionModel.setStartThresholdValue(startThresholdValue);
                findConditionModel.setEndThresholdValue(endThresholdValue);
            }
            // The detection width flag needs both the E2 emulator and a ticked box. The condition
            // itself is rebuilt from the current detection fields in either case.
            findConditionModel.setUsingDetectionWidthCondition(isUsingE2Emulator && btnUsingDetectionWidth.getSelection());
            findConditionModel.setDetectionWidthCondition(new DetectionWidthCondition(CurrentConsumptionUtilities.convertDetectionTypeToEnum(cbDetectionType.getText()), startDetectionWidthValue, endDetectionWidthValue));
            // The view is refreshed from the model just written. Monitor mode hides the threshold
            // lines and labels the find action with the monitor point text; threshold mode labels
            // it with the saved type and updates the Y slider.
            CurrentConsumptionLines currentConsumptionLines = consCurrentView.getCurrentConsumptionLines();
            if(findType == FindType.MONITOR_POINT){
                currentConsumptionLines.hideThresholdLines(true);
                consCurrentView.getFindConditionContributionAction().setText(LocalMessage.currentConsumptionStringMonitorPoint);
            }else{
                consCurrentView.getFindConditionContributionAction().setText(CurrentConsumptionUtilities.convertThresholdTypeToString(findConditionModel.getThresholdType()));
                currentConsumptionLines.updateYSliderForFindConditionDialog();
            }
            // The dialog closes with OK only after valid input has been saved.
            super.okPressed();
        } else {
            // On failure the dialog stays open showing the first message, and pack sizes the label
            // to fit it.
            lblErrorMessage.setText(errorMessage.get(0));
            lblErrorMessage.pack();
        }
    }

    /**
     * Return the initial size of the dialog.
     * 
     * @see Dialog#getInitialSize()
     */
    @Override
    protected Point getInitialSize() {
        // Uses the shell's preferred size, so every row fits without extra space.
        return getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT);
    }
    
    /**
     * Configure shell.
     *
     * @param newShell the new shell
     */
    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        // Sets the localized title shown in the dialog's title bar.
        newShell.setText(LocalMessage.findConditionDialogFind);
    }

    /**
     * sets the value of the text field txtStartThresholdValue
     *
     * @param startThresholdValue the start value of the threshold
     */
    public void setTxtThresholdStartValue(int startThresholdValue) {
        // Lets other code put a value into the field while the dialog is open; the field exists
        // only after createDialogArea has run. The change clears the error label through the
        // modify listener, and pack resizes the field to the new text.
        this.txtStartThresholdValue.setText(String.valueOf(startThresholdValue));
        this.txtStartThresholdValue.pack();
    }

    /**
     * sets the value of the text field txtEndThresholdValue
     *
     * @param endThresholdValue the end value of the threshold
     */
    public void setTxtThresholdEndValue(int endThresholdValue) {
        // Same as the start setter, but for the end field; the value is written even while the
        // field is disabled for a one-sided type.
        this.txtEndThresholdValue.setText(String.valueOf(endThresholdValue));
        this.txtEndThresholdValue.pack();
    }
}
