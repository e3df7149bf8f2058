/*
 * Check-box action that switches the console on or off through DebugConsoleController for this
 * view's model. Switching on asks the model to clear the console. Switching off also turns logging
 * off when it was active, so logging does not stay on while the console is disabled.
 */
package com.velrator.cdt.debug.debugconsole.ui.actions;

import com.velrator.cdt.debug.debugconsole.ui.DebugConsoleMessages;
import com.velrator.cdt.debug.debugconsole.ui.DebugConsolePlugin;
import com.velrator.cdt.debug.debugconsole.ui.controller.DebugConsoleController;
import com.velrator.cdt.debug.debugconsole.ui.views.DebugConsole;

import java.io.IOException;

public class EnableAction extends AbstractDebugVirtualConsoleAction {
	private DebugConsole console;

	/**
	 * super calls getActionTooltip and getActionImagePath before console is assigned, and both
	 * return constants, so they must not use console.
	 */
	public EnableAction(DebugConsole console) {
		super(console.getViewModel(), DebugConsoleMessages.DebugConsole_changeStatusAction_title, AS_CHECK_BOX);
		this.console = console;
	}

	public void run() {
		boolean newStatus = isChecked();
		
		DebugConsoleController.getInstance().setEnabled(console.getViewModel(), newStatus);
		
		if (newStatus) {
			console.getViewModel().notifyToClearConsole(true);
		} else {
			// The logging flag is cleared before selectLogging is called, the same order
			// LoggingAction uses. An IOException here is only written to the plug-in log, because
			// the console is already disabled.
			if (console.getStateLoggingButton()) {
				console.setStateLoggingButton(false);
				
				try {
					DebugConsoleController.getInstance().selectLogging(console.getViewModel());
				} catch (IOException e) {
					DebugConsolePlugin.logError(e.getMessage(), e);
				}
			}
		}
	}

	@Override
	protected String getActionTooltip() {
		return DebugConsoleMessages.DebugConsole_changeStatusAction_tooltipText;
	}

	@Override
	protected String getActionImagePath() {
		return "icons/Enable.png";
	}
}
