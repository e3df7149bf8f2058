package com.velrator.cdt.debug.coverage.action;

import com.velrator.cdt.debug.coverage.controller.CoverageController;
import com.velrator.cdt.debug.coverage.model.CoverageViewModel;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;
import org.eclipse.wb.swt.ResourceManager;

/**
 * Class Coverage Action.
 * 
 * Class for clear all variables and display on Coverage View.
 * 
 */
public class ClearCoverageAction extends AbstractCoverageAction {

	/**
	 * Constructor: ClearCoverageAction
	 * 
	 * To create a new instance of the class.
	 * 
	 * @param viewModel
	 *            : The view model
	 */
	public ClearCoverageAction(CoverageViewModel viewModel) {
		super(viewModel, Messages.ClearCoverage_Action);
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
		return Messages.ClearCoverage_Action_Tootip;
	}

	/**
	 * getActionImagePath
	 * 
	 * To get the action image string.
	 * 
	 * @return the action image string.
	 */
	@Override
	protected String getActionImagePath() {
		return Messages.ClearCoverage_Action_Icon;
	}

	/**
	 * run
	 * 
	 * Asks for confirmation, then clears the source and variable coverage data.
	 */
	@Override
	public void run() {
		// The default dialog image is static for all MessageDialogs, so this question icon stays
		// in effect for later dialogs too.
		MessageDialog.setDefaultImage(ResourceManager.getPluginImage(Messages.ClearCoverage_Action_Question_IconPath,
				Messages.ClearCoverage_Action_Question_IconName));
		boolean answer = MessageDialog.openQuestion(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
				Messages.ClearCoverage_Action_Question_TittleDialog, Messages.ClearCoverage_Action_Question);
		// Nothing is cleared if the user cancels or closes the dialog.
		if (answer) {
			// Source data and variable data are cleared separately; both are needed to empty the
			// view fully.
			CoverageController.getInstance().getSessionModel(viewModel).clearSourceData();
			CoverageController.getInstance().getSessionModel(viewModel).clearVariableData();
		}

	}
}
