/*
 * Edits the trace acquisition settings of one trace view in a tabbed SWT dialog and applies them
 * to the target. The constructor copies the model's current settings into working fields and into
 * backup fields, and reads target capabilities from the support model. The acquisition tab fills
 * its widgets from the working fields, and its listeners write each user choice back into them.
 * okPressed checks the address text, copies the working fields into the model through
 * persistSelections and asks the model to apply them. A failure keeps the dialog open, names the
 * failed setting, and makes close() restore the backups.
 */
package com.velrator.cdt.debug.trace.ui.dialogs;

import com.velrator.cdt.debug.adm.ITraceData.SoftTraceType;
import com.velrator.cdt.debug.adm.ITraceData.TraceCapacity;
import com.velrator.cdt.debug.adm.ITraceData.TraceMode;
import com.velrator.cdt.debug.adm.ITraceData.TraceOutput;
import com.velrator.cdt.debug.adm.ITraceData.TraceSrc;
import com.velrator.cdt.debug.adm.ITraceData.TraceTimestampDivider;
import com.velrator.cdt.debug.adm.ITraceData.TraceTimestampEnable;
import com.velrator.cdt.debug.adm.ITraceData.TraceType;
import com.velrator.cdt.debug.trace.ui.TraceMessages;
import com.velrator.cdt.debug.trace.ui.controller.TraceController;
import com.velrator.cdt.debug.trace.ui.model.TraceAcquisitionModel;
import com.velrator.cdt.debug.trace.ui.model.TraceAcquisitionModel.TraceTimestampDisplayMode;
import com.velrator.cdt.debug.trace.ui.model.TraceSupportModel;
import com.velrator.cdt.debug.trace.ui.model.TraceViewModel;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

/**
 * The widget fields are created in createAcquisitionTraceTab and createButtonBar, so they are null
 * until the dialog is opened. The working fields hold the pending choice and reach the model only
 * in persistSelections. The backup fields keep the values read at construction for the revert in
 * close().
 */
public class AcquisitionDialog extends Dialog {
	/** Blank String ("") */
	private static final String BLANK_STRING = "";
	/** The constant of a hexadecimal type radix number. */
	private final static int RADIX_NUMBER_HEXADECIMAL = 16;
	/** The hex regular expression string. */
	private static final String HEX_REGEX = "(0x)?[0-9|a-f|A-F]+$";
	
	/** Number of column */
	public static final int NUMBER_OF_COLUMN = 2;
		
	// data
	private Combo modeCombo;
	/**
	 * Its shown label decides which trace types the type combo offers. When isRH850Target is set,
	 * it also decides which modes the mode combo offers; see updateTraceAddressStatus and
	 * updateTraceModeStatus.
	 */
	private Combo outputCombo;
	/**
	 * Items are the localized trace type labels. The modify listener maps the shown text back to
	 * typeSelection, and handleError reads the same text to decide whether an address error blocks
	 * OK.
	 */
	private Combo typeCombo;
	/**
	 * Lists only the entries of availableCapacitySelections. The output listener enables it for
	 * the two priority outputs and disables it for the internal output.
	 */
	private Combo capacityCombo;	
	/**
	 * Filled with the four divider labels only when extended timestamps are supported. Otherwise
	 * it stays blank and disabled, and timestampSelection keeps the model value.
	 */
	private Combo timestampCombo;	
	/**
	 * Item index 0 is the CPU source and index 1 the DMA source. The selection listener relies on
	 * those positions rather than on the item text.
	 */
	private Combo busMasterCombo;	
	/**
	 * Takes a hexadecimal address with an optional 0x prefix. It is enabled only while an
	 * access-without-data trace type is selected, but isValidSetting reads it on every OK.
	 */
	private Text startAddressText;
	/**
	 * Same rules as startAddressText. isValidSetting also requires its value to be at least the
	 * start address.
	 */
	private Text endAddressText;	
	/**
	 * Created in createButtonBar. It shows validation and apply errors in red and is cleared
	 * whenever either address field is edited.
	 */
	private Label errorMessageLabel;
	
	// the trace settings
	private TraceMode modeSelection;
	/**
	 * These are the working copies of the settings. Each starts at the model value and may be
	 * replaced while the tab is built, when the model value is not offered. After that, the
	 * matching widget listener changes it.
	 */
	private TraceOutput outputSelection;
	private TraceType typeSelection;
	private TraceCapacity capacitySelection;	
	private TraceTimestampDivider timestampSelection;
	/**
	 * Forced to TSE_OFF while the tab is built if the timestamp checkbox cannot be enabled, even
	 * when the model had it on.
	 */
	private TraceTimestampEnable timestampEnable;	
	/**
	 * Can be TTS_DISP_ACCUMULATE only while the timestamp checkbox is selected. Clearing that
	 * checkbox resets it to TTS_DISP_DIFFERENCE.
	 */
	private TraceTimestampDisplayMode timestampDisplayMode;	
	private TraceSrc traceSrcSelection;
	/**
	 * This is a copy of the model's list, so the software trace checkboxes change only the dialog
	 * until OK writes it to the model. The backup list made in the constructor is what allows
	 * close() to undo that write after a failed apply.
	 */
	private List<SoftTraceType> softTraceSelectionsList;
	/**
	 * Records whether the user typed the 0x prefix, so the address is shown the same way when the
	 * tab is built again. The BigInteger itself holds no prefix.
	 */
	private boolean isStartAddressHasPrefix;
	/**
	 * Set by isValidSetting from the field text. It is reset to null there when the text is
	 * invalid and no access-without-data type is selected. If either address is null, the tab
	 * leaves both address fields empty.
	 */
	private BigInteger traceStartAddress;
	private boolean isEndAddressHasPrefix;
	private BigInteger traceEndAddress;
	
	// trace capabilities
	private List<TraceMode> availableModeSelections;
	/**
	 * Built in the constructor from the supported capacities with TC_NONE left out, so an empty
	 * list means there is no capacity to choose.
	 */
	private List<TraceCapacity> availableCapacitySelections;
	/**
	 * With one entry, the output combo shows that entry disabled. With no entries, the combo is
	 * blank and disabled.
	 */
	private List<TraceOutput> availableOutputSelections;
	
	/**
	 * Each of these flags records whether the support model lists the matching TraceType. Together
	 * they decide which labels the type combo offers.
	 */
	private boolean bBranchAndDataSupported;
	private boolean bBranchSupported;
	private boolean bDataSupported;
	private boolean bBranchAndAccessNoDataSupported;
	private boolean bAccessNoDataSupported;
	/**
	 * Without DMA support, the bus master combo holds only the CPU item and is disabled.
	 */
	private boolean bDMATraceSupported;
	
	/**
	 * Combined with the model's isAbleToShowTimeStamp to decide whether the timestamp checkbox can
	 * be used.
	 */
	private boolean bTimestampSupported;
	/**
	 * Read only when the tab is built, to start the capacity combo disabled while the internal
	 * output is shown.
	 */
	private boolean bTraceCapacitySupported;
	/**
	 * Gates the timestamp divider combo and its listener.
	 */
	private boolean bExtendedTimeStampSupport;
	
	/**
	 * The acquisition model for this view, obtained from TraceController. The dialog reads it in
	 * the constructor and writes it in persistSelections and close().
	 */
	private TraceAcquisitionModel traceAcqModel;
	
	/**
	 * timestampDisplayModeButton depends on this checkbox: it is enabled only while this one is
	 * checked.
	 */
	private Button timestampButton;
	private Button timestampDisplayModeButton;
	
	/**
	 * Key passed to TraceController to look up the models, the isRH850Target flag and the maximum
	 * target address.
	 */
	private TraceViewModel viewModel;
	/**
	 * Set by okPressed when the target rejects the settings and cleared on success. close()
	 * restores the backups only while it is true, so a cancel without a failed apply leaves the
	 * model as the dialog found it.
	 */
	private boolean bRevertAcqSettings;
	/**
	 * Enables updateTraceModeStatus. When it is false, the mode combo items do not change after
	 * the tab is built.
	 */
	private boolean isRH850Target;

	// backup trace settings
	private TraceMode backupTraceMode;
	/**
	 * Backup fields are copied from the working fields before any widget or listener runs. close()
	 * writes them back after a failed apply.
	 */
	private TraceOutput backupTraceOutput;
	private TraceType backupTraceType;
	private TraceCapacity backupTraceCapacity;	
	private TraceTimestampDivider backupTraceTimestamp;
	private TraceTimestampEnable backupTraceTimestampEnable;	
	private TraceTimestampDisplayMode backupTimestampDisplayMode;	
	private TraceSrc backupTraceSrc;
	/**
	 * Restored into the model through setSoftTraceTypes in close() when an apply has failed.
	 */
	private List<SoftTraceType> backupSoftTraceSelections;
	private boolean backupIsStartAddressHasPrefix;
	private BigInteger backupStartAddress;
	private boolean backupIsEndAddressHasPrefix;
	private BigInteger backupEndAddress;
	
	// capabilities
	private boolean isSoftwareTraceSupported;
	
	// Software trace
	private OutputSoftwareLPDTab outputSoftwareLPDTab;
	// error String
	private String errorString = "";	
	
	// constructor
	public AcquisitionDialog(Shell parentShell, TraceViewModel viewModel) {
		// No widgets are created here. The JFace Dialog builds them later, when it is opened,
		// through createDialogArea and createButtonBar.
		super(parentShell);
		this.viewModel = viewModel;

		// init back ground objects
		this.traceAcqModel = TraceController.getInstance().getAcquisitionModel(viewModel);
		// Used only inside the constructor. Its answers are kept in the capability fields below.
		TraceSupportModel supportModel = TraceController.getInstance().getSupportModel(viewModel);
		
		// load trace mode settings
		this.modeSelection = traceAcqModel.getTraceMode();
		// Each working field starts at the model's current value. The tab-building code may
		// replace a value that the target does not offer.
		this.outputSelection = traceAcqModel.getTraceOutput();
		this.typeSelection = traceAcqModel.getTraceType();
		this.capacitySelection = traceAcqModel.getTraceCapacity();
		this.timestampSelection = traceAcqModel.getTraceTimestampDivider();
		this.timestampEnable = traceAcqModel.getTraceTimestampEnable();
		this.timestampDisplayMode = traceAcqModel.getTraceTimestampDisplayMode();
		this.traceSrcSelection = traceAcqModel.getTraceSrc();
		// getSoftTraceTypes returns a copy of the model's list, so later adds and removes reach the
		// model only when persistSelections writes the list.
		this.softTraceSelectionsList = traceAcqModel.getSoftTraceTypes();
		// The prefix flags and the addresses come from the model. When either address is null, the
		// tab leaves both address fields empty.
		this.isStartAddressHasPrefix = traceAcqModel.getStartAddressHasPrefix();
		this.traceStartAddress = traceAcqModel.getTraceTypeSetting().getStartAddress();
		this.isEndAddressHasPrefix = traceAcqModel.getEndAddressHasPrefix();
		this.traceEndAddress = traceAcqModel.getTraceTypeSetting().getEndAddress();
		
		// load trace capabilities
		this.isSoftwareTraceSupported = supportModel.isSoftwareTraceSupported();
		bBranchAndDataSupported = true;
		
		// Nothing has been applied yet, so close() must not revert.
		bRevertAcqSettings = false;
		bTimestampSupported = supportModel.isTraceTimestampSupported();
		bExtendedTimeStampSupport= supportModel.isTraceExtendedTimestampSupported();

		// Fills the mode combo. When isRH850Target is set, updateTraceModeStatus also uses it to
		// rebuild that combo.
		availableModeSelections = supportModel.getSupportedTraceModes();
		
		bTraceCapacitySupported = supportModel.isTraceCapacitySupported();
		// TC_NONE is dropped so it never appears as a capacity choice. If the support model lists
		// only TC_NONE, the capacity combo stays blank and disabled.
		availableCapacitySelections = new ArrayList<>();
		for (TraceCapacity traceCapacity : supportModel.getSupportedTraceCapacities()) {
			if (traceCapacity != TraceCapacity.TC_NONE) {
				availableCapacitySelections.add(traceCapacity);
			}
		}

		availableOutputSelections = supportModel.getSupportedTraceOutputs();
		
		// Each trace type flag is a membership test on this list. For example, a list holding only
		// TT_BRANCH and TT_DATA gives a type combo with just the Branch and Data Access labels.
		List<TraceType> supportedTraceTypes = supportModel.getSupportedTraceTypes();
		bBranchAndDataSupported = supportedTraceTypes.contains(TraceType.TT_BRANCH_DATA);
		bBranchSupported = supportedTraceTypes.contains(TraceType.TT_BRANCH);
		bDataSupported = supportedTraceTypes.contains(TraceType.TT_DATA);
		bBranchAndAccessNoDataSupported = supportedTraceTypes.contains(TraceType.TT_BRANCH_ACCESS_NODATA);
		bAccessNoDataSupported = supportedTraceTypes.contains(TraceType.TT_ACCESS_NODATA);
		bDMATraceSupported = supportModel.isDMATraceSupported();	
		
		// Decides whether the mode combo items follow the output selection.
		this.isRH850Target = TraceController.getInstance().isRH850Target(viewModel);
		
		// save back initial trace settings
		this.backupTraceMode = modeSelection;
		this.backupTraceOutput = outputSelection;
		this.backupTraceType = typeSelection;
		this.backupTraceCapacity = capacitySelection;
		this.backupTraceTimestamp = timestampSelection;
		this.backupTraceTimestampEnable = timestampEnable;
		this.backupTimestampDisplayMode = timestampDisplayMode;
		this.backupTraceSrc = traceSrcSelection;
		// A new ArrayList, so the checkbox listeners' add and remove calls on
		// softTraceSelectionsList do not touch the backup.
		this.backupSoftTraceSelections = new ArrayList<>(softTraceSelectionsList);
		this.backupIsStartAddressHasPrefix = isStartAddressHasPrefix;
		this.backupStartAddress = traceStartAddress;
		this.backupIsEndAddressHasPrefix = isEndAddressHasPrefix;
		this.backupEndAddress = traceEndAddress;
		
		// Software trace
		this.outputSoftwareLPDTab = new OutputSoftwareLPDTab(viewModel);
	}
	
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		// Uses the same message as the acquisition tab's title.
		newShell.setText(TraceMessages.TraceView_AcquisitionDialog_Title);
	}
	
	@Override
	protected Point getInitialSize() {		
		// Sizes the shell to the preferred size of its content instead of a fixed size, so every
		// row of the tab fits.
		return this.getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT);		
	}
	/**
	 * Create Acquisition trace tab content.
	 * 
	 * @param tabFolder
	 *            the tab folder
	 */
	private void createAcquisitionTraceTab(TabFolder tabFolder) {
		// The tab grid has four columns. Each setting row is a label, an empty filler label and a
		// control spanning two columns, so the order in which widgets are created below fixes the
		// layout.
		final TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
		tabItem.setText(TraceMessages.TraceView_AcquisitionDialog_Title);
        Composite composite = new Composite(tabFolder, SWT.NONE);
        tabItem.setControl(composite);
        GridLayout gl_composite = new GridLayout(4, false);
        gl_composite.verticalSpacing = 10;
        gl_composite.horizontalSpacing = 10;
        gl_composite.marginWidth = 10;
        composite.setLayout(gl_composite);
        
        // Four empty labels fill the first grid row as top spacing.
        new Label(composite, SWT.NONE);
        
        new Label(composite, SWT.NONE);
                
        new Label(composite, SWT.NONE);
        
        new Label(composite, SWT.NONE);
        
        Label lblNewLabel = new Label(composite, SWT.NONE);
        lblNewLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
        lblNewLabel.setText(TraceMessages.TraceView_AcquisitionDialog_Trace_Mode);
        
        new Label(composite, SWT.NONE);
                
        // Read-only, so the user can only pick among the labels added below.
        modeCombo = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
        modeCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        
        // With no supported modes, the combo is blank and disabled and modeSelection keeps the
        // model value.
        if (!availableModeSelections.isEmpty()) {
             int index = 0;
        	modeCombo.setEnabled(true);
	        for (TraceMode tm : availableModeSelections) {
	        	modeCombo.add(getModeString(tm));
	        }
	
	        // There are three cases. If the model's mode is offered, its label is shown. If the
	        // model holds TM_FULL and only TM_FULL_BRK is offered, or the reverse, the other mode
	        // is selected and becomes modeSelection. Otherwise nothing changes. For example, with
	        // offered modes [TM_FREE, TM_FULL_BRK] and model TM_FULL, index becomes 1 and
	        // TM_FULL_BRK is chosen.
	        TraceMode traceModeFromModel = traceAcqModel.getTraceMode();
	        if (availableModeSelections.indexOf(traceModeFromModel) != -1) {
	        	modeCombo.setText(getModeString(traceModeFromModel));	        	
	        } else if ((traceModeFromModel == TraceMode.TM_FULL) &&
	        		(index = availableModeSelections.indexOf(TraceMode.TM_FULL_BRK)) != -1 ||
	        		(traceModeFromModel == TraceMode.TM_FULL_BRK) &&
	        		(index = availableModeSelections.indexOf(TraceMode.TM_FULL)) != -1){
	        	modeCombo.select(index);
	        	modeSelection = availableModeSelections.get(index);
	        }
	        
        } else {
        	modeCombo.setText(BLANK_STRING);
        	modeCombo.setEnabled(false);
        }
        
        // Added after the initial text is set, so that initial setup does not overwrite
        // modeSelection. Later text is mapped through getTraceModeFromString, where any label
        // other than the two full-mode labels, including blank, yields TM_FREE.
        modeCombo.addModifyListener(new ModifyListener() {
			
			@Override
			public void modifyText(ModifyEvent e) {
				modeSelection = getTraceModeFromString(modeCombo.getText());				
			}
		});
        
        Label lblNewLabel_1 = new Label(composite, SWT.NONE);
        lblNewLabel_1.setText(TraceMessages.TraceView_AcquisitionDialog_Trace_Output);
        
        new Label(composite, SWT.NONE); 
        
        outputCombo = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
        outputCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        
        // The combo is interactive only when there is more than one output to choose from.
        if (availableOutputSelections.size() > 1) {	
        	outputCombo.setEnabled(true);
	        for (TraceOutput to : availableOutputSelections) {
	        	String currentTO = getOutputString(to);
	        	if (currentTO != null) {
	        		outputCombo.add(currentTO);
	        	}
	        }
	        
	        // If the model's output is not offered, the first offered output is selected and
	        // becomes outputSelection. Otherwise the model's label is shown.
	        String currentTO = getOutputString(traceAcqModel.getTraceOutput());
	        if (currentTO != null) {
	        	if(!availableOutputSelections.contains(traceAcqModel.getTraceOutput())) {
	        		outputCombo.select(0);
	            	outputSelection = availableOutputSelections.get(0);
	        	} else {
	        		outputCombo.setText(currentTO);
	        	}
	        } else {
	        	outputCombo.select(0);
	        }
        } else {
        	if (availableOutputSelections.isEmpty() ) {
        		outputCombo.setText(BLANK_STRING);
        		outputCombo.setEnabled(false);
        	} else {
	        	// The only offered output is shown, but outputSelection is left at the model
	        	// value.
	        	String s = getOutputString(availableOutputSelections.get(0));
	        	outputCombo.add(s);
	        	outputCombo.setText(s);
	        	outputCombo.setEnabled(false);
        	}
        }

        // Runs once, before the listeners exist, so that the mode items match the initial output
        // when isRH850Target is set.
        updateTraceModeStatus();
        
        // updateTraceAddressStatus reads the combo text directly, then outputSelection is updated.
        // The capacity combo is enabled for the two priority outputs when capacities exist and
        // disabled for the internal output; TO_NONE leaves it unchanged. capacityCombo is created
        // further down, but it is only read here on a user pick, after the whole tab exists.
        outputCombo.addSelectionListener(new SelectionAdapter() {
        	@Override
			public void widgetSelected(SelectionEvent e) {
        		updateTraceAddressStatus();
        		outputSelection = getTraceOutputFromString(outputCombo.getText());
        		if (!availableCapacitySelections.isEmpty() && outputSelection == TraceOutput.TO_OUTPUT_PRIORITY) {
        			capacityCombo.setEnabled(true);
        		} else if (!availableCapacitySelections.isEmpty() && outputSelection == TraceOutput.TO_CPU_EXEC_PRIORITY) {
        			capacityCombo.setEnabled(true);
        		} else if (outputSelection == TraceOutput.TO_INTERNAL) {
        			capacityCombo.setEnabled(false);
        		}        		
        		updateTraceModeStatus();
        	}
		});
        
        Label lblNewLabel_2 = new Label(composite, SWT.NONE);
        lblNewLabel_2.setText(TraceMessages.TraceView_AcquisitionDialog_Trace_Type);
        
        new Label(composite, SWT.NONE);
        
        // Items are added in a fixed order: Branch, Branch and Data, Data, then the two
        // access-without-data types. The last two are offered only when the shown output is not
        // internal.
        typeCombo = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
        if (bBranchSupported) {
            typeCombo.add(TraceMessages.TraceView_AcquisitionDialog_Trace_Type_Branch);
        }
        if (bBranchAndDataSupported) {
            typeCombo.add(TraceMessages.TraceView_AcquisitionDialog_Trace_Type_BranchDataAccess);
        }
        if (bDataSupported) {
        	typeCombo.add(TraceMessages.TraceView_AcquisitionDialog_Trace_Type_DataAccess);
        }
        // Reads the label actually shown, since outputSelection is not updated when a single
        // output is displayed.
        if (getTraceOutputFromString(outputCombo.getText()) != TraceOutput.TO_INTERNAL) {
	        if (bBranchAndAccessNoDataSupported) {
	            typeCombo.add(TraceMessages.TraceView_AcquisitionDialog_Trace_Type_BranchAccessNoData);
	        }
	        if (bAccessNoDataSupported) {
	        	typeCombo.add(TraceMessages.TraceView_AcquisitionDialog_Trace_Type_AccessNoData);
	        }
        }
        typeCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

        // select(0) runs first so that an item is selected even if the model's label is not among
        // the items. If the shown text then differs from the model's label, typeSelection is taken
        // from the text. For example, a model type of TT_ACCESS_NODATA with the internal output
        // leaves the first item shown, and typeSelection becomes that item's type.
        if (typeCombo.getItemCount() > 0) {
        	String traceTypeString = getTraceTypeString(typeSelection);
        	typeCombo.select(0);
	        typeCombo.setText(traceTypeString);

	    	String selection = typeCombo.getText();
			if (!selection.equals(traceTypeString)) {
				if (selection.equals(TraceMessages.TraceView_AcquisitionDialog_Trace_Type_Branch)) {
					typeSelection = TraceType.TT_BRANCH;
				} else if (selection.equals(TraceMessages.TraceView_AcquisitionDialog_Trace_Type_BranchDataAccess)) {
					typeSelection = TraceType.TT_BRANCH_DATA;
				} else if (selection.equals(TraceMessages.TraceView_AcquisitionDialog_Trace_Type_DataAccess)) {
					typeSelection = TraceType.TT_DATA;
				} else if (selection.equals(TraceMessages.TraceView_AcquisitionDialog_Trace_Type_BranchAccessNoData)) {
					typeSelection = TraceType.TT_BRANCH_ACCESS_NODATA;
				} else if ( selection.equals(TraceMessages.TraceView_AcquisitionDialog_Trace_Type_AccessNoData)) {
					typeSelection = TraceType.TT_ACCESS_NODATA;
				}
			}
        } else {
        	// With no type offered, typeSelection keeps the model value.
        	typeCombo.setText(BLANK_STRING);
        	typeCombo.setEnabled(false);
        }
        
        // Both address fields are disabled first and re-enabled only for the two
        // access-without-data types, so any other choice leaves them disabled.
        typeCombo.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				String selection = typeCombo.getText();
				startAddressText.setEnabled(false);
				endAddressText.setEnabled(false);

		        // Update selected trace type
				if (selection.equals(TraceMessages.TraceView_AcquisitionDialog_Trace_Type_Branch)) {
					typeSelection = TraceType.TT_BRANCH;
				} else if (selection.equals(TraceMessages.TraceView_AcquisitionDialog_Trace_Type_BranchDataAccess)) {
					typeSelection = TraceType.TT_BRANCH_DATA;
				} else if (selection.equals(TraceMessages.TraceView_AcquisitionDialog_Trace_Type_DataAccess)) {
					typeSelection = TraceType.TT_DATA;
				} else if (selection.equals(TraceMessages.TraceView_AcquisitionDialog_Trace_Type_BranchAccessNoData)) {
					typeSelection = TraceType.TT_BRANCH_ACCESS_NODATA;
					startAddressText.setEnabled(true);
					endAddressText.setEnabled(true);
				} else if ( selection.equals(TraceMessages.TraceView_AcquisitionDialog_Trace_Type_AccessNoData)) {
					typeSelection = TraceType.TT_ACCESS_NODATA;
					startAddressText.setEnabled(true);
					endAddressText.setEnabled(true);
				}
			}
		});
        
        Label lblNewLabel_3 = new Label(composite, SWT.NONE);
        lblNewLabel_3.setText(TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity);        
		
        new Label(composite, SWT.NONE);
        
        capacityCombo = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
        capacityCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        
        if (!availableCapacitySelections.isEmpty()){
	        capacityCombo.setEnabled(true);
        	for (TraceCapacity tc : availableCapacitySelections) {
	        	String currentTC = getTraceCapacityString(tc);
	        	if (currentTC != null) {
	        		capacityCombo.add(currentTC);
	        	}
	        }
	        
	        // Falls back to the first offered capacity when the model's capacity is not offered,
	        // and stores that as capacitySelection.
	        String currentTC = getTraceCapacityString(traceAcqModel.getTraceCapacity());
	        if (currentTC != null) {	        	
	        	if (!availableCapacitySelections.contains(traceAcqModel.getTraceCapacity())) {
	        		capacityCombo.select(0);
	        		capacitySelection = availableCapacitySelections.get(0);
	        	} else {
	        		capacityCombo.setText(currentTC);
	        	}
	        } else {
	        	capacityCombo.select(0);
	        }
	        
	        // Compares the displayed output label, not outputSelection. With the internal output
	        // shown and capacity supported, the list is filled but the combo starts disabled, as
	        // the output listener would do later.
	        if (outputCombo.getText().equals(TraceMessages.TraceView_AcquisitionDialog_Trace_Output_Trace_Output_Do_Not_Output) && bTraceCapacitySupported) {
	        	capacityCombo.setEnabled(false);
	        }           
        } else {
	        capacityCombo.setText(BLANK_STRING);
	        capacityCombo.setEnabled(false);
        }
        
        // Only user picks update capacitySelection. Text that matches no label maps to TC_NONE.
        capacityCombo.addSelectionListener(new SelectionAdapter() {
        	@Override
			public void widgetSelected(SelectionEvent e) {
        		capacitySelection = getTraceCapacityFromString(capacityCombo.getText());  
        	}
		});
        
        Label lblNewLabel_4 = new Label(composite, SWT.NONE);
        lblNewLabel_4.setText(TraceMessages.AcquisitionDialog_lblNewLabel_4_text);
        
        new Label(composite, SWT.NONE);
        
        timestampCombo = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
        timestampCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        
        // The divider listener is attached only in this branch. Without extended timestamp
        // support, timestampSelection stays at the model value.
        if (bExtendedTimeStampSupport) {
	        timestampCombo.setEnabled(true);
	        timestampCombo.add(TraceMessages.TraceView_AcquisitionDialog_Trace_TimestampDivision_None);
	        timestampCombo.add(TraceMessages.TraceView_AcquisitionDialog_Trace_TimestampDivision_1_16);
	        timestampCombo.add(TraceMessages.TraceView_AcquisitionDialog_Trace_TimestampDivision_1_256); 
	        timestampCombo.add(TraceMessages.TraceView_AcquisitionDialog_Trace_TimestampDivision_1_4096);
	        
	        // Shows the model's divider. A divider without a label maps to the literal NONE, which
	        // matches no item.
	        timestampCombo.setText(getTraceTimestampDividerString(timestampSelection));         
	        timestampCombo.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
	        		// Maps the shown label back to a divider. The four labels are the four items
	        		// added above, so every pick sets timestampSelection.
	        		String selection = timestampCombo.getText();
	        		if (selection.equals(TraceMessages.TraceView_AcquisitionDialog_Trace_TimestampDivision_None)) {
	        			timestampSelection = TraceTimestampDivider.TTS_TIME_DIV_OFF;
	        		} else if (selection.equals(TraceMessages.TraceView_AcquisitionDialog_Trace_TimestampDivision_1_16)) {
	        			timestampSelection = TraceTimestampDivider.TTS_TIME_DIV_16;
	        		} else if (selection.equals(TraceMessages.TraceView_AcquisitionDialog_Trace_TimestampDivision_1_256)) {
	        			timestampSelection = TraceTimestampDivider.TTS_TIME_DIV_256;
	        		} else if (selection.equals(TraceMessages.TraceView_AcquisitionDialog_Trace_TimestampDivision_1_4096)) {
	        			timestampSelection = TraceTimestampDivider.TTS_TIME_DIV_4096;
	        		}					
				}
	        });	      
        } else {
	        timestampCombo.setText(BLANK_STRING);
	        timestampCombo.setEnabled(false);
        }
        
        Label lblNewLabel_5 = new Label(composite, SWT.NONE);
        lblNewLabel_5.setText(TraceMessages.TraceView_AcquisitionDialog_Trace_TimestampEnable);
        
        new Label(composite, SWT.NONE);
        
        timestampButton = new Button(composite, SWT.CHECK);               
        timestampButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        // The checkbox is usable only if the target supports timestamps and the model can show
        // them; otherwise it is unchecked and timestampEnable becomes TSE_OFF. For example, a
        // model with TSE_ON on a target without timestamp support is written back as TSE_OFF on
        // OK.
        boolean canShowTimestamp = bTimestampSupported && traceAcqModel.isAbleToShowTimeStamp();
        timestampButton.setEnabled(canShowTimestamp);
        timestampButton.setSelection(canShowTimestamp && timestampEnable == TraceTimestampEnable.TSE_ON);
        timestampEnable = timestampButton.getSelection() ? TraceTimestampEnable.TSE_ON : TraceTimestampEnable.TSE_OFF;
        
        Label lbltimestampDisplayModeButton = new Label(composite, SWT.NONE);
        lbltimestampDisplayModeButton.setText(TraceMessages.TraceView_AcquisitionDialog_Trace_TimestampDisplayMode);
        new Label(composite, SWT.NONE);
        timestampDisplayModeButton = new Button(composite, SWT.CHECK);               
        timestampDisplayModeButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        // The display mode checkbox follows the timestamp checkbox. It is enabled only when that
        // one is checked, and checked only if timestamps are on and the model mode is
        // TTS_DISP_ACCUMULATE. timestampDisplayMode is then derived again from that state.
        timestampDisplayModeButton.setEnabled(timestampButton.getSelection());
        timestampDisplayModeButton.setSelection(timestampButton.getSelection() && timestampDisplayMode == TraceTimestampDisplayMode.TTS_DISP_ACCUMULATE);
        timestampDisplayMode =  timestampDisplayModeButton.getSelection() ? TraceTimestampDisplayMode.TTS_DISP_ACCUMULATE : TraceTimestampDisplayMode.TTS_DISP_DIFFERENCE;
        timestampDisplayModeButton.addSelectionListener(new SelectionAdapter() {
        	@Override
			public void widgetSelected(SelectionEvent e) {
        		// The event's widget is timestampDisplayModeButton itself.
        		if (((Button) e.widget).getSelection()) {        			
        			timestampDisplayMode = TraceTimestampDisplayMode.TTS_DISP_ACCUMULATE;
        		} else {
        			timestampDisplayMode = TraceTimestampDisplayMode.TTS_DISP_DIFFERENCE;
        		}
        	}
		});
        // Unchecking timestamps also clears and disables the display mode checkbox and resets
        // timestampDisplayMode here. A programmatic setSelection on an SWT Button sends no
        // selection event, so the display mode listener would not run.
        timestampButton.addSelectionListener(new SelectionAdapter() {
        	@Override
			public void widgetSelected(SelectionEvent e) {
        		if (((Button) e.widget).getSelection()) {        			
        			timestampEnable = TraceTimestampEnable.TSE_ON;
        			timestampDisplayModeButton.setEnabled(true);
        		} else {
        			timestampEnable = TraceTimestampEnable.TSE_OFF;
        			timestampDisplayModeButton.setEnabled(false);
        			timestampDisplayModeButton.setSelection(false);
        			timestampDisplayMode = TraceTimestampDisplayMode.TTS_DISP_DIFFERENCE;
        		}
        	}
		});
        
        Label lblNewLabel_6 = new Label(composite, SWT.NONE);
        lblNewLabel_6.setText(TraceMessages.TraceView_AcquisitionDialog_Trace_BusMasterDataAccess);
        
        new Label(composite, SWT.NONE);
        
        busMasterCombo = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
        busMasterCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        
        // The CPU item is at index 0 and, when DMA is supported, the DMA item at index 1.
        busMasterCombo.setEnabled(true);

        busMasterCombo.add(TraceMessages.TraceView_AcquisitionDialog_Trace_BusMasterDataAccess_EnableCPU, 0);
        if (bDMATraceSupported) {
        	busMasterCombo.add(TraceMessages.TraceView_AcquisitionDialog_Trace_BusMasterDataAccess_EnableDMA, 1);
        } else {
        	busMasterCombo.setEnabled(false);
        }
        // Shows the model's source. An unknown source falls back to the CPU label.
        busMasterCombo.setText(getTraceSrcString(traceAcqModel.getTraceSrc()));
        busMasterCombo.addSelectionListener(new SelectionAdapter() {
        	@Override
			public void widgetSelected(SelectionEvent e) {
        		// An index of -1, or any index other than 0 or 1, hits the default and leaves
        		// traceSrcSelection unchanged.
        		int modeSelectionIndex = busMasterCombo.getSelectionIndex();
        		switch (modeSelectionIndex) {
        		case 0:
        			traceSrcSelection = TraceSrc.TSRC_CPU;
        			break;
        		case 1:
        			traceSrcSelection = TraceSrc.TSRC_DMA;
        			break;
        		default:
        			break;
        		}
        	}
		});
        // add software trace
        addSoftwareTraceOptions(composite);
                
        // Address labels and fields each span two columns, so every address gets one row for its
        // label and one for its field.
        Label lblStartAddress = new Label(composite, SWT.NONE);
        lblStartAddress.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        lblStartAddress.setText(TraceMessages.TraceView_AcquisitionDialog_Trace_StartAddressForAccessNoData);
                
        startAddressText = new Text(composite, SWT.BORDER);
        startAddressText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        startAddressText.setEnabled(false);
        // Any edit clears the error label. The JFace Dialog creates the button bar, and so
        // errorMessageLabel, after the dialog area, before the user can type.
        startAddressText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				errorMessageLabel.setText("");
			}
		});
        
        Label lblEndAddress = new Label(composite, SWT.NONE);
        lblEndAddress.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        lblEndAddress.setText(TraceMessages.TraceView_AcquisitionDialog_Trace_EndAddressForAccessNoData);
                
        endAddressText = new Text(composite, SWT.BORDER);
        endAddressText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        endAddressText.setEnabled(false);
        endAddressText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				errorMessageLabel.setText("");
			}
		});
                
        // enable the address fields for the access-without-data trace types
        if (typeCombo.getText().equals(TraceMessages.TraceView_AcquisitionDialog_Trace_Type_BranchAccessNoData) || 
        		typeCombo.getText().equals(TraceMessages.TraceView_AcquisitionDialog_Trace_Type_AccessNoData)) {
        	startAddressText.setEnabled(true);
        	endAddressText.setEnabled(true);
        }
        // Addresses are shown in lowercase hex without leading zeros, with 0x added back only when
        // the prefix flag is set. For example, 4096 with the prefix flag becomes 0x1000.
        if (traceStartAddress != null && traceEndAddress != null) {
        	String startAddress = traceStartAddress.toString(RADIX_NUMBER_HEXADECIMAL);
        	if (isStartAddressHasPrefix) {
        		startAddress = "0x" + startAddress;
        	}
            startAddressText.setText(startAddress);

        	String endAddress = traceEndAddress.toString(RADIX_NUMBER_HEXADECIMAL);
        	if (isEndAddressHasPrefix) {
        		endAddress = "0x" + endAddress;
        	}        	
            endAddressText.setText(endAddress);
        }
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		// The tab folder fills the whole dialog area.
		Composite container = (Composite) super.createDialogArea(parent);
		container.setLayout(new FillLayout());

		// Create a TabFolder
        TabFolder tabFolder = new TabFolder(container, SWT.NONE);
        
        // The acquisition tab is created first, so it is the first tab; the software trace tab
        // built by OutputSoftwareLPDTab follows it.
        createAcquisitionTraceTab(tabFolder);
        // create Software trace
        outputSoftwareLPDTab.createAcquisitionSoftTraceTab(tabFolder);
		return container;
	}
	
	@Override
	protected Control createButtonBar(Composite parent) {
		// Replaces the standard button bar with a two-column row. The error label grows to take
		// the free width, and the buttons sit at the right end.
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.marginTop = 0;
		composite.setLayout(gridLayout);

		// Error message label
		errorMessageLabel = new Label(composite, SWT.NONE);
		errorMessageLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, 1, 1));
		errorMessageLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_RED));

		// Sub 'composite' for the button bar buttons
		Composite compositeButtons = new Composite(composite, SWT.NONE);
		// Starts with zero columns because the JFace Dialog's createButton adds one column for
		// each button it creates.
		compositeButtons.setLayout(new GridLayout(0, true));
		compositeButtons.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false, 1, 1));
		compositeButtons.setFont(parent.getFont());
		
		createButtonsForButtonBar(compositeButtons);
		
		return composite;
	}

	/**
	 * Any mode without its own label is shown with the fill-until-stop label, which maps back to
	 * TM_FREE.
	 */
	private String getModeString(TraceMode mode) {
		switch (mode) {
		case TM_FULL:
			return TraceMessages.TraceView_AcquisitionDialog_Trace_Mode_Trace_Output_Fill_Until_Full;
		case TM_FREE:
			return TraceMessages.TraceView_AcquisitionDialog_Trace_Mode_Trace_Output_Fill_Until_Stop;
		case TM_FULL_BRK:
        	return TraceMessages.TraceView_AcquisitionDialog_Trace_Mode_Trace_Output_Fill_Full_Break;        	        	
		default:
			return TraceMessages.TraceView_AcquisitionDialog_Trace_Mode_Trace_Output_Fill_Until_Stop;
		}
	}
	
	/**
	 * Reverse of getModeString. Any unmatched text, including the blank string, gives TM_FREE.
	 */
	private TraceMode getTraceModeFromString(String mode) {
		if (mode.equals(TraceMessages.TraceView_AcquisitionDialog_Trace_Mode_Trace_Output_Fill_Full_Break)) {
			return TraceMode.TM_FULL_BRK;
		} else if (mode.equals(TraceMessages.TraceView_AcquisitionDialog_Trace_Mode_Trace_Output_Fill_Until_Full)) {
			return TraceMode.TM_FULL;
		} else {
			return TraceMode.TM_FREE;
		}
	}
	
	/**
	 * Unlisted outputs are shown with the internal output label, so they map back to TO_INTERNAL
	 * rather than TO_NONE.
	 */
	private String getOutputString(TraceOutput output) {
		switch (output) {
		case TO_OUTPUT_PRIORITY:
			return TraceMessages.TraceView_AcquisitionDialog_Trace_Output_Trace_Output_Trace_Output;
		case TO_CPU_EXEC_PRIORITY:
			return TraceMessages.TraceView_AcquisitionDialog_Trace_Output_Trace_Output_CPU_Execution;
		case TO_INTERNAL:
			return TraceMessages.TraceView_AcquisitionDialog_Trace_Output_Trace_Output_Do_Not_Output;
		default:
			return TraceMessages.TraceView_AcquisitionDialog_Trace_Output_Trace_Output_Do_Not_Output;
		}
	}

	/**
	 * Unmatched text, such as the blank string, gives TO_NONE. The output listener treats TO_NONE
	 * as neither a priority output nor internal.
	 */
	private TraceOutput getTraceOutputFromString(String output) {
		if (output.equals(TraceMessages.TraceView_AcquisitionDialog_Trace_Output_Trace_Output_Do_Not_Output)) {
			return TraceOutput.TO_INTERNAL;
		} else if (output.equals(TraceMessages.TraceView_AcquisitionDialog_Trace_Output_Trace_Output_CPU_Execution)) {
			return TraceOutput.TO_CPU_EXEC_PRIORITY;
		} else if (output.equals(TraceMessages.TraceView_AcquisitionDialog_Trace_Output_Trace_Output_Trace_Output)) {
			return TraceOutput.TO_OUTPUT_PRIORITY;
		} else {
			return TraceOutput.TO_NONE;
		}
	}

	/**
	 * TT_BRANCH_DATA and every unlisted type share the Branch and Data Access label.
	 */
	private String getTraceTypeString(TraceType type){
		switch (type) {
		case TT_BRANCH:
			return TraceMessages.TraceView_AcquisitionDialog_Trace_Type_Branch;
		case TT_DATA:
			return TraceMessages.TraceView_AcquisitionDialog_Trace_Type_DataAccess;
		case TT_BRANCH_ACCESS_NODATA:
			return TraceMessages.TraceView_AcquisitionDialog_Trace_Type_BranchAccessNoData;			
		case TT_ACCESS_NODATA:
			return TraceMessages.TraceView_AcquisitionDialog_Trace_Type_AccessNoData;
		case TT_BRANCH_DATA:
		default:
			return TraceMessages.TraceView_AcquisitionDialog_Trace_Type_BranchDataAccess;
		}
	}
	
	/**
	 * Each capacity without a label, TC_NONE included, gives the literal NONE, which matches no
	 * combo item.
	 */
	private String getTraceCapacityString(TraceCapacity capacity) {
		switch (capacity) {
		case TC_4K:
			return TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity_4K;
		case TC_8K:
			return TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity_8K;
		case TC_12K:
			return TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity_12K;
		case TC_16K:
			return TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity_16K;
		case TC_20K:
			return TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity_20K;
		case TC_24K:
			return TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity_24K;
		case TC_28K:
			return TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity_28K;
		case TC_32K:
			return TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity_32K;
		case TC_36K:
			return TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity_36K;
		case TC_40K:
			return TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity_40K;
		case TC_44K:
			return TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity_44K;
		case TC_48K:
			return TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity_48K;
		case TC_52K:
			return TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity_52K;
		case TC_56K:
			return TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity_56K;
		case TC_60K:
			return TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity_60K;
		case TC_64K:
			return TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity_64K;
		case TC_128K:
			return TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity_128K;
		case TC_192K:
			return TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity_192K;
		case TC_256K:
			return TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity_256K;
		case TC_320K:
			return TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity_320K;
		case TC_384K:
			return TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity_384K;
		case TC_448K:
			return TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity_448K;
		case TC_512K:
			return TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity_512K;
		case TC_576K:
			return TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity_576K;
		case TC_640K:
			return TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity_640K;
		case TC_704K:
			return TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity_704K;
		case TC_768K:
			return TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity_768K;
		case TC_832K:
			return TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity_832K;
		case TC_896K:
			return TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity_896K;
		case TC_960K:
			return TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity_960K;
		case TC_1M:
			return TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity_1M;
		case TC_2M:
			return TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity_2M;
		case TC_3M:
			return TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity_3M;
		case TC_4M:
			return TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity_4M;
		case TC_8M:
			return TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity_8M;
		case TC_16M:
			return TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity_16M;
		case TC_32M:
			return TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity_32M;
		case TC_1K:
			return TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity_1K;		
		case TC_2K:
			return TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity_2K;
		case TC_64M:
			return TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity_64M;		
		case TC_128M:
			return TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity_128M;
		case TC_256M:
			return TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity_256M;
		case TC_512M:
			return TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity_512M;				
		default:
			return "NONE";
		}		
	}
	
	/**
	 * Reverse of getTraceCapacityString by exact label match. Any other text gives TC_NONE.
	 */
	private TraceCapacity getTraceCapacityFromString(String capacity) {
		if (capacity.equals(TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity_1K)) {
			return TraceCapacity.TC_1K;
		} else if (capacity.equals(TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity_2K)) {
			return TraceCapacity.TC_2K;
		} else if (capacity.equals(TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity_4K)) {
			return TraceCapacity.TC_4K;
		} else if (capacity.equals(TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity_8K)) {
			return TraceCapacity.TC_8K;
		} else if (capacity.equals(TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity_12K)) {
			return TraceCapacity.TC_12K;		
		} else if (capacity.equals(TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity_16K)) {
			return TraceCapacity.TC_16K;	
		} else if (capacity.equals(TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity_20K)) {
			return TraceCapacity.TC_20K;	
		} else if (capacity.equals(TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity_24K)) {
			return TraceCapacity.TC_24K;	
		} else if (capacity.equals(TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity_28K)) {
			return TraceCapacity.TC_28K;
		} else if (capacity.equals(TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity_32K)) {
			return TraceCapacity.TC_32K;
		} else if (capacity.equals(TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity_36K)) {
			return TraceCapacity.TC_36K;
		} else if (capacity.equals(TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity_40K)) {
			return TraceCapacity.TC_40K;
		} else if (capacity.equals(TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity_44K)) {
			return TraceCapacity.TC_44K;
		} else if (capacity.equals(TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity_48K)) {
			return TraceCapacity.TC_48K;
		} else if (capacity.equals(TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity_52K)) {
			return TraceCapacity.TC_52K;
		} else if (capacity.equals(TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity_56K)) {
			return TraceCapacity.TC_56K;
		} else if (capacity.equals(TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity_60K)) {
			return TraceCapacity.TC_60K;
		} else if (capacity.equals(TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity_64K)) {
			return TraceCapacity.TC_64K;
		} else if (capacity.equals(TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity_128K)) {
			return TraceCapacity.TC_128K;
		} else if (capacity.equals(TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity_192K)) {
			return TraceCapacity.TC_192K;
		} else if (capacity.equals(TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity_256K)) {
			return TraceCapacity.TC_256K;
		} else if (capacity.equals(TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity_320K)) {
			return TraceCapacity.TC_320K;
		} else if (capacity.equals(TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity_384K)) {
			return TraceCapacity.TC_384K;
		} else if (capacity.equals(TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity_448K)) {
			return TraceCapacity.TC_448K;
		} else if (capacity.equals(TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity_512K)) {
			return TraceCapacity.TC_512K;
		} else if (capacity.equals(TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity_576K)) {
			return TraceCapacity.TC_576K;
		} else if (capacity.equals(TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity_640K)) {
			return TraceCapacity.TC_640K;
		} else if (capacity.equals(TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity_704K)) {
			return TraceCapacity.TC_704K;
		} else if (capacity.equals(TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity_768K)) {
			return TraceCapacity.TC_768K;
		} else if (capacity.equals(TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity_832K)) {
			return TraceCapacity.TC_832K;
		} else if (capacity.equals(TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity_896K)) {
			return TraceCapacity.TC_896K;
		} else if (capacity.equals(TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity_960K)) {
			return TraceCapacity.TC_960K;
		} else if (capacity.equals(TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity_1M)) {
			return TraceCapacity.TC_1M;
		} else if (capacity.equals(TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity_2M)) {
			return TraceCapacity.TC_2M;
		} else if (capacity.equals(TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity_3M)) {
			return TraceCapacity.TC_3M;
		} else if (capacity.equals(TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity_4M)) {
			return TraceCapacity.TC_4M;
		} else if (capacity.equals(TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity_8M)) {
			return TraceCapacity.TC_8M;
		} else if (capacity.equals(TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity_16M)) {
			return TraceCapacity.TC_16M;
		} else if (capacity.equals(TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity_32M)) {
			return TraceCapacity.TC_32M;
		} else if (capacity.equals(TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity_64M)) {
			return TraceCapacity.TC_64M;
		} else if (capacity.equals(TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity_128M)) {
			return TraceCapacity.TC_128M;
		} else if (capacity.equals(TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity_256M)) {
			return TraceCapacity.TC_256M;
		} else if (capacity.equals(TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity_512M)) {
			return TraceCapacity.TC_512M;
		} else {
			return TraceCapacity.TC_NONE;			
		}
	}
	
	/**
	 * Unlisted dividers give the literal NONE, which is not one of the four combo items.
	 */
	private String getTraceTimestampDividerString(TraceTimestampDivider tsd) {
		switch (tsd) {
		case TTS_TIME_DIV_OFF:
			return TraceMessages.TraceView_AcquisitionDialog_Trace_TimestampDivision_None;
		case TTS_TIME_DIV_16:
			return TraceMessages.TraceView_AcquisitionDialog_Trace_TimestampDivision_1_16;
		case TTS_TIME_DIV_256:
			return TraceMessages.TraceView_AcquisitionDialog_Trace_TimestampDivision_1_256;
		case TTS_TIME_DIV_4096:
			return TraceMessages.TraceView_AcquisitionDialog_Trace_TimestampDivision_1_4096;
		default:
			return "NONE";
		}
	}
	
	/**
	 * Unlisted sources fall back to the CPU label, the same text as item index 0.
	 */
	private String getTraceSrcString(TraceSrc src) {		
		switch (src) {
		case TSRC_CPU:
			return TraceMessages.TraceView_AcquisitionDialog_Trace_BusMasterDataAccess_EnableCPU;
		case TSRC_DMA:
			return TraceMessages.TraceView_AcquisitionDialog_Trace_BusMasterDataAccess_EnableDMA;
		default:
			return TraceMessages.TraceView_AcquisitionDialog_Trace_BusMasterDataAccess_EnableCPU;
		}		
	}
	
	/**
	 * When validation fails, okPressed returns without closing the dialog.
	 */
	@Override
	protected void okPressed() {  
		if (isValidSetting()) {
			 // The working fields are written into the model before applyToTarget is called. If
			 // the apply fails, they stay in the model until close() restores the backups.
			 persistSelections();
			if (traceAcqModel.applyToTarget(true)) {
				// Only on success is the model marked clean and saved to the project.
				// bRevertAcqSettings is cleared so close() keeps the applied values.
				traceAcqModel.setDirty(false);
				traceAcqModel.saveToProject();
				bRevertAcqSettings = false;
				super.okPressed();
			} else {
				// Only the first failed setting is reported. The label shows the cannot-set
				// message and, on a second line, the matching row label with its colon removed.
				switch(traceAcqModel.getFailedSettings().get(0)) {
				case MODE:
					errorMessageLabel.setText(TraceMessages.TraceView_AcquisitionDialog_Messages_CannotSet + '\n' + 
							TraceMessages.TraceView_AcquisitionDialog_Trace_Mode.replace(":", ""));
					break;
				case OUTPUT:
					errorMessageLabel.setText(TraceMessages.TraceView_AcquisitionDialog_Messages_CannotSet + '\n' + 
							TraceMessages.TraceView_AcquisitionDialog_Trace_Output.replace(":", ""));
					break;

				case TYPE:
					errorMessageLabel.setText(TraceMessages.TraceView_AcquisitionDialog_Messages_CannotSet + '\n' + 
							TraceMessages.TraceView_AcquisitionDialog_Trace_Type.replace(":", ""));
					break;

				case CAPACITY:
					errorMessageLabel.setText(TraceMessages.TraceView_AcquisitionDialog_Messages_CannotSet + '\n' + 
							TraceMessages.TraceView_AcquisitionDialog_Trace_Capacity.replace(":", ""));
					break;

				case TIMESTAMP_DIVIDER:
					errorMessageLabel.setText(TraceMessages.TraceView_AcquisitionDialog_Messages_CannotSet + '\n' + 
							TraceMessages.AcquisitionDialog_lblNewLabel_4_text.replace(":", ""));
					break;

				case TIMESTAMP_ENABLE:
					errorMessageLabel.setText(TraceMessages.TraceView_AcquisitionDialog_Messages_CannotSet + '\n' + 
							TraceMessages.TraceView_AcquisitionDialog_Trace_TimestampEnable.replace(":", ""));
					break;

				case SOFTWARE_TRACE:
					errorMessageLabel.setText(TraceMessages.TraceView_AcquisitionDialog_Messages_CannotSet + '\n' + 
							TraceMessages.TraceView_AcquisitionDialog_Trace_SoftwareTrace.replace(":", ""));
					break;
				case SRC_SELECT:
					errorMessageLabel.setText(TraceMessages.TraceView_AcquisitionDialog_Messages_CannotSet + '\n' + 
							TraceMessages.TraceView_AcquisitionDialog_Trace_BusMasterDataAccess.replace(":", ""));
					break;
				// A setting kind without its own case shows only the cannot-set message.
				default:
					errorMessageLabel.setText(TraceMessages.TraceView_AcquisitionDialog_Messages_CannotSet.replace(":", ""));
				}
				
				// pack resizes the label to its new text, which may span two lines.
				errorMessageLabel.pack();	
				// The model is flagged dirty and the revert is armed, so closing the dialog now
				// restores the values read at construction. Pressing OK again validates, writes
				// and applies the current widget values once more.
				traceAcqModel.setDirty(true);
				bRevertAcqSettings = true;
			}
		}
			
	}
	
	/**
	 * JFace calls this for both OK and Cancel. The revert runs only after a failed apply, so a
	 * plain cancel writes nothing from this dialog into the model.
	 */
	@Override
	public boolean close() {
		// revert trace settings after failing to apply to trace
		if(bRevertAcqSettings) {
			// Restores the same settings that persistSelections writes, then lets the software
			// trace tab undo its own changes.
			traceAcqModel.setTraceType(backupTraceType);
			traceAcqModel.setTraceMode(backupTraceMode);
			traceAcqModel.setTraceOutput(backupTraceOutput);
			traceAcqModel.setTraceCapacity(backupTraceCapacity);
			traceAcqModel.setTraceTimestampDivider(backupTraceTimestamp);
			traceAcqModel.setTraceTimestampEnable(backupTraceTimestampEnable);
			traceAcqModel.setTraceTimestampDisplayMode(backupTimestampDisplayMode);
			traceAcqModel.setTraceSrc(backupTraceSrc);
			traceAcqModel.setSoftTraceTypes(backupSoftTraceSelections);
			traceAcqModel.setStartAddressHasPrefix(backupIsStartAddressHasPrefix);
			traceAcqModel.setStartAddress(backupStartAddress);
			traceAcqModel.setEndAddressHasPrefix(backupIsEndAddressHasPrefix);
			traceAcqModel.setEndAddress(backupEndAddress);
			// Software trace
			outputSoftwareLPDTab.close();
		}
		return super.close();
	}
	
	/**
	 * Writes every working field into the model in one pass, then lets the software trace tab
	 * write its own selections. Nothing is sent to the target here.
	 */
	private void persistSelections() {
		traceAcqModel.setTraceType(typeSelection);
		traceAcqModel.setTraceMode(modeSelection);
		traceAcqModel.setTraceOutput(outputSelection);
		traceAcqModel.setTraceCapacity(capacitySelection);
		traceAcqModel.setTraceTimestampDivider(timestampSelection);
		traceAcqModel.setTraceTimestampEnable(timestampEnable);
		traceAcqModel.setTraceTimestampDisplayMode(timestampDisplayMode);
		traceAcqModel.setTraceSrc(traceSrcSelection);
		traceAcqModel.setSoftTraceTypes(softTraceSelectionsList);
		traceAcqModel.setStartAddressHasPrefix(isStartAddressHasPrefix);
		traceAcqModel.setStartAddress(traceStartAddress);
		traceAcqModel.setEndAddressHasPrefix(isEndAddressHasPrefix);
		traceAcqModel.setEndAddress(traceEndAddress);
		//Software Trace
		outputSoftwareLPDTab.persistSelections();
	}
	

	/**
	 * The access-without-data types are offered only for non-internal outputs. Switching to the
	 * internal output removes them, and any other output adds back the supported ones.
	 */
	private void updateTraceAddressStatus() {
		if (getTraceOutputFromString(outputCombo.getText()) == TraceOutput.TO_INTERNAL) {
			removeTraceType();
		} else {
			addTraceType();
		}
	}
	
	/**
	 * getItems returns an array separate from the combo, so removing items inside the loop does
	 * not skip entries.
	 */
	private void removeTraceType() {
		String[] typeItems = typeCombo.getItems();
		String selectedTraceType = typeCombo.getText();
		boolean isSelectedTraceTypeRemoved = false;
		for (String typeItem : typeItems) {
			if (typeItem.equals(TraceMessages.TraceView_AcquisitionDialog_Trace_Type_BranchAccessNoData) ||
					typeItem.equals(TraceMessages.TraceView_AcquisitionDialog_Trace_Type_AccessNoData)) {
				if (typeItem.equals(selectedTraceType)) {
					isSelectedTraceTypeRemoved = true;
				}
				typeCombo.remove(typeItem);
			}
		}
		// If the selected item was removed, the first remaining item is chosen. If no items
		// remain, the combo is blanked and disabled.
		if (typeCombo.getItemCount() > 0) {
			if (isSelectedTraceTypeRemoved == true) {
				typeCombo.select(0);
			}
		} else {
			typeCombo.setText(BLANK_STRING);
			typeCombo.setEnabled(false);
		}
		// The address fields are disabled in every case, since none of the remaining types uses
		// them.
		startAddressText.setEnabled(false);
		endAddressText.setEnabled(false);
	}
	
	/**
	 * Each missing access-without-data type is appended only when supported and not already
	 * present, so repeated output changes do not duplicate items.
	 */
	private void addTraceType() {
		String[] typeItems = typeCombo.getItems();
		boolean isBranchAndAccessNoDataFound = false;
		boolean isAccessNoDataFound = false;
		for (String typeItem : typeItems) {
			if (typeItem.equals(TraceMessages.TraceView_AcquisitionDialog_Trace_Type_BranchAccessNoData)) {				
				isBranchAndAccessNoDataFound = true;
			} else if (typeItem.equals(TraceMessages.TraceView_AcquisitionDialog_Trace_Type_AccessNoData)) {
				isAccessNoDataFound = true;
			}
		}
		if (!isBranchAndAccessNoDataFound && bBranchAndAccessNoDataSupported) {
			typeCombo.add(TraceMessages.TraceView_AcquisitionDialog_Trace_Type_BranchAccessNoData);
		}
		if (!isAccessNoDataFound && bAccessNoDataSupported) {
			typeCombo.add(TraceMessages.TraceView_AcquisitionDialog_Trace_Type_AccessNoData);
		}
		// Re-enables the combo, which removeTraceType may have disabled, and selects the first
		// item only when no text is shown.
		typeCombo.setEnabled(true);
		if (typeCombo.getText().equals(BLANK_STRING)) {
			typeCombo.select(0);
		}
	}
	
	/**
	 * Runs on every OK, even when the address fields are disabled. Each failed check stores its
	 * message in errorString and returns handleError's result at once; handleError decides whether
	 * the problem blocks OK.
	 */
	private boolean isValidSetting() {
		
		Pattern hexPattern = Pattern.compile(HEX_REGEX);
		// matches requires the whole text to fit the pattern, and at least one digit is needed, so
		// an empty field fails here.
		if (!hexPattern.matcher(startAddressText.getText()).matches()) {
			errorString = TraceMessages.TraceView_AcquisitionDialog_Messages_InvalidStartAddress;
			return handleError();
		}
		if (!hexPattern.matcher(endAddressText.getText()).matches()) {
			errorString = TraceMessages.TraceView_AcquisitionDialog_Messages_InvalidEndAddress;
			return handleError();
		}
		
		// A lowercase 0x prefix is stripped and remembered. For example, 0x1F sets
		// isStartAddressHasPrefix and is parsed as 1F, which is 31.
		String startAddress = startAddressText.getText();
		if (startAddress.startsWith("0x")) {
			isStartAddressHasPrefix = true;			
			startAddress = startAddress.substring(2);
		} else {
			isStartAddressHasPrefix = false;
		}		
		
		String endAddress = endAddressText.getText();
		if (endAddress.startsWith("0x")) {
			isEndAddressHasPrefix = true;			
			endAddress = endAddress.substring(2);
		} else {
			isEndAddressHasPrefix = false;
		}
		
		// A NumberFormatException from either parse reports the generic invalid address message.
		try {
			traceStartAddress = new BigInteger(startAddress, RADIX_NUMBER_HEXADECIMAL);
			traceEndAddress = new BigInteger(endAddress, RADIX_NUMBER_HEXADECIMAL);
		} catch (NumberFormatException ex) {
			errorString = TraceMessages.TraceView_AcquisitionDialog_Messages_InvalidAddress;
			return handleError();
		}
		
		// Start above end is rejected, while equal addresses pass. For example, start 0x2000 and
		// end 0x1000 give the range error.
		if (traceStartAddress.compareTo(traceEndAddress) > 0) {
			errorString = TraceMessages.TraceView_AcquisitionDialog_Messages_InvalidAddressRange;
			return handleError();
		} else {
			// When the controller reports a maximum, both addresses must lie between 0 and max
			// inclusive, and the message shows both bounds in hex without prefix. With no maximum,
			// only the order is checked.
			BigInteger max = TraceController.getInstance().getTargetDeviceMaxAddress(viewModel);
			if (max != null) {
				BigInteger min = new BigInteger("0", RADIX_NUMBER_HEXADECIMAL);
				if (traceStartAddress.compareTo(min) < 0 || traceStartAddress.compareTo(max) > 0) {
					errorString = String.format(TraceMessages.TraceView_AcquisitionDialog_Messages_InvalidLimitStartAddress,
							min.toString(RADIX_NUMBER_HEXADECIMAL), max.toString(RADIX_NUMBER_HEXADECIMAL));
					return handleError();
				} else if (traceEndAddress.compareTo(min) < 0 || traceEndAddress.compareTo(max) > 0) {
					errorString = String.format(TraceMessages.TraceView_AcquisitionDialog_Messages_InvalidLimitEndAddress,
							min.toString(RADIX_NUMBER_HEXADECIMAL), max.toString(RADIX_NUMBER_HEXADECIMAL));
					return handleError();
				}
			}
		}
		 
		
		// Both addresses parsed, are in order and are within the limit, and they keep their parsed
		// values.
		return true;
	}
	
	/**
	 * Errors block OK only while an access-without-data type is shown; then the message appears
	 * and false is returned. For any other type, both addresses are set to null and true is
	 * returned, so OK continues and persistSelections writes null addresses into the model.
	 */
	private boolean handleError() {
		if (typeCombo.getText().equals(TraceMessages.TraceView_AcquisitionDialog_Trace_Type_BranchAccessNoData) || 
				typeCombo.getText().equals(TraceMessages.TraceView_AcquisitionDialog_Trace_Type_AccessNoData)) {
			errorMessageLabel.setText(errorString);
			errorMessageLabel.pack();
			return false;
		} else {
			traceStartAddress = null;
			traceEndAddress = null;
			return true;
		}
	}
	
	/**
	 * Acts only when isRH850Target is set. Fill-until-full is removed while the trace output
	 * priority label is shown. For any other output, the full mode list is rebuilt if
	 * fill-until-full is among the supported modes.
	 */
	private void updateTraceModeStatus() {
		if (isRH850Target) {
			
			// The current label is captured before the items change, so the selection can be kept
			// or replaced.
			String currentTraceMode = modeCombo.getText();
			if (outputCombo.getText().equals(TraceMessages.TraceView_AcquisitionDialog_Trace_Output_Trace_Output_Trace_Output)) {
				// remove fill until full
				if (modeCombo.indexOf(TraceMessages.TraceView_AcquisitionDialog_Trace_Mode_Trace_Output_Fill_Until_Full) != -1) {
					// If the removed mode was the one shown, the first remaining mode is chosen,
					// or the text is cleared when none remain.
					modeCombo.remove(TraceMessages.TraceView_AcquisitionDialog_Trace_Mode_Trace_Output_Fill_Until_Full);
					if (currentTraceMode.equals(TraceMessages.TraceView_AcquisitionDialog_Trace_Mode_Trace_Output_Fill_Until_Full)) {
						if (modeCombo.getItemCount() > 0) {
							modeCombo.select(0);
						} else {
							modeCombo.setText(BLANK_STRING);
						}
					}					
				}
			} else if (availableModeSelections.contains(getTraceModeFromString(TraceMessages.TraceView_AcquisitionDialog_Trace_Mode_Trace_Output_Fill_Until_Full))) {
				// add fill until full
				if (modeCombo.indexOf(TraceMessages.TraceView_AcquisitionDialog_Trace_Mode_Trace_Output_Fill_Until_Full) == -1) {
					// Rebuilds the list instead of inserting, so the items keep the order of
					// availableModeSelections. The previous label is reselected, or index 0 when
					// it is not found. For example, offered [TM_FREE, TM_FULL] with
					// fill-until-stop shown selects index 0.
					modeCombo.removeAll();
					int currentTraceModeIndex = 0;
					for (int i=0; i<availableModeSelections.size(); ++i ) {
						String traceMode = getModeString(availableModeSelections.get(i));
						modeCombo.add(traceMode);
						if (traceMode.equals(currentTraceMode)) {
							currentTraceModeIndex = i;
						}
					}
					modeCombo.select(currentTraceModeIndex);
				}
			}
			// The combo is enabled only when there is a real choice, meaning more than one item.
			if (modeCombo.getItemCount() > 1) {
	        	modeCombo.setEnabled(true);
	        } else {
	        	modeCombo.setEnabled(false);
	        }
		}
	}
	// Software trace methods
	private void addSoftwareTraceOptions(Composite composite) {
		// The label and the group each span two columns of the four-column grid.
		Label lblSoftTrace = new Label(composite, SWT.NONE);
		lblSoftTrace.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));
		lblSoftTrace.setText(TraceMessages.TraceView_AcquisitionDialog_Trace_SoftwareTrace);
		
		// Every checkbox adds or removes its type in the dialog's softTraceSelectionsList.
		Group internalGroup = new Group(composite, SWT.MULTI);
		internalGroup.setLayout(new GridLayout());
		internalGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		internalGroup.setText(TraceMessages.TraceView_AcquisitionDialog_Trace_SoftwareTrace_InternalGroup);

		final Button btnInternalDBCP = new Button(internalGroup, SWT.CHECK);
		btnInternalDBCP.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		btnInternalDBCP.setText(TraceMessages.TraceView_AcquisitionDialog_Trace_SoftwareTrace_InternalGroup_DBCP);
		// When software trace is not supported, the checkboxes are disabled but still show what
		// the list holds.
		btnInternalDBCP.setEnabled(isSoftwareTraceSupported);
		btnInternalDBCP.setSelection(softTraceSelectionsList.contains(SoftTraceType.SFT_TRCT_DBCP));
		btnInternalDBCP.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent arg0) {
				if (btnInternalDBCP.getSelection()) {
					// Checking appends the type and unchecking removes one occurrence, so the list
					// follows the checkbox state.
					softTraceSelectionsList.add(SoftTraceType.SFT_TRCT_DBCP);
				} else {
					softTraceSelectionsList.remove(SoftTraceType.SFT_TRCT_DBCP);
				}
			}
		});

		final Button btnInternalDBTAG = new Button(internalGroup, SWT.CHECK);
		btnInternalDBTAG.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		btnInternalDBTAG.setText(TraceMessages.TraceView_AcquisitionDialog_Trace_SoftwareTrace_InternalGroup_DBTAG);
		btnInternalDBTAG.setEnabled(isSoftwareTraceSupported);
		// btnInternalDBTAGAddress depends on this checkbox; it starts enabled only if software
		// trace is supported and btnInternalDBTAG is checked.
		btnInternalDBTAG.setSelection(softTraceSelectionsList.contains(SoftTraceType.SFT_TRCT_DBTAG));

		final Button btnInternalDBTAGAddress = new Button(internalGroup, SWT.CHECK);
		btnInternalDBTAGAddress.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		btnInternalDBTAGAddress.setText(TraceMessages.TraceView_AcquisitionDialog_Trace_SoftwareTrace_InternalGroup_DBTAG_Address);
		btnInternalDBTAGAddress.setEnabled(isSoftwareTraceSupported && btnInternalDBTAG.getSelection());
		btnInternalDBTAGAddress.setSelection(softTraceSelectionsList.contains(SoftTraceType.SFT_TRCT_DBTAG_ADD));
		btnInternalDBTAGAddress.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent arg0) {
				if (btnInternalDBTAGAddress.getSelection()) {
					softTraceSelectionsList.add(SoftTraceType.SFT_TRCT_DBTAG_ADD);
				} else {
					softTraceSelectionsList.remove(SoftTraceType.SFT_TRCT_DBTAG_ADD);
				}
			}
		});

		// This listener is added after the address checkbox exists because it enables, disables
		// and clears that checkbox. Unchecking also removes SFT_TRCT_DBTAG_ADD from the list here,
		// since setSelection(false) does not fire the address checkbox's own listener.
		btnInternalDBTAG.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent arg0) {
				if (btnInternalDBTAG.getSelection()) {
					softTraceSelectionsList.add(SoftTraceType.SFT_TRCT_DBTAG);
					// Re-enabling does not restore an address option cleared earlier; the user
					// must check it again.
					btnInternalDBTAGAddress.setEnabled(true);
				} else {
					softTraceSelectionsList.remove(SoftTraceType.SFT_TRCT_DBTAG);
					if (softTraceSelectionsList.contains(SoftTraceType.SFT_TRCT_DBTAG_ADD)) {
						softTraceSelectionsList.remove(SoftTraceType.SFT_TRCT_DBTAG_ADD);
					}
					btnInternalDBTAGAddress.setEnabled(false);
					btnInternalDBTAGAddress.setSelection(false);
				}
			}
		});

		final Button btnInternalDBPUSH = new Button(internalGroup, SWT.CHECK);
		btnInternalDBPUSH.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		btnInternalDBPUSH.setText(TraceMessages.TraceView_AcquisitionDialog_Trace_SoftwareTrace_InternalGroup_DBPUSH);
		btnInternalDBPUSH.setEnabled(isSoftwareTraceSupported);
		btnInternalDBPUSH.setSelection(softTraceSelectionsList.contains(SoftTraceType.SFT_TRCT_DBPUSH));

		final Button btnInternalDBPUSHAddress = new Button(internalGroup, SWT.CHECK);
		btnInternalDBPUSHAddress.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		btnInternalDBPUSHAddress.setText(TraceMessages.TraceView_AcquisitionDialog_Trace_SoftwareTrace_InternalGroup_DBPUSH_Address);
		// Same dependency as the DBTAG pair: enabled only while btnInternalDBPUSH is checked and
		// software trace is supported.
		btnInternalDBPUSHAddress.setEnabled(isSoftwareTraceSupported && btnInternalDBPUSH.getSelection());
		btnInternalDBPUSHAddress.setSelection(softTraceSelectionsList.contains(SoftTraceType.SFT_TRCT_DBPUSH_ADD));
		btnInternalDBPUSHAddress.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent arg0) {
				if (btnInternalDBPUSHAddress.getSelection()) {
					softTraceSelectionsList.add(SoftTraceType.SFT_TRCT_DBPUSH_ADD);
				} else {
					softTraceSelectionsList.remove(SoftTraceType.SFT_TRCT_DBPUSH_ADD);
				}
			}
		});

		// Unchecking btnInternalDBPUSH drops SFT_TRCT_DBPUSH_ADD from the list as well and clears
		// and disables its address checkbox, as with the DBTAG pair.
		btnInternalDBPUSH.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent arg0) {
				if (btnInternalDBPUSH.getSelection()) {
					softTraceSelectionsList.add(SoftTraceType.SFT_TRCT_DBPUSH);
					btnInternalDBPUSHAddress.setEnabled(true);
				} else {
					softTraceSelectionsList.remove(SoftTraceType.SFT_TRCT_DBPUSH);
					if (softTraceSelectionsList.contains(SoftTraceType.SFT_TRCT_DBPUSH_ADD)) {
						softTraceSelectionsList.remove(SoftTraceType.SFT_TRCT_DBPUSH_ADD);
					}
					btnInternalDBPUSHAddress.setEnabled(false);
					btnInternalDBPUSHAddress.setSelection(false);
				}
			}
		});
	}
}
