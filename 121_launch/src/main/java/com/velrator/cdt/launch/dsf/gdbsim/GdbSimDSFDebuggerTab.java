package com.velrator.cdt.launch.dsf.gdbsim;

import com.velrator.cdt.launch.dsf.Activator;
import com.velrator.cdt.launch.dsf.gdbremote.Messages;

import org.eclipse.cdt.debug.ui.ICDebuggerPage;
import org.eclipse.cdt.dsf.gdb.internal.ui.launching.CDebuggerTab;
import org.eclipse.cdt.dsf.gdb.service.SessionType;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * GdbSimDSFDebuggerTab is an extension of the CDT tab that supports specification
 * of the debugger type and debugger options. Implementation extends the base class
 * to disable the other debugger implementations.
 */
@SuppressWarnings("restriction")
public class GdbSimDSFDebuggerTab extends CDebuggerTab
{
	/**
	 * Defines a unique identifier for the debugger type.
	 */
	public static final String GDBSIM_DEBUGGER_ID = "com.velrator.cdt.launch.dsf.gdbsimdsfdebugger";

	/**
	 * Sets the local session type.
	 */
	public GdbSimDSFDebuggerTab()
	{
		super(SessionType.LOCAL, false);
	}

	@Override
	protected void initDebuggerTypes(String projectID)
	{
		// Only the simulator debugger is offered; the usual list of debugger types is not built.
		setInitializeDefault(true);
		setDebuggerId(GDBSIM_DEBUGGER_ID);
		updateComboFromSelection();
	}

	@Override
	protected void loadDynamicDebugArea()
	{
		Composite dynamicTabHolder = getDynamicTabHolder();

		// Dispose existing child controls
		for (Control child : dynamicTabHolder.getChildren())
		{
			// Old child controls are disposed first so a reload does not stack a second page in
			// the holder.
			child.dispose();
		}

		String debuggerId = getIdForCurrentDebugger();
		if (debuggerId == null)
		{
			setDynamicTab(null);
		}
		else if (GdbSimDSFDebuggerTab.GDBSIM_DEBUGGER_ID.equals(debuggerId))
		{
			setDynamicTab(new GdbSimDSFDebuggerPage());
		}
		else
		{
			// Any other id is unexpected; with assertions off the current dynamic tab is left as
			// it is.
			assert(false) : "Unknown debugger id";
		}
		setDebuggerId(debuggerId);

		ICDebuggerPage debuggerPage = getDynamicTab();
		if (debuggerPage == null) return;
		debuggerPage.setLaunchConfigurationDialog(getLaunchConfigurationDialog());
		debuggerPage.createControl(dynamicTabHolder);
		debuggerPage.getControl().setVisible(true);
		dynamicTabHolder.layout(true);

		contentsChanged();
	}

	/**
	 * Check if this is a legacy launch configuration and then migrate it.
	 * Prompts user before performing the migration.
	 * Calls base class implementation to initialize the tab contents.
	 */
	@Override
	public void initializeFrom(ILaunchConfiguration configuration) {
		// The initializing flag is held during the migration prompt so changes made by migrate()
		// are not taken as user edits.
		setInitializing(true);

		boolean needsMigration = false;
		try {
			needsMigration = configuration.isMigrationCandidate();
		}
		catch (CoreException e) {
			Activator.logException("Problem determining if configuration is a migration candidate", e);
		}

		if (needsMigration && MessageDialog.openQuestion(this.getShell(),
				Messages.GdbRemoteDSFLaunchDelegate_MigrationRequired_Title,
				Messages.GdbRemoteDSFDebuggerTab_ErrorDialog_Migration_Message)) {
			try {
				configuration.migrate();
			} catch (CoreException e) {
				Activator.logException("Problem migrating configuration", e);
			}
		}
		setInitializing(false);

		// The base class is called even when migration was refused or failed, so the tab still
		// shows the configuration.
		super.initializeFrom(configuration);
	}
}
