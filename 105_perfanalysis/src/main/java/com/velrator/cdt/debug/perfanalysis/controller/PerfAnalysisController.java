package com.velrator.cdt.debug.perfanalysis.controller;

import com.velrator.cdt.debug.adm.services.IAdmAnalysisService;
import com.velrator.cdt.debug.perfanalysis.model.PerfAnalysisSessionModel;
import com.velrator.cdt.debug.perfanalysis.model.PerfAnalysisViewModel;
import com.velrator.cdt.debug.perfanalysis.model.TimerDetailsNode;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.dsf.concurrent.DsfRunnable;
import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.eclipse.ui.PlatformUI;

/**
 * Class that acts as controller for the PerfAnalysisView.
 */
public class PerfAnalysisController implements DsfSession.SessionEndedListener {

    /**
     * An instance of this type
     */
    private static PerfAnalysisController instance;

    /**
     * Map containing session ID and corresponding PerfAnalysis session model objects
     */
    private Map<String, PerfAnalysisSessionModel> sessionModelMap =
            new HashMap<String, PerfAnalysisSessionModel>();

    /**
     * Map containing session ID and the corresponding viewer model objects
     */
    private Map<String, PerfAnalysisViewModel> viewModelMap =
            new HashMap<String, PerfAnalysisViewModel>();

    public static final String PARENT_SESSION_ID_NAME = "parentSessionId"; //$NON-NLS-1$
    public static final String CHILD_SESSION_ID_NAME = "childSessionId";   //$NON-NLS-1$
    private static final String DSPConfigName = "greenDSP"; //$NON-NLS-1$
    /**
     * Constructor
     */
    private PerfAnalysisController() {
    	// Registered once, from the singleton constructor, so every session that ends reaches
    	// sessionEnded for the life of the workbench.
    	DsfSession.addSessionEndedListener(this);
    	// Workbench listener used only to persist per-session settings when the workbench shuts
    	// down.
    	PlatformUI.getWorkbench().addWorkbenchListener(new IWorkbenchListener() {
			@Override
			public boolean preShutdown(IWorkbench workbench, boolean forced) {
				// Never vetoes shutdown; saving happens afterwards in postShutdown.
				return true;
			}
			
			@Override
			public void postShutdown(IWorkbench workbench) {
				// Locks on the controller, the same monitor the synchronized methods use, so the
				// map is not changed while it is iterated.
				synchronized(PerfAnalysisController.this) {
					for (PerfAnalysisSessionModel sessionModel : sessionModelMap.values()) {
						sessionModel.saveProjectSetting();
					}
				}
			}
		});
    }

    /**
     * Public interface. Provides instance of this class
     * @return PerfAnalysisController. The instance of this class
     */
    public static synchronized PerfAnalysisController getInstance() {
        // Check and create under the class lock, so concurrent callers always get the same single
        // instance.
        if (instance == null) {
            instance = new PerfAnalysisController();
        }
        return instance;
    }

    /**
     * Creates and registers a session model for the given session if none exists yet.
     * @param session
     */
    public synchronized void sessionStarted(DsfSession session) {
        // A session that already has a model is left untouched, so repeated calls for the same
        // session create no duplicate model or listener.
        if (sessionModelMap.get(session.getId()) == null) {
            final PerfAnalysisSessionModel sessionModel = new PerfAnalysisSessionModel(session);
            // The model is put in the map before the listener is added, so lookups made straight
            // after this call find it even though registration is still pending.
            sessionModelMap.put(session.getId(), sessionModel);
            // Service event listeners are added on the session's executor thread, so this runs
            // later and not inside this call.
            session.getExecutor().execute(new DsfRunnable() {
                @Override
                public void run() {
                    session.addServiceEventListener(sessionModel, null);
                }
            });
        }
    }

    /**
     * @see org.eclipse.cdt.dsf.service.DsfSession.SessionEndedListener#sessionEnded(DsfSession)
     */
    @Override
    public synchronized void sessionEnded(DsfSession session) {
        // Synchronized, like the other methods that change the map. If the session never had
        // a model, null is passed to removeServiceEventListener.
        PerfAnalysisSessionModel perfAnalysisSessionModel = sessionModelMap.get(session.getId());
        session.removeServiceEventListener(perfAnalysisSessionModel);
        sessionModelMap.remove(session.getId());
    }

    /**
     * Call-back to handle context changes while switching between threads
     * (so, no need to dispose the existing view model and return a cached view model)
     *
     * @param model - the view model
     * @param oldContext - the old context
     * @param newContext - the new context
     */
    public synchronized void contextChanged(PerfAnalysisViewModel model,
            IAdmAnalysisService.IAdmAnalysisContext oldContext,
            IAdmAnalysisService.IAdmAnalysisContext newContext) {
        // The context's toString() is used as the session ID key for both maps.
        if (oldContext != null) {
            //remove the same as added on context changed.
            String oldSessionId = oldContext.toString();
            PerfAnalysisSessionModel sessionModel = sessionModelMap.get(oldSessionId);
            if (sessionModel != null) {
                sessionModel.removePropertyChangeListener(model);
            }
            // Drops the view model of the old session, so that session has no view model until a
            // later context change adds one again.
            viewModelMap.remove(oldSessionId);
        }
        if (newContext != null) {
            PerfAnalysisSessionModel sessionModel = sessionModelMap.get(newContext.toString());
            if (sessionModel == null) {
                // Creates the session model on demand when the view switches to a session that was
                // never started here; a context whose session has already ended is left unattached.
                DsfSession session = DsfSession.getSession(newContext.toString());
                if (session == null) {
                    return;
                }
                sessionStarted(session);
                sessionModel = sessionModelMap.get(newContext.toString());
            }
            // Adding the view as a property listener is what links it to the session;
            // getSessionModel finds the session through this link.
            sessionModel.addPropertyChangeListener(model);
            // An existing view model for the session is kept, so the first one registered wins.
            if (getViewModel(newContext.toString()) == null){
                viewModelMap.put(newContext.toString(), model);
            }
            if (sessionModel.isPerfAnalysisSupported()) {
                sessionModel.remapWithView();
            }
        }
    }

    /**
     * Get the view model corresponding to a session ID
     * @param sessionID
     * @return view model
     */
    public PerfAnalysisViewModel getViewModel(String sessionID) {
        return viewModelMap.get(sessionID);
    }

    /**
     * Get the session model corresponding to a view model.
     *
     * @param viewModel
     * @return PerfAnalysisSessionModel
     */
    public synchronized PerfAnalysisSessionModel getSessionModel(PerfAnalysisViewModel viewModel) {
        // Linear search over all sessions. Returns the first session model that has this view as a
        // listener, or null if none has it.
        for (PerfAnalysisSessionModel sessionModel : sessionModelMap.values()) {
            if (sessionModel.containPropertyChangeListener(viewModel)) {
                return sessionModel;
            }
        }
        return null;
    }
    
    /**
     * Set the time unit corresponding to a view model
     * @param TimeUnit
     * @param PerfAnalysisViewModel
     */
    public void setTimeUnit(PerfAnalysisSessionModel.TimeUnit timeUnit, PerfAnalysisViewModel viewModel) {
        PerfAnalysisSessionModel perfAnalysisSessionModel = getSessionModel(viewModel);
        if (perfAnalysisSessionModel != null) {
            perfAnalysisSessionModel.setTimeUnit(timeUnit);
        }
    }

    /**
     * Get the time unit corresponding to a view model.
     * @param viewModel
     * @return time unit
     */
    public PerfAnalysisSessionModel.TimeUnit getTimeUnit(PerfAnalysisViewModel viewModel) {
        PerfAnalysisSessionModel perfAnalysisSessionModel = getSessionModel(viewModel);
        if (perfAnalysisSessionModel  != null) {
            return perfAnalysisSessionModel.getTimeUnit();
        }
        //return default time unit.
        return  PerfAnalysisSessionModel.TimeUnit.getDefault();
    }

    /**
     * Get the name of the core associated to the perf analysis view model..
     * @param viewModel The perf view model.
     * @return The name of the core being debugged..
     */
    public String getCoreName(PerfAnalysisViewModel viewModel) {
        PerfAnalysisSessionModel perfAnalysisSessionModel = getSessionModel(viewModel);
        if (perfAnalysisSessionModel  != null) {
            return perfAnalysisSessionModel.getCoreName();
        }
        return null;
    }

    /**
     * Add timer
     * @param TimerDetailsNode corresponding to the timer
     * @param PerfAnalysisViewModel corresponding to timer
     */
    public void addTimer(TimerDetailsNode timerDetailsNode, PerfAnalysisViewModel viewModel) {
        PerfAnalysisSessionModel perfAnalysisSessionModel = getSessionModel(viewModel);
        if (perfAnalysisSessionModel != null) {
            perfAnalysisSessionModel.addTimers(timerDetailsNode);
        }
    }

    /**
     * Get timers
     * @param PerfAnalysisViewModel corresponding to timer
     * @return List<TimerDetailsNode> - list of timers associated to this view model
     */
    public List<TimerDetailsNode> getTimers(PerfAnalysisViewModel viewModel) {
        PerfAnalysisSessionModel perfAnalysisSessionModel = getSessionModel(viewModel);
        if (perfAnalysisSessionModel != null) {
            return perfAnalysisSessionModel.getTimers();
        }
        // An empty list when there is no session, so callers never get null.
        return Collections.emptyList();
    }

    /**
     * Get timer that has to be linked.
     * @param PerfAnalysisViewModel
     * @return TimerDetailsNode corresponding to linkable timer if any;
     *         Otherwise, returns null
     */
    public TimerDetailsNode getLinkableTimer(PerfAnalysisViewModel viewModel) {
        PerfAnalysisSessionModel perfAnalysisSessionModel = getSessionModel(viewModel);
        if (perfAnalysisSessionModel != null) {
            return perfAnalysisSessionModel.getLinkableTimer();
        }
        return null;
    }

    /**
     * Clears timers
     * @param PerfAnalysisViewModel corresponding to timer
     */
    public void clearTimers(PerfAnalysisViewModel viewModel) {
        PerfAnalysisSessionModel perfAnalysisSessionModel = getSessionModel(viewModel);
        if (perfAnalysisSessionModel != null) {
            perfAnalysisSessionModel.clearTimers();
        }
    }

    /**
     * Gets the IAdmAnalysisService service
     * @param viewModel
     * @return IAdmAnalysisService
     */
    public IAdmAnalysisService getAnalysisService(PerfAnalysisViewModel viewModel) {
        PerfAnalysisSessionModel perfAnalysisSessionModel = getSessionModel(viewModel);
        if (perfAnalysisSessionModel  != null) {
            return perfAnalysisSessionModel.getAnalysisService();
        }
        return null;
    }

    /**
     * Gets the IAdmAnalysisContext
     * @param viewModel
     * @return IAdmAnalysisContext
     */
    public IAdmAnalysisService.IAdmAnalysisContext getAnalysisContext(PerfAnalysisViewModel viewModel) {
        PerfAnalysisSessionModel perfAnalysisSessionModel = getSessionModel(viewModel);
        if (perfAnalysisSessionModel  != null) {
            return perfAnalysisSessionModel.getAnalysisContext();
        }
        return null;
    }

    /**
     * Loads timers
     * @param PerfAnalysisViewModel corresponding to timer
     */
    public void loadTimer(PerfAnalysisViewModel viewModel) {
        PerfAnalysisSessionModel perfAnalysisSessionModel = getSessionModel(viewModel);
        if (perfAnalysisSessionModel != null) {
            perfAnalysisSessionModel.loadTimers();
        }
    }

    /**
     * Is perf. analysis supported by the target connection
     * @param PerfAnalysisViewModel corresponding to timer
     */
    public boolean isPerfAnalysisSupported(PerfAnalysisViewModel viewModel) {
        PerfAnalysisSessionModel perfAnalysisSessionModel = getSessionModel(viewModel);
        if (perfAnalysisSessionModel != null) {
            return perfAnalysisSessionModel.isPerfAnalysisSupported();
        }
        return false;
    }

    /**
     * Check if the link time flag is checked for this session or not.
     * @param PerfAnalysisViewModel corresponding to timer
     */
    public boolean isLinkTimers(PerfAnalysisViewModel viewModel) {
        PerfAnalysisSessionModel perfAnalysisSessionModel = getSessionModel(viewModel);
        if (perfAnalysisSessionModel != null) {
            return perfAnalysisSessionModel.isLinkTimers();
        }
        return false;
    }

    /**
     * Set the link timer flag for this session.
     * @param PerfAnalysisViewModel
     * @param isLinked
     */
    public void setLinkTimers(PerfAnalysisViewModel viewModel, boolean isLinked) {
        PerfAnalysisSessionModel perfAnalysisSessionModel = getSessionModel(viewModel);
        if (perfAnalysisSessionModel != null) {
            perfAnalysisSessionModel.setLinkTimers(isLinked);
        }
    }

    /**
     * Set model changed to true/false
     * @param PerfAnalysisViewModel corresponding to timer
     * @param boolean
     */
    public void setModelChanged(PerfAnalysisViewModel viewModel, boolean isModelChanged) {
        PerfAnalysisSessionModel perfAnalysisSessionModel = getSessionModel(viewModel);
        if (perfAnalysisSessionModel != null) {
            perfAnalysisSessionModel.setModelChanged(isModelChanged);
        }
    }

    /**
     * Is model changed
     * @param PerfAnalysisViewModel corresponding to timer
     */
    public boolean isModelChanged(PerfAnalysisViewModel viewModel) {
        PerfAnalysisSessionModel perfAnalysisSessionModel = getSessionModel(viewModel);
        if (perfAnalysisSessionModel != null) {
            return perfAnalysisSessionModel.isModelChanged();
        }
        return false;
    }

    /**
     * Set Enable/Disable
     * @param viewModel
     * @param isEnabled
     */
    public void setPerfAnalysisEnabled(PerfAnalysisViewModel viewModel, boolean isEnabled) {
        PerfAnalysisSessionModel perfAnalysisSessionModel = getSessionModel(viewModel);
        if (perfAnalysisSessionModel != null) {
            perfAnalysisSessionModel.setPerfAnalysisEnabled(isEnabled);

            /*
             * Check and to make enable/disable in composite case
             * composite case: launch with parentSessionId and childSessionId.
             */
            ILaunch launch = perfAnalysisSessionModel.getLaunch();
            // Composite launch: the launch's parent and child session ID attributes point to the
            // paired sessions, and either may be missing.
            if (launch != null){
                /* Check ParentSessionId in launch */
                String parentdSessionId = launch.getAttribute(PARENT_SESSION_ID_NAME);
                // A null or unknown ID gives no model, so the related branch is skipped.
                PerfAnalysisSessionModel parentSessionModel = sessionModelMap.get(parentdSessionId);
                if (parentSessionModel != null) {
                    ILaunchConfiguration launchConfiguration = perfAnalysisSessionModel.getLaunchConfiguration();
                    // The parent follows only when this session's own configuration name is
                    // "greenDSP", ignoring case. It throws if getLaunchConfiguration returns null.
                    if (launchConfiguration.getName().compareToIgnoreCase(DSPConfigName) == 0) {
                        parentSessionModel.setPerfAnalysisEnabled(isEnabled);
                    }
                }
                /* Check ChildSessionId in launch */
                String childSessionId = launch.getAttribute(CHILD_SESSION_ID_NAME);
                PerfAnalysisSessionModel childSessionModel = sessionModelMap.get(childSessionId);
                if (childSessionModel != null) {
                    ILaunchConfiguration launchConfiguration = childSessionModel.getLaunchConfiguration();
                    // The child follows only when the child's configuration is named "greenDSP",
                    // ignoring case. A toggle therefore spreads to the paired session in both
                    // directions.
                    if (launchConfiguration.getName().compareToIgnoreCase(DSPConfigName) == 0) {
                        /* Child launchsession -- Green DSP */
                        childSessionModel.setPerfAnalysisEnabled(isEnabled);
                    }
                }
            }
        }
    }

    /**
     * Is enabled?
     * @param viewModel
     */
    public boolean isPerfAnalysisEnabled(PerfAnalysisViewModel viewModel) {
        PerfAnalysisSessionModel perfAnalysisSessionModel = getSessionModel(viewModel);
        if (perfAnalysisSessionModel != null) {
            return perfAnalysisSessionModel.isPerfAnalysisEnabled();
        }
        return false;
    }

    /**
     * Return the unsupported message.
     * @param PerfAnalysisViewModel  corresponding to timer
     */
    public String getUnsupportReasonMessage(PerfAnalysisViewModel viewModel) {
        PerfAnalysisSessionModel perfAnalysisSessionModel = getSessionModel(viewModel);
        if (perfAnalysisSessionModel != null) {
            return perfAnalysisSessionModel.getUnsupportReasonMessage();
        }
        // An empty message, not null, when the view has no session.
        return "";  //$NON-NLS-1$
    }

    /**
     * Provide the IRunControl Service
     * @param viewModel
     * @return IRunControl
     */
    public IRunControl getRunControlService(PerfAnalysisViewModel viewModel) {
         PerfAnalysisSessionModel perfAnalysisSessionModel = getSessionModel(viewModel);
         if (perfAnalysisSessionModel != null) {
             return perfAnalysisSessionModel.getRunControlService();
         }
         return null;
    }
}
