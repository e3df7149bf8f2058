/*
 * Toolbar action that asks the given DebugConsole to clear its output. The private constructor
 * sets the title, tooltip and enabled and disabled icons, and the public constructor chains to it
 * before storing the console.
 */
package com.velrator.cdt.debug.debugconsole.ui.actions;

import com.velrator.cdt.debug.debugconsole.ui.DebugConsoleMessages;
import com.velrator.cdt.debug.debugconsole.ui.views.DebugConsole;

import org.eclipse.jface.action.Action;
import org.eclipse.wb.swt.ResourceManager;

public class ClearAction extends Action {
	private DebugConsole console;

	private ClearAction() {
		super(DebugConsoleMessages.DebugConsole_clearAction_title);
		setToolTipText(DebugConsoleMessages.DebugConsole_clearAction_tooltipText);
		setDisabledImageDescriptor(ResourceManager.getPluginImageDescriptor("com.velrator.cdt.debug.debugconsole.ui", "icons/dclear.gif"));
		setImageDescriptor(ResourceManager.getPluginImageDescriptor("com.velrator.cdt.debug.debugconsole.ui", "icons/clear.gif"));
	}

	public ClearAction(DebugConsole console) {
		this();
		this.console = console;
	}

	/**
	 * Unlike the other console actions, this does not call refreshConsole afterwards, and console
	 * is not checked for null.
	 */
	public void run() {
		console.selectClear();
	}
}
