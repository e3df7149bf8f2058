/* Stand-in for Eclipse CDT's DSF-GDB command control (org.eclipse.cdt.dsf.gdb.service.command.GDBControl_7_0):
 * the channel to a GDB process, a host program that is not rebuilt here. It answers every command with an
 * error status, since no GDB runs behind it. Only the members that are called. */
package org.eclipse.cdt.dsf.gdb.service.command;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.debug.service.command.ICommand;
import org.eclipse.cdt.dsf.debug.service.command.ICommandResult;
import org.eclipse.cdt.dsf.debug.service.command.ICommandToken;
import org.eclipse.cdt.dsf.gdb.internal.GdbPlugin;
import org.eclipse.cdt.dsf.mi.service.command.AbstractCLIProcess;
import org.eclipse.cdt.dsf.mi.service.command.AbstractMIControl;
import org.eclipse.cdt.dsf.mi.service.command.CommandFactory;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.osgi.framework.BundleContext;

public class GDBControl_7_0 extends AbstractMIControl implements IGDBControl {
	private final CommandFactory fCommandFactory;
	private final GDBControlDMContext fControlDmc;

	public GDBControl_7_0(DsfSession session, ILaunchConfiguration config, CommandFactory factory) {
		super(session);
		fCommandFactory = factory;
		fControlDmc = new GDBControlDMContext(session.getId(), "gdbcontrol[" + session.getId() + "]"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	protected BundleContext getBundleContext() {
		return GdbPlugin.getBundleContext();
	}

	@Override
	public <V extends ICommandResult> ICommandToken queueCommand(ICommand<V> command, DataRequestMonitor<V> rm) {
		ICommandToken token = () -> command;
		processCommandSent(token);
		rm.done(new Status(IStatus.ERROR, GdbPlugin.PLUGIN_ID, "No GDB back end runs for this session")); //$NON-NLS-1$
		return token;
	}

	@Override
	public void removeCommand(ICommandToken token) {
	}

	@Override
	public String getId() {
		return fControlDmc.getCommandControlId();
	}

	@Override
	public GDBControlDMContext getContext() {
		return fControlDmc;
	}

	@Override
	public boolean isActive() {
		return false;
	}

	@Override
	public CommandFactory getCommandFactory() {
		return fCommandFactory;
	}

	@Override
	public AbstractCLIProcess getCLIProcess() {
		return null;
	}
}
