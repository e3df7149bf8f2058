/*
 * Adds an Event Break eventpoint for the IO register chosen in a tree view. When the action runs,
 * a background job reads the inherited fSelection and builds an EventpointOA from the target's
 * address, optional end address, comment, access type and access size. It then asks the eventpoint
 * manager's model whether another Event Break can be added. If so, the edit dialog opens on the
 * display thread, and a confirmed dialog adds the edited eventpoint to the model's Event Break
 * combination; a missing manager or a refusal ends the job with an error dialog instead.
 */
package com.velrator.cdt.debug.eventpoints.actions;

import com.velrator.cdt.debug.adm.IEventCombination;
import com.velrator.cdt.debug.adm.IEventOA;
import com.velrator.cdt.debug.eventpoints.EventpointsMessages;
import com.velrator.cdt.debug.eventpoints.EventpointsPlugin;
import com.velrator.cdt.debug.eventpoints.core.IEventpointManager;
import com.velrator.cdt.debug.eventpoints.dialog.EventpointEditDialog;
import com.velrator.cdt.debug.eventpoints.model.EventpointCombination;
import com.velrator.cdt.debug.eventpoints.model.EventpointOA;
import com.velrator.cdt.debug.eventpoints.utils.EventpointUtils;
import com.velrator.cdt.debug.ui.eventpoints.IBreakEventpointTarget;

import java.math.BigInteger;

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

public class AddEventBreakOnIORegisterAcion extends AbstractEventpointActionDelegate
{
    @Override
    public void run(IAction action)
    {
        // The shell is read on the thread that runs the action, before the job starts, so the job
        // and every dialog it opens use that window.
        final Shell parentShell = EventpointsPlugin.getActiveShell();

        // Manager lookup and model checks run in this Job rather than in run(IAction) itself; only
        // the dialog work is sent back to the display thread.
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

                    // The problem is reported through the dialog only, so the job still ends with
                    // OK_STATUS.
                    return Status.OK_STATUS;
                }

                IBreakEventpointTarget iEventBreakTarget = null;

                // Only a tree selection whose first element is an IBreakEventpointTarget produces
                // an eventpoint; any other selection ends the job with OK and shows nothing.
                if (fSelection instanceof TreeSelection)
                {
                    TreeSelection treeSelection = (TreeSelection) fSelection;
                    if (treeSelection.getFirstElement() instanceof IBreakEventpointTarget)
                    {
                        iEventBreakTarget = (IBreakEventpointTarget) treeSelection.getFirstElement();

                        IEventCombination.EventActionType eventType = IEventCombination.EventActionType.EventBreak;
                        EventpointOA toAdd = new EventpointOA(eventType);
                        toAdd.setIsAdding(true);

                        //Address 
                        String address = EventpointUtils.getHexAddress(iEventBreakTarget.getEventpointAddress());
                        // The target's BigInteger address is turned into hex text and parsed back
                        // with addressFromString, giving the address form that setAddress1 takes.
                        toAdd.setAddress1(EventpointUtils.addressFromString(address));
                        toAdd.setComment(iEventBreakTarget.getEventpointComment());

                        //End address
                        if (isSupportAddressRange(fEventpointManager, eventType) && !BigInteger.ZERO.equals(iEventBreakTarget.getEventpointEndAddress())) {
                            // Reached only when the manager supports address ranges for Event
                            // Break and the end address is not zero; a zero end address leaves the
                            // eventpoint with address1 alone and the address condition off.
                            String endAddress = EventpointUtils.getHexAddress(iEventBreakTarget.getEventpointEndAddress());
                            toAdd.setAddress2(EventpointUtils.addressFromString(endAddress));
                            toAdd.setAddressConditionEnabled(true);
                        }

                        //Access type
                        IEventOA.EventDataAccessType accessType = EventpointUtils.convertToEventDataAccessType(iEventBreakTarget.getEventpointAccessType());
                        toAdd.setDataAccessType(accessType);

                        //Access size
                        IEventOA.EventDataAccessSize accessSize = EventpointUtils.dataAccessSizeFromNumber(iEventBreakTarget.getEventpointAccessSize());
                        toAdd.setDataAccessSize(accessSize);

                        // The capacity check runs before any dialog is built, so no editor is
                        // shown for an eventpoint that canAddEventpoint refuses.
                        if (!fEventpointManager.getModel().canAddEventpoint(toAdd, eventType)) {
                            /*
                             * Because there is no available Event Break eventpoint to set
                             * an error dialog box pops up
                             */
                            openErrorDialogViaUIThread(parentShell,
                                    EventpointsMessages.EditorActions_errorDialogTitle,
                                    EventpointsMessages.EditorActions_noAvailEventBreakEventpoints);
                            return Status.OK_STATUS;
                        }

                        final EventpointEditDialog editDiag = new EventpointEditDialog(
                                parentShell, eventType, fEventpointManager);
                        editDiag.setEventpoint(toAdd);

                        // The dialog is opened through asyncExec on the display thread; the job
                        // returns right after scheduling it and does not wait for the user's
                        // answer.
                        Display.getDefault().asyncExec(() -> {
                            if (editDiag.open() == Dialog.OK) {
                                // The combination is fetched after the dialog closes, and the
                                // object returned by getEventpoint is what gets added, so changes
                                // made in the dialog are kept.
                                EventpointCombination eventBreakEventpointCombi = fEventpointManager.getModel().getCombination(eventType);
                                EventpointOA editedOA = (EventpointOA) editDiag.getEventpoint();
                                fEventpointManager.getModel().addEvent(editedOA, eventBreakEventpointCombi);
                            }
                        });
                    }
                }
                return Status.OK_STATUS;
            }
        };
        // schedule returns at once; the body above runs later on a worker thread.
        openDialogJob.schedule();
    }
}
