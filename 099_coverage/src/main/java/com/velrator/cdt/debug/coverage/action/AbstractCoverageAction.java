package com.velrator.cdt.debug.coverage.action;

import com.velrator.cdt.debug.coverage.CoveragePlugin;
import com.velrator.cdt.debug.coverage.model.CoverageViewModel;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;

/**
 * Class Coverage Action.
 * 
 * Class abstract for all coverage actions.
 * 
 */
public abstract class AbstractCoverageAction extends Action {

	/**
	 * Shared with subclasses, which pass it to the controller, dialogs or the model itself.
	 */
	protected CoverageViewModel viewModel;

	/**
	 * Constructor: AbstractCoverageAction
	 * 
	 * To create a new instance of the class.
	 * 
	 * @param viewModel
	 *            : The coverage view model
	 * @param actionName
	 *            : The action name
	 */
	public AbstractCoverageAction(CoverageViewModel viewModel, String actionName) {
		this(viewModel, actionName, IAction.AS_PUSH_BUTTON);
	}

	/**
	 * Constructor: AbstractCoverageAction
	 * 
	 * To create a new instance of the class.
	 * 
	 * @param viewModel
	 *            : The coverage view model
	 * @param actionName
	 *            : The action name
	 * @param style
	 *            : The action style
	 */
	public AbstractCoverageAction(CoverageViewModel viewModel, String actionName, int style) {
		// The abstract getters below are called from this constructor, before any subclass fields
		// are initialised, so implementations must return constants and never read instance state.
		super(actionName, style);
		this.viewModel = viewModel;
		// init tooltip, icon, disable for all action
		setToolTipText(getActionTooltip());
		// A subclass returning null for the image path still reaches this call, as
		// SortAddressAndBinariesAction does.
		setImageDescriptor(CoveragePlugin.getImageDescriptor(getActionImagePath()));
		// Every coverage action starts disabled; the owning view is expected to enable it once a
		// session applies.
		setEnabled(false);
	}

	/**
	 * getActionTooltip
	 * 
	 * To get the action tooltip string.
	 * 
	 * @return the action tooltip string.
	 */
	protected abstract String getActionTooltip();

	/**
	 * getActionImagePath
	 * 
	 * To get the action image string.
	 * 
	 * @return the action image string.
	 */
	protected abstract String getActionImagePath();

}
