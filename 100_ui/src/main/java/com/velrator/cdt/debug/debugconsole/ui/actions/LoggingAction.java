/*
 * Toggle that turns logging on or off. run stores the check state on the console, then asks
 * DebugConsoleController to apply it to the console's view model. If that throws IOException, both
 * the console setting and the check mark go back to off, the user sees a message and the error
 * goes to the plug-in log.
 */
package com.velrator.cdt.debug.debugconsole.ui.actions;

import com.velrator.cdt.debug.debugconsole.ui.DebugConsoleMessages;
import com.velrator.cdt.debug.debugconsole.ui.DebugConsolePlugin;
import com.velrator.cdt.debug.debugconsole.ui.controller.DebugConsoleController;
import com.velrator.cdt.debug.debugconsole.ui.views.DebugConsole;

import java.io.IOException;

import org.eclipse.jface.action.Action;
import org.eclipse.wb.swt.ResourceManager;

public class LoggingAction extends Action {
	private DebugConsole console;

	private LoggingAction() {
		super(DebugConsoleMessages.DebugConsole_loggingAction_title);
		setToolTipText(DebugConsoleMessages.DebugConsole_loggingAction_tooltipText);
		setDisabledImageDescriptor(ResourceManager.getPluginImageDescriptor("com.velrator.cdt.debug.debugconsole.ui", "icons/Logging.png"));
		setImageDescriptor(ResourceManager.getPluginImageDescriptor("com.velrator.cdt.debug.debugconsole.ui", "icons/Logging.png"));
	}

	public LoggingAction(DebugConsole console) {
		this();
		this.console = console;

		setChecked(console.getStateLoggingButton());
		setEnabled(console.isConnected());
	}

	public void run() {
		console.setStateLoggingButton(isChecked());

		try {
			DebugConsoleController.getInstance().selectLogging(console.getViewModel());
		} catch (IOException ex) {
			// The console flag and the action's check mark are both reset, so the button and the
			// stored setting agree after a failure.
			console.setStateLoggingButton(false);
			setChecked(false);
			console.showMessage(DebugConsoleMessages.DebugConsole_loggingAction_error);
			DebugConsolePlugin.logError(ex.getMessage(), ex);
		}
		finally {
			// This runs on both success and failure, so after a failure the view also shows the
			// reset state.
			console.refreshConsole();
		}
	}

}
