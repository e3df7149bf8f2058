/*
 * Adds a Trace Record eventpoint for the register or variable selected in a tree view, and reports
 * whether the debug target supports trace capture. run schedules a job that builds an EventpointOA
 * from the selected ITraceEventpointTarget and checks the model for room for a Trace Record. It
 * then opens the edit dialog on the display thread, and a confirmed dialog adds the result to the
 * Trace Record combination. isTraceCaptureSupported first gets the trace service through
 * getTraceService and then asks it; each step is a DSF Query submitted to the session's executor,
 * and the calling thread waits on it. Any failure along the way turns into false or null.
 */
package com.velrator.cdt.debug.eventpoints.actions;

import com.velrator.cdt.debug.adm.IEventCombination;
import com.velrator.cdt.debug.adm.IEventOA;
import com.velrator.cdt.debug.adm.services.IAdmTraceService;
import com.velrator.cdt.debug.eventpoints.EventpointsMessages;
import com.velrator.cdt.debug.eventpoints.EventpointsPlugin;
import com.velrator.cdt.debug.eventpoints.core.IEventpointManager;
import com.velrator.cdt.debug.eventpoints.dialog.EventpointEditDialog;
import com.velrator.cdt.debug.eventpoints.model.EventpointCombination;
import com.velrator.cdt.debug.eventpoints.model.EventpointOA;
import com.velrator.cdt.debug.eventpoints.utils.EventpointUtils;
import com.velrator.cdt.debug.ui.eventpoints.ITraceEventpointTarget;

import java.util.concurrent.ExecutionException;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.Query;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

@SuppressWarnings("restriction")
public class AddTraceEventForSelectedRegisterAction extends AbstractEventpointActionDelegate
{

    @Override
	public void run(IAction action)
    {
        final Shell parentShell = EventpointsPlugin.getActiveShell();

        // Model lookups run in this Job; only the dialog is handed back to the display thread.
        Job openDialogJob = new Job("Openning the Eventpoint dialog.")
        {
            @Override
            protected IStatus run(IProgressMonitor monitor)
            {
                IEventpointManager fEventpointManager = getEventpointManager();
                if (fEventpointManager == null)
                {
                    openErrorDialogViaUIThread(parentShell,
                            EventpointsMessages.EditorActions_errorDialogTitle,
                            EventpointsMessages.EventpointsMessages_unsupportedTypeMessage);

                    return Status.OK_STATUS;
                }

                ITraceEventpointTarget eventTraceTarget = null;
                // Built with the no-argument constructor; the Trace Record type is instead passed
                // separately to canAddEventpoint, the dialog and getCombination.
                EventpointOA toAdd = null;

                // A tree selection whose first element is an ITraceEventpointTarget is the only
                // path to the dialog; every other selection falls through to the error dialog at
                // the end of the job.
                if (fSelection instanceof TreeSelection)
                {
                    TreeSelection treeSelection = (TreeSelection) fSelection;
                    if (treeSelection.getFirstElement() instanceof ITraceEventpointTarget)
                    {
                        eventTraceTarget = (ITraceEventpointTarget) treeSelection.getFirstElement();

                        toAdd = new EventpointOA();
                        toAdd.setIsAdding(true);

                        //Address 
                        String address = EventpointUtils.getHexAddress(eventTraceTarget.getEventpointAddress());
                        // The BigInteger address is turned into hex text and parsed back with
                        // addressFromString, giving the address form that setAddress1 takes.
                        toAdd.setAddress1(EventpointUtils.addressFromString(address));
						toAdd.setComment(eventTraceTarget.getEventpointComment());

                        //Access type
                        IEventOA.EventDataAccessType accessType = EventpointUtils.convertToEventDataAccessType(eventTraceTarget.getEventpointAccessType());
                        toAdd.setDataAccessType(accessType);

                        //Access size
                        IEventOA.EventDataAccessSize accessSize = EventpointUtils.dataAccessSizeFromNumber(eventTraceTarget.getEventpointAccessSize());
                        toAdd.setDataAccessSize(accessSize);

                        // The model is asked for room for a Trace Record before the dialog is
                        // built; a refusal shows the error dialog and ends the job.
                        if (!fEventpointManager.getModel().canAddEventpoint(toAdd, IEventCombination.EventActionType.TraceRecord))
                        {
                            /*
                             * Because there is no available Trace Record eventpoint to set
                             * an error dialog box pops up
                             */
                            openErrorDialogViaUIThread(parentShell,
                                    EventpointsMessages.EditorActions_errorDialogTitle,
                                    EventpointsMessages.EditorActions_noAvailTraceRecordEventpoints);
                            return Status.OK_STATUS;
                        }

                        final EventpointEditDialog editDiag = new EventpointEditDialog(
                                parentShell, IEventCombination.EventActionType.TraceRecord, fEventpointManager);
                        editDiag.setEventpoint(toAdd);

                        // asyncExec puts the dialog on the display thread; the job returns right
                        // after and does not wait for the user.
                        Display.getDefault().asyncExec(() -> {
                            if (editDiag.open() == Dialog.OK) {
                                EventpointCombination traceRecordEventpointCombi = fEventpointManager.getModel().getCombination(IEventCombination.EventActionType.TraceRecord);

                                EventpointOA editedOA = (EventpointOA) editDiag.getEventpoint();

                                // The object returned by the dialog, not the one passed in, is
                                // what gets added, so changes made in the dialog are kept.
                                fEventpointManager.getModel().addEvent(editedOA, traceRecordEventpointCombi);
                            }
                        });
                        return Status.OK_STATUS;
                    }
                }
                // Reached only when the selection did not qualify; the message shown here is the
                // same one used when the model has no room.
                openErrorDialogViaUIThread(parentShell,
                        EventpointsMessages.EditorActions_errorDialogTitle,
                        EventpointsMessages.EditorActions_noAvailTraceRecordEventpoints);
                return Status.OK_STATUS;
            }
        };
        openDialogJob.schedule();
    }
    
    /**
     * Returns false when there is no trace service, or when the query is interrupted or fails.
     * Otherwise the calling thread waits in get until the service answers through the request
     * monitor.
     */
    protected boolean isTraceCaptureSupported()
    {
        final IAdmTraceService traceService = getTraceService();
        /*
         * Assume that target does not support trace capture if trace service is not present.
         */
        boolean isSupported = false;
        if (traceService != null)
        {
            Query<Boolean> getServiceQuery = new Query<Boolean>()
            {
                    @Override
                    protected void execute(DataRequestMonitor<Boolean> rm)
                    {
                        // The service completes rm itself, and the Query's get returns only once
                        // that request monitor is done.
                        traceService.isTraceCaptureSupported(null, rm);
                    }
            };

            // The query runs on the session's executor thread while this thread waits in get
            // below.
            getSession().getExecutor().submit(getServiceQuery);
            try
            {
                isSupported = getServiceQuery.get();
            }
            catch (InterruptedException e)
            {
                EventpointsPlugin.logError("Unable to get trace capture support.", e); //$NON-NLS-1$
                /* Restore the interrupted state. Do not propagate interrupted exception. */
                Thread.currentThread().interrupt();
            }
            catch (ExecutionException e)
            {
                EventpointsPlugin.logError("Unable to get trace capture support.", e); //$NON-NLS-1$
            }
        }
        return isSupported;
    }

    /**
     * Looks the service up on the session's executor thread through a Query. Returns null when
     * there is no session, when no service is found, or when the query is interrupted or fails.
     */
    private IAdmTraceService getTraceService()
    {
        DsfSession session = getSession();
        if (session == null)
        {
            return null;
        }

        // A new tracker is created on each call, bound to this plugin's bundle context and the
        // session id.
        final DsfServicesTracker tracker = new DsfServicesTracker(EventpointsPlugin.getBundleContext(), session.getId());

        Query<IAdmTraceService> getServiceQuery = new Query<IAdmTraceService>()
        {
            /* (non-Javadoc)
             * @see org.eclipse.cdt.dsf.concurrent.Query#execute(org.eclipse.cdt.dsf.concurrent.DataRequestMonitor)
             */
            @Override
            protected void execute(DataRequestMonitor<IAdmTraceService> rm)
            {
                IAdmTraceService service = tracker.getService(IAdmTraceService.class);
                // The tracker is disposed right after its single lookup, inside the query, so it
                // does not outlive this call.
                tracker.dispose();
                rm.setData(service);
                rm.done();
            }
        };
        session.getExecutor().submit(getServiceQuery);
        IAdmTraceService traceService = null;

        try
        {
            traceService = getServiceQuery.get();
        }
        catch (InterruptedException e)
        {
            EventpointsPlugin.logError("Unable to get Adm trace service.", e); //$NON-NLS-1$
            /* Restore the interrupted state. Do not propagate interrupted exception. */
            Thread.currentThread().interrupt();
        }
        catch (ExecutionException e)
        {
            EventpointsPlugin.logError("Unable to get Adm trace service.", e); //$NON-NLS-1$
        }
        // A null result covers both a missing service and a failed query, so callers cannot tell
        // these cases apart.
        return traceService;
    }

}
