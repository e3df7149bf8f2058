package launch;

import java.util.List;

import org.eclipse.cdt.dsf.debug.service.command.ICommandControl;
import org.eclipse.cdt.dsf.debug.service.command.ICommandListener;
import org.eclipse.cdt.dsf.debug.service.command.ICommandResult;
import org.eclipse.cdt.dsf.debug.service.command.ICommandToken;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceEvent;

/** For a test bundle's startup hook: adds each command that a debug session's command control sends to a list. */
final class SentCommands implements ICommandListener {

	final List<String> sent;

	SentCommands(List<String> sent) {
		this.sent = sent;
	}

	/** Listens to each command control registered from now on. */
	static void listen(List<String> sent) throws InvalidSyntaxException {
		BundleContext context = FrameworkUtil.getBundle(DsfSession.class).getBundleContext();
		context.addServiceListener(event -> {
			if (event.getType() == ServiceEvent.REGISTERED) {
				((ICommandControl) context.getService(event.getServiceReference())).addCommandListener(new SentCommands(sent));
			}
		}, "(objectClass=" + ICommandControl.class.getName() + ")"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public void commandSent(ICommandToken token) {
		sent.add(String.valueOf(token.getCommand()).trim());
	}

	@Override
	public void commandQueued(ICommandToken token) {
	}

	@Override
	public void commandRemoved(ICommandToken token) {
	}

	@Override
	public void commandDone(ICommandToken token, ICommandResult result) {
	}
}
