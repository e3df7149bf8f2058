/*
 * Push action that calls the console's selectLogfile and then refreshes the console. It is enabled
 * only if the console was connected when the action was created, and it uses one icon for both
 * enabled and disabled states.
 */
package com.velrator.cdt.debug.debugconsole.ui.actions;

import com.velrator.cdt.debug.debugconsole.ui.DebugConsoleMessages;
import com.velrator.cdt.debug.debugconsole.ui.views.DebugConsole;

import org.eclipse.jface.action.Action;
import org.eclipse.wb.swt.ResourceManager;

public class LogFileAction extends Action {
	private DebugConsole console;

	private LogFileAction() {
		super(DebugConsoleMessages.DebugConsole_logFileAction_title);
		setToolTipText(DebugConsoleMessages.DebugConsole_logFileAction_tooltipText);
		setDisabledImageDescriptor(ResourceManager.getPluginImageDescriptor("com.velrator.cdt.debug.debugconsole.ui", "icons/LogFile.png"));
		setImageDescriptor(ResourceManager.getPluginImageDescriptor("com.velrator.cdt.debug.debugconsole.ui", "icons/LogFile.png"));
	}

	public LogFileAction(DebugConsole console) {
		this();
		this.console = console;

		setEnabled(console.isConnected());
	}

	/**
	 * The refresh runs after each selectLogfile call that returns normally, so the view shows any
	 * change that call made.
	 */
	public void run() {
		console.selectLogfile();

		console.refreshConsole();
	}

}
