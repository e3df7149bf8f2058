/*
 * A view action that opens the eventpoint trace dialog for the DSF debug session behind the
 * current debug context. init stores the view's site, and run gets the manager through
 * getEventpointManager. That method turns the part's debug context into a DSF data-model context,
 * finds its session, and asks the session executor for the IEventpointManager service, waiting no
 * more than one second. The dialog is always built, but it opens only when a manager was found.
 */
package com.velrator.cdt.debug.eventpoints.actions;

import com.velrator.cdt.debug.eventpoints.EventpointsPlugin;
import com.velrator.cdt.debug.eventpoints.core.IEventpointManager;
import com.velrator.cdt.debug.eventpoints.dialog.EventpointTraceDialog;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.Query;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.IDMVMContext;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.PlatformUI;

@SuppressWarnings ("restriction")
public class EditTraceViewActionDelegate implements IViewActionDelegate {
    // Site of the owning view, set in init; while it is null the global debug context is used.
    private IWorkbenchPartSite fSite;

    public EditTraceViewActionDelegate() {
    }

    @Override
    public void run(IAction action) {

        IEventpointManager manager = getEventpointManager();
        // The dialog is created even when manager is null, but it is opened only in the branch
        // below.
        EventpointTraceDialog traceConfig = new EventpointTraceDialog(PlatformUI
                .getWorkbench().getActiveWorkbenchWindow().getShell(), manager);

        if (manager != null) {
            traceConfig.open();
        }
    }

    @Override
    public void selectionChanged(IAction action, ISelection selection) {
    }

    @Override
    public void init(IViewPart view) {
        fSite = view.getSite();
    }

    private IDMContext getDebugContext() {
        IDMContext current = null;
        // The debug context of this view's part is preferred, so the action follows the session
        // selected in its own window.
        Object uiContext = fSite != null ? DebugUITools.getPartDebugContext(fSite)
                : DebugUITools.getDebugContext();

        // Only DSF view-model contexts carry a data-model context; any other or absent context
        // gives null, and no manager is looked up.
        if (uiContext instanceof IDMVMContext) {
            current = ((IDMVMContext) uiContext).getDMContext();
        }

        return current;
    }

    protected IEventpointManager getEventpointManager() {
        IDMContext dmContext = getDebugContext();
        if (dmContext == null) {
            return null;
        }

        DsfSession session = DsfSession.getSession(dmContext.getSessionId());
        if (session == null) {
            return null;
        }

        final DsfServicesTracker tracker = new DsfServicesTracker(EventpointsPlugin.getBundleContext(),
                session.getId());
        // The tracker lookup runs as a Query on the session's executor, because DSF services are
        // reached on that dispatch thread.
        Query<IEventpointManager> getServiceQuery = new Query<IEventpointManager>() {

            @Override
            protected void execute(DataRequestMonitor<IEventpointManager> rm) {
                IEventpointManager service = tracker.getService(IEventpointManager.class);
                rm.setData(service);
                rm.done();
            }
        };
        session.getExecutor().submit(getServiceQuery);
        IEventpointManager manager = null;
        try {
            // Blocks the caller for at most 1000 ms; on interruption, failure or timeout the stack
            // trace is printed and null is returned.
            manager = getServiceQuery.get(1000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
        // Disposed after the wait so the tracker drops the service references it obtained.
        tracker.dispose();
        session = null;

        return manager;

    }

}
