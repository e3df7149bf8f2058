/*
 * Keeps one coverage session model and at most one coverage view model for each DSF debug session,
 * both keyed by session id, and routes view-level requests to the right session model.
 * sessionStart creates session models, and contextChanged calls it. sessionEnded saves a model and
 * drops it, and any models still present are saved after the workbench shuts down. A view model is
 * linked to a session model by registering it as that model's property change listener. The
 * per-view methods find their session model by searching for that listener, so they do nothing or
 * return a default until contextChanged has attached the view model.
 */
package com.velrator.cdt.debug.coverage.controller;

import com.velrator.cdt.debug.adm.services.IAdmAnalysisService;
import com.velrator.cdt.debug.coverage.model.CoverageModel;
import com.velrator.cdt.debug.coverage.model.CoverageSessionModel;
import com.velrator.cdt.debug.coverage.model.CoverageViewModel;
import com.velrator.cdt.debug.coverage.parsing.LineCoverageParser;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.cdt.dsf.concurrent.DsfRunnable;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.eclipse.ui.PlatformUI;

/**
 * The class representing a controller that keeps the coverage session models and
 * coverage view models of the debug sessions.
 *
 */
public class CoverageController implements DsfSession.SessionEndedListener {

    /**
     * Single shared instance, created on the first getInstance call, so the constructor's listener
     * registrations happen once per instance.
     */
    private static CoverageController instance;

    /**
     * Maps session id to session model. An entry exists from sessionStart until sessionEnded, and
     * the shutdown hook saves every model still present.
     */
    private Map<String, CoverageSessionModel> coverageSessionModelMap = new HashMap<>();
    /**
     * Maps session id to the view model attached to that session. removePropertyChangeListener
     * leaves the key in place with a null value.
     */
    private Map<String, CoverageViewModel> coverageViewModelMap = new HashMap<>();
    /**
     * Id of the session of the most recently selected context. It is null when that context was
     * null or its session had already ended.
     */
    private String currentSessionId;

    /**
     * Registers for session-ended notifications. Only when a workbench is available does it also
     * register for workbench shutdown, so that the remaining session models are saved.
     */
    private CoverageController() {
        DsfSession.addSessionEndedListener(this);
        if (PlatformUI.getWorkbench() != null) {
            PlatformUI.getWorkbench().addWorkbenchListener(new IWorkbenchListener() {
                @Override
                public boolean preShutdown(IWorkbench workbench, boolean forced) {
                    // Never vetoes shutdown; the saving is done in postShutdown.
                    return true;
                }

                @Override
                public void postShutdown(IWorkbench workbench) {
                    // Locks on the controller so the save loop uses the same monitor as any other
                    // synchronized access to it, including the session-ended and start paths.
                    synchronized (CoverageController.this) {
                        // Saves only the models still registered. Models of sessions that already
                        // ended were saved and removed in sessionEnded.
                        for (CoverageSessionModel sessionModel : coverageSessionModelMap.values()) {
                            sessionModel.doSave();
                        }
                    }
                }
            });
        }
    }

    public static CoverageController getInstance() {
        // Lazy creation on first use; later calls return the same object.
        if (CoverageController.instance == null) {
            CoverageController.instance = new CoverageController();
        }
        return CoverageController.instance;
    }

    public CoverageSessionModel getCoverageSessionModel(String sessionId) {
        if (sessionId != null) {
            return coverageSessionModelMap.get(sessionId);
        }
        return null;
    }

    public CoverageViewModel getCoverageViewModel(String sessionId) {
        if (sessionId != null) {
            return coverageViewModelMap.get(sessionId);
        }
        return null;
    }

    /**
     * Returns the live map, so callers' changes alter the controller's own state.
     */
    public Map<String, CoverageViewModel> getCoverageViewModelMap() {
        return coverageViewModelMap;
    }

    public Map<String, CoverageSessionModel> getCoverageSessionModelMap() {
        return coverageSessionModelMap;
    }

    @Override
    public synchronized void sessionEnded(DsfSession session) {
        // Saves the model and detaches it from DSF service events before its entries are dropped.
        // Both map entries are removed even when no session model was recorded.
        CoverageSessionModel sessionModel = coverageSessionModelMap.get(session.getId());
        if (sessionModel != null) {
            sessionModel.doSave();
            session.removeServiceEventListener(sessionModel);
        }
        coverageSessionModelMap.remove(session.getId());
        coverageViewModelMap.remove(session.getId());
    }

    public synchronized void sessionStart(final DsfSession session) {
        // Does nothing if a model already exists for the id. Repeated context changes to the same
        // session therefore keep its data and never register the event listener twice.
        if (coverageSessionModelMap.get(session.getId()) == null) {
            final CoverageSessionModel sessionModel = new CoverageSessionModel(session.getId());
            coverageSessionModelMap.put(session.getId(), sessionModel);
            // The model goes into the map at once, but the listener is registered on the session's
            // executor thread. The model can therefore be looked up before it receives any service
            // events.
            session.getExecutor().execute(new DsfRunnable() {
                public void run() {
                    session.addServiceEventListener(sessionModel, null);
                }
            });
        }
    }

    /**
     * Called on context changes. Removes the given view model from the session model belonging to the given old
     * context. Adds the given view model to the session model belonging to the new context.
     *
     * @param newViewModel The view model to be added.
     * @param oldContext The old context.
     * @param newContext The new context.
     */
    public void contextChanged(CoverageViewModel newViewModel, IAdmAnalysisService.IAdmAnalysisContext oldContext, IAdmAnalysisService.IAdmAnalysisContext newContext) {
        // Contexts' toString values are used as DSF session ids throughout this method. Detaching
        // here stops the old session's model from notifying this view model.
        if (oldContext != null && coverageSessionModelMap.get(oldContext.toString()) != null) {
            coverageSessionModelMap.get(oldContext.toString()).removePropertyChangeListener(newViewModel);
        }
        if (newContext != null) {
            // Workspace markers are cleared whenever a new context is given, even when its session
            // has already ended and nothing is attached below.
            LineCoverageParser.deleteMarkersFromWorkspace();
            DsfSession dsfSession = DsfSession.getSession(newContext.toString());
            // Guarantees a session model for the new context exists before it is read on the next
            // line; when getSession returns null, the session has ended and nothing is attached.
            if (dsfSession != null) {
            sessionStart(dsfSession);
            coverageSessionModelMap.get(newContext.toString()).addPropertyChangeListener(newViewModel);
            coverageViewModelMap.put(newContext.toString(), newViewModel);
            // Remaps only once target support has been checked and found supported; otherwise the
            // view model is just registered and stored.
            if(coverageSessionModelMap.get(newContext.toString()).isCheckedSupportInformation() &&
            	coverageSessionModelMap.get(newContext.toString()).isCoverageSupported()) {
            	coverageSessionModelMap.get(newContext.toString()).remapWithViewModel();
            }
            }
        }
        // Reset first so that a null context or an ended session leaves no current session. The
        // getSession lookup below repeats the check made above.
        currentSessionId = null;
        if (newContext != null && DsfSession.getSession(newContext.toString()) != null) {
            currentSessionId = newContext.toString();
        }
    }

    /**
     * False both when the view model is attached to no session and when its session has nothing
     * pending.
     */
    public boolean isCoverageDataPending(CoverageViewModel viewModel) {
        CoverageSessionModel coverageSessionModel = getSessionModel(viewModel);
        if (coverageSessionModel != null && coverageSessionModel.isPending()) {
            return true;
        }
        return false;
    }

    public void validateDataPending(CoverageViewModel viewModel) {
        CoverageSessionModel sessionModel = getSessionModel(viewModel);
        if (sessionModel != null) {
            sessionModel.validateDataPending();
        }
    }

    public void removePropertyChangeListener(CoverageViewModel viewModel) {
        CoverageSessionModel sessionModel = getSessionModel(viewModel);
        if (sessionModel != null) {
            sessionModel.removePropertyChangeListener(viewModel);
            // Stores null instead of removing the key. getCoverageViewModel then returns null for
            // the session, while the key stays visible through getCoverageViewModelMap.
            coverageViewModelMap.put(sessionModel.getSessionID(), null);
        }

    }

    /**
     * Searches the session model map for the session model that has the given view model as listener.
     *
     * @param viewModel
     * @return CoverageSessionModel
     */
    public CoverageSessionModel getSessionModel(CoverageViewModel viewModel) {
        // Linear scan over all session models. If one view model were registered on several of
        // them, the first found in HashMap iteration order would be returned.
        for (CoverageSessionModel coverageSessionModel : coverageSessionModelMap.values()) {
            if (coverageSessionModel.containPropertyChangeListener(viewModel)) {
                return coverageSessionModel;
            }
        }
        return null;
    }

    /**
     * This and the accessors below share one pattern: resolve the session model through
     * getSessionModel, then delegate to it. Setters are ignored and getters return false or null
     * when the view model is attached to no session.
     */
    public void setCoverageEnabled(CoverageViewModel viewModel, boolean enabled) {
        CoverageSessionModel coverageSessionModel = getSessionModel(viewModel);
        if (coverageSessionModel != null) {
            coverageSessionModel.setCoverageEnabled(enabled);
        }
    }

    public boolean isCoverageEnabled(CoverageViewModel viewModel) {
        CoverageSessionModel coverageSessionModel = getSessionModel(viewModel);
        if (coverageSessionModel != null) {
            return coverageSessionModel.isCoverageEnabled();
        }
        return false;
    }

    public void setCoverageSupported(CoverageViewModel viewModel, boolean supported) {
        CoverageSessionModel sessionModel = getSessionModel(viewModel);
        if (sessionModel != null) {
            sessionModel.setCoverageSupported(supported);
        }
    }

    public boolean isCoverageSupported(CoverageViewModel viewModel) {
        CoverageSessionModel sessionModel = getSessionModel(viewModel);
        if (sessionModel != null) {
            return sessionModel.isCoverageSupported();
        }
        return false;
    }

    public void setCoverageDataLoaded(CoverageViewModel viewModel, boolean dataLoaded) {
        CoverageSessionModel coverageSessionModel = getSessionModel(viewModel);
        if (coverageSessionModel != null) {
            coverageSessionModel.setCoverageDataLoaded(dataLoaded);
        }
    }

    public boolean isCoverageDataLoaded(CoverageViewModel viewModel) {
        CoverageSessionModel coverageSessionModel = getSessionModel(viewModel);
        if (coverageSessionModel != null) {
            return coverageSessionModel.isCoverageDataLoaded();
        }
        return false;
    }

    /**
     * Reports the session model's suspended state, or false when no session is attached.
     */
    public boolean isCoverageSuspened(CoverageViewModel viewModel) {
        CoverageSessionModel coverageSessionModel = getSessionModel(viewModel);
        if (coverageSessionModel != null) {
            return coverageSessionModel.isCoverageSuspended();
        }
        return false;
    }

    public void setSourceCoverageRoot(CoverageViewModel viewModel, CoverageModel root) {
        CoverageSessionModel model = getSessionModel(viewModel);
        if (model != null) {
            model.setSourceCoverageRoot(root);
        }
    }

    public CoverageModel getSourceCoverageRoot(CoverageViewModel viewModel) {
        CoverageSessionModel model = getSessionModel(viewModel);
        if (model != null) {
            return model.getSourceCoverageRoot();
        }
        return null;
    }

    public void setVariableCoverageRoot(CoverageViewModel viewModel, CoverageModel root) {
        CoverageSessionModel model = getSessionModel(viewModel);
        if (model != null) {
            model.setVariableCoverageRoot(root);
        }
    }

    public CoverageModel getVariableCoverageRoot(CoverageViewModel viewModel) {
        CoverageSessionModel model = getSessionModel(viewModel);
        if (model != null) {
            return model.getVariableCoverageRoot();
        }
        return null;
    }

    public void setVariableCoverageSupported(CoverageViewModel viewModel, boolean isDataVarCoverageSupported) {
        CoverageSessionModel sessionModel = getSessionModel(viewModel);
        if (sessionModel != null) {
            sessionModel.setVariableCoverageSupported(isDataVarCoverageSupported);
        }
    }

    public boolean isVariableCoverageSupported(CoverageViewModel viewModel) {
        CoverageSessionModel sessionModel = getSessionModel(viewModel);
        if (sessionModel != null) {
            return sessionModel.isVariableCoverageSupported();
        }
        return false;
    }

    public void setAcquisitionModeSupported(CoverageViewModel viewModel, boolean isAcquisitionModeSupported) {
        CoverageSessionModel sessionModel = getSessionModel(viewModel);
        if (sessionModel != null) {
            sessionModel.setAcquisitionModeSupported(isAcquisitionModeSupported);
        }
    }

    public boolean isAcquisitionModeSupported(CoverageViewModel viewModel) {
        CoverageSessionModel sessionModel = getSessionModel(viewModel);
        if (sessionModel != null) {
            return sessionModel.isAcquisitionModeSupported();
        }

        return false;
    }

    public void setFixedRangeSupported(CoverageViewModel viewModel, boolean isFixedRangeSupported) {
        CoverageSessionModel sessionModel = getSessionModel(viewModel);
        if (sessionModel != null) {
            sessionModel.setFixedRangeSupported(isFixedRangeSupported);
        }
    }

    public boolean isFixedRangeSupported(CoverageViewModel viewModel) {
        CoverageSessionModel sessionModel = getSessionModel(viewModel);
        if (sessionModel != null) {
            return sessionModel.isFixedRangeSupported();
        }

        return false;
    }

    public String getCurrentSessionId() {
        return currentSessionId;
    }

    /**
     * False whenever either id is null, so no session counts as current after contextChanged has
     * cleared the id.
     */
    public boolean isCurrentSession(String sessionId) {
        if (currentSessionId != null && sessionId != null) {
            return currentSessionId.equals(sessionId);
        }
        return false;
    }

    public boolean isCheckedSupportInformation(CoverageViewModel viewModel) {
        CoverageSessionModel sessionModel = getSessionModel(viewModel);
        if (sessionModel != null) {
            return sessionModel.isCheckedSupportInformation();
        }
        return false;
    }

    public void initialiseWithTargetInfo(CoverageViewModel viewModel) {
        CoverageSessionModel sessionModel = getSessionModel(viewModel);
        if (sessionModel != null) {
            sessionModel.initialiseWithTargetInfo();
        }
    }

    public void sendCoverageEnableMessageToADM(CoverageViewModel viewModel, boolean isAllState) {
        CoverageSessionModel sessionModel = getSessionModel(viewModel);
        if (sessionModel != null) {
            sessionModel.sendCoverageEnableMessageToADM(isAllState);
        }
    }

    /**
     * Stores address and function address for session.
     * 
     * @param sessionID session ID.
     * @param addressAndFunctionMap address and function address map.
     */
    public void setAddressesAndFunctions(String sessionID, Map<String, String> addressAndFunctionMap) {
        // Looks up by session id rather than by view model, so it works even when no view model is
        // attached. Unknown or null ids are ignored.
        CoverageSessionModel sessionModel = this.getCoverageSessionModel(sessionID);
        if (sessionModel != null) {
            sessionModel.setAddressAndFunctionMap(addressAndFunctionMap);
        }
    }

    public String getConnectedTargetMaxAddress(CoverageViewModel viewModel) {
        CoverageSessionModel sessionModel = getSessionModel(viewModel);
        if (sessionModel != null) {
            return sessionModel.getConnectedTargetMaxAddress();
        }
        return null;
    }

    public String[] getAddressesAndFunctions(CoverageViewModel viewModel) {
        CoverageSessionModel sessionModel = getSessionModel(viewModel);
        if (sessionModel != null) {
            return sessionModel.getAddressesAndFunctions();
        }
        // Empty array rather than null, so callers can iterate the result without a null check.
        return new String[0];
    }

    /**
     * gets reason for unsupported coverage feature
     *
     * @param viewModel
     * @return
     */
    public String getUnsupportedMessage(CoverageViewModel viewModel) {
        CoverageSessionModel sessionModel = getSessionModel(viewModel);
        if (sessionModel != null) {
            return sessionModel.getUnsupportReasonMessage();
        }
        // Empty message when the view model is attached to no session.
        return "";
    }

}
