/*
 * Binds one DSF debug session to an ADM debugger connection and lazily builds per-feature helpers
 * (eventpoints, target, trace, analysis and others), which are given this manager and the session
 * id. It registers for session-ended notices and, on the session executor, for run-control events.
 * Resume events start target and trace status monitoring, and suspend events stop it. Session end
 * or disconnect stops monitoring and drops the debugger reference, after which messages are no
 * longer sent. Suspension queries use the DSF run-control and process services and cache the first
 * container context found in lastGoodProc; the synchronous variants wrap the asynchronous ones in
 * a Query that blocks the caller.
 */
package com.velrator.cdt.debug.adm;

import com.velrator.cdt.debug.adm.messages.IMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutionException;

import jdk.jfr.Category;
import jdk.jfr.Description;
import jdk.jfr.Enabled;
import jdk.jfr.Label;
import jdk.jfr.Name;
import jdk.jfr.StackTrace;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DsfRunnable;
import org.eclipse.cdt.dsf.concurrent.Query;
import org.eclipse.cdt.dsf.datamodel.DMContexts;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IMultiRunControl;
import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.gdb.service.IGDBProcesses;
import org.eclipse.cdt.dsf.mi.service.IMIContainerDMContext;
import org.eclipse.cdt.dsf.mi.service.IMIProcesses;
import org.eclipse.cdt.dsf.service.DsfServiceEventHandler;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.Version;

public class AdvancedDebuggerManager implements DsfSession.SessionEndedListener, IADM, IAdmHelper {


	@Name("com.velrator.cdt.debug.ADMIsSuspendedAllSyncEvent")
	@Label("ADMIsSuspendedAllSyncEvent ")
	@Description("ADM Synchronous is suspended all query")
	@Category({"Velrator", "Debug" })
	@StackTrace(false)
	@Enabled(false)

	private static class ADMIsSuspendedAllSyncEvent extends jdk.jfr.Event {
	}

	/**
	 * JFR event timing the synchronous isSuspended call, off by default like the one above.
	 */
	@Name("com.velrator.cdt.debug.ADMIsSuspendedSyncEvent")
	@Label("ADMIsSuspendedSyncEvent ")
	@Description("ADM Synchronous is suspended query")
	@Category({"Velrator", "Debug" })
	@StackTrace(false)
	@Enabled(false)

	private static class ADMIsSuspendedSyncEvent extends jdk.jfr.Event {
	}

	// Sessions access
	private String sessionId = null;

	// The active IRunControl service
	private IRunControl fRunControl;

	// The active processes object
	private IGDBProcesses fProcesses;

	// The last good container context
	private IRunControl.IContainerDMContext lastGoodProc = null;

	/**
	 * Only replaces the stored id; helpers created earlier keep the id string they were
	 * constructed with.
	 */
	public void serviceStarted(String sessionId) {
		this.sessionId = sessionId;
	}

	@Deprecated
	public String getSessionID() {
		return this.sessionId;
	}

	/**
	 * Instantiates a new advanced debugger manager.
	 *
	 * @param admDebugger the adm debugger
	 * @param sessionId   the session id
	 * @param runControl the run control being used
	 * @param processes the Process object being used
	 */
	public AdvancedDebuggerManager(ADMDebugger admDebugger, String sessionId, IRunControl runControl, IGDBProcesses processes) {

		// Registered globally, so sessionEnded is called for every DSF session and must filter by
		// id.
		DsfSession.addSessionEndedListener(this);

		this.sessionId = sessionId;
		this.admDebugger = admDebugger;
		this.fRunControl = runControl;
		this.fProcesses = processes;

		final DsfSession dsfSession = DsfSession.getSession(sessionId);
		// DSF session state is touched only on the session executor thread, so listener
		// registration is queued there; run-control events arriving before this runnable runs are
		// not delivered to this object.
		dsfSession.getExecutor().execute(new DsfRunnable() {
			@Override
			public void run() {
				dsfSession.addServiceEventListener(AdvancedDebuggerManager.this, null);
			}
		});
	}

	private MessageSender messageSender;

	/**
	 * Created on first use and reused afterwards; unlike the feature getters it receives only this
	 * manager.
	 */
	public MessageSender getMessageSender() {
		if (this.messageSender == null) {
			this.messageSender = new MessageSender(this);
		}
		return this.messageSender;
	}

	private Eventpoint eventpoint;

	/**
	 * Each feature getter follows the same lazy pattern: build once with this manager in both
	 * helper roles plus the session id, then return the cached instance.
	 */
	public IEventpoint getEventpoint() {
		if (this.eventpoint == null) {
			this.eventpoint = new Eventpoint(this, this, this.sessionId);
		}
		return eventpoint;
	}

	private Target target;

	public ITarget getTarget() {
		if (this.target == null) {
			this.target = new Target(this, this, this.sessionId);
		}
		return target;
	}

	private Trace trace;

	public ITrace getTrace() {
		if (this.trace == null) {
			this.trace = new Trace(this, this, this.sessionId);
		}
		return trace;
	}

	private SimulatedIO simulatedIO;

	public ISimulatedIO getSimulatedIO() {
		if (this.simulatedIO == null) {
			// SimulatedIO is the one helper that takes this manager a third time.
			this.simulatedIO = new SimulatedIO(this, this, this.sessionId, this);
		}
		return simulatedIO;
	}

	private Analysis analysis;

	public IAnalysis getAnalysis() {
		if (this.analysis == null) {
			this.analysis = new Analysis(this, this, this.sessionId);
		}
		return analysis;
	}

	private TimeMeasurement timeMeasurement;

	public ITimeMeasurement getTimeMeasurement() {
		if (this.timeMeasurement == null) {
			this.timeMeasurement = new TimeMeasurement(this, this, this.sessionId);
		}
		return timeMeasurement;
	}

	private TcTrace tcTrace;

	public ITcTrace getTcTrace() {
		if (this.tcTrace == null) {
			this.tcTrace = new TcTrace(this, this, this.sessionId);
		}
		return tcTrace;
	}

	private BusMonitor busMonitor;

	/**
	 * Only this getter is synchronized; the other lazy getters do no locking.
	 */
	public synchronized IBusMonitor getBusMonitor() {
		if (this.busMonitor == null) {
			this.busMonitor = new BusMonitor(this, this, this.sessionId);
		}
		return busMonitor;
	}


	private SecureDebug secure;

	public ISecureDebug getSecure() {
		if (this.secure == null) {
			this.secure = new SecureDebug(this, this, this.sessionId);
		}
		return secure;
	}

	private ItmTrace itmTrace;

	public IItmTrace getItmTrace() {
		if (this.itmTrace == null) {
			this.itmTrace = new ItmTrace(this, this, this.sessionId);
		}
		return itmTrace;
	}

	/**
	 * Notification that a session is ending
	 *
	 * @param session
	 *            The session that is ending.
	 */
	public void sessionEnded(DsfSession session) {

		// Ignore notices for other sessions; only the session this manager was built for triggers
		// cleanup.
		if (null != session) {
			if (session.getId().equals(this.sessionId)) {

				// remove the listener
				DsfSession.removeSessionEndedListener(this);

				// Monitoring is stopped before the connection is released so helpers stop using it
				// first; nulling admDebugger afterwards turns later sendMessage calls into no-ops.
				try {
					// Disconnect from ADM
					if (this.admDebugger != null) {

						if (this.target != null) {
							this.target.disableTargetStatusMonitoring();
						}

						if (this.trace != null) {
							this.trace.disableTraceStatusMonitoring();
						}

						ADMDebuggerManager.getInstance().releaseConnection(this.admDebugger);

						this.admDebugger = null;
					}
				} catch (Exception ex) {
					// Failures are logged and not rethrown, so the session-end notification
					// continues for other listeners.
					AdmPlugin.getDefault().getLog().log(new Status(IStatus.ERROR, "com.velrator.cdt.debug.adm", "Error handling Session End", ex));
				}
			}
		}
	}

	/**
	 * On resume, remember the first container context, then make sure target and trace exist so
	 * status monitoring runs while the target executes, even if no getter was called yet.
	 */
	@DsfServiceEventHandler
	public void handleEvent(IRunControl.IResumedDMEvent event) {

		// cache the context when first resumed
		if (lastGoodProc == null) {

			IRunControl.IExecutionDMContext eventDmc = event.getDMContext();
			// The ancestor can be null, leaving lastGoodProc null so a later event or query
			// retries the lookup.
			IMIContainerDMContext mICtxCurrent = DMContexts
					.getAncestorOfType(eventDmc, IMIContainerDMContext.class);

			lastGoodProc = mICtxCurrent;
		}
		if (target == null) {
			target = new Target(this, this, this.sessionId);
		}
		target.enableTargetStatusMonitoring();

		if (trace == null) {
			trace = new Trace(this, this, this.sessionId);
		}
		trace.enableTraceStatusMonitoring();

		// Coverage state is reset only if the analysis helper was already created; the trace cache
		// is cleared on every resume.
		if (analysis != null) {
			analysis.resetCoverageManager();
		}
		if (trace != null) {
			trace.clearCache();
		}
	}

	/**
	 * On suspend, monitoring is stopped but helpers are not created, because there is nothing to
	 * stop if they never existed.
	 */
	@DsfServiceEventHandler
	public void handleEvent(IRunControl.ISuspendedDMEvent event) {

		// cache the context the first time stopped
		if (lastGoodProc == null) {

			IRunControl.IExecutionDMContext eventDmc = event.getDMContext();
			IMIContainerDMContext mICtxCurrent = DMContexts
					.getAncestorOfType(eventDmc, IMIContainerDMContext.class);

			lastGoodProc = mICtxCurrent;
		}

		if (target != null) {
			target.disableTargetStatusMonitoring();
		}

		if (trace != null) {
			trace.disableTraceStatusMonitoring();
		}
	}

	private ADMDebugger admDebugger = null;

	/**
	 * Unlike sessionEnded, this leaves the connection with the ADM manager and keeps the
	 * session-ended listener registered; it only detaches from run-control events and stops
	 * monitoring.
	 */
	public void disconnectedNotify() {

		final DsfSession dsfSession = DsfSession.getSession(sessionId);
		dsfSession.removeServiceEventListener(this);

		if (this.admDebugger != null) {

			if (this.target != null) {
				this.target.disableTargetStatusMonitoring();
			}

			if (this.trace != null) {
				this.trace.disableTraceStatusMonitoring();
			}

			this.admDebugger = null;
		}
	}

	/**
	 * Send a message to the target. If the target is disconnected, the message
	 * is answered with an error reply.
	 *
	 * @param message
	 *            - the message to send to the target
	 */
	public void sendMessage(IMessage message) {

		// With no debugger the message is dropped without any reply; only a debugger lacking a
		// connection produces the error reply.
		if (this.admDebugger != null) {

			IADMSocketConnection t = this.admDebugger.getAdmConnection();
			if (null != t) {
				t.sendMessage(message);
			} else {
				try {
					// The error text is sent back through the message itself so its sender is
					// answered instead of waiting.
					message.replyMessageError("E3 Target has become disconnected, message not sent");
				} catch (MessageFormatException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Not supported; always throws {@link UnsupportedOperationException}.
	 *
     * @param sessionID the session id
     * @param message
	 *            - the message to send to the target
	 */
	public void sendMessage(String sessionID, IMessage message) {
		throw new UnsupportedOperationException("implement AdvancedDebuggerManager.sendMessage");
	}

	/**
	 * Fast path: with a cached container context the run control is asked directly on the calling
	 * thread. Otherwise a blocking query is run only from a non-executor thread, because blocking
	 * on the executor would wait for the very thread that must run the query; on the executor the
	 * result stays false.
	 */
	@Override
	public boolean isSuspended() {

		ADMIsSuspendedSyncEvent syncIsSuspendedEvent = new ADMIsSuspendedSyncEvent();
		syncIsSuspendedEvent.begin();

		boolean result = false;
		if (lastGoodProc != null) {

			result = fRunControl.isSuspended(lastGoodProc);
		} else {

			DsfSession dsfSession = DsfSession.getSession(this.sessionId);

			if (!dsfSession.getExecutor().isInExecutorThread()) {
				Query<Boolean> isSuspendedQuery = new Query<Boolean>() {
					@Override
					protected void execute(DataRequestMonitor<Boolean> rm) {
						AdvancedDebuggerManager.this.isSuspended(rm);
					}
				};

				DsfSession.getSession(this.sessionId).getExecutor().execute(isSuspendedQuery);

				try {
					// Blocks until the asynchronous isSuspended completes; on interruption or
					// failure the error is logged and false is returned.
					result = isSuspendedQuery.get().booleanValue();
				} catch (InterruptedException | ExecutionException e) {
					AdmPlugin.log("Error checking if threads suspended", e);
				}
			}
		}
		syncIsSuspendedEvent.commit();

		return result;
	}

	@Override
	public void isSuspended(DataRequestMonitor<Boolean> rm) {

		if (lastGoodProc != null) {
			rm.setData(Boolean.valueOf(fRunControl.isSuspended(lastGoodProc)));
			rm.done();
		} else {

			rm.setData(Boolean.valueOf(false));

			DsfSession dsfSession = DsfSession.getSession(this.sessionId);
			// Once a first process is found, its state is reported and it is cached in
			// lastGoodProc so later calls take the direct path.
			getFirstProcess(new DataRequestMonitor<IRunControl.IContainerDMContext>(dsfSession.getExecutor(), rm) {
				@Override
				protected void handleSuccess() {

					IRunControl.IContainerDMContext fProc = getData();
					if (fProc != null) {
						rm.setData(Boolean.valueOf(fRunControl.isSuspended(fProc)));
						// stash process in case we need it again next time
						AdvancedDebuggerManager.this.lastGoodProc = fProc;
					}
					rm.done();
				}
			});
		}
	}

	/**
	 * Determine whether the first process is suspended, using a run control
	 * without multi-context support.
	 *
	 * @param runControl
	 *            the run control
	 * @param drm
	 *            receives the suspended state
	 */
	private void doIsSuspendedAllThreadsSingle(IRunControl runControl, final DataRequestMonitor<Boolean> drm) {

		DsfSession dsfSession = DsfSession.getSession(this.sessionId);
		getFirstProcess(new DataRequestMonitor<IRunControl.IContainerDMContext>(dsfSession.getExecutor(), drm) {
			@Override
			protected void handleSuccess() {
				final IRunControl.IContainerDMContext fProc = getData();
				if (fProc != null) {
					// The run-control call is dispatched again onto the session executor before
					// the result is set.
					dsfSession.getExecutor().execute(new DsfRunnable() {
						@Override
						public void run() {
							drm.setData(Boolean.valueOf(runControl.isSuspended(fProc)));
							drm.done();
						}
					});
				} else {
					drm.done();
				}
			}
		});
	}

	/**
	 * Determine whether all execution contexts of the debugged processes are
	 * suspended, using a multi run control.
	 *
	 * @param multiRunControl
	 *            the multi run control
	 * @param drm
	 *            receives the suspended state
	 */
	private void doIsSuspendedAllThreadsMulti(IMultiRunControl multiRunControl, final DataRequestMonitor<Boolean> drm) {

		DsfSession dsfSession = DsfSession.getSession(this.sessionId);
		getFirstProcess(new DataRequestMonitor<IRunControl.IContainerDMContext>(dsfSession.getExecutor(), drm) {
			@Override
			protected void handleSuccess() {
				final IRunControl.IContainerDMContext fProc = getData();
				if (fProc != null) {
					ICommandControlService.@Nullable ICommandControlDMContext controlDmc = DMContexts.getAncestorOfType(fProc, ICommandControlService.ICommandControlDMContext.class);
					// Created with no parent monitor, so handleCompleted forwards failure status
					// to drm itself; on success, isSuspendedAll completes drm.
					DataRequestMonitor<IDMContext[]> processesDrm = new DataRequestMonitor<>(dsfSession.getExecutor(), null) {
						@Override
						protected void handleCompleted() {
							if (isSuccess()) {
								ArrayList<IRunControl.IExecutionDMContext> contexts = new ArrayList<>();
								for (IDMContext dmc : getData()) {
									// Each returned process context is narrowed to its MI
									// container so the processes service can list its threads.
									IMIContainerDMContext containerDmc = DMContexts.getAncestorOfType(dmc, IMIContainerDMContext.class);

									contexts.addAll(Arrays.asList(AdvancedDebuggerManager.this.fProcesses.getExecutionContexts(containerDmc)));
								}
								multiRunControl.isSuspendedAll(contexts.toArray(new IRunControl.IExecutionDMContext[contexts.size()]), drm);
							} else {
								drm.setStatus(getStatus());
								drm.done();
							}
						}
					};
					dsfSession.getExecutor().execute(new DsfRunnable() {
						@Override
						public void run() {
							AdvancedDebuggerManager.this.fProcesses.getProcessesBeingDebugged(controlDmc, processesDrm);
						}
					});
				} else {
					drm.done();
				}
			}
		});
	}

	@Override
	public void isSuspendedAllThreads(final DataRequestMonitor<Boolean> drm) {
		// The implementation is picked by the run control's runtime type: multi-context support
		// checks all threads, otherwise only the first process is checked.
		if (fRunControl instanceof IMultiRunControl) {
			doIsSuspendedAllThreadsMulti((IMultiRunControl) fRunControl, drm);
		} else {
			doIsSuspendedAllThreadsSingle(fRunControl, drm);
		}
	}

	@Override
	public boolean isSuspendedAllThreadsSync() {

		ADMIsSuspendedAllSyncEvent syncIsSuspendedAllEvent = new ADMIsSuspendedAllSyncEvent();
		syncIsSuspendedAllEvent.begin();

		// There is no sync query for 'isSuspended' yet, we need to force it
		Boolean isSuspended = null;

		DsfSession dsfSession = DsfSession.getSession(this.sessionId);
		if (dsfSession != null) {
			// The assertion is checked only when assertions are enabled; the blocking get below
			// must not run on the executor thread.
			assert !dsfSession.getExecutor().isInExecutorThread() : "Cannot call from DSFExecutor thread";

			Query<Boolean> isSuspendedQuery = new Query<Boolean>() {
				@Override
				protected void execute(DataRequestMonitor<Boolean> rm) {
					AdvancedDebuggerManager.this.isSuspendedAllThreads(rm);
				}
			};

			dsfSession.getExecutor().execute(isSuspendedQuery);
			try {
				isSuspended = isSuspendedQuery.get();
			} catch (InterruptedException | ExecutionException e) {
				AdmPlugin.log("Error checking if threads suspended", e);
			}
		}

		syncIsSuspendedAllEvent.commit();

		if (isSuspended != null) {
			return isSuspended.booleanValue();
		}

		// False is returned when there is no session, the query failed, or it completed without
		// data.
		return false;
	}

	/**
	 * Get the first process in the list of processes
	 *
	 * @param rm
	 *            receives the first process, or null if there is none
	 */
	private void getFirstProcess(final DataRequestMonitor<IRunControl.IContainerDMContext> rm) {

		// When the process list is null or empty, rm's data is left unset, so callers receive
		// null.
		DsfSession dsfSession = DsfSession.getSession(this.sessionId);
		getProcesses(new DataRequestMonitor<IRunControl.IContainerDMContext[]>(dsfSession.getExecutor(), rm) {
			@Override
			protected void handleSuccess() {

				IRunControl.IContainerDMContext[] processes = getData();
				// no data is set when the services are unavailable
				if (processes != null && processes.length > 0) {
					rm.setData(processes[0]);
				}
				rm.done();
			}
		});
	}

	/**
	 * Get Processes.
	 *
	 * @param rm
	 *            receives the processes being debugged
	 */
	private void getProcesses(final DataRequestMonitor<IRunControl.IContainerDMContext[]> rm) {

		// Cleared first so that, if the services are unavailable, the caller completes with null
		// data.
		rm.setData(null);

		// Using services tracker to get processes service.
		final DsfServicesTracker tracker = new DsfServicesTracker(AdmPlugin.getBundleContext(), this.sessionId);
		DsfSession dsfSession = DsfSession.getSession(this.sessionId);

		dsfSession.getExecutor().execute(new DsfRunnable() {
			@Override
			public void run() {
				@Nullable ICommandControlService commandControl = tracker.getService(ICommandControlService.class);
				@Nullable IMIProcesses procService = tracker.getService(IMIProcesses.class);
				tracker.dispose();
				if (commandControl != null && procService != null) {
					// Query the processes under the command control context
					IDMContext givenDmc = commandControl.getContext();

					procService.getProcessesBeingDebugged(givenDmc, new DataRequestMonitor<IDMContext[]>(dsfSession.getExecutor(), rm) {
						@Override
						protected void handleSuccess() {

							// Data is passed on only if the returned array's runtime type is a
							// container array; otherwise rm completes with null.
							if (getData() instanceof IRunControl.IContainerDMContext[]) {
								IRunControl.IContainerDMContext[] processes = (IRunControl.IContainerDMContext[]) getData();
								if (processes.length > 0) {
									// Side effect: every successful lookup refreshes lastGoodProc,
									// clearing it when no process is being debugged.
									AdvancedDebuggerManager.this.lastGoodProc = processes[0];
								} else {
									AdvancedDebuggerManager.this.lastGoodProc = null;
								}
								rm.setData(processes);
							}
							rm.done();
						}
					});
				} else {
					rm.done();
				}
			}
		});
	}

	@Override
	public Version getAdmVersion() {
		// Delegates to the connected debugger, whose reference is nulled after session end or
		// disconnect.
		return this.admDebugger.getAdmVersion();
	}

}
