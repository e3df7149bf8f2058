package com.velrator.cdt.debug.coverage.action;

import com.velrator.cdt.debug.coverage.dialog.SaveCoverageDialog;
import com.velrator.cdt.debug.coverage.model.CoverageViewModel;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Class Coverage Action.
 * 
 * Class for open Save Coverage dialog on Coverage View.
 * 
 */
public class SaveSourceAction extends AbstractCoverageAction {

	/**
	 * Constructor: SaveSourceAction
	 * 
	 * To create a new instance of the class.
	 * 
	 * @param viewModel
	 *            : The coverage view model
	 */
	public SaveSourceAction(CoverageViewModel viewModel) {
		super(viewModel, Messages.SaveSourceCoverage_Action);
	}

	/**
	 * To get the tooltip
	 * 
	 * @return the tooltip
	 */
	@Override
	protected String getActionTooltip() {
		return Messages.SaveSourceCoverage_Action_Tooltip;
	}

	/**
	 * To get the action image.
	 * 
	 * @return the action image.
	 */
	@Override
	protected String getActionImagePath() {
		return Messages.SaveSourceCoverage_Action_Icon;
	}

	/**
	 * To open the dialog save coverage.
	 */
	@Override
	public void run() {
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		// The dialog receives the view model so it saves the data of this view's session.
		SaveCoverageDialog saveDialog = new SaveCoverageDialog(shell, viewModel);
		// Restricts the save dialog to the single configured extension.
		saveDialog.setFilterExtensions(new String[] { Messages.SaveSourceCoverage_Action_FileType });
		saveDialog.open();
	}

}
