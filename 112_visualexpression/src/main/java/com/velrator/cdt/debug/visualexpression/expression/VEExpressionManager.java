/*
 * Keeps the list of expressions shown by visual diagram elements and refreshes their values from
 * the debugger. Each distinct expression text has one ExpressionData, shared by every element
 * model that uses it. DSF session start and end, suspend and resume events, debug-context
 * selection and model property changes set the shared state: the started and suspended flags, the
 * active debug context and the expression list. While the target runs, update() reads values
 * synchronously through RealtimeExpressionRequest objects. When suspended, forceUpdateOnSuspend
 * queues GDB reads on the session executor, and each reply comes back on the display thread
 * through completedGDBExpressionValue, which pushes it into the models.
 */
package com.velrator.cdt.debug.visualexpression.expression;

import com.velrator.cdt.debug.realtimemanager.Activator;
import com.velrator.cdt.debug.realtimemanager.NoSessionException;
import com.velrator.cdt.debug.realtimemanager.R_SessionInfo;
import com.velrator.cdt.debug.realtimemanager.RealtimeExpressionRequest;
import com.velrator.cdt.debug.realtimemanager.RealtimeManager;
import com.velrator.cdt.debug.realtimemanager.extension.IRealtimeUpdateListener;
import com.velrator.cdt.debug.visualexpression.mvc.model.INumberFormatSupport;
import com.velrator.cdt.debug.visualexpression.mvc.model.IVEVisualElementData;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelChildElement;
import com.velrator.cdt.debug.visualexpression.mvc.model.eNumberFormat;
import com.velrator.cdt.debug.visualexpression.persistence.VEPreferencesManager;
import com.velrator.cdt.debug.visualexpression.utils.CommonExpressionMessages;
import com.velrator.cdt.debug.visualexpression.views.IVisualExpressionViewListener;
import com.velrator.cdt.debug.visualexpression.views.VisualExpressionView;
import com.velrator.common.selectionmanager.IDebugContextSelectionListener;
import com.velrator.common.selectionmanager.SelectedResourceManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.concurrent.ExecutionException;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DsfRunnable;
import org.eclipse.cdt.dsf.concurrent.ImmediateExecutor;
import org.eclipse.cdt.dsf.concurrent.Query;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.ICachingService;
import org.eclipse.cdt.dsf.debug.service.IExpressions;
import org.eclipse.cdt.dsf.debug.service.IFormattedValues;
import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControl;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.mi.service.MIExpressions;
import org.eclipse.cdt.dsf.mi.service.command.commands.MIDataEvaluateExpression;
import org.eclipse.cdt.dsf.mi.service.command.output.MIDataEvaluateExpressionInfo;
import org.eclipse.cdt.dsf.service.DsfServiceEventHandler;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.osgi.service.component.annotations.Activate;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Deactivate;
import org.osgi.service.component.annotations.Reference;

/**
 * Declarative services create this component at once and call earlyStartup on activation and
 * pluginShutdown on deactivation. Both methods act on the object returned by getInstance(), which
 * need not be the object the container created. Listeners and the expression list therefore live
 * on that static instance.
 */
@Component(immediate = true, service = VEExpressionManager.class)
public class VEExpressionManager implements IRealtimeUpdateListener, DsfSession.SessionEndedListener,
        DsfSession.SessionStartedListener, Activator.ShutdownListener, PropertyChangeListener,
        IDebugContextSelectionListener, ICallbackGDBExpressionValueRequest, ICallbackGDBExpressionTypeRequest,
        IVisualExpressionViewListener {

    /**
     * Null until the first addExpression. addExpression and removeExpression copy the list, change
     * the copy and swap the reference; they never change the list in place, so a loop already
     * walking the old list is not disturbed by them. The field is volatile so that each thread
     * sees the latest reference.
     */
    protected volatile ArrayList<ExpressionData> expressionsList = null;

    /**
     * Created lazily by getInstance. The DSF runnable in initializeExpressionServiceGDB writes its
     * results into this object rather than into the object whose method queued it.
     */
    private static VEExpressionManager instance;

    /**
     * Synchronized so that two threads making the first call at the same moment cannot each create
     * a separate manager.
     */
    public static synchronized VEExpressionManager getInstance() {

        if (instance == null) {
            instance = new VEExpressionManager();
        }

        return instance;
    }

    /**
     * Returns the shared singleton, not necessarily this object.
     */
    public IRealtimeUpdateListener getExistingInstance() {
        return getInstance();
    }

    public void notifyRealtimeManagerInstantiation() {
    }

    /**
     * A null list and an empty list both give false. One tracked expression, even with no reader,
     * is enough for true.
     */
    public boolean realtimeUpdateRequired() {
        if (getExpressionsList() != null && getExpressionsList().size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Becoming visible forces a read, but forceUpdateOnSuspend does nothing unless a session has
     * started and is suspended; while running, values arrive through update() instead.
     */
    @Override
    public void notifyViewVisibilityChanged(boolean isVisible) {
        if (isVisible) {
            forceUpdateOnSuspend();
        }
    }

    @Override
    public void notifyDiagramLoaded() {

        // asyncExec runs refresh later on the SWT display thread, so the caller does not wait for
        // the view to repaint.
        Display.getDefault().asyncExec(new Runnable() {

            @Override
            public void run() {
                refresh();
            }
        });

        // A forced read is only worth doing when the view is on screen, since update() would skip
        // it anyway when the visible flag is false.
        if (VisualExpressionView.getViewVisibleFlag()) {
            forceUpdateOnSuspend();
        }
    }

    @Override
    public void notifyDiagramSaved() {

        // Saving changes what the view shows, so the view is refreshed on the display thread, as
        // it is after loading.
        Display.getDefault().asyncExec(new Runnable() {

            @Override
            public void run() {
                refresh();
            }
        });
    }

    /**
     * Tri-state: null means not yet determined. update() calls determineNonStopActive while it is
     * null, and sessionStarted resets it to null. Because determineNonStopActive leaves it null
     * when there is no context or launch configuration, the lookup is retried on later updates,
     * and getNonStopActive treats null as false.
     */
    private Boolean isNonStopActive = null;
    /**
     * True only while forceUpdateOnSuspend is inside update(). It selects the GDB read path in
     * updateExpressionListValuesFromExpressionItem and stops update() from pushing values to the
     * models synchronously.
     */
    private Boolean isUpdatingOnSuspend = false;
    /**
     * Set by sessionStarted and cleared by sessionEnded. Forced reads and type lookups do nothing
     * while it is false.
     */
    private Boolean isSessionStarted = false;
    /**
     * Set by the suspended event and cleared by the resumed event and by sessionEnded. It picks
     * the GDB or the realtime path in getExpressionTypeInfo and forceUpdateExpressionForModel.
     */
    private Boolean isSessionSuspended = false;

    /**
     * getFormattedExpressionFromRealtime treats any returned value that starts with this text as a
     * failed evaluation, not as a value.
     */
    private final String gbdExpressionFailedErrorMsg = "Error: Multiple errors reported";
    /**
     * Created on the session executor by initializeExpressionServiceGDB.
     * getGDBExpressionServiceEvaluator exposes it only while initializedExpressionService is true.
     */
    private MIExpressions r_ExpressionEvaluator = null;
    /**
     * Written by getExpressionTypeInfoGDB just before it submits its query, and read by that query
     * on the session executor thread.
     */
    private IExpressions.IExpressionDMContext expressionContext;
    private boolean initializedExpressionService = false;
    /**
     * The debug context last chosen in the selection; null when none is selected. Every read,
     * write and session lookup in this class derives its DsfSession from this context's session
     * id.
     */
    IDMContext dmcActiveDebugContext = null;

    private VisualExpressionView view;

    @Reference
    private IWorkbench workbench;

    /**
     * Refresh entry point. All four conditions must hold, including non-stop mode being on. Both
     * the running path and the forced suspended path pass through this gate, so with non-stop off
     * or unknown nothing is read at all.
     */
    public void update() {

        if (isNonStopActive == null) {
            determineNonStopActive();
        }

        if (realtimeUpdateRequired() && VisualExpressionView.getViewVisibleFlag() && getNonStopActive()) {
            updateExpressionListValues();

            // On the suspended path the GDB reads have only been queued, and each item holds empty
            // placeholder values. Pushing now would show those blanks, so the models are updated
            // later by completedGDBExpressionValue as each reply arrives.
            if (!isUpdatingOnSuspend) {
                updateModelsWithLatestValues();
            }
        }
    }

    @Override
    public void sessionStarted(org.eclipse.cdt.dsf.service.DsfSession session) {
        // Cleared so the next update() reads the non-stop launch attribute again, for whatever
        // debug context is active then.
        isNonStopActive = null;

        DsfSession sessionF = session;

        if (session != null) {

            // Registers this object for DSF service events so that the @DsfServiceEventHandler
            // methods receive suspend and resume events. The call is made from the session's
            // executor thread.
            session.getExecutor().execute(new DsfRunnable() {

                @Override
                public void run() {
                    sessionF.addServiceEventListener(VEExpressionManager.this, null);
                }
            });

            // Set at once, while the listener registration is still queued, so the flag can be
            // true before any run-control event has been delivered.
            isSessionStarted = true;
        }

        // Internal listeners are told about the start even when session is null.
        VEInternalDebugEventListenerHelper.getInstance().notifySessionStarted(session);

        switchViewLayout(true);
    }

    @Override
    public void sessionEnded(org.eclipse.cdt.dsf.service.DsfSession session) {

        // Cleared first so that forced reads and type lookups stop at once, while the rest of the
        // teardown runs.
        isSessionStarted = false;
        isSessionSuspended = false;

        // The realtime request objects belong to the ended session. Nulling them makes the next
        // read or context change create new ones for the new context.
        destroyExpressionRequests();
        VEInternalDebugEventListenerHelper.getInstance().notifySessionEnded(session);

        DsfSession sessionF = session;

        if (session != null) {

            // Removal happens on the session executor, mirroring the registration in
            // sessionStarted.
            session.getExecutor().execute(new DsfRunnable() {

                @Override
                public void run() {
                    sessionF.removeServiceEventListener(VEExpressionManager.this);
                }
            });
        }

        switchViewLayout(false);
    }

    /**
     * Session notifications arrive on the launch's thread or the session's executor, so the view's
     * layout is switched on the display's thread, while the view is still open.
     */
    private void switchViewLayout(final boolean isActive) {
        // Posted to the display thread, and it checks the view again when it runs, because the
        // view may have been closed between the notification and the runnable.
        Display.getDefault().asyncExec(new Runnable() {

            @Override
            public void run() {
                if (getView() != null && !getView().isDisposed()) {
                    getView().switchLayout(isActive);
                }
            }
        });
    }

    /**
     * The suspended flag must be set before forceUpdateOnSuspend, which does nothing unless both
     * the started and suspended flags are true.
     */
    @DsfServiceEventHandler
    public void eventDispatched(IRunControl.ISuspendedDMEvent e) {
        isSessionSuspended = true;
        forceUpdateOnSuspend();
        VEInternalDebugEventListenerHelper.getInstance().notifySessionSuspended(e);
    }

    /**
     * Only the flag changes here. Running values then come from update() on its realtime path,
     * with no forced read.
     */
    @DsfServiceEventHandler
    public void eventDispatched(IRunControl.IResumedDMEvent e) {
        isSessionSuspended = false;
        VEInternalDebugEventListenerHelper.getInstance().notifySessionResumed(e);
    }

    /**
     * Unregisters the singleton's listeners and empties its expression list. The list becomes an
     * empty list rather than null only if it already held entries.
     */
    @Deactivate
    public void pluginShutdown() {
        VEExpressionManager.getInstance().unregisterListeners();
        clearAllExpressions();
    }

    /**
     * Tracks the selected debug context. It loads or saves the diagram for the session involved,
     * rebuilds the realtime requests and the GDB expression service for a new context, and
     * switches the view layout. The diagram and layout steps need an open view.
     */
    @Override
    public void debugContextSelectionChanged(IDMContext dmc, String device) {

        // Without an open view there is nothing to load or lay out, so only the context is
        // remembered for later reads.
        if (getView() == null || getView().isDisposed()) {
            dmcActiveDebugContext = dmc;
            return;
        }

        if (dmc != null) {

            // The first context after none (or after a null selection) loads that session's saved
            // diagram into the view.
            if (dmcActiveDebugContext == null) {
                // Load saved diagram to this session
                VEPreferencesManager.getInstance()
                        .loadDiagramState(DsfSession.getSession(dmc.getSessionId()), getView());
            }

            IDMContext dmcLastDebugContext = dmcActiveDebugContext;
            // The new context must be stored before the calls below, because
            // initializeExpressionServiceGDB and preCreateRealtimeRequestObjects both find their
            // session through getActiveDebugContext.
            dmcActiveDebugContext = dmc; // do this here, before remaining
                                         // code

            if (!dmcActiveDebugContext.equals(dmcLastDebugContext)) {
                // The diagram is swapped only when the session id differs. A new context within
                // the same session, such as another thread, keeps the current diagram but still
                // rebuilds the requests below.
                if (dmcLastDebugContext != null
                        && !dmcActiveDebugContext.getSessionId().equals(dmcLastDebugContext.getSessionId())) {
                    // Save last session diagram
                    VEPreferencesManager.getInstance()
                            .saveDiagramState(DsfSession.getSession(dmcLastDebugContext.getSessionId()), getView());
                    // Load Diagram to this session
                    VEPreferencesManager.getInstance()
                            .loadDiagramState(DsfSession.getSession(dmcActiveDebugContext.getSessionId()), getView());
                }

                // A failure here is logged and not rethrown, so the requests are still recreated
                // and the layout still switched.
                try {
                    destroyExpressionRequests(); // destroy any expression
                                                 // request objects set for this
                                                 // debug
                                                 // context (as context has
                                                 // changed)
                    initializeExpressionServiceGDB(); // initialize GDB
                                                      // evaluate service with
                                                      // current selected active
                                                      // debug context
                } catch (Exception ex) {
                    com.velrator.cdt.debug.visualexpression.Activator.logException(ex);
                }

                // Requests are created only for items that have none, and only when the new
                // context's session still exists.
                preCreateRealtimeRequestObjects(); // create any required
                                                   // expression objects (for
                                                   // currently selected active
                                                   // debug
                                                   // context)
                view.switchLayout(true);
            }

        } else {
            // The selection has been cleared; the diagram of the session that was active is saved
            // before the context is forgotten.
            if (dmcActiveDebugContext != null) {
                // Now disabled, save current diagram settings
                DsfSession session = DsfSession.getSession(dmcActiveDebugContext.getSessionId());
                VEPreferencesManager.getInstance().saveDiagramState(session, getView());
            }

            // With the context null, isSessionAvailable and getSession report nothing, and the
            // next non-null selection takes the first-load branch again.
            dmcActiveDebugContext = null;

            // A terminated or missing process switches the view to its no-session layout;
            // otherwise the session layout stays.
            if (DebugUITools.getCurrentProcess() == null || DebugUITools.getCurrentProcess().isTerminated()) {
                // A terminated or missing process selects the no-session layout; otherwise the
                // session layout stays.
                view.switchLayout(false);
            } else {
                view.switchLayout(true);
            }
        }

        // The view's actions are refreshed on every call that reaches this point, whether the
        // context changed or not.
        updateActions();
    }

    /**
     * True only when a context is selected and its session id still resolves to a DsfSession;
     * DsfSession.getSession returns null for a session that has ended.
     */
    public boolean isSessionAvailable() {
        boolean available = false;

        if (dmcActiveDebugContext != null) {
            DsfSession session = DsfSession.getSession(dmcActiveDebugContext.getSessionId());

            if (session != null) {
                available = true;
            }
        }

        return available;
    }

    /**
     * Reacts to a change of an element's expression name by moving the element from the old
     * expression entry to the new one. An empty name means "no expression" on either side.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {

        // expressionname updated
        String prop = evt.getPropertyName();

        if (evt.getSource() instanceof VEModelChildElement) {
            // Example: renaming "a" to "b" removes the element from the entry for "a", which is
            // dropped if no other element uses it, and adds it to the entry for "b", which is
            // created if needed.
            if ("VEModelChildElement.expressionName".equals(prop)) {

                String oldExpressionName = (String) evt.getOldValue();
                String newExpressionName = (String) evt.getNewValue();
                VEModelChildElement elementModel = (VEModelChildElement) evt.getSource();

                if (elementModel != null) {
                    // An element that had no expression before has nothing to remove.
                    if (!oldExpressionName.isEmpty()) {
                        removeExpression(oldExpressionName, elementModel);
                    }
                    if (!newExpressionName.isEmpty()) {
                        addExpression(newExpressionName, elementModel);
                    }
                }
            }
        }// Else do nothing!
    }

    /**
     * Listener registration runs in a background job at interactive priority, so activation
     * returns without waiting for it. setSystem(true) keeps the job out of the progress UI.
     */
    @Activate
    public void earlyStartup() {
        Job startupJob = new Job("") {

            @Override
            protected IStatus run(IProgressMonitor monitor) {
                VEExpressionManager.getInstance().registerListeners();
                return Status.OK_STATUS;
            }
        };
        startupJob.setPriority(Job.INTERACTIVE);
        startupJob.setSystem(true);
        startupJob.schedule();
    }

    /**
     * Registers the four listeners that drive this class. unregisterListeners undoes each of them,
     * and pluginShutdown calls it.
     */
    public void registerListeners() {
        DsfSession.addSessionEndedListener(this);
        DsfSession.addSessionStartedListener(this);
        Activator.getDefault().addShutdownListener(this);
        SelectedResourceManager.getInstance().addDebugContextListener(this);
    }

    public void unregisterListeners() {
        Activator.getDefault().removeShutdownListener(this);
        DsfSession.removeSessionEndedListener(this);
        DsfSession.removeSessionStartedListener(this);
        SelectedResourceManager.getInstance().removeDebugContextListener(this);
    }

    /**
     * The helper receives the session started, ended, suspended and resumed notifications that
     * this class forwards from its own listeners.
     */
    public void addDebugEventClient(IVEInternalDebugEventListener listener) {
        VEInternalDebugEventListenerHelper.getInstance().addDebugEventListener(listener);
    }

    public void removeDebugEventClient(IVEInternalDebugEventListener listener) {
        VEInternalDebugEventListenerHelper.getInstance().removeDebugEventListener(listener);
    }

    public IDMContext getActiveDebugContext() {
        return dmcActiveDebugContext;
    }

    /**
     * Reads the boolean launch attribute "org.eclipse.cdt.dsf.gdb.NON_STOP", defaulting to false,
     * from the launch configuration of the active context. With no context, no configuration or an
     * exception, the cached value stays null and update() tries again next time.
     */
    private void determineNonStopActive() {

        IDMContext activeDebugContext = getActiveDebugContext();
        if (activeDebugContext != null) {
            try {

                ILaunchConfiguration fLaunch = R_SessionInfo.getSessionInfo()
                        .getILaunchConfiguration(activeDebugContext);
                if (fLaunch != null) {

                    boolean nonStopActive = fLaunch.getAttribute("org.eclipse.cdt.dsf.gdb.NON_STOP", false);
                    isNonStopActive = new Boolean(nonStopActive);
                }

            } catch (Exception e) {
                com.velrator.cdt.debug.visualexpression.Activator.logException(e);
            }
        }
    }

    /**
     * An undetermined state (null) counts as not non-stop.
     */
    private boolean getNonStopActive() {
        if (isNonStopActive != null) {
            return isNonStopActive.booleanValue();
        }

        return false;
    }

    /**
     * Writes a new value for an expression through a fresh RealtimeExpressionRequest bound to the
     * active context, then reads it back. With no active context nothing happens. Any exception
     * marks the related model's status as unobtainable (when a model is given) and is logged.
     */
    public void setExpressionValue(String expressionName, String newValue, VEModelChildElement relatedModel) {

        try {

            IDMContext activeDebugContext = getActiveDebugContext();

            if (activeDebugContext != null) {
                RealtimeExpressionRequest request = new RealtimeExpressionRequest();

                if (request != null) {

                    request.setExpression(expressionName, activeDebugContext);
                    request.writeExpressionValue(expressionName, newValue, activeDebugContext);
                    request.updateExpressionValue();
                }

                // update if now paused
                if (isSessionSuspended) {
                    // While suspended, update() does not read on its own, so a one-time update is
                    // asked for from RealtimeManager; while running, the next regular pass shows
                    // the new value.
                    RealtimeManager.getInstance().fireOneTimeUpdate();
                }
            }

        } catch (ExecutionException ex) {

            if (relatedModel != null) {
                relatedModel.setExpressionStatusText(CommonExpressionMessages.EXPRESSION_UNOBTAINABLE, true);
            }

            com.velrator.cdt.debug.visualexpression.Activator.logException(ex);
            ex.printStackTrace();
        } catch (NoSessionException ex) {

            if (relatedModel != null) {
                relatedModel.setExpressionStatusText(CommonExpressionMessages.EXPRESSION_UNOBTAINABLE, true);
            }

            com.velrator.cdt.debug.visualexpression.Activator.logException(ex);
            ex.printStackTrace();
        } catch (Exception ex) {

            if (relatedModel != null) {
                relatedModel.setExpressionStatusText(CommonExpressionMessages.EXPRESSION_UNOBTAINABLE, true);
            }

            com.velrator.cdt.debug.visualexpression.Activator.logException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Finds or creates the single entry for this expression text and attaches the element model to
     * it. Example: two elements both showing "counter" share one ExpressionData holding two
     * models, so the target is read once for both.
     */
    private void addExpression(String expressionText, IVEVisualElementData elementModel) {

        // The list is created on first use; after that it is only ever swapped, never set back to
        // null here.
        if (getExpressionsList() == null) {
            expressionsList = new ArrayList<ExpressionData>();
        }

        ExpressionData expressionItem = getExpressionItemIfExist(expressionText);
        if (expressionItem == null) {
            expressionItem = new ExpressionData(expressionText);
            // Copy and swap instead of add in place, so loops over the current list are not
            // disturbed.
            ArrayList<ExpressionData> updatedList = new ArrayList<ExpressionData>(getExpressionsList());
            updatedList.add(expressionItem);
            expressionsList = updatedList;
            IDMContext activeDebugContext = getActiveDebugContext();
            // A new entry gets its realtime request at once when a context is active. Otherwise
            // preCreateRealtimeRequestObjects or the next running read creates it.
            if (activeDebugContext != null) { // only initialize if we're in an
                                              // active debug
                // session
                initializeRERequest(expressionItem);
            }
        }

        // The model is attached to the existing or the new entry alike. Duplicate handling for the
        // same model depends on ExpressionData.addElementModel.
        expressionItem.addElementModel(elementModel);
    }

    /**
     * Detaches the model from the entry for this text and drops the entry once no model uses it,
     * so it is no longer read.
     */
    private void removeExpression(String expressionText, IVEVisualElementData elementModel) {

        if (getExpressionsList() == null) {
            return;
        }

        // if not found then expression wasn't required, just return (no need to
        // instantiate empty arraylist).
        ExpressionData expressionItem = getExpressionItemIfExist(expressionText);
        if (expressionItem != null) {
            expressionItem.removeElementModel(elementModel);

            // Only an entry with no models left is removed; the list is again copied and swapped.
            if (expressionItem.getElementModelList().size() == 0) {
                ArrayList<ExpressionData> updatedList = new ArrayList<ExpressionData>(getExpressionsList());
                updatedList.remove(expressionItem);
                expressionsList = updatedList; // nothing else
                                                             // using
                                                             // expression, no
                                                             // point in
                                                             // updating it any
                                                             // more
            }
        }
    }

    /**
     * A null list stays null and an empty list is left as it is; otherwise it is replaced by a new
     * empty list.
     */
    private void clearAllExpressions() {
        if (getExpressionsList() != null && getExpressionsList().size() > 0) {
            expressionsList = new ArrayList<ExpressionData>();
        }
    }

    /**
     * Reads every tracked expression on the path chosen by isUpdatingOnSuspend. It walks a shallow
     * clone, so entries added during the pass wait until the next one.
     */
    private void updateExpressionListValues() {
        if (getExpressionsList() != null && getExpressionsList().size() > 0) {

            ArrayList<ExpressionData> clonedExpressionList = (ArrayList) getExpressionsList()
                    .clone();

            for (ExpressionData expressionItem : clonedExpressionList) {
                updateExpressionListValuesFromExpressionItem(expressionItem);
            }
        }
    }

    /**
     * Entries whose getCountReadingExpression is zero are skipped entirely.
     */
    private void updateExpressionListValuesFromExpressionItem(ExpressionData expressionItem) {

        if (expressionItem.getCountReadingExpression() > 0) {

            // Suspended: each distinct format is queued as an asynchronous GDB read, and the
            // results reach the models through completedGDBExpressionValue.
            if (isUpdatingOnSuspend) { // use gdb read methods when CPU is
                                       // paused

                expressionItem.clearLatestValues(); // reset current values
                                                    // (so they can actually be
                                                    // updated!)

                for (IVEVisualElementData model : expressionItem.getElementModelList()) {

                    // Seeding an empty value for each model's required format makes the keys of
                    // the latest-values map the set of distinct formats needed. Example: models
                    // wanting Hex, Hex and String give keys {Hex, String}, so one formatted read
                    // and one string evaluation are queued.
                    eNumberFormat requiredFormat = ((INumberFormatSupport) model).getRequiredNumberFormat(); // find
                                                                                                             // out
                                                                                                             // what
                                                                                                             // value
                                                                                                             // to
                                                                                                             // read
                    expressionItem.setLatestValue("", requiredFormat); // set to
                                                                       // empty
                }

                // The loop covers each needed format once and passes this object as the callback
                // for its replies.
                for (eNumberFormat format : expressionItem.getLatestValuesList().keySet()) {

                    // Numeric formats go through IExpressions formatted values. String goes
                    // through the MI data-evaluate-expression command instead.
                    if (format != eNumberFormat.String) {
                        String rtNumberFormat = getRealtimeNumberFormat(format);
                        getFormattedExpressionFromGDB(expressionItem, rtNumberFormat, format, this);
                    } else {
                        getEvaluatedExpressionStringFromGDB(expressionItem, this);
                    }
                }

            } else { // use realtime read methods when CPU is running

                // A missing request means none was created yet or creation failed for the active
                // context, so creation is tried again before reading.
                if (expressionItem.expressionRequest == null) { // have not yet
                                                                // created
                                                                // realtime
                                                                // request
                                                                // object or
                                                                // couldn't
                                                                // initialize
                                                                // currently
                                                                // selected
                                                                // active debug
                                                                // context
                    // ...so try and initialize now (as we need to read
                    // something)
                    initializeRERequest(expressionItem);
                }

                // If creation failed again, the entry keeps its old values and state for this
                // pass.
                if (expressionItem.expressionRequest != null) { // retrieved
                                                                // expression
                                                                // request
                                                                // object, go
                                                                // ahead

                    expressionItem.clearLatestValues(); // reset current values
                                                        // (so they can
                                                        // actually be updated!)

                    for (IVEVisualElementData model : expressionItem.getElementModelList()) {

                        // Same seeding as the suspended path: the map's keys become the distinct
                        // formats to read.
                        eNumberFormat requiredFormat = ((INumberFormatSupport) model).getRequiredNumberFormat(); // find
                                                                                                                 // out
                                                                                                                 // what
                                                                                                                 // value
                                                                                                                 // to
                                                                                                                 // read
                        expressionItem.setLatestValue("", requiredFormat); // set
                                                                           // to
                                                                           // empty
                    }

                    // These reads are synchronous, so each value is stored before the next format
                    // is read.
                    for (eNumberFormat format : expressionItem.getLatestValuesList().keySet()) {
                        // The first failed format ends the reads for this entry only; the return
                        // leaves this method, and the outer loop goes on with the next entry.
                        if (!getFormattedExpressionFromRealtime(expressionItem, format)) {
                            return; // no point continuing anymore, must have
                                    // hit some kind of problem with Realtime
                                    // platform
                        }
                    }

                }
            }
        }
    }

    /**
     * Reads one format synchronously through the item's realtime request and stores the value,
     * state, valid flag and error message on the item. It returns false on any failure. It does
     * not touch the models; updateModelsWithLatestValues or a callback does that.
     */
    private boolean getFormattedExpressionFromRealtime(ExpressionData expressionItem, eNumberFormat veFormat) {
        boolean success = true;
        String expressionValue = "";

        // Numeric formats use evaluateExpressionValue with the realtime format id. String uses
        // evaluateExpressionValueFromGDB with the expression text.
        try {

            if (veFormat != eNumberFormat.String) {
                String rtNumberFormat = getRealtimeNumberFormat(veFormat);
                expressionItem.expressionRequest.evaluateExpressionValue("", rtNumberFormat);
                expressionValue = expressionItem.expressionRequest.getEvaluatedExpressionInfo();
            } else {
                expressionItem.expressionRequest.evaluateExpressionValueFromGDB(expressionItem.getExpression());
                expressionValue = expressionItem.expressionRequest.getEvaluatedExpressionInfoString();
            }

            // Example: a returned value starting with the failure prefix is thrown, caught by the
            // general catch, and becomes the full error message, with state unobtainable. A null
            // value is turned into the unobtainable message.
            if (expressionValue == null || expressionValue.startsWith(gbdExpressionFailedErrorMsg)) {
                String error = expressionValue != null ? expressionValue
                        : CommonExpressionMessages.EXPRESSION_UNOBTAINABLE;
                throw new Exception(error);
            }

            // Success clears any earlier error, so the models show the value rather than a status.
            expressionItem.setLatestValue(expressionValue, veFormat);
            expressionItem.setLatestState("");
            expressionItem.setCurrentlyValid(true);
            expressionItem.setFullErrorMessage("");

        } catch (ConcurrentModificationException e) {
            expressionItem.setLatestState(CommonExpressionMessages.EXPRESSION_UNOBTAINABLE);
            expressionItem.setCurrentlyValid(false);
            expressionItem.setFullErrorMessage(e.getMessage());
            success = false;
        } catch (ExecutionException e) {
            expressionItem.setLatestState(CommonExpressionMessages.EXPRESSION_UNOBTAINABLE);
            expressionItem.setCurrentlyValid(false);
            expressionItem.setFullErrorMessage(e.getMessage());
            // Only an ExecutionException discards the request, which forces the next running read
            // to create it again; the other failures keep it.
            expressionItem.expressionRequest = null;
            success = false;
        } catch (InterruptedException e) {
            expressionItem.setLatestState(CommonExpressionMessages.EXPRESSION_UNOBTAINABLE);
            expressionItem.setCurrentlyValid(false);
            expressionItem.setFullErrorMessage(e.getMessage());
            success = false;
        } catch (Exception e) {
            expressionItem.setLatestState(CommonExpressionMessages.EXPRESSION_UNOBTAINABLE);
            expressionItem.setCurrentlyValid(false);
            expressionItem.setFullErrorMessage(e.getMessage());
            success = false;
        }

        return success;
    }

    /**
     * Pushes each entry's stored values into its models. It walks a shallow clone of the list,
     * like updateExpressionListValues.
     */
    private void updateModelsWithLatestValues() {
        if (getExpressionsList() != null && getExpressionsList().size() > 0) {

            ArrayList<ExpressionData> clonedExpressionList = (ArrayList) getExpressionsList()
                    .clone();

            for (ExpressionData expressionItem : clonedExpressionList) {
                updateModelsFromExpressionItem(expressionItem);
            }
        }
    }

    /**
     * Each model gets the value in its own required format, or the entry's status text when the
     * entry is invalid or the value is null, "N/A" or "---". The data types are set on the calling
     * thread; the value and status are posted to the display thread.
     */
    private void updateModelsFromExpressionItem(ExpressionData expressionItem) {
        for (final IVEVisualElementData elementModel : expressionItem.getElementModelList()) {
            // Models that do not support expressions, or cannot get them, or have updates
            // disabled, are left untouched.
            if (elementModel.isSupportingExpressions() && elementModel.isSupportingGetExpression()
                    && !elementModel.getExpressionUpdatesDisabled()) {

                // The values are read now and captured as finals, so each posted runnable shows
                // what the entry held at this moment, even if a later read changes it.
                final IVEVisualElementData model = elementModel;
                final String latestValue = expressionItem
                        .getLatestValue(((INumberFormatSupport) model).getRequiredNumberFormat());
                final String latestState = expressionItem.getLatestState();

                if (expressionItem.getCurrentlyValid()) {
                    model.setExpressionDataType(expressionItem.getExpressionDataType());
                    model.setExpressionBasicType(expressionItem.getExpressionBasicType());

                    // These three values carry no usable number, so the state text is shown
                    // instead of the value.
                    if (latestValue == null || latestValue.equals("N/A") || latestValue.equals("---")) {

                        Display.getDefault().asyncExec(new Runnable() {
                            @Override
                            public void run() {
                                model.setExpressionStatusText(latestState, true);
                            }
                        });
                    } else {

                        Display.getDefault().asyncExec(new Runnable() {
                            @Override
                            public void run() {
                                model.setCurrentValue(latestValue);
                            }
                        });
                    }
                } else {
                    Display.getDefault().asyncExec(new Runnable() {
                        @Override
                        public void run() {
                            model.setExpressionStatusText(latestState, true);
                        }
                    });
                }
            }
        }
    }

    /**
     * Linear search by exact, case-sensitive text equality; null when the list is null or empty or
     * nothing matches.
     */
    private ExpressionData getExpressionItemIfExist(String expressionToCheck) {

        if (getExpressionsList() == null || getExpressionsList().size() == 0) {
            return null;
        }

        for (ExpressionData expressionItem : getExpressionsList()) {
            if (expressionItem.getExpression().equals(expressionToCheck)) {
                return expressionItem;
            }
        }

        return null;
    }

    private ArrayList<ExpressionData> getExpressionsList() {

        return expressionsList;
    }

    /**
     * Gives every entry without a request a new one for the active context. It returns at once
     * when no context is selected or the list is empty.
     */
    private void preCreateRealtimeRequestObjects() {

        IDMContext activeDebugContext = getActiveDebugContext();

        if (activeDebugContext == null) {
            return; // now cannot initialize anything!
        }

        if (getExpressionsList() == null || getExpressionsList().size() == 0) {
            return;
        }

        for (ExpressionData expressionItem : getExpressionsList()) {
            if (expressionItem.expressionRequest == null) {
                initializeRERequest(expressionItem);
            }
        }
    }

    /**
     * Nulls each entry's realtime request but keeps its last values and models; the requests are
     * recreated lazily for the next context.
     */
    private void destroyExpressionRequests() {

        if (getExpressionsList() == null || getExpressionsList().size() == 0) {
            return;
        }

        for (ExpressionData expressionItem : getExpressionsList()) {

            if (expressionItem.expressionRequest != null) {
                expressionItem.expressionRequest = null;
            }
        }
    }

    /**
     * Maps a display format to the format id string passed both to RealtimeExpressionRequest and
     * to IExpressions.getFormattedValueContext. Example: Hex gives "HEX.Format". Any value not
     * listed falls back to "NATURAL.Format".
     */
    public static String getRealtimeNumberFormat(eNumberFormat veNumberFormat) {
        String realtimeNumberFormat = "";

        switch (veNumberFormat) {

            case Natural:
                realtimeNumberFormat = "NATURAL.Format";
                break;
            case Decimal:
                realtimeNumberFormat = "DECIMAL.Format";
                break;
            case Hex:
                realtimeNumberFormat = "HEX.Format";
                break;
            case Octal:
                realtimeNumberFormat = "OCTAL.Format";
                break;
            case Binary:
                realtimeNumberFormat = "BINARY.Format";
                break;
            case String:
                realtimeNumberFormat = "STRING.Format";
                break;
            case Float:
                realtimeNumberFormat = "FLOAT.Format";
                break;
            default:
                realtimeNumberFormat = "NATURAL.Format"; // just default to NATURAL
                                                         // numberformat if not
                                                         // one of the above (and
                                                         // shouldn't be)
                break;
        }

        return realtimeNumberFormat;
    }

    /**
     * Creates the realtime request for one entry and records its type. It returns true only when a
     * request was stored. No session for the active context means nothing is created and false is
     * returned.
     */
    private boolean initializeRERequest(ExpressionData expressionItem) {
        RealtimeExpressionRequest request = null;
        String expressionName = expressionItem.getExpression();
        // The old state is cleared up front, so an earlier error does not outlive a successful
        // attempt.
        expressionItem.setLatestState("");

        DsfSession session = null;
        IDMContext dmContext = getActiveDebugContext();

        if (dmContext != null) {
            session = DsfSession.getSession(dmContext.getSessionId());
        }

        if (session == null) { // DON'T INITIALISE PAST THIS POINT UNLESS WE
                               // HAVE VALID SESSION
            return false;
        }

        try {
            request = new RealtimeExpressionRequest();
        } catch (NoSessionException e) {
            request = null;
        }

        if (request != null) {
            try {
                // When getNonStop is true, the expression is bound to the context whatever isRL78
                // returns. When it is false, the request is discarded, so no realtime request
                // exists outside non-stop mode.
                if (request.getNonStop() && request.isRL78()) {
                    request.setExpression(expressionName, dmContext);
                } else if (request.getNonStop() && !request.isRL78()) {
                    request.setExpression(expressionName, dmContext);
                } else {
                    request = null;
                }
            } catch (NoSessionException e) {
                // Only this failure discards the request; the other catches record the error but
                // leave request as it is.
                request = null;
                expressionItem.setLatestState(CommonExpressionMessages.EXPRESSION_UNOBTAINABLE);
                expressionItem.setFullErrorMessage(e.getMessage());
            } catch (ExecutionException e) {
                expressionItem.setLatestState(CommonExpressionMessages.EXPRESSION_UNOBTAINABLE);
                expressionItem.setFullErrorMessage(e.getMessage());
                expressionItem.expressionRequest = null;
            } catch (Exception e) {
                expressionItem.setLatestState(CommonExpressionMessages.EXPRESSION_UNOBTAINABLE);
                expressionItem.setFullErrorMessage(e.getMessage());
            }

            // Whatever request holds after the catches becomes the entry's request, and the type
            // is parsed only when it is non-null.
            expressionItem.expressionRequest = request;
            if (request != null) {
                parseExpressionDataTypeFromRealtimeRequest(request.getExpressionType(), request.getBasicType(),
                        expressionItem);
            }

        }

        if (request != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds a new MIExpressions service for the active context's session on that session's
     * executor, and stores it and the initialised flag in the singleton. The work is queued, so
     * the flag may not yet be set when this method returns. getExpressionTypeInfoGDB checks the
     * flag again after calling this and gives up if it is still false.
     */
    public void initializeExpressionServiceGDB() { // (re)initializes the GDB
                                                   // expression service for
                                                   // the active debug context
        DsfSession session = null;
        IDMContext expressionsContext = getActiveDebugContext(); // get any kind
                                                                 // of context
                                                                 // for
                                                                 // connecting
                                                                 // (doesn't
                                                                 // have to be a
                                                                 // context
                                                                 // specific to
                                                                 // an expression
                                                                 // context)

        if (expressionsContext != null) {
            session = DsfSession.getSession(expressionsContext.getSessionId());
        }

        // Nothing is queued without an active session, and then the evaluator and flag keep their
        // previous values.
        if (session != null && session.isActive()) {
            DsfSession sessionFinal = session;

            session.getExecutor().execute(new DsfRunnable() {
                @Override
                public void run() {
                    try {
                        MIExpressions myMIE = new MIExpressions(sessionFinal);

                        // The monitor's status is checked as soon as initialize returns, and that
                        // check alone decides whether the service is kept.
                        RequestMonitor rm = new RequestMonitor(ImmediateExecutor.getInstance(), null);
                        myMIE.initialize(rm);

                        if (rm.isSuccess()) {
                            instance.setGDBExpressionServiceEvaluator(myMIE);
                            instance.setGDBExpressionServiceInitialisedFlag(true);
                        } else {
                            com.velrator.cdt.debug.visualexpression.Activator
                                    .log("ERROR: ####### failed to initialize MIE (r_ExpressionEvaluator)");
                            instance.setGDBExpressionServiceInitialisedFlag(false);
                        }
                    } catch (Exception e) {
                        com.velrator.cdt.debug.visualexpression.Activator.logException(e);
                        instance.setGDBExpressionServiceInitialisedFlag(false);
                    }
                }
            });
        }
    }

    public void setGDBExpressionServiceEvaluator(MIExpressions evaluator) {
        r_ExpressionEvaluator = evaluator;
    }

    /**
     * The evaluator is hidden while the flag is false, even if an earlier one is still stored.
     */
    public MIExpressions getGDBExpressionServiceEvaluator() {
        if (getGDBExpressionServiceInitialisedFlag()) {
            return r_ExpressionEvaluator;
        } else {
            return null;
        }
    }

    public void setGDBExpressionServiceInitialisedFlag(boolean initialised) {
        initializedExpressionService = initialised;
    }

    public boolean getGDBExpressionServiceInitialisedFlag() {
        return initializedExpressionService;
    }

    /**
     * Stores the type name and basic type on the entry. Null, "..." and "N/A" become an empty type
     * name; for example "int" is kept as is. It returns false only for a null entry.
     */
    private boolean parseExpressionDataTypeFromRealtimeRequest(String expressionType,
            IExpressions.IExpressionDMData.BasicType basicType, ExpressionData expressionItem) {

        String expressionTypeFull = expressionType;

        if (expressionItem == null) {
            return false;
        }

        if (expressionTypeFull == null) {
            expressionTypeFull = "";
        }

        if (expressionTypeFull != null && !expressionTypeFull.isEmpty()
                && (expressionTypeFull.equals("...") || expressionTypeFull.equals("N/A"))) {
            expressionTypeFull = "";
        }

        expressionItem.setExpressionDataType(expressionTypeFull);
        expressionItem.setExpressionBasicType(basicType);
        return true;
    }

    /**
     * Queues an MI data-evaluate-expression command for the entry's text and stores the reply as
     * its String value. Replies go to the callback on the display thread. A true result only means
     * the work was queued; false means no session or queueing itself failed.
     */
    public boolean getEvaluatedExpressionStringFromGDB(final ExpressionData expressionItem,
            final ICallbackGDBExpressionValueRequest callback) {
        boolean success = true;

        try {
            DsfSession session = null;
            IDMContext expressionsContext = getActiveDebugContext();

            if (expressionsContext != null) {
                session = DsfSession.getSession(expressionsContext.getSessionId());
            }

            if (session == null) {
                return false;
            }

            final DsfSession sessionFinal = session;

            session.getExecutor().execute(new DsfRunnable() {
                public void run() {
                    // The tracker is used only to look up the command control service and is
                    // disposed at once.
                    DsfServicesTracker fServicesTracker = new DsfServicesTracker(
                            com.velrator.cdt.debug.visualexpression.Activator.getBundleContext(), sessionFinal.getId());
                    ICommandControl fConnection = fServicesTracker.getService(ICommandControl.class);
                    fServicesTracker.dispose();

                    // The command runs against the command control's own context, not the active
                    // debug context. The cast requires the ICommandControl service to also be an
                    // ICommandControlService.
                    fConnection.queueCommand(
                            new MIDataEvaluateExpression(((ICommandControlService) fConnection).getContext(),
                                    expressionItem.getExpression()),
                            new DataRequestMonitor<MIDataEvaluateExpressionInfo>(sessionFinal.getExecutor(), null) {

                                @Override
                                protected void handleSuccess() {
                                    MIDataEvaluateExpressionInfo variableInfo = getData();
                                    String infoValue = variableInfo.getValue();
                                    expressionItem.setLatestValue(infoValue, eNumberFormat.String);
                                    expressionItem.setLatestState("");
                                    // The callback runs on the display thread;
                                    // completedGDBExpressionValue then pushes the entry into its
                                    // models there.
                                    Display.getDefault().asyncExec(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.completedGDBExpressionValue(expressionItem, true);
                                        }
                                    });
                                    super.handleSuccess();
                                }

                                @Override
                                protected void handleFailure() {
                                    // Failure and error record the same unobtainable state,
                                    // message and callback; only the super handler called
                                    // afterwards differs.
                                    expressionItem.setLatestState(CommonExpressionMessages.EXPRESSION_UNOBTAINABLE);
                                    expressionItem.setCurrentlyValid(false);
                                    expressionItem.setFullErrorMessage(getStatus().getMessage());
                                    Display.getDefault().asyncExec(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.completedGDBExpressionValue(expressionItem, false);
                                        }
                                    });
                                    super.handleFailure();
                                }

                                @Override
                                protected void handleError() {
                                    expressionItem.setLatestState(CommonExpressionMessages.EXPRESSION_UNOBTAINABLE);
                                    expressionItem.setCurrentlyValid(false);
                                    expressionItem.setFullErrorMessage(getStatus().getMessage());
                                    Display.getDefault().asyncExec(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.completedGDBExpressionValue(expressionItem, false);
                                        }
                                    });
                                    super.handleError();
                                }
                            });
                }
            });
        } catch (Exception e) {
            // No reply will come when queueing itself throws, so the models are updated with the
            // error status directly.
            expressionItem.setLatestState(CommonExpressionMessages.EXPRESSION_UNOBTAINABLE);
            expressionItem.setCurrentlyValid(false);
            expressionItem.setFullErrorMessage(e.getMessage());
            updateModelsFromExpressionItem(expressionItem);
            success = false;
        }

        return success;
    }

    /**
     * On the session executor: creates an expression context from the active debug context, builds
     * a formatted value context for rtFormat, flushes the cached value, and reads it. The value is
     * stored under veFormat and reported to the callback on the display thread. A true result only
     * means the work was queued.
     */
    public boolean getFormattedExpressionFromGDB(final ExpressionData expressionItem, final String rtFormat,
            final eNumberFormat veFormat, final ICallbackGDBExpressionValueRequest callback) {
        boolean success = true;

        try {
            DsfSession session = null;
            final IDMContext expressionsContext = getActiveDebugContext();

            if (expressionsContext != null) {
                session = DsfSession.getSession(expressionsContext.getSessionId());
            }

            if (session == null) {
                return false;
            }

            final DsfSession sessionFinal = session;
            final IDMContext expressionModelContextFinal = expressionsContext;

            session.getExecutor().execute(new DsfRunnable() {
                public void run() {
                    DsfServicesTracker fServicesTracker = new DsfServicesTracker(
                            com.velrator.cdt.debug.visualexpression.Activator.getBundleContext(), sessionFinal.getId());
                    IExpressions expressionsService = fServicesTracker.getService(IExpressions.class);
                    fServicesTracker.dispose();

                    IExpressions.IExpressionDMContext expressionContext = expressionsService
                            .createExpression(expressionModelContextFinal, expressionItem.getExpression());

                    IFormattedValues.FormattedValueDMContext formattedValueContext = expressionsService
                            .getFormattedValueContext(expressionContext, rtFormat);

                    // Flushing the caching service drops the value cached from an earlier read, so
                    // a new suspend shows the current value rather than a stale one.
                    if (expressionsService instanceof ICachingService) {
                        // Flush the service cache for the expression that we
                        // created
                        ((ICachingService) expressionsService).flushCache(formattedValueContext);
                    }

                    // The reply monitor runs on the expressions service's executor, from which the
                    // results are posted to the display thread.
                    expressionsService.getFormattedExpressionValue(formattedValueContext,
                            new DataRequestMonitor<IFormattedValues.FormattedValueDMData>(
                                    expressionsService.getExecutor(), null) {

                                @Override
                                protected void handleSuccess() {
                                    IFormattedValues.FormattedValueDMData formattedValueData = null;
                                    formattedValueData = getData();
                                    String evaluatedExpressionInfo = formattedValueData.getFormattedValue();

                                    // Success marks the entry valid and clears its error, so
                                    // updateModelsFromExpressionItem shows the value and not a
                                    // status.
                                    expressionItem.setLatestValue(evaluatedExpressionInfo, veFormat);
                                    expressionItem.setLatestState("");
                                    expressionItem.setCurrentlyValid(true);
                                    expressionItem.setFullErrorMessage("");

                                    Display.getDefault().asyncExec(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.completedGDBExpressionValue(expressionItem, true);
                                        }
                                    });
                                    super.handleSuccess();
                                }

                                @Override
                                protected void handleFailure() {
                                    expressionItem.setLatestState(CommonExpressionMessages.EXPRESSION_UNOBTAINABLE);
                                    expressionItem.setCurrentlyValid(false);
                                    expressionItem.setFullErrorMessage(getStatus().getMessage());
                                    Display.getDefault().asyncExec(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.completedGDBExpressionValue(expressionItem, false);
                                        }
                                    });
                                    super.handleFailure();
                                }

                                @Override
                                protected void handleError() {
                                    expressionItem.setLatestState(CommonExpressionMessages.EXPRESSION_UNOBTAINABLE);
                                    expressionItem.setCurrentlyValid(false);
                                    expressionItem.setFullErrorMessage(getStatus().getMessage());
                                    Display.getDefault().asyncExec(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.completedGDBExpressionValue(expressionItem, false);
                                        }
                                    });
                                    super.handleError();
                                }
                            });
                }
            });
        } catch (Exception e) {
            // Same fallback as the string read: with no reply coming, the error status goes
            // straight to the models.
            expressionItem.setLatestState(CommonExpressionMessages.EXPRESSION_UNOBTAINABLE);
            expressionItem.setCurrentlyValid(false);
            expressionItem.setFullErrorMessage(e.getMessage());
            updateModelsFromExpressionItem(expressionItem);
            success = false;
        }

        return success;
    }

    /**
     * Looks up the entry's type on the realtime path while running and on the GDB path while
     * suspended. Without a started session nothing is done and false is returned.
     */
    public boolean getExpressionTypeInfo(ExpressionData expressionItem, ICallbackGDBExpressionTypeRequest callback) {
        boolean success = false;

        if (isSessionStarted) {
            if (!isSessionSuspended) {
                success = getExpressionTypeInfoRealtime(expressionItem, callback);
            } else {
                success = getExpressionTypeInfoGDB(expressionItem, callback);
            }
        }

        return success;
    }

    /**
     * Synchronous: the type is read through a fresh RealtimeExpressionRequest and the callback
     * runs on the caller's thread, unlike the GDB path, which posts it to the display thread.
     * False is returned when not running, when there is no context, or when an exception occurs.
     */
    public boolean getExpressionTypeInfoRealtime(ExpressionData expressionItem,
            ICallbackGDBExpressionTypeRequest callback) {
        boolean success = false;

        // The state is checked again because this method is public and can be called directly.
        if (isSessionStarted && !isSessionSuspended) {
            RealtimeExpressionRequest request;
            try {
                IDMContext activeDebugContext = getActiveDebugContext();

                if (activeDebugContext != null) {

                    request = new RealtimeExpressionRequest();
                    if (request != null) {

                        request.setExpression(expressionItem.getExpression(), activeDebugContext);

                        parseExpressionDataTypeFromRealtimeRequest(request.getExpressionType(), request.getBasicType(),
                                expressionItem);

                        expressionItem.setLatestState("");
                        expressionItem.setCurrentlyValid(true);
                        expressionItem.setFullErrorMessage("");
                        // A successful lookup also marks the entry valid and clears its error
                        // before the callback.
                        callback.completedGDBExpressionType(expressionItem, true);

                        success = true;
                    }
                }
            } catch (ExecutionException ex) {
                callback.completedGDBExpressionType(expressionItem, false);
                com.velrator.cdt.debug.visualexpression.Activator.logException(ex);
            } catch (NoSessionException ex) {
                callback.completedGDBExpressionType(expressionItem, false);
                com.velrator.cdt.debug.visualexpression.Activator.logException(ex);
            } catch (Exception ex) {
                callback.completedGDBExpressionType(expressionItem, false);
                com.velrator.cdt.debug.visualexpression.Activator.logException(ex);
            }
        }

        return success;
    }

    /**
     * Looks up the type through the MIExpressions service, building that service first if needed.
     * It submits a Query on the session executor and blocks in get() until the reply. So it must
     * not be called on that executor's thread, where get() would wait on work queued behind
     * itself.
     */
    public boolean getExpressionTypeInfoGDB(final ExpressionData expressionItem,
            final ICallbackGDBExpressionTypeRequest callback) {
        boolean success;
        success = true;
        // The type is cleared up front, so any failed lookup leaves it empty rather than stale.
        expressionItem.setExpressionDataType("");

        if (!getGDBExpressionServiceInitialisedFlag() || (getGDBExpressionServiceEvaluator()) == null) {
            // try to initialize GBD Evaluation Service (if we weren't able to
            // beforehand);
            try {
                initializeExpressionServiceGDB();
            } catch (Exception ex) {
                com.velrator.cdt.debug.visualexpression.Activator.logException(ex);
                expressionItem.setLatestState(CommonExpressionMessages.EXPRESSION_UNOBTAINABLE);
                expressionItem.setCurrentlyValid(false);
                expressionItem.setFullErrorMessage(ex.getMessage());
                callback.completedGDBExpressionType(expressionItem, false);
                return false;
            }
        }

        // initializeExpressionServiceGDB only queues its work, so this check can still fail right
        // after the call; the method then returns false without calling the callback.
        if (!getGDBExpressionServiceInitialisedFlag() || getGDBExpressionServiceEvaluator() == null) {
            return false;
        }

        // ### NOW WE KNOW ALL DEBUG EXPRESSION EVALUATION SERVICE IS INITIALIZED
        // correctly, Proceed onward!

        DsfSession session = null;
        // The session is resolved again because the context may have changed since the service was
        // built.
        IDMContext expressionsContext = getActiveDebugContext();

        if (expressionsContext != null) {
            session = DsfSession.getSession(expressionsContext.getSessionId());
        }

        if (session == null) {
            return false;
        }

        // create the GDB Expression
        try {
            // expressionContext is a shared field, so overlapping calls to this method overwrite
            // each other.
            expressionContext = r_ExpressionEvaluator.createExpression(expressionsContext,
                    expressionItem.getExpression());
        } catch (Exception ex) {
            expressionItem.setLatestState(CommonExpressionMessages.EXPRESSION_UNOBTAINABLE);
            expressionItem.setCurrentlyValid(false);
            expressionItem.setFullErrorMessage(ex.getMessage());
            callback.completedGDBExpressionType(expressionItem, false);
            return false;
        }

        // SETUP ANONYMOUS QUERY OBJECT ( to contain our gdb request )
        Query<IExpressions.IExpressionDMData> getExpDataQuery = new Query<IExpressions.IExpressionDMData>() {
            // The query is executed on the session's dispatch thread and completes when
            // getExpressionData answers drm.
            @Override
            protected void execute(DataRequestMonitor<IExpressions.IExpressionDMData> drm) {
                // runs on the session's dispatch thread
                r_ExpressionEvaluator.getExpressionData(expressionContext, drm);
            }
        };

        // RETRIEVE OBJECT COMMAND DATA FROM GDB ( before getting object and
        // using its data )
        if (session != null) { // RUN THE QUERY
            // Submitting schedules the query on the executor; get() below blocks the calling
            // thread until it completes.
            session.getExecutor().submit(getExpDataQuery);

            // Interruption and execution failures report failure through the callback on the
            // calling thread and return false.
            try {

                // have submitted expression to query thread, wait for its
                // result
                final IExpressions.IExpressionDMData dmDataFinal = getExpDataQuery.get();

                // The UI callback is posted only after get() has returned the result.
                Display.getDefault().asyncExec(new Runnable() {
                    @Override
                    public void run() {

                        // A null result leaves the cleared type and the old state, and reports
                        // failure.
                        if (dmDataFinal != null) {
                            parseExpressionDataTypeFromRealtimeRequest(dmDataFinal.getTypeName(),
                                    dmDataFinal.getBasicType(), expressionItem);
                            expressionItem.setLatestState("");
                            expressionItem.setCurrentlyValid(true);
                            expressionItem.setFullErrorMessage("");
                        }

                        // This local success only reaches the callback; the method's own return
                        // value is already decided.
                        boolean success = (dmDataFinal != null) ? true : false;
                        callback.completedGDBExpressionType(expressionItem, success);
                    }
                });

            } catch (InterruptedException ex) {
                expressionItem.setLatestState(CommonExpressionMessages.EXPRESSION_UNOBTAINABLE);
                expressionItem.setCurrentlyValid(false);
                expressionItem.setFullErrorMessage(ex.getMessage());
                callback.completedGDBExpressionType(expressionItem, false);
                return false;
            } catch (ExecutionException ex) {
                // This path reports failure through the callback and returns false.
                expressionItem.setLatestState(CommonExpressionMessages.EXPRESSION_UNOBTAINABLE);
                expressionItem.setCurrentlyValid(false);
                expressionItem.setFullErrorMessage(ex.getMessage());
                callback.completedGDBExpressionType(expressionItem, false);
                return false;
            }
        }

        // True whenever the query returned, even when its data was null; that case is reported to
        // the callback only.
        return success;
    }

    /**
     * The suspend flag is true only while update() runs. The GDB reads it queues finish after the
     * flag is reset, and their results go through completedGDBExpressionValue.
     */
    public void forceUpdateOnSuspend() {
        if (isSessionStarted && isSessionSuspended) {
            isUpdatingOnSuspend = true;
            update();
            isUpdatingOnSuspend = false;
        }
    }

    /**
     * Rereads one model's expression in that model's required format only. It returns true when
     * nothing needed reading (no session, no entry, no readers, no request). It returns false when
     * the model cannot get expressions, has an empty name, or the read fails. A realtime read only
     * stores the value, and the next update() pushes it; a GDB read pushes it through the
     * callback.
     */
    public boolean forceUpdateExpressionForModel(VEModelChildElement model) {
        boolean success = true;

        if (isSessionStarted) {
            if (!model.isSupportingGetExpression() || model.getExpressionName().isEmpty()) {
                return false;
            }

            ExpressionData expressionItem = getExpressionItemIfExist(model.getExpressionName());

            if (expressionItem != null) {
                if (expressionItem.getCountReadingExpression() > 0) {

                    // Running: only an entry that already has a realtime request is read; none is
                    // created here.
                    if (!isSessionSuspended) {
                        // use realtime read methods when CPU is running

                        if (expressionItem.expressionRequest != null) { // is
                                                                        // request
                                                                        // created
                                                                        // and
                                                                        // initialized
                                                                        // (if
                                                                        // not
                                                                        // then
                                                                        // obviously
                                                                        // couldn't
                                                                        // initialize)

                            eNumberFormat requiredFormat = ((INumberFormatSupport) model).getRequiredNumberFormat(); // find
                                                                                                                     // out
                                                                                                                     // what
                                                                                                                     // value
                                                                                                                     // to
                                                                                                                     // read
                            expressionItem.clearLatestValue(requiredFormat); // reset
                                                                             // current
                                                                             // value
                                                                             // (so
                                                                             // it
                                                                             // can
                                                                             // actually
                                                                             // be
                                                                             // updated!)

                            expressionItem.setLatestValue("", requiredFormat); // set
                                                                               // to
                                                                               // empty

                            success = getFormattedExpressionFromRealtime(expressionItem, requiredFormat);
                        }

                    } else {
                        // use gdb read methods when CPU is paused

                        eNumberFormat requiredFormat = ((INumberFormatSupport) model).getRequiredNumberFormat(); // find
                                                                                                                 // out
                                                                                                                 // what
                                                                                                                 // value
                                                                                                                 // to
                                                                                                                 // read
                        expressionItem.clearLatestValue(requiredFormat); // reset
                                                                         // current
                                                                         // value
                                                                         // (so
                                                                         // it
                                                                         // can
                                                                         // actually
                                                                         // be
                                                                         // updated!)

                        expressionItem.setLatestValue("", requiredFormat); // set
                                                                           // to
                                                                           // empty

                        if (requiredFormat != eNumberFormat.String) {
                            // Suspended, numeric formats use the formatted GDB read; String uses
                            // the evaluate-expression command, as in the full update.
                            String rtNumberFormat = getRealtimeNumberFormat(requiredFormat);
                            success = getFormattedExpressionFromGDB(expressionItem, rtNumberFormat, requiredFormat,
                                    this);
                        } else {
                            success = getEvaluatedExpressionStringFromGDB(expressionItem, this);
                        }
                    }
                }
            }
        }

        return success;
    }

    /**
     * Called once per completed GDB read, so an entry read in two formats updates all its models
     * twice, the second time with both values present.
     */
    @Override
    public void completedGDBExpressionValue(ExpressionData expressionItem, boolean success) {
        updateModelsFromExpressionItem(expressionItem);
    }

    /**
     * Skipped when no view is set; a view that is disposed but still set is refreshed anyway.
     */
    private void refresh() {

        if (getView() != null) {
            getView().refresh();
        }
    }

    public VisualExpressionView getView() {
        return view;
    }

    public void setView(VisualExpressionView view) {
        this.view = view;
    }

    /**
     * Type completions from the GDB and realtime lookups need no further action here.
     */
    @Override
    public void completedGDBExpressionType(ExpressionData expressionItem, boolean success) {
    }

    /**
     * Null when no context is selected or its session has ended.
     */
    public DsfSession getSession() {

        DsfSession session = null;
        IDMContext dmContext = getActiveDebugContext();

        if (dmContext != null) {
            session = DsfSession.getSession(dmContext.getSessionId());
        }

        return session;
    }

    /**
     * Skipped when no view is set; otherwise the view updates its actions for the current state.
     */
    private void updateActions() {

        if (getView() != null) {
            getView().updateActions();
        }
    }

}
