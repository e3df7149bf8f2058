/*
 * A JFace dialog that lets the user edit the current-consumption acquisition settings held in the
 * shared model from CurrentConsumptionModel. createDialogArea builds three areas in a fixed order:
 * a red error label above the monitor-mode combo, a sampling-rate group, and an acquisition-term
 * group. In that last group, three radio buttons switch which dependent combos are enabled.
 * okPressed checks the fetching range, copies the widget values into a fresh
 * AcquisitionSettingModel and hands it to ConsCurrentServicesManager. Only when the service
 * accepts it are the values copied into the shared model and the dialog closed; otherwise a status
 * message appears in the error label and the dialog stays open. Every selection listener clears
 * that label, so a stale message disappears as soon as the user changes any input.
 */
package com.velrator.cdt.debug.consumptioncurrent.dialogs;

import com.velrator.cdt.debug.adm.services.ICurrentConsumptionSetting.TriggerSettingStatus;
import com.velrator.cdt.debug.consumptioncurrent.CurrentConsumptionUtilities;
import com.velrator.cdt.debug.consumptioncurrent.LocalMessage;
import com.velrator.cdt.debug.consumptioncurrent.models.AcquisitionSettingModel;
import com.velrator.cdt.debug.consumptioncurrent.models.AcquisitionSettingModel.AcquisitionTerm;
import com.velrator.cdt.debug.consumptioncurrent.models.CurrentConsumptionModel;
import com.velrator.cdt.debug.consumptioncurrent.services.ConsCurrentServicesManager;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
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
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * <p>Represents Acquisition Setting Dialog.</p>
 */
public class AcquisitionSettingDialog extends Dialog {
	/**
	 * The widget fields stay null until createDialogArea runs; both the radio listeners and
	 * okPressed read them, so neither may be used before the dialog area exists.
	 */
	private CCombo cbSignalType;
	private CCombo cbSignalChannel;
	private CCombo cbStartFetchingFunction;
	private CCombo cbEndFetchingFunction;
	/**
	 * Holds the shared settings object, not a copy: okPressed writes into it only after the
	 * service accepts a candidate, so a rejected or cancelled edit leaves it untouched.
	 */
	private AcquisitionSettingModel acquisitionSettingModel;
	private Button btnUsingAcquireAllDataTerm;
	private Button btnUsingSignalTerm;
	private Button btnUsingFetchingTerm;
	private CCombo cbCurrentMonitorMode;
	private CCombo cbSamplingRate;
	/**
	 * A single label reused for every error message; listeners reset it to empty and call pack so
	 * it shrinks back, and okPressed fills it when validation or the service rejects the input.
	 */
	private Label lblErrorMessage;

	/**
	 * Constructor for AcquisitionSettingDialog.
	 * 
	 * @param parentShell Shell
	 */
	public AcquisitionSettingDialog(Shell parentShell) {
		// After the parent setup, the constructor takes the acquisition settings from the
		// CurrentConsumptionModel singleton; the widgets are initialised from this object and
		// okPressed updates the same instance.
		super(parentShell);
		
		// Get model
		this.acquisitionSettingModel = CurrentConsumptionModel.getInstance().getAcquisitionSettingModel();
	}

	/**
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		// The three areas stack in the order they are created below, which is why the error label,
		// made first inside createMonitorModeArea, sits at the top of the dialog.
		Composite container = (Composite) super.createDialogArea(parent);
		
		
		// Create monitor mode area
		this.createMonitorModeArea(container);
		
		// Create sampling mode area
		this.createSamplingModeArea(container);
		
		// Create acquisition term area
		this.createAcquisitionTermArea(container);
		

		return container;
	}

	/**
	 * <p>Create monitor mode area</p>
	 * @param container container to add area
	 */
	private void createMonitorModeArea(Composite container) {
		// Create Error Message Area
		this.lblErrorMessage = new Label(container, SWT.NONE);
		// Red text with no initial content, so the row is blank until okPressed sets a message.
		lblErrorMessage.setForeground(SWTResourceManager.getColor(SWT.COLOR_RED));
		lblErrorMessage.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		
		Composite compMonitorMode = new Composite(container, SWT.NONE);
		GridData gdCompMonitorMode = new GridData();
		gdCompMonitorMode.horizontalAlignment = GridData.FILL;
		gdCompMonitorMode.grabExcessHorizontalSpace = true;
		compMonitorMode.setLayoutData(gdCompMonitorMode);
		// Two columns so the mode label and its combo share one row.
		compMonitorMode.setLayout(new GridLayout(2, false));
		
		// Create modeLabel
		Label lblMonitoringMode = new Label(compMonitorMode, SWT.NONE);
		lblMonitoringMode.setText(LocalMessage.acquisitionSettingDialogMonitorMode);
		
		// Create cbMonitoringMode
		this.cbCurrentMonitorMode = new CCombo(compMonitorMode, SWT.BORDER);
		this.cbCurrentMonitorMode.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		// Non-editable, so the text can only be one of the listed modes; okPressed turns it back
		// into an enum with convertCurrentMonitorModeToEnum.
		this.cbCurrentMonitorMode.setEditable(false);
		this.cbCurrentMonitorMode.setItems(CurrentConsumptionUtilities.getMonitorModes());
		// The model's enum is shown through its string form; this must match one of the items from
		// getMonitorModes for the round trip in okPressed to work.
		this.cbCurrentMonitorMode.setText(CurrentConsumptionUtilities.convertCurrentMonitorModeToString(this.acquisitionSettingModel.getCurrentMonitorMode()));
		this.cbCurrentMonitorMode.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// Changing the mode clears any earlier error; pack resizes the label to its now empty
		// text.
		this.cbCurrentMonitorMode.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				AcquisitionSettingDialog.this.lblErrorMessage.setText("");
				AcquisitionSettingDialog.this.lblErrorMessage.pack();
			}
		});
	}
	
	/**
	 * <p>Create sampling mode area.</p>
	 * @param container container to add area
	 */
	private void createSamplingModeArea(Composite container) {
		// Created sampling mode group
		Group grpSamplingMode = new Group(container, SWT.NONE);
		GridData gdGrpSamplingMode = new GridData();
		gdGrpSamplingMode.horizontalAlignment = GridData.FILL;
		gdGrpSamplingMode.grabExcessHorizontalSpace = true;
		grpSamplingMode.setLayoutData(gdGrpSamplingMode);
		grpSamplingMode.setText(LocalMessage.acquisitionSettingDialogSamplingMode);
		// Three columns: label, rate combo and a blank filler label that takes the spare width.
		grpSamplingMode.setLayout(new GridLayout(3, false));
		
		// create Sampling rate label
		Label lblSamplingRateus = new Label(grpSamplingMode, SWT.NONE);
		lblSamplingRateus.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, true, 1, 1));
		lblSamplingRateus.setText(LocalMessage.acquisitionSettingDialogSamplingRate);
		
		// Create sampling rate combo box
		this.cbSamplingRate = new CCombo(grpSamplingMode, SWT.BORDER);
		this.cbSamplingRate.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		this.cbSamplingRate.setEditable(false);
		this.cbSamplingRate.setItems(CurrentConsumptionUtilities.getSamplingRates());
		// The model keeps the rate 1000 times larger than the displayed value, so a model value of
		// 5000 shows as "5"; integer division drops any remainder, so 5500 would also show "5".
		// okPressed multiplies by 1000 again.
		this.cbSamplingRate.setText(String.valueOf(acquisitionSettingModel.getSamplingRate() / 1000));
		this.cbSamplingRate.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		this.cbSamplingRate.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				AcquisitionSettingDialog.this.lblErrorMessage.setText("");
				AcquisitionSettingDialog.this.lblErrorMessage.pack();
			}
		});
		
		// Create blank label
		Label lblBlank = new Label(grpSamplingMode, SWT.NONE);
		// Fills the third grid cell so the row has three columns like the acquisition group.
		lblBlank.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
	}
	
	/**
	 * <p>Create acquisition term area.</p>
	 * @param container container to add area
	 */
	private void createAcquisitionTermArea(Composite container) {
		// Defaults to acquire-all; only an exact SIGNAL_TERM or FETCHING_TERM match changes that,
		// so any other value, including null, selects acquire-all, and exactly one flag ends up
		// true.
		AcquisitionTerm currentAcquisitionTerm = this.acquisitionSettingModel.getAcquisitionTerm();
		boolean isUsingAcquireAllDataTerm = true;
		boolean isUsingSignalTerm = false;
		boolean isUsingFetchingTerm = false;
		
		// Check current acquire condition
		if (currentAcquisitionTerm == AcquisitionTerm.SIGNAL_TERM) {
			isUsingSignalTerm = true;
			isUsingAcquireAllDataTerm = false;
			isUsingFetchingTerm = false;
		} else if (currentAcquisitionTerm == AcquisitionTerm.FETCHING_TERM) {
			isUsingFetchingTerm = true;
			isUsingAcquireAllDataTerm = false;
			isUsingSignalTerm = false;
		}
		
		// Get fetching value
		String[] fetchingArr = new String[acquisitionSettingModel.getFetchings().size()];
		acquisitionSettingModel.getFetchings().toArray(fetchingArr);
		
		// Create acquisition term group
		Group grpAcquisitionTerm = new Group(container, SWT.NONE);
		GridData gdGrpAcquisitionTerm = new GridData();
		gdGrpAcquisitionTerm.horizontalAlignment = GridData.FILL;
		gdGrpAcquisitionTerm.grabExcessHorizontalSpace = true;
		grpAcquisitionTerm.setLayoutData(gdGrpAcquisitionTerm);
		grpAcquisitionTerm.setText(LocalMessage.acquisitionSettingDialogAcquisitionTerm);
		// Controls fill this three-column grid in creation order: the acquire-all radio spans one
		// row; then signal radio, type combo, label; then label, channel combo, label; then
		// fetching radio and start combo spanning two; then the "to" label and end combo spanning
		// two. Reordering the creation calls below shifts every following row.
		grpAcquisitionTerm.setLayout(new GridLayout(3, false));
		
		// Create button acquire all data
		this.btnUsingAcquireAllDataTerm = new Button(grpAcquisitionTerm, SWT.RADIO);
		GridData gdBtnAcquireAllData = new GridData();
		gdBtnAcquireAllData.horizontalAlignment = GridData.FILL;
		gdBtnAcquireAllData.grabExcessHorizontalSpace = true;
		gdBtnAcquireAllData.horizontalSpan = 3;
		this.btnUsingAcquireAllDataTerm.setLayoutData(gdBtnAcquireAllData);
		// Acquire-all needs no parameters, so all four dependent combos are disabled and any error
		// is cleared.
		this.btnUsingAcquireAllDataTerm.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				AcquisitionSettingDialog.this.cbSignalType.setEnabled(false);
				AcquisitionSettingDialog.this.cbSignalChannel.setEnabled(false);
				AcquisitionSettingDialog.this.cbStartFetchingFunction.setEnabled(false);
				AcquisitionSettingDialog.this.cbEndFetchingFunction.setEnabled(false);
				AcquisitionSettingDialog.this.lblErrorMessage.setText("");
				AcquisitionSettingDialog.this.lblErrorMessage.pack();
			}
		});
		this.btnUsingAcquireAllDataTerm.setText(LocalMessage.acquisitionSettingDialogAcquireAllData);
		// SWT does not fire selection listeners for programmatic setSelection, so the initial
		// enabled state of each combo is set separately from these flags further down.
		this.btnUsingAcquireAllDataTerm.setSelection(isUsingAcquireAllDataTerm);
		
		// Create buttonUsingSignalTerm
		this.btnUsingSignalTerm = new Button(grpAcquisitionTerm, SWT.RADIO);
		// Signal term enables only the signal type and channel combos and disables the fetching
		// pair.
		this.btnUsingSignalTerm.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				AcquisitionSettingDialog.this.cbSignalType.setEnabled(true);
				AcquisitionSettingDialog.this.cbSignalChannel.setEnabled(true);
				AcquisitionSettingDialog.this.cbStartFetchingFunction.setEnabled(false);
				AcquisitionSettingDialog.this.cbEndFetchingFunction.setEnabled(false);
				AcquisitionSettingDialog.this.lblErrorMessage.setText("");
				AcquisitionSettingDialog.this.lblErrorMessage.pack();
			}
		});
		this.btnUsingSignalTerm.setText(LocalMessage.acquisitionSettingDialogWhileSignal);
		this.btnUsingSignalTerm.setSelection(isUsingSignalTerm);
		this.btnUsingSignalTerm.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
		
		// Create Signal type combobox
		this.cbSignalType = new CCombo(grpAcquisitionTerm, SWT.BORDER);
		this.cbSignalType.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		this.cbSignalType.setEditable(false);
		this.cbSignalType.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		this.cbSignalType.setItems(CurrentConsumptionUtilities.getSignalTypes());
		// The model's signal type is shown as its string; okPressed converts it back with
		// convertSignalTypeToEnum.
		this.cbSignalType.setText(CurrentConsumptionUtilities.convertSignalTypeToString(this.acquisitionSettingModel.getSignalType()));
		// Starts enabled only when the model's term was SIGNAL_TERM, matching what the radio
		// listener would do.
		this.cbSignalType.setEnabled(isUsingSignalTerm);
		this.cbSignalType.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				AcquisitionSettingDialog.this.lblErrorMessage.setText("");
				AcquisitionSettingDialog.this.lblErrorMessage.pack();
			}
		});
		
		// Create lblIsInputted
		Label lblIsInputted = new Label(grpAcquisitionTerm, SWT.NONE);
		// Grabs excess width so the third column absorbs the extra space in the signal rows.
		lblIsInputted.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, true, 1, 1));
		lblIsInputted.setText(LocalMessage.acquisitionSettingDialogIsInputted);
		
		// Create lblFromTheExternal
		Label lblFromTheExternal = new Label(grpAcquisitionTerm, SWT.NONE);
		lblFromTheExternal.setText(LocalMessage.acquisitionSettingDialogFromTheExternalTrigger);
		lblFromTheExternal.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
		
		// Create cbSignalChannel
		this.cbSignalChannel = new CCombo(grpAcquisitionTerm, SWT.BORDER);
		this.cbSignalChannel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, true, 1, 1));
		this.cbSignalChannel.setEditable(false);
		this.cbSignalChannel.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		this.cbSignalChannel.setItems(CurrentConsumptionUtilities.getSignalChannels());
		// Channel enum shown as a string and converted back in okPressed with
		// convertSignalChannelToEnum.
		this.cbSignalChannel.setText(CurrentConsumptionUtilities.convertSignalChannelToString(this.acquisitionSettingModel.getSignalChannel()));
		this.cbSignalChannel.setEnabled(isUsingSignalTerm);
		this.cbSignalChannel.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				AcquisitionSettingDialog.this.lblErrorMessage.setText("");
				AcquisitionSettingDialog.this.lblErrorMessage.pack();
				
			}
		});
		
		// Create lblFromTheExternalTail
		Label lblFromTheExternalTail = new Label(grpAcquisitionTerm, SWT.NONE);
		lblFromTheExternalTail.setText(LocalMessage.acquisitionSettingDialogFromTheExternalTriggerTail);
		
		// Create btnUsingFetchingTerm
		this.btnUsingFetchingTerm = new Button(grpAcquisitionTerm, SWT.RADIO);
		this.btnUsingFetchingTerm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// Fetching term enables the start and end combos and disables the signal pair.
		this.btnUsingFetchingTerm.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				AcquisitionSettingDialog.this.cbSignalType.setEnabled(false);
				AcquisitionSettingDialog.this.cbSignalChannel.setEnabled(false);
				AcquisitionSettingDialog.this.cbStartFetchingFunction.setEnabled(true);
				AcquisitionSettingDialog.this.cbEndFetchingFunction.setEnabled(true);
				AcquisitionSettingDialog.this.lblErrorMessage.setText("");
				AcquisitionSettingDialog.this.lblErrorMessage.pack();
			}
		});
		this.btnUsingFetchingTerm.setText(LocalMessage.acquisitionSettingDialogFromFetching);
		this.btnUsingFetchingTerm.setSelection(isUsingFetchingTerm);
		// A distinct start and end are required in okPressed, so with a single fetching entry,
		// e.g. size 1, that check could never pass and the option is disabled.
		this.btnUsingFetchingTerm.setEnabled(acquisitionSettingModel.getFetchings().size() >= 2); // disable, if Fetchings is less than 2 functions
		this.btnUsingFetchingTerm.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
		
		// Create combo box start fetching
		this.cbStartFetchingFunction = new CCombo(grpAcquisitionTerm, SWT.BORDER);
		GridData gdCbFromFetching = new GridData();
		gdCbFromFetching.horizontalAlignment = GridData.FILL;
		gdCbFromFetching.grabExcessHorizontalSpace = true;
		gdCbFromFetching.horizontalSpan = 2;
		this.cbStartFetchingFunction.setLayoutData(gdCbFromFetching);
		this.cbStartFetchingFunction.setEditable(false);
		this.cbStartFetchingFunction.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		// Both combos list the same entries, which is what allows the same value to be picked
		// twice; okPressed rejects that.
		this.cbStartFetchingFunction.setItems(fetchingArr);
		this.cbStartFetchingFunction.setText(this.acquisitionSettingModel.getStartFetchingFunction());
		this.cbStartFetchingFunction.setEnabled(isUsingFetchingTerm);
		this.cbStartFetchingFunction.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				AcquisitionSettingDialog.this.lblErrorMessage.setText("");
				AcquisitionSettingDialog.this.lblErrorMessage.pack();
			}
		});
		
		// LblToFetching
		Label lblToFetching = new Label(grpAcquisitionTerm, SWT.NONE);
		lblToFetching.setText(LocalMessage.acquisitionSettingDialogToFetching);
		lblToFetching.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
		// The "to" label is greyed out together with the fetching radio so the whole row looks
		// inactive when fewer than two entries exist.
		lblToFetching.setEnabled(this.btnUsingFetchingTerm.isEnabled());
		
		// Create combo box end fetching
		this.cbEndFetchingFunction = new CCombo(grpAcquisitionTerm, SWT.BORDER);
		GridData gdCbToFetching = new GridData();
		gdCbToFetching.horizontalAlignment = GridData.FILL;
		gdCbToFetching.grabExcessHorizontalSpace = true;
		gdCbToFetching.horizontalSpan = 2;
		this.cbEndFetchingFunction.setLayoutData(gdCbToFetching);
		this.cbEndFetchingFunction.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		this.cbEndFetchingFunction.setEditable(false);
		this.cbEndFetchingFunction.setItems(fetchingArr);
		this.cbEndFetchingFunction.setText(this.acquisitionSettingModel.getEndFetchingFunction());
		this.cbEndFetchingFunction.setEnabled(isUsingFetchingTerm);
		this.cbEndFetchingFunction.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				AcquisitionSettingDialog.this.lblErrorMessage.setText("");
				AcquisitionSettingDialog.this.lblErrorMessage.pack();
			}
		});
	}

	
	/**
	 * @see org.eclipse.jface.dialogs.Dialog#okPressed()
	 */
	@Override
	protected void okPressed() {
		// Both combo texts go through getFileNameLineNumberFromLocation, and the converted values
		// are compared below; a null result counts as not set.
		String startFetchingValue = CurrentConsumptionUtilities.getFileNameLineNumberFromLocation(this.cbStartFetchingFunction.getText());
		// With the fetching radio selected, the input is valid only if both values are non-null
		// and differ; for example, start and end that resolve to the same value fail, show
		// warningMessageInvalidFetchingValue and keep the dialog open. With another radio
		// selected, the check is skipped even if the fetching combos are empty.
		String endFetchingValue = CurrentConsumptionUtilities.getFileNameLineNumberFromLocation(this.cbEndFetchingFunction.getText());
		
		/*
		 * <ul>
		 *   <li>if  acquisition-term is NOT set as fetching-term, will be suppose that it is valid.</li>
		 *   <li>if  acquisition-term is set as fetching-term and:
		 *     <ul> 
		 *       <li>if start & end value is set, but end value differ to start, will be suppose that they are valid.</li>
		 *       <li>all other, will be suppose that they are INVALID</li>
		 *     </ul>
		 *   </li>
		 * </ul> 
		 * 
		 */
		boolean isValidValue = !this.btnUsingFetchingTerm.getSelection()
								|| (startFetchingValue != null && endFetchingValue != null && endFetchingValue.compareTo(startFetchingValue) != 0);
		
		// if input parameters are valid
		if (isValidValue) {
			// create acquisitionSettingModel to validation setting
			AcquisitionSettingModel currentAcquisitionSettingModel = new AcquisitionSettingModel();
			// A separate candidate model is built so that a rejected setting never reaches the
			// shared model.
			currentAcquisitionSettingModel.setCurrentMonitorMode(CurrentConsumptionUtilities.convertCurrentMonitorModeToEnum(this.cbCurrentMonitorMode.getText()));
			// For example, "3" becomes 3000; Integer.valueOf throws NumberFormatException if the
			// text is not an integer, which the non-editable combo limits to the listed rates.
			currentAcquisitionSettingModel.setSamplingRate(Integer.valueOf(this.cbSamplingRate.getText()).intValue() * 1000); // the combo shows the model value divided by 1000
			currentAcquisitionSettingModel.setSignalType(CurrentConsumptionUtilities.convertSignalTypeToEnum(this.cbSignalType.getText()));
			currentAcquisitionSettingModel.setSignalChanel(CurrentConsumptionUtilities.convertSignalChannelToEnum(this.cbSignalChannel.getText()));
			// The raw combo text is stored here, not the converted value used for validation
			// above.
			currentAcquisitionSettingModel.setStartFetchingFunction(this.cbStartFetchingFunction.getText());
			currentAcquisitionSettingModel.setEndFetchingFunction(this.cbEndFetchingFunction.getText());
			// The term comes from the current radio state, not from the model's previous term.
			currentAcquisitionSettingModel.setAcquisitionTerm(this.getSelectedAcquisitionTerm());
		
			// if setting is valid set acquisition to model
			if (ConsCurrentServicesManager.getInstance().setAcquisitionSetting(currentAcquisitionSettingModel)) {
				// Copies field by field into the existing shared instance rather than replacing
				// it, so other code holding that object sees the new values.
				this.acquisitionSettingModel.setCurrentMonitorMode(currentAcquisitionSettingModel.getCurrentMonitorMode());
				this.acquisitionSettingModel.setSamplingRate(currentAcquisitionSettingModel.getSamplingRate());
				this.acquisitionSettingModel.setSignalType(currentAcquisitionSettingModel.getSignalType());
				this.acquisitionSettingModel.setSignalChanel(currentAcquisitionSettingModel.getSignalChannel());
				this.acquisitionSettingModel.setStartFetchingFunction(currentAcquisitionSettingModel.getStartFetchingFunction());
				this.acquisitionSettingModel.setEndFetchingFunction(currentAcquisitionSettingModel.getEndFetchingFunction());
				this.acquisitionSettingModel.setAcquisitionTerm(currentAcquisitionSettingModel.getAcquisitionTerm());
				// Sets the OK return code and closes the dialog; this is the only path in
				// okPressed that closes it.
				super.okPressed();
			} 
			// if setting is invalid, up to get current status and show error message
			else {
				// Get trigger setting status
				TriggerSettingStatus settingStatus = ConsCurrentServicesManager.getInstance().getAcquisitionConditionSettingStatus();
				
				// Show message corresponding status
				switch (settingStatus) {
				// Maps the service's status to a message; a status not listed falls to the default
				// branch and leaves the label's previous text, and a null status would throw
				// NullPointerException from the enum switch.
				case F_CONFLICTED_CH1_INPUT:
					this.lblErrorMessage.setText(LocalMessage.warningMessageInputCh1Conflicted);
					break;
				case F_CONFLICTED_CH1_OUTPUT:
					this.lblErrorMessage.setText(LocalMessage.warningMessageOutputCh1Conflicted);
					break;
				case F_CONFLICTED_CH0_INPUT:
					this.lblErrorMessage.setText(LocalMessage.warningMessageInputCh0Conflicted);
					break;
				case F_CONFLICTED_CH0_OUTPUT:
					this.lblErrorMessage.setText(LocalMessage.warningMessageOutputCh0Conflicted);
					break;
				case F_CONFLICTED_BRK_EVENT:
					this.lblErrorMessage.setText(LocalMessage.warningMessageBrkEventConflicted);
					break;
				case F_UNKNOWN:
					this.lblErrorMessage.setText(LocalMessage.warningMessageCannotBeSet);
					break;
				default:
					// no-op
					break;
				}
				// Resizes the label to the new message; the dialog stays open so the user can
				// change the conflicting input.
				this.lblErrorMessage.pack();
			}
		} else {
			// The fetching range failed the check, so the service is never called for it.
			this.lblErrorMessage.setText(LocalMessage.warningMessageInvalidFetchingValue);
			this.lblErrorMessage.pack();
		}
	}
	
	/**
	 * <p>Return selected acquisition term.</p>
	 * @return acquisition term
	 */
	private AcquisitionTerm getSelectedAcquisitionTerm() {
		// Fetching is checked first, then signal; if neither radio is selected the result falls
		// back to acquire-all.
		AcquisitionTerm acquisitionTerm = AcquisitionTerm.ACQUIRE_ALL_DATA_TERM;
		if (this.btnUsingFetchingTerm.getSelection()) {
			acquisitionTerm = AcquisitionTerm.FETCHING_TERM;
		} else if (this.btnUsingSignalTerm.getSelection()) {
			acquisitionTerm = AcquisitionTerm.SIGNAL_TERM;
		}
		
		return acquisitionTerm;
	}
	
	/**
	 * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// OK is the default button, so pressing Enter runs okPressed with the same validation.
		createButton(parent, IDialogConstants.OK_ID,
				IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID,
				IDialogConstants.CANCEL_LABEL, false);
	}
	
	/**
	 * @see org.eclipse.jface.window.Window#getInitialSize()
	 */
	@Override
	protected Point getInitialSize() {
		// The initial size is the shell's preferred size, so the dialog opens just large enough
		// for its content.
		return getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT);
	}
	
	/**
	 * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		// Sets the window title after the parent configures the shell.
		newShell.setText(LocalMessage.acquisitionSettingDialogCurrentConsumptionAcquisition);
	}
}
