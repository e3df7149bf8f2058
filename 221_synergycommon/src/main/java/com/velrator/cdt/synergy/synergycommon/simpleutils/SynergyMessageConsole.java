package com.velrator.cdt.synergy.synergycommon.simpleutils;

import com.velrator.cdt.synergy.synergycommon.ui.utils.WorkbenchUtils;

import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;

/**
 * The one message console to which project configuration work (pack installation, module
 * selection) writes its status messages. The console is created and added to the console
 * manager when it is first needed.
 */
public class SynergyMessageConsole {

	private static final String CONSOLE_TITLE = "Project Configuration"; //$NON-NLS-1$

	private static SynergyMessageConsole instance;

	private MessageConsole messageConsole = null;

	private SynergyMessageConsole() {
	}

	public static synchronized SynergyMessageConsole getInstance() {
		if (instance == null) {
			instance = new SynergyMessageConsole();
		}
		return instance;
	}

	private synchronized MessageConsole getMessageConsole() {
		if (messageConsole == null) {
			messageConsole = new MessageConsole(CONSOLE_TITLE, null);
			ConsolePlugin.getDefault().getConsoleManager().addConsoles(new IConsole[] { messageConsole });
		}
		return messageConsole;
	}

	/**
	 * Create a new {@link MessageConsoleStream} instance.<p>
	 *
	 * <b>Must be closed by the caller.</b>
	 *
	 * @return {@link MessageConsoleStream} or <tt>null</tt> if the workbench isn't running
	 */
	public MessageConsoleStream getNewConsoleStream() {
		return WorkbenchUtils.isWorkbenchRunning() ? getMessageConsole().newMessageStream() : null;
	}
}
