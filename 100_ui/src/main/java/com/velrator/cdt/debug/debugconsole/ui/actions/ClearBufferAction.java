/*
 * Toggle action that copies its checked state into the console's clear-buffer setting and then
 * refreshes the console. At construction it mirrors the console: it is enabled only if the console
 * is connected, and checked to match the stored setting.
 */
package com.velrator.cdt.debug.debugconsole.ui.actions;

import com.velrator.cdt.debug.debugconsole.ui.DebugConsoleMessages;
import com.velrator.cdt.debug.debugconsole.ui.views.DebugConsole;

import org.eclipse.jface.action.Action;
import org.eclipse.wb.swt.ResourceManager;

public class ClearBufferAction extends Action {
	private DebugConsole console;

	private ClearBufferAction() {
		super(DebugConsoleMessages.DebugConsole_clearBufferAction_title);
		setToolTipText(DebugConsoleMessages.DebugConsole_clearBufferAction_tooltipText);
		setImageDescriptor(ResourceManager.getPluginImageDescriptor("com.velrator.cdt.debug.debugconsole.ui", "icons/clean.gif"));
	}

	public ClearBufferAction(DebugConsole console) {
		this();
		this.console = console;

		setEnabled(console.isConnected());
		setChecked(console.getStateClearBufferButton());
	}

	/**
	 * JFace flips the check state before calling run, so isChecked already holds the new value,
	 * which is stored before refreshConsole runs.
	 */
	public void run() {
		console.setStateClearBufferButton(isChecked());

		console.refreshConsole();
	}
}
