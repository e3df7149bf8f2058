/*
 * Tracks, per DSF session, which MI thread contexts are running or suspended, using run-control
 * events, and keeps the session registered with RealtimeManager as runnable while any tracked
 * thread runs. Initialization first completes the base service, then registers the service and
 * subscribes to session events; shutdown undoes these steps in reverse. The event handlers write
 * the shared thread-state map and the terminated flag, and both isInUpdatableState overloads read
 * them. A session counts as updatable only while it is not terminated, is still live, and has at
 * least one tracked thread that is not suspended.
 */
package com.velrator.cdt.debug.realtimemanager.internal.services;

import com.velrator.cdt.debug.realtimemanager.IRealtimeSessionService;
import com.velrator.cdt.debug.realtimemanager.RealtimeManager;
import com.velrator.cdt.debug.realtimemanager.RealtimeManagerPlugin;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.datamodel.DMContexts;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.datamodel.IDMEvent;
import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.mi.service.IMIExecutionDMContext;
import org.eclipse.cdt.dsf.service.AbstractDsfService;
import org.eclipse.cdt.dsf.service.DsfServiceEventHandler;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.BundleContext;

/**
 * RealtimeSession controller
 */
public class RealtimeSessionService extends AbstractDsfService implements IRealtimeSessionService {

    /**
     * Mutable holder so that suspend and resume events change the flag in place inside the map
     * entry.
     */
    private static class ThreadRunState {
        /**
         * True if the thread is suspended. By default thread is not suspended.
         */
        protected boolean suspended = false;
    }

    /**
     * Read once at class load; Boolean.valueOf(null) yields false, so tracing stays off when the
     * debug option is unset.
     */
    private static final boolean DEBUG = Boolean.valueOf(
        Platform.getDebugOption("com.velrator.cdt.debug.realtimemanager/debug/RealtimeSessionService"));//$NON-NLS-1$

    /**
     * Keyed by thread context; entries are created on start, resume or suspend and removed on
     * exit.
     */
    private Map<IMIExecutionDMContext, ThreadRunState> fThreadRunStates;

    /**
     * Set by the command-control shutdown event and never reset, so both isInUpdatableState
     * overloads return false from then on.
     */
    private boolean fTerminated;

    /**
     * Ctor
     * @param session the dsfsession
     */
    public RealtimeSessionService(DsfSession session) {
        super(session);
        fTerminated = false;
        fThreadRunStates = new HashMap<IMIExecutionDMContext, RealtimeSessionService.ThreadRunState>();
    }

    @Override
    protected BundleContext getBundleContext() {
        return RealtimeManagerPlugin.getDefault().getBundle().getBundleContext();
    }

    @Override
    public void initialize(final RequestMonitor requestMonitor) {
        // Registration is chained into handleSuccess so it runs only after base initialization
        // succeeds; on failure the wrapping monitor forwards the error without registering.
        super.initialize(new RequestMonitor(getExecutor(), requestMonitor) {
            @Override
            protected void handleSuccess() {
                doInitialize(requestMonitor);
            }
        });
    }

    private void doInitialize(RequestMonitor requestMonitor) {
        // Registers under the interface name with no properties so other services can look it up
        // by that name.
        register(new String[] {IRealtimeSessionService.class.getName()}, new Hashtable<String, String>());
        // register as event listener
        getSession().addServiceEventListener(this, null);
        requestMonitor.done();
    }

    @Override
    public void shutdown(RequestMonitor requestMonitor) {
        // The session is dropped from RealtimeManager before base shutdown completes the request
        // monitor.
        unregister();
        getSession().removeServiceEventListener(this);
        RealtimeManager.getInstance().removeRunnableSession(getSession().getId());
        super.shutdown(requestMonitor);
    }

    @Override
    public boolean isInUpdatableState(IDMContext dmContext) {
        if (fTerminated) {
            return false;
        }

        // Contexts from a different session are never updatable, whatever the thread states are.
        if (!getSession().getId().equals(dmContext.getSessionId())) {
            return false;
        }
        return hasRunningThread();
    }

    @Override
    public boolean isInUpdatableState() {
        if (fTerminated) {
            return false;
        }

        // Null here means the session is no longer in the DSF session registry.
        DsfSession currentSession = DsfSession.getSession(getSession().getId());
        if (currentSession == null) {
            return false;
        }
        return hasRunningThread();
    }

    private boolean hasRunningThread() {
        // A session with no tracked threads is not updatable.
        if (fThreadRunStates.isEmpty()) {
            return false;
        }

        // Example: threads A suspended and B running returns true at B; if both are suspended the
        // loop ends and the method returns false.
        for (ThreadRunState threadRunState : fThreadRunStates.values()) {
            if (!threadRunState.suspended) {
                return true;
            }
        }
        return false;
    }

    private void updateThreadStateToResumed(IMIExecutionDMContext context) {
        ThreadRunState threadRunState = fThreadRunStates.get(context);
        // A resume for a thread not yet tracked still creates its entry.
        if (null == threadRunState) {
            threadRunState = new ThreadRunState();
            fThreadRunStates.put(context, threadRunState);
        }

        threadRunState.suspended = false;
        // Called on every resume, not only on the first running thread.
        RealtimeManager.getInstance().addRunnableSession(getSession().getId());
    }

    private void updateThreadStateToSuspended(IMIExecutionDMContext context) {
        ThreadRunState threadRunState = fThreadRunStates.get(context);
        if (null == threadRunState) {
            threadRunState = new ThreadRunState();
            fThreadRunStates.put(context, threadRunState);
        }

        threadRunState.suspended = true;

        // Removal happens only when the last running thread suspends: with A and B running,
        // suspending A keeps the session; suspending B then removes it.
        if (!this.hasRunningThread()) {
            RealtimeManager.getInstance().removeRunnableSession(getSession().getId());
        }
    }

    /* **************************************************** */
    /* DSF STEPPING EVENT HANDLING */
    /* **************************************************** */

    @DsfServiceEventHandler
    public void eventDispatched(IRunControl.IStartedDMEvent e) {
        trace(e);

        // A new entry starts not suspended, so it counts as running; a start event for an already
        // tracked thread leaves its state unchanged.
        IRunControl.IExecutionDMContext executionCtx = e.getDMContext();
        // Only track threads that are not known yet
        if (executionCtx instanceof IMIExecutionDMContext && fThreadRunStates.get(executionCtx) == null) {

            fThreadRunStates.put((IMIExecutionDMContext) executionCtx, new ThreadRunState());
            RealtimeManager.getInstance().addRunnableSession(getSession().getId());
        }
    }

    @DsfServiceEventHandler
    public void eventDispatched(ICommandControlService.ICommandControlShutdownDMEvent e) {
        // Only the flag changes; the thread map and the RealtimeManager registration are left as
        // they are.
        fTerminated = true;
    }

    @DsfServiceEventHandler
    public void eventDispatched(IRunControl.IExitedDMEvent e) {
        trace(e);
        // Removal does not update the RealtimeManager registration.
        fThreadRunStates.remove(e.getDMContext());
    }

    @DsfServiceEventHandler
    public void eventDispatched(IRunControl.ISuspendedDMEvent e) {
        trace(e);

        IRunControl.IExecutionDMContext ctx = e.getDMContext();
        // Only MI thread contexts change state; other contexts are only traced.
        if (ctx instanceof IMIExecutionDMContext) {
            updateThreadStateToSuspended((IMIExecutionDMContext) ctx);
        }
    }

    @DsfServiceEventHandler
    public void eventDispatched(IRunControl.IResumedDMEvent e) {
        trace(e);

        IRunControl.IExecutionDMContext ctx = e.getDMContext();
        if (ctx instanceof IMIExecutionDMContext) {
            updateThreadStateToResumed((IMIExecutionDMContext) ctx);
        }
    }

    @DsfServiceEventHandler
    public void eventDispatched(IRunControl.IContainerSuspendedDMEvent e) {
        // Container-level events are only traced; state follows the per-thread suspend and resume
        // events.
        trace(e);
    }

    @DsfServiceEventHandler
    public void eventDispatched(IRunControl.IContainerResumedDMEvent e) {
        trace(e);
    }

    private void trace(IDMEvent<IRunControl.IExecutionDMContext> e) {
        // Returns before any casting or string building, so the handlers pay almost nothing when
        // tracing is off.
        if (!DEBUG) {
            return;
        }

        IRunControl.IExecutionDMContext executionDMContext = (IRunControl.IExecutionDMContext) e.getDMContext();

        boolean containerEvent = false;
        IRunControl.IContainerDMContext containerDmc = null;
        IMIExecutionDMContext threadDmc = null;

        // For a container context the thread stays null; for a thread context the container is
        // looked up as its ancestor.
        if (executionDMContext instanceof IRunControl.IContainerDMContext) {
            containerEvent = true;
            containerDmc = (IRunControl.IContainerDMContext) executionDMContext;

        } else if (executionDMContext instanceof IMIExecutionDMContext) {
            containerDmc = DMContexts.getAncestorOfType(executionDMContext, IRunControl.IContainerDMContext.class);
            threadDmc = (IMIExecutionDMContext) executionDMContext;
            containerEvent = false;
        }

        // The c/t flag is true for container events and false for thread events.
        String logMessage =
            "event class " + e.getClass().getName() + "context class " + executionDMContext.getClass().getName() //$NON-NLS-1$ //$NON-NLS-2$
                + " c/t:" + containerEvent + "\ncontainer: " + containerDmc + " thread: " + threadDmc; //$NON-NLS-1$ //$NON-NLS-2$//$NON-NLS-3$//$NON-NLS-4$

        RealtimeManagerPlugin.trace(logMessage);
    }
}
