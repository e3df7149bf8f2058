/*
 * A DSF service reads and writes string attributes of the launch configuration behind the
 * session's launch, and lets callers do a read-callback-write update in a single call. Each public
 * entry point checks the launch's parent and child session-id attributes. In a child session of a
 * multicore launch, the work is dispatched onto the parent session's executor. In every other case
 * it runs directly on the current executor. Completion always flows back through a RequestMonitor.
 * Separately, a workbench part listener, added and removed on the UI thread, detaches a closed
 * Memory View from memory blocks that keep per-site persistence.
 */
package com.velrator.cdt.dsf.gdb.service;

import com.velrator.cdt.dsf.Activator;
import com.velrator.cdt.persistence.api.IDsfPersistenceService;
import com.velrator.cdt.persistence.api.IMemoryBlockWithPersistence;

import java.util.Hashtable;
import java.util.Objects;
import java.util.concurrent.Executor;

import org.eclipse.cdt.dsf.concurrent.ConfinedToDsfExecutor;
import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DsfRunnable;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.service.AbstractDsfService;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.model.IMemoryBlock;
import org.eclipse.debug.core.model.IMemoryBlockExtension;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.BundleContext;

public class DsfPersistenceService extends AbstractDsfService implements IDsfPersistenceService {

    /**
     * Launch attribute that names the parent session. When only this one is set and it differs
     * from the current session id, the current session counts as a child, and its work is moved to
     * the parent's executor.
     */
    public static final String PARENT_SESSION_ID_NAME = "parentSessionId";  //$NON-NLS-1$

    /**
     * Launch attribute that names the child session. When only this one is set, the launch is
     * multicore but the current session is treated as the parent, so its work runs locally.
     */
    public static final String CHILD_SESSION_ID_NAME = "childSessionId"; //$NON-NLS-1$

    /**
     * Created lazily and touched only from runnables posted with Display.asyncExec, so it is read
     * and written on the UI thread. It is reset to null on shutdown so that a later init builds a
     * fresh listener.
     */
    private IPartListener2 fWorkbenchPartListener;

    /**
     * Read once when the class loads. When it is false, trace() skips String.format, but the
     * arguments passed at each call site are still evaluated.
     */
    private final static boolean DEBUG =
            "true".equalsIgnoreCase(Platform.getDebugOption("com.velrator.cdt.dsf.gdb/debug/DsfPersistenceService")); //$NON-NLS-1$ $NON-NLS-2$
    
    /**
     * Shared by loadSave, save and load for the case where no parent executor can be found. It is
     * used both for the log entry and for the error status handed to the caller.
     */
    private static final String EXECUTOR_ERROR_MESSAGE = "Failure to run on the parent launch executor."; //$NON-NLS-1$

    public DsfPersistenceService(DsfSession session) {
        super(session);
    }

    @Override
    protected BundleContext getBundleContext() {
        return Activator.getBundleContext();
    }

    /**
     * Base initialization must succeed before this service registers itself. A failure in
     * super.initialize reaches requestMonitor through the parent link, and doInitialize is then
     * skipped.
     */
    @Override
    public void initialize(final RequestMonitor requestMonitor) {
        super.initialize(new RequestMonitor(getExecutor(), requestMonitor) {
            @Override
            protected void handleSuccess() {
                doInitialize(requestMonitor);
            }
        });

    }

    @Override
    public void shutdown(RequestMonitor requestMonitor) {
        // Listener removal is posted to the UI thread and may run after shutdown returns. The
        // unregister, listener removal and super.shutdown calls below run synchronously on the
        // caller's thread.
        Display.getDefault().asyncExec(() -> shutdownMemoryViewCloseListener());
        unregister();

        // Remove this service from the session's event listeners
        getSession().removeServiceEventListener(this);

        super.shutdown(requestMonitor);
    }

    @Override
    @ConfinedToDsfExecutor("getSession().getExecutor()") //$NON-NLS-1$
    public synchronized void loadSave(final String persistenceAttrib, final String context,
            final IPersistCallback callback, final RequestMonitor rmParent) {
        // Only checked when assertions are enabled. The same executor confinement is also declared
        // by the annotation above.
        assert getSession().getExecutor().isInExecutorThread() : "loadSave MUST be called from session executor thread"; //$NON-NLS-1$

        DsfSession thisSession = getSession();
        ILaunch thisLaunch = thisSession.getModelAdapter(ILaunch.class);
        String thisSessionId = thisSession.getId();
        
        trace("DsfPersistenceService.loadSave():0: thisSessionId=%s, thread=%s",  //$NON-NLS-1$
            thisSessionId, Thread.currentThread().getName());

        // Routing: a child session of a multicore launch hands the work to the parent executor. A
        // multicore parent session and a single-session launch both call loadUpdateSave directly
        // with the caller's monitor.
        if( isMultiCoreLaunch(thisLaunch)) { //Is this a multicore run?
            if( isThisChildSession(thisSessionId, thisLaunch)) {//This is a child of the executor thread
                String parentSessionId = thisLaunch.getAttribute(PARENT_SESSION_ID_NAME);
                trace("DsfPersistenceService.loadSave():1 multicore, childsession: parentSessionId=%s, thisSessionId=%s, thread=%s", //$NON-NLS-1$
                    parentSessionId, thisSessionId, Thread.currentThread().toString());
                // Null when the parent id is null or empty, or when no live DsfSession has that
                // id. That case goes to the error branch below.
                Executor parentExecutor = getParentExecutor(parentSessionId);
                if(parentExecutor != null) {
                    trace("DsfPersistenceService.loadSave():2 multicore, childsession, Execute in the parent executor: parentSessionId=%s, thisSessionId=%s, thread=%s", //$NON-NLS-1$
                        parentSessionId, thisSessionId, Thread.currentThread().toString());
                    // execute() only queues the runnable, so this method returns, and its lock is
                    // released, before the work runs on the parent's thread. loadUpdateSave then
                    // runs there under this instance's lock, while the wrapper monitor posts its
                    // handlers back on this session's executor.
                    parentExecutor.execute(new DsfRunnable() {
                        @Override
                        public void run() {
                            // The DataRequestMonitor carries no data from loadUpdateSave. Its
                            // getData() is only traced, and success just completes rmParent.
                            loadUpdateSave(persistenceAttrib, context, callback, new DataRequestMonitor<String>(getExecutor(), rmParent) {
                                @Override
                                protected void handleSuccess() {
                                    trace("DsfPersistenceService.loadSave():3 multicore, childsession, handleSuccess: parentSessionId=%s, \ndata=%s, thisSessionId=%s, thread=%s", //$NON-NLS-1$
                                        parentSessionId, getData(), thisSessionId, Thread.currentThread().toString());
                                    rmParent.done();
                                }
                                
                                @Override
                                protected void handleFailure() {
                                    trace("DsfPersistenceService.loadSave():4 multicore, childsession, handleFailure: parentSessionId=%s, thisSessionId=%s, thread=%s", //$NON-NLS-1$
                                        parentSessionId, thisSessionId, Thread.currentThread().toString());
                                    // The status is logged here and then copied to rmParent before
                                    // done(), so the caller sees the same error that was logged.
                                    Activator.logStatus(getStatus());
                                    rmParent.setStatus(getStatus());
                                    rmParent.done();
                                }
                            });
                        }
                    });
                }else {
                    trace("DsfPersistenceService.loadSave():5 multicore, childsession, Failure to run on the parent launch executor: parentSessionId=%s, thisSessionId=%s, thread=%s", //$NON-NLS-1$
                            parentSessionId, thisSessionId, Thread.currentThread().toString());
                    // Without a parent executor nothing is dispatched. The caller's monitor is
                    // completed right away with an ERROR status.
                    Activator.log(IStatus.ERROR, EXECUTOR_ERROR_MESSAGE);    
                    rmParent.setStatus(new Status(IStatus.ERROR, "com.velrator.cdt.dsf.gdb", EXECUTOR_ERROR_MESSAGE)); //$NON-NLS-1$
                    rmParent.done();
                }
            }else {//This is the parent executor thread, execute directly
                trace("DsfPersistenceService.loadSave():6 multicore, parentSession, This is the parent executor so execute the action in this executor.: thisSessionId=%s, thread=%s", //$NON-NLS-1$
                    thisSessionId, Thread.currentThread().toString());
                // On this path rmParent is passed through unwrapped, so loadUpdateSave completes
                // it directly.
                loadUpdateSave(persistenceAttrib, context, callback, rmParent);
            }
        }else {
            //This is a single core run, just run it here.
            trace("DsfPersistenceService.loadSave():7 SINGLECORE, This is not a multicore launch so execute the action in this executor.: thisSessionId=%s, thread=%s", //$NON-NLS-1$
                thisSessionId, Thread.currentThread().toString());
            loadUpdateSave(persistenceAttrib, context, callback, rmParent);
        }
     }

    //has to be called in the session processing thread
    private synchronized void loadUpdateSave (String persistenceAttrib, String context, IPersistCallback callback, RequestMonitor rm) {
        // Steps: read the attribute (empty string when absent), let the callback compute the new
        // value, and write it back only if it changed. The finally block completes rm on success,
        // on a CoreException, and on any runtime exception from the callback, which still
        // propagates afterwards.
        try {
            ILaunchConfiguration lc = getLaunchConfiguration();
            String data = lc.getAttribute(persistenceAttrib, ""); //$NON-NLS-1$
            
            trace("DsfPersistenceService.loadUpdateSave():0: persistenceAttrib=%s,\ndata=%s, launchConfig=%s, sessionId=%s, thread=%s", //$NON-NLS-1$
                persistenceAttrib, data, lc.toString(), getSession().getId(), Thread.currentThread().getName());
            
            // Example: the stored value is "a" and the callback returns "a", so nothing is written
            // and rm completes with OK. If the callback returns "b", the working copy gets "b" and
            // is saved.
            String newData = callback.updateMemento(context, data);
            // A working copy is taken on every call, but doSave only runs inside the changed-data
            // branch.
            ILaunchConfigurationWorkingCopy wc = lc.getWorkingCopy();
            // Only save if the data has changed
            if (!Objects.equals(data,newData)) {
                wc.setAttribute(persistenceAttrib, newData);
                wc.doSave();
            }
        } catch (CoreException e) {
            rm.setStatus(new Status(IStatus.ERROR, "com.velrator.cdt.dsf.gdb", //$NON-NLS-1$
                    "Error updating launch configuration data.", e));//$NON-NLS-1$
        } finally {
            rm.done();
        }
    }

    /**
     * Uses the same routing as loadSave, but writes the given data without reading or comparing,
     * through saveToLaunchConfig.
     */
    @Override
    @ConfinedToDsfExecutor("getSession().getExecutor()") //$NON-NLS-1$
    public synchronized void save(final String persistenceAttrib, final String data,
            final RequestMonitor rmParent) {
        assert getSession().getExecutor().isInExecutorThread() : "save MUST be called from session executor thread"; //$NON-NLS-1$

        DsfSession thisSession = getSession();
        ILaunch thisLaunch = thisSession.getModelAdapter(ILaunch.class);
        String thisSessionId = thisSession.getId();
        
        trace("DsfPersistenceService.save():0: \ndata=%s, thisSessionId=%s, thread=%s", //$NON-NLS-1$
            data, thisSessionId, Thread.currentThread().getName());
        
        if( isMultiCoreLaunch(thisLaunch)) { //Is this a multicore run?
            if( isThisChildSession(thisSessionId, thisLaunch)) {//This is a child of the executor thread
                String parentSessionId = thisLaunch.getAttribute(PARENT_SESSION_ID_NAME);
                trace("DsfPersistenceService.save():1 multicore, childsession: parentSessionId=%s, \ndata=%s, thisSessionId=%s, thread=%s", //$NON-NLS-1$
                    parentSessionId, data, thisSessionId, Thread.currentThread().toString());
                Executor parentExecutor = getParentExecutor(parentSessionId);
                if(parentExecutor != null) {
                    trace("DsfPersistenceService.save():2 multicore, childsession, Execute in the parent executor: parentSessionId=%s, \ndata=%s, thisSessionId=%s, thread=%s", //$NON-NLS-1$
                        parentSessionId, data, thisSessionId, Thread.currentThread().toString());
                    // Runs saveToLaunchConfig on the parent session's thread. The wrapper created
                    // with getExecutor() returns completion to this session's executor before
                    // rmParent is finished.
                    parentExecutor.execute(new DsfRunnable() {
                        @Override
                        public void run() {
                            saveToLaunchConfig(persistenceAttrib, data, new RequestMonitor(getExecutor(), rmParent) {
                                @Override
                                protected void handleSuccess() {
                                    trace("DsfPersistenceService.save():3 multicore, childsession, handleSuccess: parentSessionId=%s, \ndata=%s, thisSessionId=%s, thread=%s", //$NON-NLS-1$
                                        parentSessionId, data, thisSessionId, Thread.currentThread().toString());
                                    rmParent.done();
                                }
                                
                                @Override
                                protected void handleFailure() {
                                    trace("DsfPersistenceService.save():4 multicore, childsession, handleFailure: parentSessionId=%s, \ndata=%s, thisSessionId=%s, thread=%s", //$NON-NLS-1$
                                        parentSessionId, data, thisSessionId, Thread.currentThread().toString());
                                    Activator.logStatus(getStatus());
                                    rmParent.setStatus(getStatus());
                                    rmParent.done();
                                }
                            });
                        }
                    });
                }else {
                    // Same failure handling as loadSave: log the error, set ERROR on the caller's
                    // monitor, and complete it without writing anything.
                    trace("DsfPersistenceService.save():5 multicore, childsession, Failure to run on the parent launch executor: parentSessionId=%s, \ndata=%s, thisSessionId=%s, thread=%s", //$NON-NLS-1$
                            parentSessionId, data, thisSessionId, Thread.currentThread().toString());
                    Activator.log(IStatus.ERROR, EXECUTOR_ERROR_MESSAGE);    
                    rmParent.setStatus(new Status(IStatus.ERROR, "com.velrator.cdt.dsf.gdb", EXECUTOR_ERROR_MESSAGE)); //$NON-NLS-1$
                    rmParent.done();
                }
            }else {//This is the parent executor thread, execute directly
                trace("DsfPersistenceService.save():6 multicore, parentSession, This is the parent executor so execute the action in this executor.: \ndata=%s, thisSessionId=%s, thread=%s", //$NON-NLS-1$
                    data, thisSessionId, Thread.currentThread().toString());
                saveToLaunchConfig(persistenceAttrib, data, rmParent);
            }
        }else {
            //This is a single core run, just run it here.
            trace("DsfPersistenceService.save():7 SINGLECORE, This is not a multicore launch so execute the action in this executor.: \ndata=%s, thisSessionId=%s, thread=%s", //$NON-NLS-1$
                data, thisSessionId, Thread.currentThread().toString());
            saveToLaunchConfig(persistenceAttrib, data, rmParent);
        }
    }

    /**
     * The loaded string is delivered through drmParent's data. A missing attribute comes back as
     * an empty string, not as an error.
     */
    @Override
    @ConfinedToDsfExecutor("getSession().getExecutor()") //$NON-NLS-1$
    public synchronized void load(final String persistenceAttrib, final DataRequestMonitor<String> drmParent) {
        assert getSession().getExecutor().isInExecutorThread() : "load MUST be called from session executor thread"; //$NON-NLS-1$

        DsfSession thisSession = getSession();
        ILaunch thisLaunch = thisSession.getModelAdapter(ILaunch.class);
        String thisSessionId = thisSession.getId();
        
        trace("DsfPersistenceService.load():0: thisSessionId=%s, thread=%s",  //$NON-NLS-1$
            thisSessionId, Thread.currentThread().getName());
        if( isMultiCoreLaunch(thisLaunch)) { //Is this a multicore run?
            if( isThisChildSession(thisSessionId, thisLaunch)) {//This is a child of the executor thread
                String parentSessionId = thisLaunch.getAttribute(PARENT_SESSION_ID_NAME);
                trace("DsfPersistenceService.load():1 multicore, childsession: parentSessionId=%s, thisSessionId=%s, thread=%s", //$NON-NLS-1$
                    parentSessionId, thisSessionId, Thread.currentThread().toString());
                Executor parentExecutor = getParentExecutor(parentSessionId);
                if(parentExecutor != null) {
                    trace("DsfPersistenceService.load():2 multicore, childsession, Execute in the parent executor: parentSessionId=%s, thisSessionId=%s, thread=%s", //$NON-NLS-1$
                        parentSessionId, thisSessionId, Thread.currentThread().toString());
                    parentExecutor.execute(new DsfRunnable() {
                        @Override
                        public void run() {
                            // A separate monitor is needed so that completion is posted back to
                            // this session's executor. Because it is a distinct object, its data
                            // must be copied to drmParent on success.
                            loadFromLaunchConfig(persistenceAttrib, new DataRequestMonitor<String>(getExecutor(), drmParent) {
                                @Override
                                protected void handleSuccess() {
                                    trace("DsfPersistenceService.load():3 multicore, childsession, handleSuccess: parentSessionId=%s, \ndata=%s, thisSessionId=%s, thread=%s", //$NON-NLS-1$
                                        parentSessionId, getData(), thisSessionId, Thread.currentThread().toString());
                                    // Without this copy the caller would get a successful
                                    // completion with no data, since loadFromLaunchConfig filled
                                    // the inner monitor.
                                    drmParent.setData(getData());
                                    drmParent.done();
                                }
                                
                                @Override
                                protected void handleFailure() {
                                    trace("DsfPersistenceService.load():4 multicore, childsession, handleFailure: parentSessionId=%s, thisSessionId=%s, thread=%s", //$NON-NLS-1$
                                        parentSessionId, thisSessionId, Thread.currentThread().toString());
                                    Activator.logStatus(getStatus());
                                    // drmParent is given the error status and no data.
                                    drmParent.setStatus(getStatus());
                                    drmParent.done();
                                }
                            });
                        }
                    });
                }else {
                    trace("DsfPersistenceService.load():5 multicore, childsession, Failure to run on the parent launch executor: parentSessionId=%s, thisSessionId=%s, thread=%s", //$NON-NLS-1$
                            parentSessionId, thisSessionId, Thread.currentThread().toString());
                    Activator.log(IStatus.ERROR, EXECUTOR_ERROR_MESSAGE);    
                    drmParent.setStatus(new Status(IStatus.ERROR, "com.velrator.cdt.dsf.gdb", EXECUTOR_ERROR_MESSAGE)); //$NON-NLS-1$
                    drmParent.done();
                }
            }else {//This is the parent executor thread, execute directly
                trace("DsfPersistenceService.load():6 multicore, parentSession, This is the parent executor so execute the action in this executor.: thisSessionId=%s, thread=%s", //$NON-NLS-1$
                    thisSessionId, Thread.currentThread().toString());
                // On the parent and single-session paths, loadFromLaunchConfig sets data and calls
                // done on drmParent itself.
                loadFromLaunchConfig(persistenceAttrib, drmParent);
            }
        }else {
            //This is a single core run, just run it here.
            trace("DsfPersistenceService.load():7 SINGLECORE, This is not a multicore launch so execute the action in this executor.: thisSessionId=%s, thread=%s", //$NON-NLS-1$
                thisSessionId, Thread.currentThread().toString());
            loadFromLaunchConfig(persistenceAttrib, drmParent);
        }
    }

    /**
     * Get the launch configuration
     * @return the attached launch configuration
     * @throws CoreException
     */
    protected synchronized ILaunchConfiguration getLaunchConfiguration() throws CoreException {
        // Checks the session, then its ILaunch adapter, then the launch's configuration, and
        // throws a CoreException with its own message at the first missing link. The three
        // persistence helpers catch that exception and turn it into an ERROR status on their
        // monitor.
        DsfSession sess = getSession();
        if (sess != null) {
            ILaunch launch = sess.getModelAdapter(ILaunch.class);
            if (launch != null) {
                ILaunchConfiguration retVal = launch.getLaunchConfiguration();
                if (retVal == null)
                    throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.dsf.gdb", //$NON-NLS-1$
                            "launch configuration not available.")); //$NON-NLS-1$
                return retVal;
            }
            else
                throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.dsf.gdb", //$NON-NLS-1$
                        "launch not available.")); //$NON-NLS-1$
        }
        throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.dsf.gdb", //$NON-NLS-1$
                "session not available.")); //$NON-NLS-1$
    }

    /**
     * Registers under the IDsfPersistenceService class name with no properties. The Memory View
     * listener is set up asynchronously on the UI thread, and requestMonitor is completed without
     * waiting for it.
     */
    private void doInitialize(RequestMonitor requestMonitor) {

        // Register the service
        register(new String[] { IDsfPersistenceService.class.getName() }, new Hashtable<String, String>());

        // Init the listener
        Display.getDefault().asyncExec(() -> initMemoryViewCloseListener());

        requestMonitor.done();
    }
    
    /**
     * True only when exactly one of the two attributes is set. Example: child="3", parent=null
     * gives true; both set gives false; neither set gives false.
     */
    private synchronized boolean isMultiCoreLaunch (ILaunch thisLaunch) {
        String childSessionId = thisLaunch.getAttribute(CHILD_SESSION_ID_NAME);
        String parentdSessionId = thisLaunch.getAttribute(PARENT_SESSION_ID_NAME);
        if (parentdSessionId == null && childSessionId != null ||
            childSessionId == null && parentdSessionId != null ) {
            return true;
        }else {
            return false;
        }
    }

    /**
     * True only when the parent attribute is set and differs from this session id. Example:
     * parent="1", this="2" gives true; parent="1", this="1" gives false. Every outcome of the
     * child-attribute check is false.
     */
    private synchronized boolean isThisChildSession (String thisSessionId, ILaunch thisLaunch) {
        String childSessionId = thisLaunch.getAttribute(CHILD_SESSION_ID_NAME);
        String parentdSessionId = thisLaunch.getAttribute(PARENT_SESSION_ID_NAME);
        //Multicore only: any launching from child session
        if (parentdSessionId != null  && !parentdSessionId.equals(thisSessionId)) {
            return true;
        }
        //Multicore only: launching from the parent session
        if (childSessionId != null && !childSessionId.equals(thisSessionId)) {
            return false;
        }
        return false;
    }

    /**
     * Looks up the parent through DsfSession.getSession by id and returns that session's executor.
     * It is called once per child-path request.
     */
    private synchronized Executor getParentExecutor(String parentSessionId) {

        Executor retVal = null;

        // A null or empty id, or an ended parent session, yields null. Callers then log
        // EXECUTOR_ERROR_MESSAGE and fail their monitor instead of dispatching.
        if (parentSessionId != null &&  !parentSessionId.isEmpty()) {
            DsfSession parentSession = DsfSession.getSession(parentSessionId);
            if (parentSession != null) {
                retVal = parentSession.getExecutor();
            }
        }
        return retVal;
    }

    /**
     * Overwrites the attribute with data without comparing it to the stored value. The finally
     * block ensures rm is completed exactly once, with an ERROR status if the configuration cannot
     * be reached or saved.
     */
    private synchronized void saveToLaunchConfig(String persistenceAttrib, String data, RequestMonitor rm) {
        try {
            ILaunchConfiguration lc = getLaunchConfiguration();
            trace("DsfPersistenceService.saveToLaunchConfig():0: persistenceAttrib=%s,\ndata=%s, launchConfig=%s, sessionId=%s, thread=%s", //$NON-NLS-1$
                persistenceAttrib, data, lc.toString(), getSession().getId(), Thread.currentThread().getName());
            ILaunchConfigurationWorkingCopy wc = lc.getWorkingCopy();
            wc.setAttribute(persistenceAttrib, data);
            wc.doSave();
        } catch (CoreException e) {
            rm.setStatus(new Status(IStatus.ERROR, "com.velrator.cdt.dsf.gdb", //$NON-NLS-1$
                    "Error saving launch configuration.", e));//$NON-NLS-1$
        } finally {
            rm.done();
        }
    }

    /**
     * The data is set before trace and done, so a successful monitor always carries a value, ""
     * when the attribute is missing. On a CoreException, only the status is set.
     */
    private synchronized void loadFromLaunchConfig(String persistenceAttrib, DataRequestMonitor<String> drm) {
        try {
            ILaunchConfiguration lc = getLaunchConfiguration();
            drm.setData(lc.getAttribute(persistenceAttrib, ""));  //$NON-NLS-1$
            trace("DsfPersistenceService.loadFromLaunchConfig():0: persistenceAttrib=%s,\ndata=%s, launchConfig=%s, sessionId=%s, thread=%s", //$NON-NLS-1$
                persistenceAttrib, drm.getData(), lc.toString(), getSession().getId(), Thread.currentThread().getName());
        } catch (CoreException e) {
            drm.setStatus(new Status(IStatus.ERROR, "com.velrator.cdt.dsf.gdb", //$NON-NLS-1$
                    "Error retrieving launch configuration data.", e));//$NON-NLS-1$
        } finally {
            drm.done();
        }
    }

    /**
     * Must run on the UI thread because it uses the workbench window. The listener is added only
     * to the active window, while shutdown removes it from every window.
     */
    private void initMemoryViewCloseListener() {
        // An existing listener is reused, so repeated init calls keep a single listener instance.
        if (fWorkbenchPartListener == null) {
            fWorkbenchPartListener = getWorkbenchPartListener();
        }

        // Add a part listener in order to remove settings for recently closed Memory View parts
        PlatformUI.getWorkbench()
        .getActiveWorkbenchWindow()
        .getPartService()
        .addPartListener(fWorkbenchPartListener);

    }

    /**
     * Shutdown listener
     */
    private void shutdownMemoryViewCloseListener() {
        // Removal is attempted on each open workbench window, including ones the listener was
        // never added to.
        if (fWorkbenchPartListener != null) {
            // Remove the part listener.
            for (IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows()) {
                window.getPartService().removePartListener(fWorkbenchPartListener);
            }

            // Set to null so that later calls to initMemoryViewCloseListener() create a new listener
            fWorkbenchPartListener = null;
        }

    }

    /**
     * Of all the callbacks, only partClosed acts; the others are empty. Passing false to getPart
     * returns the part if one was created, without restoring it.
     */
    private IPartListener2 getWorkbenchPartListener() {
        return new IPartListener2() {
            @Override
            public void partClosed(IWorkbenchPartReference partRef) {
                // Matched by view id, so only closing the platform debug Memory View triggers the
                // cleanup.
                if ("org.eclipse.debug.ui.MemoryView".equals(partRef.getId())) //$NON-NLS-1$
                {
                    removeSites(partRef.getPart(false));
                }
            }

            @Override
            public void partActivated(IWorkbenchPartReference partRef) {
            }

            @Override
            public void partBroughtToTop(IWorkbenchPartReference partRef) {
            }

            @Override
            public void partDeactivated(IWorkbenchPartReference partRef) {
            }

            @Override
            public void partHidden(IWorkbenchPartReference partRef) {
            }

            @Override
            public void partVisible(IWorkbenchPartReference partRef) {
            }

            @Override
            public void partInputChanged(IWorkbenchPartReference partRef) {
            }

            @Override
            public void partOpened(IWorkbenchPartReference partRef) {
            }
        };
    }

    /**
     * Walks all memory blocks registered with the platform's memory block manager. Only blocks
     * that are both IMemoryBlockExtension and IMemoryBlockWithPersistence drop the closed part.
     * Other blocks are left untouched.
     */
    private void removeSites(IWorkbenchPart site) {
        IMemoryBlock[] blocks = DebugPlugin.getDefault().getMemoryBlockManager().getMemoryBlocks();
        for (IMemoryBlock block : blocks) {
            if (block instanceof IMemoryBlockExtension) {
                if (block instanceof IMemoryBlockWithPersistence) {
                    ((IMemoryBlockWithPersistence)block).removeSite(site);
                }
            }
        }
    }

    /**
     * The format is applied with String.format only when DEBUG is on, and the result goes to
     * Activator.trace.
     */
    private void trace(String format, Object... args) {
        if (DEBUG)
            Activator.trace(String.format(format, args));
    }
}
