/*
 * Keeps one trace model per debug session and routes each trace view's requests to the model of
 * the session that view is attached to. Models are stored in a map keyed by session id, created
 * when a session starts or when a view switches to a session not yet known, and dropped when the
 * session ends. A view is attached by registering it as a property change listener on a model, and
 * every query method finds the model by scanning for that registration. When a view has no model,
 * each query returns a fixed fallback value, and each command does nothing. Workbench shutdown
 * shuts down every model still held.
 */
package com.velrator.cdt.debug.trace.ui.controller;

import com.velrator.cdt.debug.adm.ITraceData;
import com.velrator.cdt.debug.adm.services.IAdmTraceService;
import com.velrator.cdt.debug.trace.ui.model.FilterObject;
import com.velrator.cdt.debug.trace.ui.model.ITraceNode;
import com.velrator.cdt.debug.trace.ui.model.InitializationState;
import com.velrator.cdt.debug.trace.ui.model.TraceAcquisitionModel;
import com.velrator.cdt.debug.trace.ui.model.TraceFilterModel;
import com.velrator.cdt.debug.trace.ui.model.TraceSessionModel;
import com.velrator.cdt.debug.trace.ui.model.TraceSupportModel;
import com.velrator.cdt.debug.trace.ui.model.TraceViewModel;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DsfRunnable;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.mi.service.command.output.MITuple;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.eclipse.ui.PlatformUI;

/**
 * Receives session-ended callbacks from DSF, so models of finished sessions leave the map without
 * any view having to report it.
 */
public class TraceController implements DsfSession.SessionEndedListener {
    /**
     * Created lazily by getInstance, under the class lock, so concurrent first calls still share a
     * single controller and a single set of listeners.
     */
    private static TraceController instance;
    /**
     * Maps a DSF session id to its model. Entries are added and removed only inside methods
     * synchronized on this controller. contextChanged also uses the trace context's toString() as
     * the key, so that string must equal the session id for a view to find its model.
     */
    private Map<String, TraceSessionModel> sessionModelMap = new HashMap<String, TraceSessionModel>();
    /**
     * Counts open trace views. The error and question dialogs below open only while it is above
     * zero, so failures reported with no view open produce no popup.
     */
    private int viewCount = 0;

    private TraceController() {
        // add DSF session listener to drop session models of ended sessions
        DsfSession.addSessionEndedListener(this);

        // add workbench listener to shut down session models
        IWorkbench workbench = PlatformUI.getWorkbench();
        // Registered once, because the constructor runs only from getInstance.
        workbench.addWorkbenchListener(new IWorkbenchListener() {
            @Override
            public void postShutdown(IWorkbench workbench) {
                // Holds the controller lock so the map cannot change while the models are being
                // shut down.
                synchronized (TraceController.this) {
                    for (TraceSessionModel sessionModel : sessionModelMap.values()) {
                        sessionModel.shutdown();
                    }
                }
            }

            // Returning true never vetoes workbench shutdown; models are shut down only in
            // postShutdown.
            @Override
            public boolean preShutdown(IWorkbench workbench, boolean forced) {
                // do nothing
                return true;
            }
        });
    }

    public static synchronized TraceController getInstance() {
        if (instance == null) {
            instance = new TraceController();
        }
        return instance;
    }

    /**
     * Does nothing if a model already exists for this id, so repeated calls for the same session
     * keep the first model and its listeners.
     */
    public synchronized void sessionStarted(final DsfSession session) {
        if (sessionModelMap.get(session.getId()) == null) {
            final TraceSessionModel sessionModel = new TraceSessionModel(session);
            // The model goes into the map before its event listener is registered. Lookups made
            // while the executor task is still pending therefore already find the model.
            sessionModelMap.put(session.getId(), sessionModel);

            // add service event listener to DSF session
            session.getExecutor().execute(new DsfRunnable() {

                @Override
                public void run() {
                    // Runs on the session's DSF executor, since DSF session and service calls are
                    // expected on that thread; this lets a caller on any thread start a session.
                    session.addServiceEventListener(sessionModel, null);
                }
            });
        }
    }

    @Override
    public synchronized void sessionEnded(final DsfSession session) {
        // Removes the entry and detaches the removed model from the session's service events in
        // one step. Views still listening to that model no longer match any map entry, so their
        // queries return the fallback values.
        session.removeServiceEventListener(sessionModelMap.remove(session.getId()));
    }

    /**
     * Synchronized, as it reads the map and can call sessionStarted. A view is detached
     * from the old session's model before being attached to the new one, so it listens to at most
     * one model and getSessionModel resolves it without ambiguity.
     */
    public synchronized void contextChanged(TraceViewModel viewModel, IAdmTraceService.IAdmTraceContext oldContext,
            IAdmTraceService.IAdmTraceContext newContext, IDMContext dmContext) {
        // remove property change listener from session model which no longer
        // listens to debug context change event
        if (oldContext != null) {
            // The old context's string is used as the map key. If no model exists for it, there is
            // nothing to detach.
            TraceSessionModel sessionModel = sessionModelMap.get(oldContext.toString());
            if (sessionModel != null) {
                sessionModel.removePropertyChangeListener(viewModel);
            }
        }

        // add property change listener to given session model
        if (newContext != null) {
            TraceSessionModel sessionModel = sessionModelMap.get(newContext.toString());
            if (sessionModel == null) {
                // The view may switch to a session that has no model yet, for example one that
                // began before this controller was asked about it. Such a session is looked up by
                // id and registered here.
                @SuppressWarnings("restriction")
				DsfSession newSession = DsfSession.getSession(newContext.toString());
                if (newSession == null) {
                    // The session no longer exists. The view stays detached from every model, and
                    // its queries return the fallback values.
                    return;
                }
                // Calls a synchronized method on the same object. Java locks are reentrant, so
                // this does not block, and the model is in the map when the next line reads it.
                sessionStarted(newSession);
                sessionModel = sessionModelMap.get(newContext.toString());
            }
            // The view is attached before the debug context is set, so any property change that
            // setDebugContext raises reaches this view.
            sessionModel.addPropertyChangeListener(viewModel);
            sessionModel.setDebugContext(dmContext);
        }
    }

    /**
     * Not synchronized, unlike the map methods; it only adjusts the counter that gates the
     * dialogs.
     */
    public void viewOpened() {
        viewCount++;
    }

    public void viewClosed() {
        viewCount--;
    }

    /**
     * Scans every model and returns the first that has the view as a listener, or null. For
     * example, with sessions A and B where contextChanged attached the view to B, A fails the
     * check and B is returned. Every public query calls this once and then delegates.
     */
    private synchronized TraceSessionModel getSessionModel(TraceViewModel viewModel) {
        for (TraceSessionModel sessionModel : sessionModelMap.values()) {
            if (sessionModel.containPropertyChangeListener(viewModel)) {
                return sessionModel;
            }
        }
        return null;
    }

    /**
     * Without a model a view reports INITIALIZING rather than a finished state.
     */
    public InitializationState getSessionInitializationState(TraceViewModel viewModel) {
        TraceSessionModel sessionModel = getSessionModel(viewModel);
        if (sessionModel != null) {
            return sessionModel.getInitializationState();
        }
        // default
        return InitializationState.INITIALIZING;
    }

    /**
     * Initialization is requested only when the view is attached to a model; otherwise the call is
     * ignored.
     */
    public void initializeSession(TraceViewModel viewModel) {
        TraceSessionModel sessionModel = getSessionModel(viewModel);
        if (sessionModel != null) {
            sessionModel.initialize();
        }
    }

    public boolean isTraceSupported(TraceViewModel viewModel) {
        TraceSessionModel sessionModel = getSessionModel(viewModel);
        if (sessionModel != null) {
            return sessionModel.isTraceSupported();
        }
        return false;
    }

    public boolean isTraceEnabled(TraceViewModel viewModel) {
        TraceSessionModel sessionModel = getSessionModel(viewModel);
        if (sessionModel != null) {
            return sessionModel.isTraceEnabled();
        }
        return false;
    }

    public void setTraceEnabled(TraceViewModel viewModel, boolean traceEnabled) {
        TraceSessionModel sessionModel = getSessionModel(viewModel);
        if (sessionModel != null) {
            sessionModel.setTraceEnabled(traceEnabled);
        }
    }

    /**
     * Returns null when the view has no model, so callers must check the result before use.
     */
    public TraceSupportModel getSupportModel(TraceViewModel viewModel) {
        TraceSessionModel sessionModel = getSessionModel(viewModel);
        if (sessionModel != null) {
            return sessionModel.getSupportModel();
        }
        return null;
    }

    public boolean isTraceResumeSuspendSupported(TraceViewModel viewModel) {
        TraceSessionModel sessionModel = getSessionModel(viewModel);
        if (sessionModel != null) {
            return sessionModel.isTraceResumeSuspendSupported();
        }
        return false;
    }

    public TraceAcquisitionModel getAcquisitionModel(TraceViewModel viewModel) {
        TraceSessionModel sessionModel = getSessionModel(viewModel);
        if (sessionModel != null) {
            return sessionModel.getAcquisitionModel();
        }
        return null;
    }

    /**
     * May be called off the UI thread. asyncExec queues the dialog on the display thread, as SWT
     * requires, and returns without waiting for it.
     */
    public void handleAcquisitionLoadingFailed(final TraceAcquisitionModel acquisitionModel) {
        if (viewCount > 0) {
            Display.getDefault().asyncExec(new Runnable() {

                @Override
                public void run() {
                    // openQuestion returns true only when the user confirms. The saved settings
                    // file is deleted only in that case.
                    if (MessageDialog
                            .openQuestion(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
                                    "Unable to load trace acquisition settings",
                                    "Unable to load saved trace acquisition settings for this project.\nDo you wish to delete the saved file?")) {
                        acquisitionModel.deleteSettingFile();
                    }
                }
            });
        }
    }

    /**
     * The status message becomes the body of the error dialog, shown on the UI thread in the same
     * way as the loading failure.
     */
    public void handleAcquisitionSavingFailed(final IStatus status) {
        if (viewCount > 0) {
            Display.getDefault().asyncExec(new Runnable() {

                @Override
                public void run() {
                    MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
                            "Unable to save trace acquisition settings", status.getMessage());
                }
            });
        }
    }

    public boolean needDisplayTimestamp(TraceViewModel viewModel) {
        TraceSessionModel sessionModel = getSessionModel(viewModel);
        if (sessionModel != null) {
            return sessionModel.needDisplayTimestamp();
        }
        return false;
    }

    /**
     * Returns a new empty list instead of null, so callers can iterate the result without a check.
     */
    public List<String> getColumnNameList(TraceViewModel viewModel) {
        TraceSessionModel sessionModel = getSessionModel(viewModel);
        if (sessionModel != null) {
            return sessionModel.getColumnNameList();
        }
        return new ArrayList<String>();
    }

    public BigInteger getTargetDeviceMaxAddress(TraceViewModel viewModel) {
        TraceSessionModel sessionModel = getSessionModel(viewModel);
        if (sessionModel != null) {
            return sessionModel.getTargetDeviceMaxAddress();
        }
        return null;
    }

    public TraceFilterModel getFilterModel(TraceViewModel viewModel) {
        TraceSessionModel sessionModel = getSessionModel(viewModel);
        if (sessionModel != null) {
            return sessionModel.getFilterModel();
        }
        return null;
    }

    public boolean isFilterSupported(TraceViewModel viewModel) {
        TraceSessionModel sessionModel = getSessionModel(viewModel);
        if (sessionModel != null) {
            return sessionModel.isFilterSupported();
        }
        return false;
    }

    public boolean isFilterActive(TraceViewModel viewModel) {
        TraceSessionModel sessionModel = getSessionModel(viewModel);
        if (sessionModel != null) {
            return sessionModel.isFilterActive();
        }
        return false;
    }

    public boolean isFindSupported(TraceViewModel viewModel) {
        TraceSessionModel sessionModel = getSessionModel(viewModel);
        if (sessionModel != null) {
            return sessionModel.isFindSupported();
        }
        return false;
    }

    public List<FilterObject> getFindSettings(TraceViewModel viewModel) {
        TraceSessionModel sessionModel = getSessionModel(viewModel);
        if (sessionModel != null) {
            return sessionModel.getFindSettings();
        }
        return new ArrayList<FilterObject>();
    }

    /**
     * Returns -1 when there is no model. Otherwise the result is whatever the model's find returns
     * for the given settings, start index and direction.
     */
    public int find(TraceViewModel viewModel, List<FilterObject> findSettings, int index,
            ITraceData.TargetTraceDirection direction) {
        TraceSessionModel sessionModel = getSessionModel(viewModel);
        if (sessionModel != null) {
            return sessionModel.find(findSettings, index, direction);
        }
        return -1;
    }

    /**
     * -1 marks "no model" and can be told apart from a count of zero.
     */
    public int getRecordCount(TraceViewModel viewModel, boolean saveRequested) {
        TraceSessionModel sessionModel = getSessionModel(viewModel);
        if (sessionModel != null) {
            return sessionModel.getRecordCount(saveRequested);
        }
        return -1;
    }

    /**
     * A target-type check delegated to the model; false when the view has no model.
     */
    public boolean isRH850Target(TraceViewModel viewModel) {
        TraceSessionModel sessionModel = getSessionModel(viewModel);
        if (sessionModel != null) {
            return sessionModel.isRH850Target();
        }
        return false;
    }
    
    /**
     * Unlike its neighbours, this asks the model's services manager rather than the model itself.
     */
    public boolean isRXTarget(TraceViewModel viewModel) {
        TraceSessionModel sessionModel = getSessionModel(viewModel);
        if (sessionModel != null) {
            return sessionModel.getADMTraceServicesManager().isRXTarget();
        }
        return false;
    }

    /**
     * Results arrive through the request monitor. When the view has no model, the monitor is not
     * touched.
     */
    public void getSourceFile(TraceViewModel viewModel, String traceEventID,
            DataRequestMonitor<IFile> drm) {
        TraceSessionModel sessionModel = getSessionModel(viewModel);
        if (sessionModel != null) {
            sessionModel.getSourceFile(traceEventID, drm);
        }
    }

    public void getSourceAddresses(TraceViewModel viewModel, String traceEventID,
            DataRequestMonitor<MITuple[]> drm) {
        TraceSessionModel sessionModel = getSessionModel(viewModel);
        if (sessionModel != null) {
            sessionModel.getSourceAddresses(traceEventID, drm);
        }
    }

    public boolean isTraceEventAvailable(TraceViewModel viewModel) {
        TraceSessionModel sessionModel = getSessionModel(viewModel);
        if (sessionModel != null) {
            return sessionModel.isTraceEventAvailable();
        }
        return false;
    }

    public void resumeTraceAcquisition(TraceViewModel viewModel) {
        TraceSessionModel sessionModel = getSessionModel(viewModel);
        if (sessionModel != null) {
            sessionModel.resumeTraceAcquisition();
        }
    }

    public void suspendTraceAcquisition(TraceViewModel viewModel) {
        TraceSessionModel sessionModel = getSessionModel(viewModel);
        if (sessionModel != null) {
            sessionModel.suspendTraceAcquisition();
        }
    }

    /**
     * With no model the acquisition is reported as running, the same fallback used for the target
     * state below.
     */
    public boolean isTraceAcquisitionRunning(TraceViewModel viewModel) {
        TraceSessionModel sessionModel = getSessionModel(viewModel);
        if (sessionModel != null) {
            return sessionModel.isTraceRunning();
        }
        // if there is no session, consider trace acquisition as 'running'
        return true;
    }

    public boolean isTargetRunning(TraceViewModel viewModel) {
        TraceSessionModel sessionModel = getSessionModel(viewModel);
        if (sessionModel != null) {
            return sessionModel.isTargetRunning();
        }
        // if there is no session, consider as 'running' target
        return true;
    }

    /**
     * The view's reverse-order flag is passed on, and the disassembly and source modes are merged
     * into one flag. Either mode being selected asks the model for the extra data, while bus mode
     * alone does not.
     */
    public void retrieveTraceData(TraceViewModel viewModel, int startIndex, int recordCount, int lateRate,
            DataRequestMonitor<Map<Integer, ITraceNode>> drm) {
        TraceSessionModel sessionModel = getSessionModel(viewModel);
        if (sessionModel != null) {
            sessionModel.retrieveTraceData(startIndex, recordCount, viewModel.isReverseOrder(),
                    (viewModel.isDisassemblyModeSelected() || viewModel.isSourceModeSelected()), lateRate, drm);
        }
    }

    public void cancelRetrievalJob(TraceViewModel viewModel) {
        TraceSessionModel sessionModel = getSessionModel(viewModel);
        if (sessionModel != null) {
            sessionModel.cancelRetrievalJob();
        }
    }

    /**
     * Unlike retrieval, saving passes bus, disassembly and source modes as separate flags. The job
     * change adapter is handed to the model so the caller can follow the save job.
     */
    public void saveTraceData(TraceViewModel viewModel, String filePath, int recordCount,
            JobChangeAdapter jobChangeAdapter) {
        TraceSessionModel sessionModel = getSessionModel(viewModel);
        if (sessionModel != null) {
            sessionModel.saveTraceData(filePath,
                    recordCount,
                    viewModel.isReverseOrder(),
                    viewModel.isBusModeSelected(),
                    viewModel.isDisassemblyModeSelected(),
                    viewModel.isSourceModeSelected(),
                    jobChangeAdapter);
        }
    }

    public void cancelSaveJob(TraceViewModel viewModel) {
        TraceSessionModel sessionModel = getSessionModel(viewModel);
        if (sessionModel != null) {
            sessionModel.cancelSaveJob();
        }
    }

    /**
     * Steps from currentIndex by stepCount, with results delivered through the monitor. There is
     * no reverse-order or mode flag here, unlike retrieveTraceData.
     */
    public void stepTraceData(TraceViewModel viewModel, int currentIndex, int stepCount,
            DataRequestMonitor<Map<Integer, ITraceNode>> drm) {
        TraceSessionModel sessionModel = getSessionModel(viewModel);
        if (sessionModel != null) {
            sessionModel.stepTraceData(currentIndex, stepCount, drm);
        }
    }

    public void cancelStepJob(TraceViewModel viewModel) {
        TraceSessionModel sessionModel = getSessionModel(viewModel);
        if (sessionModel != null) {
            sessionModel.cancelStepJob();
        }
    }

    public void clearCachedData(TraceViewModel viewModel) {
        TraceSessionModel sessionModel = getSessionModel(viewModel);
        if (sessionModel != null) {
            sessionModel.clearCachedData();
        }
    }

    public boolean canEnableTraceResumeSuspend(TraceViewModel viewModel) {
        TraceSessionModel sessionModel = getSessionModel(viewModel);
        if (sessionModel != null) {
            return sessionModel.canEnableTraceResumeSuspend();
        }
        return false;
    }

    /**
     * An empty string stands for "no message" when the view has no model.
     */
    public String getUnsupportMessage(TraceViewModel viewModel) {
        TraceSessionModel sessionModel = getSessionModel(viewModel);
        if (sessionModel != null) {
            return sessionModel.getUnSupportMessage();
        }
        return "";
    }


}
