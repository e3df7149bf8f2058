/*
 * Writes each MI command's lifecycle (queued, sent, removed, done) for one session to the supplied
 * logger. After the parent initializes, doInitialize finds the AbstractMIControl service and adds
 * this service as its command listener. Each callback wraps an MICommand in an MICommandEvent and
 * ignores other command types. doShutdown removes the listener again.
 */
package com.velrator.cdt.dsf.gdb.service;

import com.velrator.cdt.dsf.Activator;
import com.velrator.cdt.dsf.util.AbstractDsfService2;
import com.velrator.logging.logger.AbstractVelratorLogCustomEvent;
import com.velrator.logging.logger.IVelratorLogEventWriter;
import com.velrator.logging.logger.IVelratorLogger;
import com.velrator.logging.logger.VelratorLogEventWriterException;

import java.util.Hashtable;

import org.eclipse.cdt.dsf.concurrent.ImmediateRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.debug.service.command.ICommand;
import org.eclipse.cdt.dsf.debug.service.command.ICommandListener;
import org.eclipse.cdt.dsf.debug.service.command.ICommandResult;
import org.eclipse.cdt.dsf.debug.service.command.ICommandToken;
import org.eclipse.cdt.dsf.mi.service.command.AbstractMIControl;
import org.eclipse.cdt.dsf.mi.service.command.commands.MICommand;
import org.eclipse.cdt.dsf.mi.service.command.commands.MIInterpreterExec;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.osgi.framework.BundleContext;

/**
 * Tracing service for GDB.
 */
public class VelratorLoggingService extends AbstractDsfService2 implements ICommandListener {

	/**
	 * Null until doInitialize runs; doShutdown checks for this so that a shutdown before
	 * initialization does nothing.
	 */
	private AbstractMIControl fControl;
	private IVelratorLogger fLogger;
	
	/**
	 * Class describing event that should be written in log file
	 */
	private static class MICommandEvent extends AbstractVelratorLogCustomEvent
	{
		private static final String ATTRIBUTE_PARAMS = "params";
		private static final String ATTRIBUTE_OPERATION = "operation";
		private static final String ATTRIBUTE_COMMAND_ID = "commandId";
		private static final String ATTRIBUTE_CONTEXT = "context";
		private static final String ATTRIBUTE_SESSION_ID = "sessionId";
		private static final String ATTRIBUTE_EVENT = "event";
		
		public static final String EVENT_TYPE_QUEUED = "queued";
		public static final String EVENT_TYPE_SENT = "sent";
		public static final String EVENT_TYPE_REMOVED = "removed";
		public static final String EVENT_TYPE_DONE = "done";

		private String fEventType;
		private String fSessionId;
		private String fCommandId;
		private String fContext;
		private String fCommand;

		private String[] fParams;

		/**
		 * All values are captured when the event is created. A null context becomes "", so
		 * writeEventData can call toString on it without a null check.
		 */
		public MICommandEvent(String eventType, String sessionId, MICommand<?> command) {
			fEventType = eventType;
			fSessionId = sessionId;
			
			if(command.getContext()!=null)
			{
				fContext = command.getContext().toString();
			}
			else
			{
				fContext = "";
			}
			
			fCommand = command.getOperation();
			
			// Parameters are only recorded for interpreter-exec commands
			if (command instanceof MIInterpreterExec) {
				// Parameters are kept only for MIInterpreterExec; for every other command
				// writeEventData omits the params array.
				fParams = command.getParameters();
			} else {
				fParams = null;
			}
			
			// Delegate unique ID creation
			fCommandId = Integer.toString(command.hashCode());

		}

		@Override
		public String getTypeId() {
			return "cdt.dsf.miCommand";
		}

		@Override
		public void writeEventData(IVelratorLogEventWriter writer) throws VelratorLogEventWriterException {
			writer.writeAttribute(ATTRIBUTE_EVENT, fEventType);
			writer.writeAttribute(ATTRIBUTE_SESSION_ID, fSessionId);
			writer.writeAttribute(ATTRIBUTE_CONTEXT, fContext.toString());
			writer.writeAttribute(ATTRIBUTE_COMMAND_ID, fCommandId);
			writer.writeAttribute(ATTRIBUTE_OPERATION, fCommand);
			if(fParams!=null)
			{
				writer.writeArray(ATTRIBUTE_PARAMS, fParams);
			}
		}
	}

	public VelratorLoggingService(DsfSession session, IVelratorLogger logger) {
		super(session);
		fLogger= logger;
	}

	@Override
	public void initialize(final RequestMonitor requestMonitor) {
		// doInitialize runs only after the parent service initializes successfully.
		super.initialize(new ImmediateRequestMonitor(requestMonitor) {
			@Override
			protected void handleSuccess() {
				doInitialize(requestMonitor);
			}
		});
	}

	private void doInitialize(RequestMonitor requestMonitor) {
		// Get service
		fControl = getServicesTracker().getService(AbstractMIControl.class);

		// Register listener
		fControl.addCommandListener(this);

		// Advertise service
		register(new String[] { VelratorLoggingService.class.getName() }, new Hashtable<String, String>());

		requestMonitor.done();
	}

	@Override
	protected void doShutdown() {
		if (fControl != null) {
			fControl.removeCommandListener(this);
		}
	}

	@Override
	public void commandQueued(ICommandToken token) {
		// Every callback follows the same pattern: take the token's command, skip non-MI commands,
		// and log one event tagged with the session id.
		ICommand<?> cmd = token.getCommand();
		if (cmd instanceof MICommand) {
			fLogger.logEvent("com.velrator.cdt.dsf.gdb", new MICommandEvent(MICommandEvent.EVENT_TYPE_QUEUED, getSession().getId(), 
				(MICommand<?>) cmd));
		}
	}

	@Override
	public void commandSent(ICommandToken token) {
		ICommand<?> cmd = token.getCommand();
		if (cmd instanceof MICommand) {
			fLogger.logEvent("com.velrator.cdt.dsf.gdb", new MICommandEvent(MICommandEvent.EVENT_TYPE_SENT, getSession().getId(),
				(MICommand<?>) cmd));
		}
	}

	@Override
	public void commandRemoved(ICommandToken token) {
		ICommand<?> cmd = token.getCommand();
		if (cmd instanceof MICommand) {
			fLogger.logEvent("com.velrator.cdt.dsf.gdb", new MICommandEvent(MICommandEvent.EVENT_TYPE_REMOVED, getSession().getId(),
				(MICommand<?>) cmd));
		}
	}

	@Override
	public void commandDone(ICommandToken token, ICommandResult result) {
		// Only the command goes into the log entry; the result's contents are not written.
		ICommand<?> cmd = token.getCommand();
		if (cmd instanceof MICommand) {

			MIInfo info = null;
			if (result instanceof MIInfo) {
				info = (MIInfo) result;
			}
			fLogger.logEvent("com.velrator.cdt.dsf.gdb", new MICommandEvent(MICommandEvent.EVENT_TYPE_DONE, getSession().getId(),
				(MICommand<?>) cmd));
		}
	}

	@Override
	protected BundleContext getBundleContext() {
		// The OSGi context comes from the plug-in activator and is used for service registration.
		return Activator.getBundleContext();
	}
}
