/* Stand-in for Eclipse CDT's DSF-GDB command control (org.eclipse.cdt.dsf.gdb.service.command.GDBControl):
 * the channel to a GDB process. GDB and the debug probe behind it are a host program and a device that are
 * not rebuilt here: every command is answered plainly, done with no data (an MI command gets its result
 * made from a bare ^done record, a console command also its echo and an empty console output); completeInitialization runs the final launch sequence that
 * getCompleteInitializationSequence gives. Run control goes as GDB reports it in all-stop mode (runTarget): a
 * command that runs the target is answered ^running, then *running and, where the target stops, *stopped follow
 * as events. Only the members that are called. */
package org.eclipse.cdt.dsf.gdb.service.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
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
import org.eclipse.cdt.dsf.mi.service.command.output.MIConst;
import org.eclipse.cdt.dsf.mi.service.command.output.MIConsoleStreamOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MIExecAsyncOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MILogStreamOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOOBRecord;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MIResult;
import org.eclipse.cdt.dsf.mi.service.command.output.MIResultRecord;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.osgi.framework.BundleContext;

public class GDBControl extends AbstractMIControl implements IGDBControl {
	private final CommandFactory fCommandFactory;
	private final GDBControlDMContext fControlDmc;
	/** The temporary breakpoints inserted and not yet hit. */
	private int fTemporaryBreakpoints;
	/** Whether the target runs: GDB reported it running and has not reported it stopped since. */
	private boolean fRunning;
	/** Whether the probe skips the next continue (monitor skip_continue). */
	private boolean fSkipContinue;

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
		List<MIOOBRecord> reports = new ArrayList<>();
		if (command instanceof MICommand<?> mi) {
			MIResultRecord done = new MIResultRecord();
			done.setResultClass(runTarget(mi, reports));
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
		// GDB's reports of the target's run state come after the command's result
		for (MIOOBRecord report : reports) {
			getExecutor().execute(() -> processEvent(new MIOutput(null, new MIOOBRecord[] { report })));
		}
		return token;
	}

	/**
	 * What GDB does with the target for the command: returns the class of its result record and adds the reports
	 * that follow it. A continue (-exec-continue, -exec-run, -exec-jump, the console's continue and c) runs the
	 * target up to the first temporary breakpoint not yet hit (-break-insert -t), which GDB then deletes, else
	 * leaves it running; after monitor skip_continue the probe skips the next continue and the target stops where
	 * it is; a step (-exec-step,
	 * -exec-next, the instruction forms, -exec-finish) runs it and stops at the end of the step; -exec-interrupt
	 * stops a running target; connecting to a remote target (target remote, target extended-remote) finds it
	 * stopped.
	 */
	private String runTarget(MICommand<?> command, List<MIOOBRecord> reports) {
		String operation = command.getOperation().trim();
		switch (operation) {
		case "-break-insert": //$NON-NLS-1$
			if (Arrays.asList(command.getOptions()).contains("-t")) { //$NON-NLS-1$
				fTemporaryBreakpoints++;
			}
			return MIResultRecord.DONE;
		case "-exec-continue": //$NON-NLS-1$
		case "-exec-run": //$NON-NLS-1$
		case "-exec-jump": //$NON-NLS-1$
		case "continue": //$NON-NLS-1$
		case "c": //$NON-NLS-1$
			run(reports);
			if (fSkipContinue) {
				fSkipContinue = false;
				stop(reports);
			} else if (fTemporaryBreakpoints > 0) {
				fTemporaryBreakpoints--;
				stop(reports, "reason", "breakpoint-hit"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			return MIResultRecord.RUNNING;
		case "-exec-step": //$NON-NLS-1$
		case "-exec-next": //$NON-NLS-1$
		case "-exec-step-instruction": //$NON-NLS-1$
		case "-exec-next-instruction": //$NON-NLS-1$
			run(reports);
			stop(reports, "reason", "end-stepping-range"); //$NON-NLS-1$ //$NON-NLS-2$
			return MIResultRecord.RUNNING;
		case "-exec-finish": //$NON-NLS-1$
			run(reports);
			stop(reports, "reason", "function-finished"); //$NON-NLS-1$ //$NON-NLS-2$
			return MIResultRecord.RUNNING;
		case "-exec-interrupt": //$NON-NLS-1$
			if (fRunning) {
				stop(reports, "reason", "signal-received", "signal-name", "SIGINT"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			}
			return MIResultRecord.DONE;
		case "monitor skip_continue": //$NON-NLS-1$
			fSkipContinue = true;
			return MIResultRecord.DONE;
		default:
			if (operation.startsWith("target remote ") || operation.startsWith("target extended-remote ")) { //$NON-NLS-1$ //$NON-NLS-2$
				stop(reports);
			}
			return MIResultRecord.DONE;
		}
	}

	/** Adds GDB's report that all threads run. */
	private void run(List<MIOOBRecord> reports) {
		fRunning = true;
		reports.add(report("running")); //$NON-NLS-1$
	}

	/** Adds GDB's report that all threads stopped, with the fields (name, value, ...) of why. */
	private void stop(List<MIOOBRecord> reports, String... why) {
		fRunning = false;
		reports.add(report("stopped", why)); //$NON-NLS-1$
	}

	private static MIExecAsyncOutput report(String asyncClass, String... fields) {
		MIExecAsyncOutput record = new MIExecAsyncOutput();
		record.setAsyncClass(asyncClass);
		MIResult[] results = new MIResult[fields.length / 2];
		for (int i = 0; i < results.length; i++) {
			MIConst value = new MIConst();
			value.setCString(fields[2 * i + 1]);
			results[i] = new MIResult();
			results[i].setVariable(fields[2 * i]);
			results[i].setMIValue(value);
		}
		record.setMIResults(results);
		return record;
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
