/*
 * Toggle for the console's echo setting. The constructor copies the stored echo state into the
 * check mark and enables the action only if the console is connected. run writes the new check
 * state back and refreshes the console, and one icon serves both enabled and disabled states.
 */
package com.velrator.cdt.debug.debugconsole.ui.actions;

import com.velrator.cdt.debug.debugconsole.ui.DebugConsoleMessages;
import com.velrator.cdt.debug.debugconsole.ui.views.DebugConsole;

import org.eclipse.jface.action.Action;
import org.eclipse.wb.swt.ResourceManager;

public class EchoBackAction extends Action {

	private DebugConsole console;

	private EchoBackAction() {
		super(DebugConsoleMessages.DebugConsole_echoBackAction_title);
		setToolTipText(DebugConsoleMessages.DebugConsole_echoBackAction_tooltipText);
		setDisabledImageDescriptor(ResourceManager.getPluginImageDescriptor("com.velrator.cdt.debug.debugconsole.ui", "icons/Echo.png"));
		setImageDescriptor(ResourceManager.getPluginImageDescriptor("com.velrator.cdt.debug.debugconsole.ui", "icons/Echo.png"));
	}

	public EchoBackAction(DebugConsole console) {
		this();
		this.console = console;

		setChecked(console.getStateEchoButton());
		setEnabled(console.isConnected());
	}

	/**
	 * The setting is written before refreshConsole, so the refresh already sees the new echo
	 * state.
	 */
	public void run() {
		console.setStateEchoButton(isChecked());

		console.refreshConsole();
	}

}
