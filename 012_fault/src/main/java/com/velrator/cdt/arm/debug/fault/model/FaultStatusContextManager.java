/*
 * Keeps one FaultStatusSessionModel per DSF session id in a singleton that listens for session
 * ends. sessionStarted creates a model and queues its attachment as a service event listener on
 * the session executor, and sessionEnded queues its removal the same way. contextChanged moves a
 * view model's property change listener from the old context's session model to the new one. Core
 * info and fault status lookups go through the model of the context's session, and this object's
 * monitor guards every map access.
 */
package com.velrator.cdt.arm.debug.fault.model;

import java.util.HashMap;

import org.eclipse.cdt.dsf.concurrent.DsfRunnable;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.cdt.dsf.service.DsfSession;

public class FaultStatusContextManager implements DsfSession.SessionEndedListener {

    /**
     * Created lazily by getInstance, whose static lock stops two threads from each building one.
     */
    private static FaultStatusContextManager fInstance;

    /**
     * Keyed by session id; each read and write happens under this object's monitor.
     */
    private HashMap<String, FaultStatusSessionModel> fSessionMap;

    private FaultStatusContextManager() {
        fSessionMap = new HashMap<String, FaultStatusSessionModel>();
        // Registered only once, since getInstance runs the constructor a single time.
        DsfSession.addSessionEndedListener(this);
    }

    public synchronized static FaultStatusContextManager getInstance() {
        if (fInstance == null) {
            fInstance = new FaultStatusContextManager();
        }
        return fInstance;
    }

    /**
     * The runnable runs later on the session executor, after this method has released the monitor,
     * so it takes the monitor again before touching the map.
     */
    @Override
    public synchronized void sessionEnded(DsfSession session) {
        if (session != null) {
            session.getExecutor().execute(new DsfRunnable() {
                @Override
                public void run() {
                    synchronized (FaultStatusContextManager.this) {
                        session.removeServiceEventListener(fSessionMap.remove(session.getId()));
                    }
                }
            });
        }
    }

    /**
     * A second start for the same id is ignored, so each session gets exactly one model. The map
     * entry exists at once, while listener attachment waits on the executor, so lookups can find
     * the model before it receives events.
     */
    public synchronized void sessionStarted(DsfSession session) {
        if (session != null) {
            final String sessionId = session.getId();
            if (fSessionMap.get(sessionId) == null) {
                final FaultStatusSessionModel sessionModel = new FaultStatusSessionModel(sessionId);
                fSessionMap.put(sessionId, sessionModel);

                session.getExecutor().execute(new DsfRunnable() {
                    @Override
                    public void run() {
                        session.addServiceEventListener(sessionModel, null);
                    }
                });
            }
        }
    }

    /**
     * The view is detached from the old model before being attached to the new one; for a switch
     * within one session, it is removed and then added back to the same model. When the view loses
     * its context, remapWithViewModel is called while the view is still a listener.
     */
    public void contextChanged(FaultStatusViewModel viewModel, IRunControl.IExecutionDMContext oldContext,
            IRunControl.IExecutionDMContext newContext) {
        if (oldContext != null) {
            FaultStatusSessionModel sessionModel = getModel(oldContext.getSessionId());
            if (sessionModel != null) {
                if (newContext == null) {
                    sessionModel.remapWithViewModel();
                }

                sessionModel.removePropertyChangeListener(viewModel);
            }
        }

        if (newContext != null) {
            String sessionId = newContext.getSessionId();
            FaultStatusSessionModel sessionModel = getModel(sessionId);
            if (sessionModel == null) {
                // Covers a context whose session started before the manager was told about it. If
                // sessionStarted receives null, the map stays empty and the view is not attached.
                sessionStarted(DsfSession.getSession(sessionId));
                sessionModel = getModel(sessionId);
                if (sessionModel == null) {
                    return;
                }
            }
            sessionModel.addPropertyChangeListener(viewModel);
            // The view is registered first, so any property change that setCurrentContext fires
            // reaches it.
            sessionModel.setCurrentContext(newContext);
        }
    }

    /**
     * Returns null when the context is null, its session has no model, the model has no core info
     * for it, or no status has been set yet.
     */
    public FaultStatus getFaultStatus(IDMContext ctx) {
        if (ctx != null) {
            FaultStatusSessionModel sessionModel = getModel(ctx.getSessionId());
            if (sessionModel != null) {
                CoreInfoModel coreInfoModel = sessionModel.getCoreInfoModel(ctx);
                if(coreInfoModel != null) {
                    return coreInfoModel.getFaultStatus();
                }
            }
        }
        return null;
    }
    
    public CoreInfoModel getCoreInfo(IDMContext ctx) {
        if (ctx != null) {
            FaultStatusSessionModel sessionModel = getModel(ctx.getSessionId());
            if (sessionModel != null) {
                return sessionModel.getCoreInfoModel(ctx);
            }
        }
        
        return null;
    }
    
    /**
     * Synchronized because contextChanged, getFaultStatus and getCoreInfo call it without holding
     * the monitor.
     */
    private synchronized FaultStatusSessionModel getModel(String sessionId) {
        return fSessionMap.get(sessionId);
    }

    /**
     * Linear scan over all sessions; returns the first model that has the view as a listener, or
     * null.
     */
    public synchronized FaultStatusSessionModel getSessionModel(FaultStatusViewModel viewModel) {
        for(FaultStatusSessionModel model : fSessionMap.values()) {
            if(model.containPropertyChangeListener(viewModel)) {
                return model;
            }
        }
        return null;
    }
}
