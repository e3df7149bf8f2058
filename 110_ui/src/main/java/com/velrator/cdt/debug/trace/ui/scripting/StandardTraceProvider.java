/*
 * Connects to a DSF debug session by id, builds a trace view model for its first debugged process,
 * and hands out a StandardTraceSession only once that model's session is initialized and trace is
 * supported. connectToSession blocks on a Query run on the session executor to find the process
 * context, then lets TraceController fill a new TraceViewModel. initializeTraceSession listens for
 * the model's SESSION_INITIALIZED event, starts initialization only if it has not begun, and waits
 * a bounded time. Any failure along the way yields null.
 */
package com.velrator.cdt.debug.trace.ui.scripting;

import com.velrator.cdt.debug.adm.services.AdmContexts;
import com.velrator.cdt.debug.adm.services.IAdmTraceService;
import com.velrator.cdt.debug.is.api.ITraceProvider;
import com.velrator.cdt.debug.is.api.ITraceSession;
import com.velrator.cdt.debug.trace.ui.TracePlugin;
import com.velrator.cdt.debug.trace.ui.controller.TraceController;
import com.velrator.cdt.debug.trace.ui.model.InitializationState;
import com.velrator.cdt.debug.trace.ui.model.TraceViewModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.Query;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IProcesses;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;

/**
 * Implementation of ITraceProvider for standard trace functionality
 */
public class StandardTraceProvider implements ITraceProvider {
    
    /**
     * Seconds initializeTraceSession waits for the SESSION_INITIALIZED event before falling back
     * to a direct state check.
     */
    private static final int TRACE_INIT_TIMEOUT = 5;

    @Override
	public String getProviderName() {
        return "e2 studio standard trace";
    }

    /**
     * Returns null when the session id is unknown, when either DSF service is missing, when no
     * process is being debugged, or when the query throws (the error is logged).
     */
    private TraceViewModel connectToSession(String sessionId) {
        DsfSession session = DsfSession.getSession(sessionId);
        if (session != null) {
            final DsfServicesTracker tracker = new DsfServicesTracker(TracePlugin.getBundleContext(),
                    session.getId());
            // The services are read inside a Query submitted to the session executor, and
            // query.get() blocks the caller until rm.done() is called on one of the paths below.
            Query<IDMContext> query = new Query<IDMContext>() {

                @Override
				protected void execute(final org.eclipse.cdt.dsf.concurrent.DataRequestMonitor<IDMContext> rm) {
                    final ICommandControlService commandControlService = tracker.getService(ICommandControlService.class);
                    final IProcesses processesService = tracker.getService(IProcesses.class);
                    if (commandControlService != null && processesService != null) {
                        processesService.getProcessesBeingDebugged(commandControlService.getContext(),
                                new DataRequestMonitor<IDMContext[]>(processesService.getExecutor(), rm) {

                                    @Override
                                    protected void handleSuccess() {
                                        IDMContext[] data = getData();
                                        // Only the first debugged process is used; with two
                                        // processes, data[1] is ignored. An empty array leaves the
                                        // result null, so the caller returns null.
                                        if (data != null && data.length > 0) {
                                            rm.setData(data[0]);
                                        }
                                        rm.done();
                                    }
                                });
                    } else {
                        // Completing without data makes query.get() return null instead of waiting
                        // forever.
                        rm.done();
                    }
                }
            };
            try {
                session.getExecutor().execute(query);
                IDMContext dsfContext = query.get();
                if (dsfContext == null) {
                    return null;
                }
                IAdmTraceService.IAdmTraceContext admContext = AdmContexts.getContext(dsfContext,
                        IAdmTraceService.IAdmTraceContext.class);
                final TraceViewModel viewModel = new TraceViewModel();
                TraceController.getInstance().contextChanged(viewModel, null, admContext, dsfContext);
                return viewModel;
            } catch (Exception e) {
                TracePlugin.logError(e.getMessage(), e);
            } finally {
                // The tracker is disposed on every path once the query has finished or failed.
                tracker.dispose();
            }
        }
        return null;
    }

    @Override
	public ITraceSession initializeTraceSession(String sessionId) {
        TraceViewModel viewModel = connectToSession(sessionId);
        if (viewModel != null) {
            boolean initialized = TraceController.getInstance()
                    .getSessionInitializationState(viewModel) == InitializationState.INITIALIZED;
            if (!initialized) {
                // The listener is registered before initializeSession is called, so an event fired
                // during that call still releases the latch.
                final CountDownLatch sessionInitializedSignal = new CountDownLatch(1);
                PropertyChangeListener listener = new PropertyChangeListener() {

                    @Override
					public void propertyChange(PropertyChangeEvent event) {
                        if ("SESSION_INITIALIZED".equals(event.getPropertyName())) {
                            sessionInitializedSignal.countDown();
                        }
                    }
                };
                try {
                    viewModel.addPropertyChangeListener(listener);
                    // The state is read again after the listener is added; initialization is
                    // started only from NOT_INITIALIZED, and any other uninitialized state just
                    // waits for the event.
                    if (TraceController.getInstance().getSessionInitializationState(viewModel) == InitializationState.NOT_INITIALIZED) {
                        TraceController.getInstance().initializeSession(viewModel);
                    }
                    // Returns false if five seconds pass without the event.
                    initialized = sessionInitializedSignal.await(TRACE_INIT_TIMEOUT, TimeUnit.SECONDS);
                } catch (Exception e) {
                    TracePlugin.logError(e.getMessage(), e);
                } finally {
                    // Removed in finally, so the model does not keep the listener after a timeout
                    // or an exception.
                    viewModel.removePropertyChangeListener(listener);
                }
            }
            // Covers an event that fired before the listener was added, or a timed-out wait, by
            // asking the controller for the current state directly.
            if (!initialized) {
                initialized = TraceController.getInstance().getSessionInitializationState(viewModel) == InitializationState.INITIALIZED;
            }
            // A session is returned only when initialization succeeded and the controller reports
            // trace support; otherwise null.
            if (initialized && TraceController.getInstance().isTraceSupported(viewModel)) {
                return new StandardTraceSession(viewModel);
            }
        }
        return null;
    }

}
