package com.velrator.cdt.debug.coverage.action;

import com.velrator.cdt.debug.coverage.model.CoverageViewModel;
import com.velrator.cdt.debug.coverage.popupaction.CoverageSettingsDialog;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Class Coverage Action.
 * 
 * Class for open dialog that is used to configure the current settings of the
 * session.
 * 
 */
public class CoverageSettingsAction extends AbstractCoverageAction {

	/**
	 * Constructor: CoverageSettingsAction
	 * 
	 * To create a new instance of the class.
	 * 
	 * @param viewModel
	 *            : The view model.
	 */
	public CoverageSettingsAction(CoverageViewModel viewModel) {
		super(viewModel, Messages.CoverageSettings_Action);
	}

	/**
	 * getActionTooltip
	 * 
	 * To get the action tooltip string.
	 * 
	 * @return the action tooltip string.
	 */
	@Override
	protected String getActionTooltip() {
		// No tooltip is set for this action.
		return null;
	}

	/**
	 * getActionImagePath
	 * 
	 * To get the action image path.
	 * 
	 * @return the action image path.
	 */
	@Override
	protected String getActionImagePath() {
		return Messages.CoverageSettings_Action_Icon;
	}

	/**
	 * To run the action: open the dialog.
	 */
	@Override
	public void run() {
		// Uses the active window's shell; with no active workbench window this call cannot obtain
		// a parent.
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		// The dialog gets the view model so the settings it changes apply to this session's view.
		CoverageSettingsDialog coverageSettingsDialog = new CoverageSettingsDialog(shell, viewModel);
		coverageSettingsDialog.open();
	}

}
