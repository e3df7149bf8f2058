/*
 * Pin toggle whose initial check mark shows whether DebugConsoleController has the console's view
 * model enabled. run only copies the check mark into the console's pin state. It is enabled only
 * if the console was connected when the action was built, and its tooltip reuses the pin title.
 */
package com.velrator.cdt.debug.debugconsole.ui.actions;

import com.velrator.cdt.debug.debugconsole.ui.DebugConsoleMessages;
import com.velrator.cdt.debug.debugconsole.ui.controller.DebugConsoleController;
import com.velrator.cdt.debug.debugconsole.ui.views.DebugConsole;

import org.eclipse.jface.action.Action;
import org.eclipse.wb.swt.ResourceManager;

public class PinAction extends Action {
	private DebugConsole console;

	public PinAction(DebugConsole console) {
		super(DebugConsoleMessages.DebugConsole_pinAction_title);
		setToolTipText(DebugConsoleMessages.DebugConsole_pinAction_title);
		setImageDescriptor(ResourceManager.getPluginImageDescriptor("com.velrator.cdt.debug.debugconsole.ui", "icons/pinVelratorDebugVirtualConsole.png"));
		
		this.console = console;
		setEnabled(console.isConnected());
		setChecked(DebugConsoleController.getInstance().isEnabled(console.getViewModel()));
	}

	/**
	 * Unlike the other toggles, no refreshConsole call follows.
	 */
	public void run() {
		console.setStatePinButton(isChecked());
	}

}
