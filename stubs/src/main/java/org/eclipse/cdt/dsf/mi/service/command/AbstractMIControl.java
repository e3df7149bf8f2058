/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.mi.service.command): AbstractMIControl. Only the members that are called. */
package org.eclipse.cdt.dsf.mi.service.command;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.cdt.dsf.debug.service.command.ICommandListener;
import org.eclipse.cdt.dsf.debug.service.command.ICommandResult;
import org.eclipse.cdt.dsf.debug.service.command.ICommandToken;
import org.eclipse.cdt.dsf.debug.service.command.IEventListener;
import org.eclipse.cdt.dsf.mi.service.IMICommandControl;
import org.eclipse.cdt.dsf.service.AbstractDsfService;
import org.eclipse.cdt.dsf.service.DsfSession;

/** The MI command channel to the back end (a host program, not rebuilt here): it keeps and notifies the listeners. */
public abstract class AbstractMIControl extends AbstractDsfService implements IMICommandControl {
	private final List<ICommandListener> fCommandListeners = new CopyOnWriteArrayList<>();
	private final List<IEventListener> fEventListeners = new CopyOnWriteArrayList<>();

	public AbstractMIControl(DsfSession session) {
		super(session);
	}

	@Override
	public void addCommandListener(ICommandListener processor) {
		fCommandListeners.add(processor);
	}

	@Override
	public void removeCommandListener(ICommandListener processor) {
		fCommandListeners.remove(processor);
	}

	@Override
	public void addEventListener(IEventListener processor) {
		fEventListeners.add(processor);
	}

	@Override
	public void removeEventListener(IEventListener processor) {
		fEventListeners.remove(processor);
	}

	protected void processCommandSent(ICommandToken token) {
		for (ICommandListener l : fCommandListeners) {
			l.commandSent(token);
		}
	}

	protected void processCommandDone(ICommandToken token, ICommandResult result) {
		for (ICommandListener l : fCommandListeners) {
			l.commandDone(token, result);
		}
	}

	/** Hands GDB's out-of-band output (its async records) to the event listeners. */
	protected void processEvent(Object output) {
		for (IEventListener l : fEventListeners) {
			l.eventReceived(output);
		}
	}
}
