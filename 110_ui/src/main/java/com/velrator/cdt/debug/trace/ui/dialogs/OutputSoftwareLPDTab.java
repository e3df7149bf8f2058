/*
 * Builds an SWT tab for the software-trace-from-LPD acquisition settings: an enable checkbox,
 * combos for mode and output, and a group of trace-type checkboxes. The constructor uses the
 * TraceController singleton to read the current values from the acquisition model and the
 * capability lists from the support model, and keeps a snapshot of the starting values. Widget
 * listeners write the user's changes only into the working fields. persistSelections pushes those
 * working fields to the acquisition model, while close pushes the constructor snapshot back.
 * createAcquisitionSoftTraceTab must run after the constructor, because it reads every field the
 * constructor fills.
 */
package com.velrator.cdt.debug.trace.ui.dialogs;

import com.velrator.cdt.debug.adm.ITraceData;
import com.velrator.cdt.debug.trace.ui.TraceMessages;
import com.velrator.cdt.debug.trace.ui.controller.TraceController;
import com.velrator.cdt.debug.trace.ui.model.TraceAcquisitionModel;
import com.velrator.cdt.debug.trace.ui.model.TraceSupportModel;
import com.velrator.cdt.debug.trace.ui.model.TraceViewModel;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

/**
 * Class created to display the software trace from LPD acquisition settings tab
 */
public class OutputSoftwareLPDTab {
	/**
	 * Text placed in a combo when the support model lists no modes or outputs, so that combo shows
	 * no preselected entry.
	 */
	private static final String BLANK_STRING = "";
	/** The number of column. */
	public static final int NUMBER_OF_COLUMN = 2;

	// Acquisition settings data
	private TraceAcquisitionModel traceAcqModel;
	/**
	 * Read once in the constructor. When false, the enable checkbox cannot be clicked, saved types
	 * do not pre-check any type box, and force-enabled types are not applied.
	 */
	private boolean isOutputSoftTraceFromLPDSupported;
	/**
	 * Working value of the enable switch. Only the enable checkbox listener changes it, and
	 * persistSelections writes it to the model.
	 */
	private ITraceData.SoftTraceFromLPDEnable softTraceFromLPDEnable;
	private ITraceData.SoftTraceModeFromLPD softTraceModeFromLPDSelection;
	private ITraceData.SoftTraceOutputFromLPD softTraceOutputFromLPDSelection;
	/**
	 * Working list of selected trace types, held as the object that getSoftTraceTypesFromLPDList
	 * returned. Checkbox listeners add and remove entries in place, and force-enabled types are
	 * appended to it while the group is built.
	 */
	private List<ITraceData.SoftTraceTypesFromLPD> softTraceTypesFromLPDSelectionsList;
	// Backup data
	private ITraceData.SoftTraceFromLPDEnable backupSoftTraceFromLPDEnable;
	private ITraceData.SoftTraceModeFromLPD backupSoftTraceModeFromLPDSelection;
	private ITraceData.SoftTraceOutputFromLPD backupSoftTraceOutputFromLPDSelection;
	/**
	 * Filled as a separate ArrayList copy, so in-place edits to the working list leave this
	 * snapshot as it was at construction.
	 */
	private List<ITraceData.SoftTraceTypesFromLPD> backupSoftTraceTypesFromLPDSelectionsList;
	/**
	 * Each entry becomes one combo item. An empty list leaves its combo blank.
	 */
	private List<ITraceData.SoftTraceModeFromLPD> availableSoftTraceFromLPDModes;
	private List<ITraceData.SoftTraceOutputFromLPD> availableSoftTraceFromLPDOutputs;
	/**
	 * Types that must stay on: their boxes are checked, disabled and added to the working list.
	 * The enable toggle keeps DBCP and DBTAG disabled when they appear here.
	 */
	private List<ITraceData.SoftTraceTypesFromLPD> softTraceTypesFromLPDForceEnabled;
	// UI
	private Combo comboSoftTraceMode;
	private Combo comboSoftTraceOutput;
	/**
	 * Held as fields because the enable checkbox listener and the DBTAG and DBPUSH listeners reach
	 * these boxes after they are created.
	 */
	private Button btnOutputDBCP;
	private Button btnOutputDBTAG;
	private Button btnOutputDBTAGAddress;
	private Button btnOutputDBPUSH;
	private Button btnOutputDBPUSHAddress;
	/**
	 * True only when the enable checkbox is both enabled (feature supported) and checked. It is
	 * set in createAcquisitionSoftTraceTab and read by createSoftwareTraceTypesGroup for the
	 * initial enable state, so it must be computed before the group is built.
	 */
	private boolean isEnableSoftTraceLPD = false;

	/**
	 * @param viewModel
	 */
	public OutputSoftwareLPDTab(TraceViewModel viewModel) {
		// Both models are looked up for the same view model. The acquisition model is kept for
		// persistSelections and close, and the support model is used only inside this constructor.
		traceAcqModel = TraceController.getInstance().getAcquisitionModel(viewModel);
		TraceSupportModel supportModel = TraceController.getInstance().getSupportModel(viewModel);

		// Load init data for local variable
		isOutputSoftTraceFromLPDSupported = supportModel.isOutputSoftTraceFromLPDSupported();
		softTraceFromLPDEnable = traceAcqModel.getSoftTraceFromLPDEnable();
		softTraceModeFromLPDSelection = traceAcqModel.getSoftTraceModeFromLPD();
		softTraceOutputFromLPDSelection = traceAcqModel.getSoftTraceOutputFromLPD();
		softTraceTypesFromLPDSelectionsList = traceAcqModel.getSoftTraceTypesFromLPDList();
		availableSoftTraceFromLPDModes = supportModel.getSupportedSoftTraceFromLPDModes();
		availableSoftTraceFromLPDOutputs = supportModel.getSupportedSoftTraceFromLPDOutputs();
		softTraceTypesFromLPDForceEnabled = supportModel.getSoftTraceTypesFromLPDForceEnabled();

		// init backup data.
		backupSoftTraceFromLPDEnable = softTraceFromLPDEnable;
		backupSoftTraceModeFromLPDSelection = softTraceModeFromLPDSelection;
		backupSoftTraceOutputFromLPDSelection = softTraceOutputFromLPDSelection;
		// A copy, because the working list may be edited in place by the checkbox listeners.
		backupSoftTraceTypesFromLPDSelectionsList = new ArrayList<ITraceData.SoftTraceTypesFromLPD>(softTraceTypesFromLPDSelectionsList);
	}

	/**
	 * @param tabFolder TabFolder
	 */
	public void createAcquisitionSoftTraceTab(TabFolder tabFolder) {
		// Create panel component for Acquisition setting
		TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
		tabItem.setText(TraceMessages.TraceView_AcquisitionDialog_Trace_SoftTraceFromLPD);

		Composite composite = new Composite(tabFolder, SWT.NONE);
		tabItem.setControl(composite);
		// Two equal-width columns: the enable checkbox spans both. After it come a mode label and
		// combo row, an output label and combo row, and the types label beside the types group.
		GridLayout gridLayout = new GridLayout(NUMBER_OF_COLUMN, true);
		gridLayout.verticalSpacing = 10;
		gridLayout.horizontalSpacing = 10;
		gridLayout.marginWidth = 10;
		composite.setLayout(gridLayout);

		final Button btnOutputSoftTrcFromLPD = new Button(composite, SWT.CHECK);
		btnOutputSoftTrcFromLPD.setText(TraceMessages.TraceView_AcquisitionDialog_Trace_SoftTraceFromLPD_Enable);
		btnOutputSoftTrcFromLPD.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false,
				NUMBER_OF_COLUMN, 1));
		// When the feature is unsupported the checkbox cannot be clicked, so its listener never
		// fires and every dependent control keeps its initial state.
		btnOutputSoftTrcFromLPD.setEnabled(isOutputSoftTraceFromLPDSupported);
		btnOutputSoftTrcFromLPD
				.setSelection(softTraceFromLPDEnable == ITraceData.SoftTraceFromLPDEnable.SFT_TRCT_LPD_ON);

		// This GridData instance is used by the mode label; each other control gets its own.
		final GridData gridData = new GridData(SWT.FILL, SWT.TOP, true, false);
		// Example: if the feature is supported and the model holds SFT_TRCT_LPD_ON, the result is
		// true. If it is unsupported but the model holds SFT_TRCT_LPD_ON, the box shows checked,
		// yet the result is false and the combos and type boxes start disabled.
		isEnableSoftTraceLPD = btnOutputSoftTrcFromLPD.isEnabled() && btnOutputSoftTrcFromLPD.getSelection();

		Label lblSoftTraceMode = new Label(composite, SWT.NONE);
		lblSoftTraceMode.setLayoutData(gridData);
		lblSoftTraceMode.setText(TraceMessages.TraceView_AcquisitionDialog_Trace_SoftTraceFromLPD_Mode);
		// Created without READ_ONLY, so the user can also type free text. The modify listener maps
		// that text back through getSoftTraceModeLPDFromString, and unknown text falls back to the
		// default mode.
		comboSoftTraceMode = new Combo(composite, SWT.NONE);
		comboSoftTraceMode.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		comboSoftTraceMode.setEnabled(isEnableSoftTraceLPD);

		Label lblSoftTraceOutput = new Label(composite, SWT.NONE);
		lblSoftTraceOutput.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		lblSoftTraceOutput.setText(TraceMessages.TraceView_AcquisitionDialog_Trace_SoftTraceFromLPD_Output);
		comboSoftTraceOutput = new Combo(composite, SWT.NONE);
		comboSoftTraceOutput.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		// Add mode
		if (!availableSoftTraceFromLPDModes.isEmpty()) {
			for (ITraceData.SoftTraceModeFromLPD softTraceMode : availableSoftTraceFromLPDModes) {
				comboSoftTraceMode.add(getSoftTraceModeLPDString(softTraceMode));
			}
			comboSoftTraceMode.setText(getSoftTraceModeLPDString(softTraceModeFromLPDSelection));
		} else {
			comboSoftTraceMode.setText(BLANK_STRING);
		}
		// Add output
		if (!availableSoftTraceFromLPDOutputs.isEmpty()) {
			for (ITraceData.SoftTraceOutputFromLPD softTraceOutput : availableSoftTraceFromLPDOutputs) {
				comboSoftTraceOutput.add(getSoftTraceOutputLPDString(softTraceOutput));
			}
			comboSoftTraceOutput.setText(getSoftTraceOutputLPDString(softTraceOutputFromLPDSelection));
		} else {
			comboSoftTraceOutput.setText(BLANK_STRING);
		}
		// Enable status
		comboSoftTraceOutput.setEnabled(isEnableSoftTraceLPD);
		// Add Listener
		comboSoftTraceMode.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				softTraceModeFromLPDSelection = getSoftTraceModeLPDFromString(comboSoftTraceMode.getText());
			}
		});
		comboSoftTraceOutput.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				softTraceOutputFromLPDSelection = getSoftTraceOutputLPDFromString(comboSoftTraceOutput.getText());
			}
		});

		Label lblSoftTraceTypes = new Label(composite, SWT.NONE);
		lblSoftTraceTypes.setText(TraceMessages.TraceView_AcquisitionDialog_Trace_SoftTraceFromLPD_Types);
		lblSoftTraceTypes.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

		// Creates the type buttons that the enable listener below refers to. The group lands in
		// the second column, beside the types label.
		createSoftwareTraceTypesGroup(composite);

		btnOutputSoftTrcFromLPD.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				boolean isEnable = btnOutputSoftTrcFromLPD.getSelection();
				comboSoftTraceMode.setEnabled(isEnable);
				comboSoftTraceOutput.setEnabled(isEnable);
				// Force-enabled DBCP and DBTAG stay disabled even when the feature is switched on.
				// Each address box follows its parent's check state. Example: with the switch on
				// and DBTAG unchecked, the DBTAG address box stays disabled.
				btnOutputDBCP.setEnabled(isEnable
						&& !softTraceTypesFromLPDForceEnabled.contains(ITraceData.SoftTraceTypesFromLPD.OUTPUT_SFT_TRCT_DBCP));
				btnOutputDBTAG.setEnabled(isEnable
						&& !softTraceTypesFromLPDForceEnabled.contains(ITraceData.SoftTraceTypesFromLPD.OUTPUT_SFT_TRCT_DBTAG));
				btnOutputDBTAGAddress.setEnabled(isEnable && btnOutputDBTAG.getSelection());
				btnOutputDBPUSH.setEnabled(isEnable);
				btnOutputDBPUSHAddress.setEnabled(isEnable && btnOutputDBPUSH.getSelection());
				// The only place where the enable working value changes.
				softTraceFromLPDEnable = isEnable ? ITraceData.SoftTraceFromLPDEnable.SFT_TRCT_LPD_ON :
						ITraceData.SoftTraceFromLPDEnable.SFT_TRCT_LPD_OFF;
			}
		});
	}

	/**
	 * Create Software Trace Types Group
	 * @param composite parent widget
	 */
	private void createSoftwareTraceTypesGroup(Composite composite) {
		// Create the group
		Group groupSoftTraceTypes = new Group(composite, SWT.NONE);
		// A default single-column GridLayout stacks the five checkboxes vertically.
		groupSoftTraceTypes.setLayout(new GridLayout());
		groupSoftTraceTypes.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		// DBCP
		btnOutputDBCP = new Button(groupSoftTraceTypes, SWT.CHECK);
		btnOutputDBCP.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		btnOutputDBCP.setText(TraceMessages.TraceView_AcquisitionDialog_Trace_SoftTraceFromLPD_Type_DBCP);
		// Starts from the overall enable state. The force-enabled branch below may then disable
		// the box.
		btnOutputDBCP.setEnabled(isEnableSoftTraceLPD);
		if (isOutputSoftTraceFromLPDSupported) {
			if (softTraceTypesFromLPDSelectionsList.contains(ITraceData.SoftTraceTypesFromLPD.OUTPUT_SFT_TRCT_DBCP)) {
				btnOutputDBCP.setSelection(true);
			}
			// A force-enabled type is checked and disabled whatever the saved list says. It is
			// appended only if absent, so persistSelections saves it even when the user never
			// clicks it.
			if (softTraceTypesFromLPDForceEnabled.contains(ITraceData.SoftTraceTypesFromLPD.OUTPUT_SFT_TRCT_DBCP)) {
				btnOutputDBCP.setEnabled(false);
				btnOutputDBCP.setSelection(true);
				if (!softTraceTypesFromLPDSelectionsList.contains(ITraceData.SoftTraceTypesFromLPD.OUTPUT_SFT_TRCT_DBCP)) {
					softTraceTypesFromLPDSelectionsList.add(ITraceData.SoftTraceTypesFromLPD.OUTPUT_SFT_TRCT_DBCP);
				}
			}
		}
		btnOutputDBCP.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Checking adds one entry. Unchecking uses List.remove(Object), which drops the
				// first matching entry.
				if (btnOutputDBCP.getSelection()) {
					softTraceTypesFromLPDSelectionsList.add(ITraceData.SoftTraceTypesFromLPD.OUTPUT_SFT_TRCT_DBCP);
				} else {
					softTraceTypesFromLPDSelectionsList.remove(ITraceData.SoftTraceTypesFromLPD.OUTPUT_SFT_TRCT_DBCP);
				}
			}
		});

		// DBTAG
		btnOutputDBTAG = new Button(groupSoftTraceTypes, SWT.CHECK);
		btnOutputDBTAG.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		btnOutputDBTAG.setText(TraceMessages.TraceView_AcquisitionDialog_Trace_SoftTraceFromLPD_Type_DBTAG);
		btnOutputDBTAG.setEnabled(isEnableSoftTraceLPD);
		if (isOutputSoftTraceFromLPDSupported) {
			if (softTraceTypesFromLPDSelectionsList.contains(ITraceData.SoftTraceTypesFromLPD.OUTPUT_SFT_TRCT_DBTAG)) {
				btnOutputDBTAG.setSelection(true);
			}
			if (softTraceTypesFromLPDForceEnabled.contains(ITraceData.SoftTraceTypesFromLPD.OUTPUT_SFT_TRCT_DBTAG)) {
				btnOutputDBTAG.setEnabled(false);
				btnOutputDBTAG.setSelection(true);
				if (!softTraceTypesFromLPDSelectionsList.contains(ITraceData.SoftTraceTypesFromLPD.OUTPUT_SFT_TRCT_DBTAG)) {
					softTraceTypesFromLPDSelectionsList.add(ITraceData.SoftTraceTypesFromLPD.OUTPUT_SFT_TRCT_DBTAG);
				}
			}
		}

		// DBTAG Address
		btnOutputDBTAGAddress = new Button(groupSoftTraceTypes, SWT.CHECK);
		btnOutputDBTAGAddress.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		btnOutputDBTAGAddress.setText(TraceMessages.TraceView_AcquisitionDialog_Trace_SoftTraceFromLPD_Type_DBTAG_Address);
		// Depends on the DBTAG check state settled just above, including the force-enabled case,
		// so the DBTAG block must come first.
		btnOutputDBTAGAddress.setEnabled(isEnableSoftTraceLPD && btnOutputDBTAG.getSelection());
		btnOutputDBTAGAddress.setSelection(isOutputSoftTraceFromLPDSupported
				&& softTraceTypesFromLPDSelectionsList
				.contains(ITraceData.SoftTraceTypesFromLPD.OUTPUT_SFT_TRCT_DBTAG_ADD));
		btnOutputDBTAGAddress.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (btnOutputDBTAGAddress.getSelection()) {
					softTraceTypesFromLPDSelectionsList.add(ITraceData.SoftTraceTypesFromLPD.OUTPUT_SFT_TRCT_DBTAG_ADD);
				} else {
					softTraceTypesFromLPDSelectionsList.remove(ITraceData.SoftTraceTypesFromLPD.OUTPUT_SFT_TRCT_DBTAG_ADD);
				}
			}
		});
		// Registered after the address box exists, because this listener enables, disables and
		// clears that box.
		btnOutputDBTAG.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Unchecking DBTAG also drops DBTAG_ADD from the list and clears the address box.
				// Example: with the list [DBTAG, DBTAG_ADD], unchecking DBTAG leaves [] and an
				// unchecked, disabled address box.
				if (btnOutputDBTAG.getSelection()) {
					btnOutputDBTAGAddress.setEnabled(true);
					softTraceTypesFromLPDSelectionsList.add(ITraceData.SoftTraceTypesFromLPD.OUTPUT_SFT_TRCT_DBTAG);
				} else {
					softTraceTypesFromLPDSelectionsList.remove(ITraceData.SoftTraceTypesFromLPD.OUTPUT_SFT_TRCT_DBTAG);
					if (softTraceTypesFromLPDSelectionsList
							.contains(ITraceData.SoftTraceTypesFromLPD.OUTPUT_SFT_TRCT_DBTAG_ADD)) {
						softTraceTypesFromLPDSelectionsList
								.remove(ITraceData.SoftTraceTypesFromLPD.OUTPUT_SFT_TRCT_DBTAG_ADD);
					}
					btnOutputDBTAGAddress.setEnabled(false);
					btnOutputDBTAGAddress.setSelection(false);
				}
			}
		});

		// DBPUSH
		btnOutputDBPUSH = new Button(groupSoftTraceTypes, SWT.CHECK);
		btnOutputDBPUSH.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		btnOutputDBPUSH.setText(TraceMessages.TraceView_AcquisitionDialog_Trace_SoftTraceFromLPD_Type_DBPUSH);
		btnOutputDBPUSH.setEnabled(isEnableSoftTraceLPD);
		// Unlike DBCP and DBTAG, DBPUSH has no force-enabled handling. Its state comes only from
		// the saved list and the support flag.
		btnOutputDBPUSH.setSelection(isOutputSoftTraceFromLPDSupported
				&& softTraceTypesFromLPDSelectionsList.contains(ITraceData.SoftTraceTypesFromLPD.OUTPUT_SFT_TRCT_DBPUSH));

		// DBPUSH Address
		btnOutputDBPUSHAddress = new Button(groupSoftTraceTypes, SWT.CHECK);
		btnOutputDBPUSHAddress.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		btnOutputDBPUSHAddress.setText(TraceMessages.TraceView_AcquisitionDialog_Trace_SoftTraceFromLPD_Type_DBPUSH_Address);
		btnOutputDBPUSHAddress.setEnabled(isEnableSoftTraceLPD && btnOutputDBPUSH.getSelection());
		btnOutputDBPUSHAddress.setSelection(isOutputSoftTraceFromLPDSupported
				&& softTraceTypesFromLPDSelectionsList.contains(ITraceData.SoftTraceTypesFromLPD.OUTPUT_SFT_TRCT_DBPUSH_ADD));
		// Follows the same pattern as the DBTAG listener: unchecking DBPUSH removes DBPUSH_ADD
		// too, and resets the address box.
		btnOutputDBPUSH.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (btnOutputDBPUSH.getSelection()) {
					btnOutputDBPUSHAddress.setEnabled(true);
					softTraceTypesFromLPDSelectionsList.add(ITraceData.SoftTraceTypesFromLPD.OUTPUT_SFT_TRCT_DBPUSH);
				} else {
					softTraceTypesFromLPDSelectionsList.remove(ITraceData.SoftTraceTypesFromLPD.OUTPUT_SFT_TRCT_DBPUSH);
					if (softTraceTypesFromLPDSelectionsList
							.contains(ITraceData.SoftTraceTypesFromLPD.OUTPUT_SFT_TRCT_DBPUSH_ADD)) {
						softTraceTypesFromLPDSelectionsList
								.remove(ITraceData.SoftTraceTypesFromLPD.OUTPUT_SFT_TRCT_DBPUSH_ADD);
					}
					btnOutputDBPUSHAddress.setEnabled(false);
					btnOutputDBPUSHAddress.setSelection(false);
				}
			}
		});
		btnOutputDBPUSHAddress.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (btnOutputDBPUSHAddress.getSelection()) {
					softTraceTypesFromLPDSelectionsList.add(ITraceData.SoftTraceTypesFromLPD.OUTPUT_SFT_TRCT_DBPUSH_ADD);
				} else {
					softTraceTypesFromLPDSelectionsList.remove(ITraceData.SoftTraceTypesFromLPD.OUTPUT_SFT_TRCT_DBPUSH_ADD);
				}
			}
		});
	}

	/**
	 * Get Software Trace Mode from LPD.
	 * @param mode trace mode
	 * @return String
	 */
	private String getSoftTraceModeLPDString(ITraceData.SoftTraceModeFromLPD mode) {
		// The mode must be non-null, because a switch on a null enum throws NullPointerException.
		// Constants not listed get the fill-until-stop label, which parses back to
		// SFT_TRCT_MODE_FREE.
		switch (mode) {
		case SFT_TRCT_MODE_FREE:
			return TraceMessages.TraceView_AcquisitionDialog_Trace_Mode_Trace_Output_Fill_Until_Stop;
		case SFT_TRCT_MODE_FULL:
			return TraceMessages.TraceView_AcquisitionDialog_Trace_Mode_Trace_Output_Fill_Until_Full;
		case SFT_TRCT_MODE_FULL_BREAK:
			return TraceMessages.TraceView_AcquisitionDialog_Trace_Mode_Trace_Output_Fill_Full_Break;
		default:
			return TraceMessages.TraceView_AcquisitionDialog_Trace_Mode_Trace_Output_Fill_Until_Stop;
		}
	}

	/**
	 * Get Software Trace Mode from string.
	 * @param mode String
	 * @return Software trace mode
	 */
	private ITraceData.SoftTraceModeFromLPD getSoftTraceModeLPDFromString(String mode) {
		// Matches exact label text only. Any other text, whether blank, typed by the user, or the
		// fill-until-stop label, falls through to SFT_TRCT_MODE_FREE.
		if (mode.equals(TraceMessages.TraceView_AcquisitionDialog_Trace_Mode_Trace_Output_Fill_Full_Break)) {
			return ITraceData.SoftTraceModeFromLPD.SFT_TRCT_MODE_FULL_BREAK;
		}

		if (mode.equals(TraceMessages.TraceView_AcquisitionDialog_Trace_Mode_Trace_Output_Fill_Until_Full)) {
			return ITraceData.SoftTraceModeFromLPD.SFT_TRCT_MODE_FULL;
		}
		return ITraceData.SoftTraceModeFromLPD.SFT_TRCT_MODE_FREE;
	}

	/**
	 * Get Software Trace Output from LPD.
	 * @param output Trace output
	 * @return String
	 */
	private String getSoftTraceOutputLPDString(ITraceData.SoftTraceOutputFromLPD output) {
		// The output must be non-null for the same reason as in the mode switch. Unlisted
		// constants show the CPU-execution label.
		switch (output) {
		case SFT_TRCT_OUTPUT_CPU_EXEC_PRIORITY:
			return TraceMessages.TraceView_AcquisitionDialog_Trace_Output_Trace_Output_CPU_Execution;
		case SFT_TRCT_OUTPUT_PRIORITY:
			return TraceMessages.TraceView_AcquisitionDialog_Trace_Output_Trace_Output_Trace_Output;
		default:
			return TraceMessages.TraceView_AcquisitionDialog_Trace_Output_Trace_Output_CPU_Execution;
		}
	}

	/**
	 * Get Software Trace Output from LPD from String
	 * @param output Trace output
	 * @return Software trace output
	 */
	private ITraceData.SoftTraceOutputFromLPD getSoftTraceOutputLPDFromString(String output) {
		// Unknown or blank text falls back to SFT_TRCT_OUTPUT_CPU_EXEC_PRIORITY, which matches the
		// default label that getSoftTraceOutputLPDString returns.
		if (output.equals(TraceMessages.TraceView_AcquisitionDialog_Trace_Output_Trace_Output_CPU_Execution)) {
			return ITraceData.SoftTraceOutputFromLPD.SFT_TRCT_OUTPUT_CPU_EXEC_PRIORITY;
		}

		if (output.equals(TraceMessages.TraceView_AcquisitionDialog_Trace_Output_Trace_Output_Trace_Output)) {
			return ITraceData.SoftTraceOutputFromLPD.SFT_TRCT_OUTPUT_PRIORITY;
		}

		return ITraceData.SoftTraceOutputFromLPD.SFT_TRCT_OUTPUT_CPU_EXEC_PRIORITY;
	}

	/**
	 * Save the current selections to the acquisition model.
	 */
	public void persistSelections() {
		// Writes the working values. The type list passed is the working list object itself,
		// including any force-enabled entries appended while the group was built.
		traceAcqModel.setSoftTraceFromLPDEnable(softTraceFromLPDEnable);
		traceAcqModel.setSoftTraceModeFromLPD(softTraceModeFromLPDSelection);
		traceAcqModel.setSoftTraceOutputFromLPD(softTraceOutputFromLPDSelection);
		traceAcqModel.setSoftTraceTypesFromLPDList(softTraceTypesFromLPDSelectionsList);
	}

	/**
	 * Recover selection.
	 */
	public void close() {
		// Writes back the snapshot taken in the constructor. If this runs after persistSelections,
		// it overwrites the values that call just saved.
		traceAcqModel.setSoftTraceFromLPDEnable(backupSoftTraceFromLPDEnable);
		traceAcqModel.setSoftTraceModeFromLPD(backupSoftTraceModeFromLPDSelection);
		traceAcqModel.setSoftTraceOutputFromLPD(backupSoftTraceOutputFromLPDSelection);
		traceAcqModel.setSoftTraceTypesFromLPDList(backupSoftTraceTypesFromLPDSelectionsList);
	}
}
