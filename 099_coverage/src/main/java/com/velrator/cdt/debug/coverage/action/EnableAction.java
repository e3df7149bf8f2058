package com.velrator.cdt.debug.coverage.action;

import com.velrator.cdt.debug.coverage.controller.CoverageController;
import com.velrator.cdt.debug.coverage.model.CoverageViewModel;

import org.eclipse.jface.action.IAction;

/**
 * Class Coverage Action.
 * 
 * Class for enable/disable all features of coverage plugin.
 * 
 */
public class EnableAction extends AbstractCoverageAction {

	/**
	 * Constructor: EnableAction
	 * 
	 * To create a new instance of the class.
	 * 
	 * @param viewModel
	 *            : The coverage view model
	 */
	public EnableAction(CoverageViewModel viewModel) {
		super(viewModel, Messages.enableCoverageAction, IAction.AS_CHECK_BOX);
	}

	/**
	 * To get the tooltip.
	 * 
	 * @return the tooltip.
	 */
	@Override
	protected String getActionTooltip() {
		return Messages.enableCoverageActionTooltip;
	}

	/**
	 * To get the action imagee.
	 * 
	 * @return the action image.
	 */
	@Override
	protected String getActionImagePath() {
		return "icons/enable.gif";
	}

	/**
	 * To run the action.
	 */
	@Override
	public void run() {
		// For a check-box action the checked state has already been toggled before run, so
		// isChecked is the new value.
		CoverageController.getInstance().setCoverageEnabled(viewModel, isChecked());
		// Sets the state to what it already is; it has no effect on the value passed to the
		// controller.
		setChecked(isChecked());
	}

}
