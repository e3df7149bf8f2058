/*
 * Lets the user view and edit one timer's settings in a JFace dialog with a read-only mode combo
 * and five option checkboxes. createDialogArea builds the widgets. enableDisableUIComponents then
 * fills the combo with only the modes the timer's ITimerDetails reports as supported and enables
 * each checkbox by its capability flag. initialiseUIValuesFromModel then seeds every widget and
 * its mirror field from the model. Selection listeners keep the mirror fields in step with the
 * widgets, and the public getters return those fields; the OK button's extra listener receives
 * this dialog, so the choices are read back through it rather than written to the model here.
 */
package com.velrator.cdt.debug.perfanalysis.dialog;

import com.velrator.cdt.debug.adm.ITimerDetails;
import com.velrator.cdt.debug.adm.ITimerDetails.TimerType;
import com.velrator.cdt.debug.perfanalysis.PerfAnalysisMessages;
import com.velrator.cdt.debug.perfanalysis.controller.PerfAnalysisController;
import com.velrator.cdt.debug.perfanalysis.model.PerfAnalysisViewModel;
import com.velrator.cdt.debug.perfanalysis.model.TimerDetailsNode;
import com.velrator.cdt.debug.perfanalysis.views.PerfAnalysisView;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Maintains the Timer details dialog
 */
public class TimerDetailsDialog extends Dialog
{
	private Composite container;
	private Combo timerTypeCombo;
	private Button linkTimerCheckButton;
	private Button brkOnOFlowCheckButton;
	private Button wrpOnOFlowCheckButton;
	private Button runOnceOnlyCheckButton;
	private Button okButton;
	private Button cancelButton;
	private Button resetTimerCheckButton;

	private TimerDetailsNode timerDetailsNode;
	private ITimerDetails timerDetails;
	private PerfAnalysisView perfAnalysisView;
	private PerfAnalysisViewModel viewModel;
	
	/**
	 * Mode currently chosen: seeded from the model's timer type, then replaced on each user pick
	 * in the combo through getTimerType.
	 */
	private TimerType timerTypeSelection;
	
	/**
	 * Mirrors of the five checkbox states. The getters read these rather than the widgets, so the
	 * values stay readable after the dialog's widgets are disposed on close.
	 */
	private boolean linkTimerSelected;
	private boolean brkOnOFlowSelected;
	private boolean wrpOnOFlowSelected;
	private boolean runOnceOnlySelected;
	private boolean resetTimerSelected;

	/**
	 * Parallel to the combo's items: element i holds the TimerType whose text is combo item i,
	 * because every entry is appended to both lists at the same index.
	 */
	private List<ComboObject> comboObjects;
	
	private static final String BLANK_STRING = "";
	
	/**
	 * timerDetails is read from the node once here, and every capability check and initial value
	 * below uses this same object.
	 */
	public TimerDetailsDialog(PerfAnalysisView perfViewRef, Shell parentShell, TimerDetailsNode timerDetailsNode, PerfAnalysisViewModel viewModel)
	{
		super(parentShell);
		this.perfAnalysisView = perfViewRef;
		this.timerDetailsNode = timerDetailsNode;
		this.timerDetails = timerDetailsNode.getTimerDetails();
		this.viewModel = viewModel;
	}

	// Configures the dialog's shell properties
	@Override
	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);
		newShell.setText(PerfAnalysisMessages.PerfAnalysisDialog_Title);
	}

	@Override
	protected Control createDialogArea(Composite parent)
	{
		// The default dialog area already carries a GridLayout, hence the cast; three columns let
		// the mode label take column 1 and the combo span columns 2 and 3.
		container = (Composite) super.createDialogArea(parent);
		GridLayout gridLayout = (GridLayout) container.getLayout();
		gridLayout.numColumns = 3;

		Label lblNewLabel = new Label(container, SWT.NONE);
		GridData gd_lblNewLabel = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblNewLabel.heightHint = 27;
		lblNewLabel.setLayoutData(gd_lblNewLabel);
		lblNewLabel.setText(PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_TimerMode);

		timerTypeCombo = new Combo(container, SWT.READ_ONLY);
		timerTypeCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		// SWT raises no selection event for programmatic setText, so this listener runs only on
		// user choices and maps the picked index back to a TimerType.
		timerTypeCombo.addSelectionListener(new SelectionListener()
		{
			public void widgetSelected(SelectionEvent e)
			{
				timerTypeSelection = getTimerType(timerTypeCombo.getSelectionIndex()); 
			}

			public void widgetDefaultSelected(SelectionEvent e)
			{
			}
		});
		
		linkTimerCheckButton = new Button(container, SWT.CHECK);
		GridData gd_btnCheckButton_4_1 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_btnCheckButton_4_1.heightHint = 27;
		linkTimerCheckButton.setLayoutData(gd_btnCheckButton_4_1);
		linkTimerCheckButton.setText(PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_LinkTimer);
		// As with every checkbox here, the listener copies the widget state into its field at
		// once; setSelection calls made during initialisation fire no event and are mirrored by
		// hand instead.
		linkTimerCheckButton.addSelectionListener(new SelectionListener()
		{
			public void widgetSelected(SelectionEvent e)
			{
				linkTimerSelected = linkTimerCheckButton.getSelection(); 
			}

			public void widgetDefaultSelected(SelectionEvent e)
			{
			}
		});
		
		// Each checkbox sits in column 1 and is followed by two empty labels filling columns 2 and
		// 3, so the next control starts a new row; dropping a pair shifts every later control into
		// the wrong row.
		new Label(container, SWT.NONE);
		new Label(container, SWT.NONE);

		brkOnOFlowCheckButton = new Button(container, SWT.CHECK);
		GridData gd_btnCheckButton_1 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_btnCheckButton_1.heightHint = 27;
		brkOnOFlowCheckButton.setLayoutData(gd_btnCheckButton_1);
		brkOnOFlowCheckButton.setText(PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_BrkOnOFlow);
		brkOnOFlowCheckButton.addSelectionListener(new SelectionListener()
		{
			public void widgetSelected(SelectionEvent e)
			{
				brkOnOFlowSelected = brkOnOFlowCheckButton.getSelection(); 
			}

			public void widgetDefaultSelected(SelectionEvent e)
			{
			}
		});
						
		new Label(container, SWT.NONE);
		new Label(container, SWT.NONE);

		wrpOnOFlowCheckButton = new Button(container, SWT.CHECK);
		GridData gd_btnCheckButton_2 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_btnCheckButton_2.heightHint = 27;
		wrpOnOFlowCheckButton.setLayoutData(gd_btnCheckButton_2);
		wrpOnOFlowCheckButton.setText(PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_WrpOnOFlow);
		wrpOnOFlowCheckButton.addSelectionListener(new SelectionListener()
		{
			public void widgetSelected(SelectionEvent e)
			{
				wrpOnOFlowSelected = wrpOnOFlowCheckButton.getSelection(); 
			}

			public void widgetDefaultSelected(SelectionEvent e)
			{
			}
		});
		
		new Label(container, SWT.NONE);
		new Label(container, SWT.NONE);

		runOnceOnlyCheckButton = new Button(container, SWT.CHECK);
		GridData gd_btnCheckButton_3 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_btnCheckButton_3.heightHint = 27;
		runOnceOnlyCheckButton.setLayoutData(gd_btnCheckButton_3);
		runOnceOnlyCheckButton.setText(PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_RunOnceOnly);
		runOnceOnlyCheckButton.addSelectionListener(new SelectionListener()
		{
			public void widgetSelected(SelectionEvent e)
			{
				runOnceOnlySelected = runOnceOnlyCheckButton.getSelection(); 
			}

			public void widgetDefaultSelected(SelectionEvent e)
			{
			}
		});
		
		new Label(container, SWT.NONE);
		new Label(container, SWT.NONE);
		
		resetTimerCheckButton = new Button(container, SWT.CHECK);
		GridData gd_btnCheckButton_5_1 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_btnCheckButton_5_1.heightHint = 27;
		resetTimerCheckButton.setLayoutData(gd_btnCheckButton_5_1);
		resetTimerCheckButton.setText(PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_ResetTimerBeforeRun);
		resetTimerCheckButton.addSelectionListener(new SelectionListener()
		{
			public void widgetSelected(SelectionEvent e)
			{
				resetTimerSelected = resetTimerCheckButton.getSelection(); 
			}

			public void widgetDefaultSelected(SelectionEvent e)
			{
			}
		});
		
		new Label(container, SWT.NONE);
		new Label(container, SWT.NONE);		

		// Order matters: the combo must hold its items before initialiseUIValuesFromModel calls
		// setText, since a read-only combo only shows text matching an existing item, and
		// comboObjects must exist before any selection reaches getTimerType.
		enableDisableUIComponents(); //enable disable the components based on the capability
		
		initialiseUIValuesFromModel();
		
		return container;
	}

	// Creates the OK and Cancel buttons
	@Override
	protected void createButtonsForButtonBar(Composite parent)
	{
		okButton = super.createButton(parent, IDialogConstants.OK_ID, PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_BTN_OK, true);
		// The extra listener is given this dialog along with the view, node and model, so it can
		// query the choices through the getters below.
		okButton.addSelectionListener(new OKButtonSelectionListener(perfAnalysisView, timerDetailsNode, this, viewModel));
		cancelButton = super.createButton(parent, IDialogConstants.CANCEL_ID, PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_BTN_CANCEL, true);
	}
	
	/**
	 * Enables / disables UI components based on the PA capability
	 */
	private void enableDisableUIComponents()
	{
		// comboIndex counts the items added so far, so each ComboObject records the position its
		// text takes in the combo.
		int comboIndex = 0;
		comboObjects = new ArrayList<ComboObject>();

		// Without multiple-mode support the combo gets no items and comboObjects stays empty.
		// Example: with multiple modes supported, execution cycles unsupported and the SM variant
		// supported, item 0 is PERF_OFF and item 1 is PERF_CYC_ELAPSED_PRIV.
		if(timerDetails.isMultipleTimerModesSup())
		{
			comboObjects.add(new ComboObject(comboIndex, TimerType.PERF_OFF, PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_PerfOff));
			timerTypeCombo.add(comboObjects.get(comboIndex).getDisplayString());
			++comboIndex;
			
			if(timerDetails.isExecCycSup())
			{ 
				comboObjects.add(new ComboObject(comboIndex, TimerType.PERF_CYC_ELAPSED, PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_ExecCyc));
				timerTypeCombo.add(comboObjects.get(comboIndex).getDisplayString());
				++comboIndex;
			}
			
			if(timerDetails.isExecCycSMSup())
			{ 
				comboObjects.add(new ComboObject(comboIndex, TimerType.PERF_CYC_ELAPSED_PRIV, PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_ExecCyc_SM));
				timerTypeCombo.add(comboObjects.get(comboIndex).getDisplayString());
				++comboIndex;		
			}
			
			if(timerDetails.isExcepAndIntrptCycSup())
			{ 
				comboObjects.add(new ComboObject(comboIndex, TimerType.PERF_CYC_EXCEPTION_INT, PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_ExepIntCyc));
				timerTypeCombo.add(comboObjects.get(comboIndex).getDisplayString());
				++comboIndex;		
			}
			
			if(timerDetails.isExcepCycSup())
			{ 
				comboObjects.add(new ComboObject(comboIndex, TimerType.PERF_CYC_EXCEPTION, PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_ExepCyc));
				timerTypeCombo.add(comboObjects.get(comboIndex).getDisplayString());
				++comboIndex;		
			}
			
			if(timerDetails.isIntrptCycSup())
			{ 
				comboObjects.add(new ComboObject(comboIndex, TimerType.PERF_CYC_INT, PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_IntrptCyc));
				timerTypeCombo.add(comboObjects.get(comboIndex).getDisplayString());
				++comboIndex;		
			}
						
			if(timerDetails.isExecCntSup())
			{ 
				comboObjects.add(new ComboObject(comboIndex, TimerType.PERF_CNT_INS, PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_ExecCnt));
				timerTypeCombo.add(comboObjects.get(comboIndex).getDisplayString());
				++comboIndex;
			}

			if(timerDetails.isExcepAndIntrptCntSup())
			{ 
				comboObjects.add(new ComboObject(comboIndex, TimerType.PERF_CNT_EXCEPTION_INT, PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_ExepIntCnt));
				timerTypeCombo.add(comboObjects.get(comboIndex).getDisplayString());
				++comboIndex;
			}

			if(timerDetails.isExcepCntSup())
			{ 
				comboObjects.add(new ComboObject(comboIndex, TimerType.PERF_CNT_EXCEPTION, PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_ExepCnt));
				timerTypeCombo.add(comboObjects.get(comboIndex).getDisplayString());
				++comboIndex;
			}
			
			if(timerDetails.isIntrptCntSup())
			{ 
				comboObjects.add(new ComboObject(comboIndex, TimerType.PERF_CNT_INT, PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_IntrptCnt));
				timerTypeCombo.add(comboObjects.get(comboIndex).getDisplayString());
				++comboIndex;
			}
			
			if(timerDetails.isEvtMatchCntSup())
			{ 
				comboObjects.add(new ComboObject(comboIndex, TimerType.PERF_MATCH, PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_EvMatchCnt));
				timerTypeCombo.add(comboObjects.get(comboIndex).getDisplayString());
				++comboIndex;
			}
			
			if(timerDetails.isTotalCntSup())
			{ 
				comboObjects.add(new ComboObject(comboIndex, TimerType.EX_PFM_ADD_COUNT, PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_TotalCnt));
				timerTypeCombo.add(comboObjects.get(comboIndex).getDisplayString());
				++comboIndex;
			}
			
			if(timerDetails.isMaxCntSup())
			{ 
				comboObjects.add(new ComboObject(comboIndex, TimerType.EX_PFM_MAX_COUNT, PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_MaxCnt));
				timerTypeCombo.add(comboObjects.get(comboIndex).getDisplayString());
				++comboIndex;				
			}
			
			if(timerDetails.isMinCntSup())
			{
				comboObjects.add(new ComboObject(comboIndex, TimerType.EX_PFM_MIN_COUNT, PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_MinCnt));
				timerTypeCombo.add(comboObjects.get(comboIndex).getDisplayString());
				++comboIndex;
			}
			
			if(timerDetails.isNewCntSup())
			{
				comboObjects.add(new ComboObject(comboIndex, TimerType.EX_PFM_NEW_COUNT, PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_NewCnt));
				timerTypeCombo.add(comboObjects.get(comboIndex).getDisplayString());
				++comboIndex;
			}
			
			if(timerDetails.isPassCntSup())
			{
				comboObjects.add(new ComboObject(comboIndex, TimerType.EX_PFM_PAS_COUNT, PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_PassCnt));
				timerTypeCombo.add(comboObjects.get(comboIndex).getDisplayString());
				++comboIndex;
			}
			
			timerTypeCombo.setEnabled(true);
			// Preselects PERF_OFF, which is always item 0 in this branch;
			// initialiseUIValuesFromModel may then replace it with the model's mode.
			timerTypeCombo.setText(PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_PerfOff);

		}
		
		// Linking is offered only when the capability holds and the controller's linkable timer
		// for this view model carries this very ITimerDetails object, compared by reference, not
		// equals.
		boolean isLinkTimerCheckButtonEnabled = timerDetails.isLinkTimerSup() && (PerfAnalysisController.getInstance().getLinkableTimer(viewModel).getTimerDetails() == 
																					timerDetails);

		linkTimerCheckButton.setEnabled(isLinkTimerCheckButtonEnabled);
		
		// The overflow and run-once options are enabled purely from their capability flags;
		// disabling leaves the selection alone, and it is set from the model afterwards either
		// way.
		if(timerDetails.isBrkOnOFlowSup())
		{
			brkOnOFlowCheckButton.setEnabled(true);
		}
		else
		{
			brkOnOFlowCheckButton.setEnabled(false);
		}
		
		if(timerDetails.isWrpOnOFlowSup())
		{
			wrpOnOFlowCheckButton.setEnabled(true);
		}
		else
		{
			wrpOnOFlowCheckButton.setEnabled(false);		
		}
		
		if(timerDetails.isRunOnceSup())
		{
			runOnceOnlyCheckButton.setEnabled(true);
		}
		else
		{
			runOnceOnlyCheckButton.setEnabled(false);
		}
		
		// A PERF_RUN_BREAK timer cannot use reset-before-run. That type also has no case in the
		// later switch, so its combo is blanked and disabled.
		if(timerDetails.getTimerType() == TimerType.PERF_RUN_BREAK)
		{
			resetTimerCheckButton.setEnabled(false);
		}
		else
		{
			resetTimerCheckButton.setEnabled(true);
		}
	}
	
	/**
	 * Initialise UI component values by querying the underlying model
	 */
	private void initialiseUIValuesFromModel()
	{
		// Seeding here means getSelectedTimerType returns the model's type when the user never
		// touches the combo.
		timerTypeSelection = timerDetails.getTimerType();
		
		// Each case puts the message for its type into the combo, which selects the matching item
		// when that mode was added during enableDisableUIComponents.
		switch(timerTypeSelection)
		{
			case PERF_OFF:
				timerTypeCombo.setText(PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_PerfOff);
				break;
			case PERF_CYC_ELAPSED:
				timerTypeCombo.setText(PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_ExecCyc);
				break;
			case PERF_CYC_ELAPSED_PRIV:
				timerTypeCombo.setText(PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_ExecCyc_SM);
				break;
			case PERF_CYC_EXCEPTION_INT:
				timerTypeCombo.setText(PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_ExepIntCyc);
				break;
			case PERF_CYC_EXCEPTION:
				timerTypeCombo.setText(PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_ExepCyc);
				break;
			case PERF_CYC_INT:
				timerTypeCombo.setText(PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_IntrptCyc);
				break;
			case PERF_CNT_INS:
				timerTypeCombo.setText(PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_ExecCnt);
				break;
			case PERF_CNT_EXCEPTION_INT:
				timerTypeCombo.setText(PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_ExepIntCnt);
				break;
			case PERF_CNT_EXCEPTION:
				timerTypeCombo.setText(PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_ExepCnt);
				break;
			case PERF_CNT_INT:
				timerTypeCombo.setText(PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_IntrptCnt);
				break;
			case PERF_MATCH:
				timerTypeCombo.setText(PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_EvMatchCnt);
				break;
			case EX_PFM_ADD_COUNT:
				timerTypeCombo.setText(PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_TotalCnt);
				break;
			case EX_PFM_MAX_COUNT:
				timerTypeCombo.setText(PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_MaxCnt);
				break;
			case EX_PFM_MIN_COUNT:
				timerTypeCombo.setText(PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_MinCnt);
				break;
			case EX_PFM_NEW_COUNT:
				timerTypeCombo.setText(PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_NewCnt);
				break;
			case EX_PFM_PAS_COUNT:
				timerTypeCombo.setText(PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_PassCnt);
				break;
			default:
				// Empty text matches no item, so the read-only combo keeps whatever it showed;
				// disabling it stops the user from choosing a mode for a type the switch does not
				// list.
				timerTypeCombo.setText(BLANK_STRING);
				timerTypeCombo.setEnabled(false);
				break;
		}
		
		// Link state comes from the controller for the whole view model and reset-before-run from
		// the node; the three other options come from timerDetails.
		linkTimerSelected = PerfAnalysisController.getInstance().isLinkTimers(viewModel);
		linkTimerCheckButton.setSelection(linkTimerSelected);
		
		brkOnOFlowSelected = timerDetails.isBrkOnOFlow();
		brkOnOFlowCheckButton.setSelection(brkOnOFlowSelected);
		
		wrpOnOFlowSelected = timerDetails.isWrpOnOFlow();
		wrpOnOFlowCheckButton.setSelection(wrpOnOFlowSelected);
		
		runOnceOnlySelected = timerDetails.isRunOnceOnly();
		runOnceOnlyCheckButton.setSelection(runOnceOnlySelected);
		
		resetTimerSelected = timerDetailsNode.isResetBeforeRun();
		resetTimerCheckButton.setSelection(resetTimerSelected);
	}
	
	// Returns the initial size of the dialog
	@Override
	protected Point getInitialSize()
	{
		// -1 is SWT.DEFAULT for both hints, so the dialog opens at the preferred size of its
		// contents.
		return getShell().computeSize(-1, -1);
	}
	
	/**
	 * Converts a combo item index into its mode through the parallel list. An index outside 0 to
	 * size-1 throws IndexOutOfBoundsException, and -1 (no selection) is among those.
	 */
	public TimerType getTimerType(int selectedComboIndex)
	{
		return comboObjects.get(selectedComboIndex).getTimerType();
	}
	
	/**
	 * Returns the model's type until the user picks another combo item.
	 */
	public TimerType getSelectedTimerType()
	{
		return timerTypeSelection;
	}
	
	/**
	 * Each of these getters returns the cached state from initialisation or the latest click, not
	 * the live widget.
	 */
	public boolean isLinkTimerSelected()
	{
		return linkTimerSelected;
	}
	
	public boolean isBrkOnOFlowSelected()
	{
		return brkOnOFlowSelected;
	}

	public boolean isWrpOnOFlowSelected()
	{
		return wrpOnOFlowSelected;
	}

	public boolean isRunOnceOnlySelected()
	{
		return runOnceOnlySelected;
	}
	
	public boolean isResetTimerSelected()
	{
		return resetTimerSelected;
	}
}
