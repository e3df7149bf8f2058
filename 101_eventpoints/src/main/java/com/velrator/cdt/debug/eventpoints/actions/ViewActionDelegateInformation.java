/*
 * Reports in the action's label how many BPC and OA eventpoints are used out of the target's
 * maximum. run() puts placeholder text on the action, then schedules a background Job. The Job
 * queries the target maxima, refreshes the model counts and posts the final text back to the UI
 * thread. The Job needs an editable manager from getEventpointManager(), which returns null as
 * shown, so the placeholder then remains. The other interface methods are empty.
 */
package com.velrator.cdt.debug.eventpoints.actions;

import com.velrator.cdt.debug.adm.IEventpoint;
import com.velrator.cdt.debug.adm.NotReadyException;
import com.velrator.cdt.debug.adm.NotSupportedException;
import com.velrator.cdt.debug.adm.TargetTimeoutException;
import com.velrator.cdt.debug.eventpoints.core.IEventpointManager;
import com.velrator.cdt.debug.eventpoints.model.EventpointAddress;
import com.velrator.cdt.debug.eventpoints.model.EventpointOA;
import com.velrator.cdt.debug.eventpoints.model.EventpointsModel;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

/**
 * Action delegate that shows the number of eventpoints used out of the total possible
 * 
 */
public class ViewActionDelegateInformation implements IViewActionDelegate, IEditorActionDelegate {

    public void run(final IAction action) {
        // The "?" placeholder shows straight away and stays there until the Job posts real
        // numbers.
        action.setText("BPC: ?/? OA: ?/?");
        Job temp = new Job("Fetching target information") {
            @Override
            protected IStatus run(IProgressMonitor monitor) {
                IStatus state = Status.OK_STATUS;
                // If there is no manager or editing is disabled, the Job returns OK without
                // touching the label.
                if (getEventpointManager() == null || !getEventpointManager().isEditEnabled()) {
                    return state;
                }
                // -1 stays as the maximum when there is no eventpoint interface or a query throws.
                // The label then shows, for example, "BPC: 2/-1".
                int bpcMax = -1;
                int oaMax = -1;
                IEventpoint ep = getEventpointManager().getEventpoint();
                try {
                    if (ep != null) {
                        // Each maximum is obtained by passing a blank eventpoint of the matching
                        // kind: EventpointAddress for BPC and EventpointOA for OA.
                        bpcMax = getEventpointManager().getEventpoint()
                                .getMaximumEventsSupported(new EventpointAddress());
                        oaMax = getEventpointManager().getEventpoint()
                                .getMaximumEventsSupported(new EventpointOA());
                    }
                } catch (NotSupportedException nse) {
                    // Errors only change the returned status. The current counts are still read
                    // and the label is still updated.
                    state = new Status(
                            IStatus.ERROR,
                            "com.velrator.cdt.debug.eventpoints",
                            "NotSupportedException while getting target state",
                            nse);
                } catch (NotReadyException nre) {
                    state = new Status(
                            IStatus.ERROR,
                            "com.velrator.cdt.debug.eventpoints",
                            "NotReadyException while getting target state",
                            nre);
                } catch (TargetTimeoutException tte) {
                    state = new Status(
                            IStatus.ERROR,
                            "com.velrator.cdt.debug.eventpoints",
                            "Timeout while getting target state",
                            tte);
                }
                EventpointsModel model = getEventpointManager().getModel();
                // The counts are refreshed first so that the two getters below report up-to-date
                // values.
                model.refreshEventpointCounts();
                int bpcCurrent = model.getCurrentNumBpcEvents();
                int oaCurrent = model.getCurrentNumOaEvents();
                // For example, 3 of 8 BPC and 1 of 2 OA give "BPC: 3/8 OA: 1/2".
                final String text = "BPC: " + bpcCurrent + "/" + bpcMax + " OA: " + oaCurrent
                        + "/" + oaMax;

                // SWT widgets may only be touched on the UI thread. asyncExec queues the label
                // change there without blocking the Job.
                Display.getDefault().asyncExec(new Runnable() {
                    public void run() {
                        action.setText(text);
                    }
                });
                return state;
            }
        };
        temp.schedule();
    }

    /**
     * Because this returns null, the Job as shown always exits at its first check.
     */
    protected IEventpointManager getEventpointManager() {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public void selectionChanged(IAction action, ISelection selection) {
    }

    /**
     * {@inheritDoc}
     */
    public void init(IViewPart view) {
    }

    /**
     * {@inheritDoc}
     */
    public void setActiveEditor(IAction action, IEditorPart targetEditor) {

    }

}
