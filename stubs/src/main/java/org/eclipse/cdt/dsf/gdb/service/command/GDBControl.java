/* Stand-in for Eclipse CDT's DSF-GDB command control (org.eclipse.cdt.dsf.gdb.service.command.GDBControl):
 * the channel to a GDB process. GDB and the debug probe behind it are a host program and a device that are
 * not rebuilt here: every command is answered plainly, done with no data (an MI command gets its result
 * made from a bare ^done record, a console command also its echo and an empty console output); completeInitialization runs the final launch sequence that
 * getCompleteInitializationSequence gives. Only the members that are called. */
package org.eclipse.cdt.dsf.gdb.service.command;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.cdt.dsf.concurrent.RequestMonitorWithProgress;
import org.eclipse.cdt.dsf.concurrent.Sequence;
import org.eclipse.cdt.dsf.gdb.launching.FinalLaunchSequence_7_2;
import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.debug.service.command.ICommand;
import org.eclipse.cdt.dsf.debug.service.command.ICommandResult;
import org.eclipse.cdt.dsf.debug.service.command.ICommandToken;
import org.eclipse.cdt.dsf.gdb.internal.GdbPlugin;
import org.eclipse.cdt.dsf.mi.service.command.AbstractCLIProcess;
import org.eclipse.cdt.dsf.mi.service.command.AbstractMIControl;
import org.eclipse.cdt.dsf.mi.service.command.CommandFactory;
import org.eclipse.cdt.dsf.mi.service.command.commands.CLICommand;
import org.eclipse.cdt.dsf.mi.service.command.commands.MICommand;
import org.eclipse.cdt.dsf.mi.service.command.output.MIConsoleStreamOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MILogStreamOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOOBRecord;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MIResultRecord;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.osgi.framework.BundleContext;

public class GDBControl extends AbstractMIControl implements IGDBControl {
	private final CommandFactory fCommandFactory;
	private final GDBControlDMContext fControlDmc;

	public GDBControl(DsfSession session, ILaunchConfiguration config, CommandFactory factory) {
		super(session);
		fCommandFactory = factory;
		fControlDmc = new GDBControlDMContext(session.getId(), "gdbcontrol[" + session.getId() + "]"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** Registers the control under its command-control service names. */
	@Override
	public void initialize(org.eclipse.cdt.dsf.concurrent.RequestMonitor rm) {
		super.initialize(new org.eclipse.cdt.dsf.concurrent.RequestMonitor(getExecutor(), rm) {
			@Override
			protected void handleSuccess() {
				register(new String[] { org.eclipse.cdt.dsf.debug.service.command.ICommandControl.class.getName(),
						org.eclipse.cdt.dsf.debug.service.command.ICommandControlService.class.getName(),
						org.eclipse.cdt.dsf.mi.service.IMICommandControl.class.getName(), AbstractMIControl.class.getName(),
						IGDBControl.class.getName() },
						new java.util.Hashtable<String, Object>());
				rm.done();
			}
		});
	}

	@Override
	protected BundleContext getBundleContext() {
		return GdbPlugin.getBundleContext();
	}

	@Override
	public <V extends ICommandResult> ICommandToken queueCommand(ICommand<V> command, DataRequestMonitor<V> rm) {
		ICommandToken token = () -> command;
		processCommandSent(token);
		if (command instanceof MICommand<?> mi) {
			MIResultRecord done = new MIResultRecord();
			done.setResultClass(MIResultRecord.DONE);
			MIOOBRecord[] output = new MIOOBRecord[0];
			if (command instanceof CLICommand) {
				// as GDB answers a console command: the command echoed to the log stream, then its console output (empty)
				MILogStreamOutput echo = new MILogStreamOutput();
				echo.setCString(mi.getOperation() + "\\n"); //$NON-NLS-1$
				output = new MIOOBRecord[] { echo, new MIConsoleStreamOutput() };
			}
			@SuppressWarnings("unchecked")
			V result = (V) mi.getResult(new MIOutput(done, output));
			rm.setData(result);
		}
		processCommandDone(token, rm.getData());
		rm.done();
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

	/** Runs the sequence that completes the launch (getCompleteInitializationSequence) on the session's executor,
	 * with the attributes of the session's launch configuration. */
	public void completeInitialization(RequestMonitorWithProgress rm) {
		Map<String, Object> attributes = new HashMap<>();
		org.eclipse.debug.core.ILaunch launch = getSession().getModelAdapter(org.eclipse.debug.core.ILaunch.class);
		try {
			if (launch != null && launch.getLaunchConfiguration() != null) {
				attributes.putAll(launch.getLaunchConfiguration().getAttributes());
			}
		} catch (org.eclipse.core.runtime.CoreException e) {
			rm.done(e.getStatus());
			return;
		}
		// The steps run in a sequence that reports to rm, also for a sequence made without it.
		org.eclipse.cdt.dsf.concurrent.Sequence sequence = getCompleteInitializationSequence(attributes, rm);
		getExecutor().execute(new org.eclipse.cdt.dsf.concurrent.Sequence(getExecutor(), rm) {
			@Override
			public Step[] getSteps() {
				return sequence.getSteps();
			}
		});
	}

	protected Sequence getCompleteInitializationSequence(Map<String, Object> attributes, RequestMonitorWithProgress rm) {
		return new FinalLaunchSequence_7_2(getSession(), attributes, rm);
	}
}
