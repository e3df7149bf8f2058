/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.debug.service.command): CommandCache. Only the members that are called. */
package org.eclipse.cdt.dsf.debug.service.command;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.datamodel.DMContexts;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/** Keeps the results of successful commands, by command text and context, until reset. */
public class CommandCache {
	private final DsfSession fSession;
	private final ICommandControl fControl;
	private final Map<String, Object> fResults = new HashMap<>();
	private final Map<String, IDMContext> fContexts = new HashMap<>();
	private final Set<IDMContext> fAvailable = new HashSet<>();

	public CommandCache(DsfSession session, ICommandControl control) {
		fSession = session;
		fControl = control;
	}

	/**
	 * Commands are matched here by class name, toString text and context text, whereas CDT's
	 * CommandCache matches cached commands through the command's own equals.
	 */
	private static String key(ICommand<?> command) {
		return command.getClass().getName() + ":" + command + "@" + command.getContext();
	}

	private boolean isAvailable(IDMContext ctx) {
		for (IDMContext available : fAvailable) {
			if (available.equals(ctx) || (ctx != null && DMContexts.getAncestorOfType(ctx, available.getClass()) != null)) {
				return true;
			}
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	public <V extends ICommandResult> void execute(ICommand<V> command, DataRequestMonitor<V> rm) {
		final String key = key(command);
		if (fResults.containsKey(key)) {
			rm.setData((V) fResults.get(key));
			rm.done();
			return;
		}
		if (!isAvailable(command.getContext())) {
			rm.done(new Status(IStatus.ERROR, "org.eclipse.cdt.dsf", "Context not available for command " + command)); //$NON-NLS-1$
			return;
		}
		// Identical commands issued before the first completes are each sent here, unlike CDT,
		// which makes later ones wait on the pending first result.
		fControl.queueCommand(command, new DataRequestMonitor<V>(fSession.getExecutor(), null) {
			@Override
			protected void handleCompleted() {
				if (isSuccess()) {
					fResults.put(key, getData());
					fContexts.put(key, command.getContext());
				}
				rm.setData(getData());
				rm.done(getStatus());
			}
		});
	}

	public void setContextAvailable(IDMContext context, boolean isAvailable) {
		if (isAvailable) {
			fAvailable.add(context);
		} else {
			fAvailable.remove(context);
		}
	}

	public void reset() {
		fResults.clear();
		fContexts.clear();
	}

	/** Drops the results of commands run in the context or in one beneath it. */
	public void reset(IDMContext dmc) {
		fContexts.entrySet().removeIf(e -> {
			IDMContext c = e.getValue();
			boolean under = c != null && (c.equals(dmc) || DMContexts.getAncestorOfType(c, dmc.getClass()) != null);
			if (under) {
				fResults.remove(e.getKey());
			}
			return under;
		});
	}
}

