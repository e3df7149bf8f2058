/*
 * Base class for console toolbar actions that hold the view model. Subclasses supply the tooltip
 * and icon path, and the constructor applies them, disables the action and then calls
 * doAdditionalInit.
 */
package com.velrator.cdt.debug.debugconsole.ui.actions;

import com.velrator.cdt.debug.debugconsole.ui.DebugConsolePlugin;
import com.velrator.cdt.debug.debugconsole.ui.model.DebugConsoleViewModel;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public abstract class AbstractDebugVirtualConsoleAction extends Action {
	protected abstract String getActionTooltip();
	
	protected abstract String getActionImagePath();
	
	protected DebugConsoleViewModel viewModel;
	
	public AbstractDebugVirtualConsoleAction(DebugConsoleViewModel viewModel, String actionName) {
		this(viewModel, actionName, Action.AS_PUSH_BUTTON);
	}

	/**
	 * The abstract getters and doAdditionalInit run inside this constructor, before the subclass's
	 * own fields are assigned. Overrides must not depend on those fields; for example,
	 * EnableAction's console is still null at this point.
	 */
	public AbstractDebugVirtualConsoleAction(DebugConsoleViewModel viewModel, String actionName, int style) {
		super(actionName, style);
		
		this.viewModel = viewModel;
		
		setToolTipText(getActionTooltip());
		
		if (getActionImagePath() != null) {
			setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin(DebugConsolePlugin.ID, getActionImagePath()));
		}
		
		// Each action starts disabled, so whoever creates it must enable it once the console can
		// use it.
		setEnabled(false);
		
		doAdditionalInit();
	}
	
	protected void doAdditionalInit() {
		// do nothing
	}
}
