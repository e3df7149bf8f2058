/*
 * Push action that calls the console's selectCOM and then refreshes the console. It is enabled
 * only if the console was connected when the action was built, and it uses the same icon when
 * enabled and disabled.
 */
package com.velrator.cdt.debug.debugconsole.ui.actions;

import com.velrator.cdt.debug.debugconsole.ui.DebugConsoleMessages;
import com.velrator.cdt.debug.debugconsole.ui.views.DebugConsole;

import org.eclipse.jface.action.Action;
import org.eclipse.wb.swt.ResourceManager;

public class ComPortAction extends Action {
	private DebugConsole console;

	private ComPortAction() {
		super(DebugConsoleMessages.DebugConsole_comPortAction_title);
		setToolTipText(DebugConsoleMessages.DebugConsole_comPortAction_tooltipText);
		setDisabledImageDescriptor(ResourceManager.getPluginImageDescriptor("com.velrator.cdt.debug.debugconsole.ui", "icons/COM.png"));
		setImageDescriptor(ResourceManager.getPluginImageDescriptor("com.velrator.cdt.debug.debugconsole.ui", "icons/COM.png"));
	}

	public ComPortAction(DebugConsole console) {
		this();
		this.console = console;

		setEnabled(console.isConnected());
	}

	/**
	 * refreshConsole runs after selectCOM returns, so the view shows whatever that call changed.
	 */
	public void run() {
		console.selectCOM();

		console.refreshConsole();
	}
}
