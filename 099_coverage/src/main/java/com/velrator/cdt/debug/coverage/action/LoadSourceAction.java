package com.velrator.cdt.debug.coverage.action;

import com.velrator.cdt.debug.coverage.dialog.LoadCoverageDialog;
import com.velrator.cdt.debug.coverage.model.CoverageViewModel;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Class Coverage Action.
 * 
 * Class for open Load Coverage dialog on Coverage View.
 * 
 */
public class LoadSourceAction extends AbstractCoverageAction {

	/**
	 * Constructor: LoadSourceAction
	 * 
	 * To create a new instance of the class.
	 * 
	 * @param viewModel
	 *            : The coverage view model
	 */
	public LoadSourceAction(CoverageViewModel viewModel) {
		super(viewModel, Messages.LoadSourceCoverage_Action);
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
		return Messages.LoadSourceCoverage_Action_Tooltip;
	}

	/**
	 * getActionImagePath
	 * 
	 * To get the action image string.
	 * 
	 * @return the action image string
	 */
	@Override
	protected String getActionImagePath() {
		return Messages.LoadSourceCoverage_Action_Icon;
	}

	/**
	 * To open the load coverage dialog.
	 */
	@Override
	public void run() {
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		// The dialog is bound to this view model, so loaded coverage goes to the current session's
		// view.
		LoadCoverageDialog loadDialog = new LoadCoverageDialog(shell, viewModel);
		// Only files matching the single configured extension are offered.
		loadDialog.setFilterExtensions(new String[] { Messages.LoadSourceCoverage_Action_File_Type });
		loadDialog.open();
	}

}
