package com.velrator.cdt.debug.coverage.action;

import com.velrator.cdt.debug.coverage.model.CoverageViewModel;

import org.eclipse.jface.action.IAction;

/**
 * Class Coverage Action.
 * 
 * Class for toggling the sorting by address and binaries.
 * 
 */
public class SortAddressAndBinariesAction extends AbstractCoverageAction {

	/**
	 * Constructor: SortAddressAndBinariesAction
	 * 
	 * To create a new instance of the class.
	 * 
	 * @param viewModel
	 *            :The view model
	 */
	public SortAddressAndBinariesAction(CoverageViewModel viewModel) {
		super(viewModel, Messages.sortAddressAndBinariesAction, IAction.AS_CHECK_BOX);
	}

	/**
	 * 
	 * getActionTooltip
	 * 
	 * To get the action tooltip string.
	 * 
	 * @return the action tooltip string
	 */
	@Override
	protected String getActionTooltip() {
		// No tooltip and no image; the action shows only its text label.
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
		return null;
	}

	/**
	 * To run the action: store the sort option in the view model.
	 */
	@Override
	public void run() {
		// The check box is already toggled when run is called, so the model stores the new state.
		viewModel.setSortAddressAndBinariesChecked(isChecked());
		setChecked(isChecked());

	}

}
