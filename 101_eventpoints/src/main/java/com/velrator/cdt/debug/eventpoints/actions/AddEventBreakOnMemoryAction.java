/*
 * Adds an Event Break eventpoint on the address selected in a memory rendering. run only schedules
 * an OpenEventpointDialogJob, which checks for an eventpoint manager on a worker thread and builds
 * an EventpointOA from the rendering's selected address, with read/write access and an access size
 * taken from the memory block's addressable size. When the manager supports ranges, the job also
 * sets an end address that covers every selected addressable unit. The finished object goes to the
 * display thread, where the capacity check runs and the edit dialog opens; a confirmed dialog adds
 * the edited eventpoint to the Event Break combination.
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

import java.math.BigInteger;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IMemoryBlock;
import org.eclipse.debug.core.model.IMemoryBlockExtension;
import org.eclipse.debug.core.model.MemoryByte;
import org.eclipse.debug.ui.memory.IRepositionableMemoryRendering;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * An action delegate used to add an event break eventpoint on a address in Memory View
 *
 */
public class AddEventBreakOnMemoryAction extends AbstractEventpointActionDelegate
{
    @Override
	public void run(IAction action)
    {
        final Shell parentShell = EventpointsPlugin.getActiveShell();

        // The shell is read here, on the thread that runs the action, and handed to the job, which
        // keeps it for every dialog it opens.
        OpenEventpointDialogJob openDialogJob = new OpenEventpointDialogJob("Openning the Eventpoint dialog.", parentShell);
        openDialogJob.schedule();
    }

    private class OpenEventpointDialogJob extends Job 
    {
        /**
         * Parent for both the error dialogs and the edit dialog; it is set once, when the job is
         * constructed.
         */
        private Shell currentShell;

        public OpenEventpointDialogJob(String name, Shell parentShell) {
            super(name);
            currentShell = parentShell;
        }

        @Override
        protected IStatus run(IProgressMonitor monitor) {
            IEventpointManager fEventpointManager = getEventpointManager();
            if (fEventpointManager == null)
            {
                openErrorDialogViaUIThread(currentShell,
                        EventpointsMessages.EditorActions_errorDialogTitle,
                        EventpointsMessages.EventpointsMessages_unsupportedTypeMessage);

                // The failure is shown through the dialog only, and the job still ends with
                // OK_STATUS.
                return Status.OK_STATUS;
            }
            IRepositionableMemoryRendering iMemoryRendering = null;

            // Only a structured selection whose first element is a repositionable memory rendering
            // leads anywhere; any other selection ends the job without a dialog.
            if (fSelection instanceof StructuredSelection)
            {
                final StructuredSelection structuredSelection = (StructuredSelection) fSelection;
                if (structuredSelection.getFirstElement() instanceof IRepositionableMemoryRendering)
                {
                    iMemoryRendering = getMemoryRendering(structuredSelection);

                    IEventCombination.EventActionType actionType = IEventCombination.EventActionType.EventBreak;
                    EventpointOA toAdd = new EventpointOA(actionType);
                    toAdd.setIsAdding(true);

                    //Address 
                    String address = EventpointUtils.getHexAddress(iMemoryRendering.getSelectedAddress());

                    toAdd.setAddress1(EventpointUtils.addressFromString(address));
                    // The eventpoint comment is the same hex text that was used for its start
                    // address.
                    toAdd.setComment(address);

                    //Access type
                    toAdd.setDataAccessType(IEventOA.EventDataAccessType.EV_DATA_RW);

                    //Access size
                    int memoryAccessSize = getAddressableSize(iMemoryRendering.getMemoryBlock());

                    // The access size is the memory block's addressable size in bytes, so a block
                    // that is not an IMemoryBlockExtension, or one that fails to answer, gets size
                    // 1.
                    IEventOA.EventDataAccessSize accessSize = EventpointUtils.dataAccessSizeFromNumber(memoryAccessSize);
                    toAdd.setDataAccessSize(accessSize);

                    if (isSupportAddressRange(fEventpointManager, actionType)) {
                        //Range of Memory Address 
                        int range = getMemoryRange(iMemoryRendering);
                        // A range of 1, which is also the fallback when nothing is selected, keeps
                        // the eventpoint on a single address. Example: 8 selected bytes with an
                        // addressable size of 2 give a range of 4, so the end address is the start
                        // address plus 3.
                        if (range > 1) {
                            // The end address is computed on the full start address, without
                            // narrowing.
                            BigInteger endAddress = iMemoryRendering.getSelectedAddress().add(BigInteger.valueOf(range - 1L));
                            String endAddressHex = EventpointUtils.getHexAddress(endAddress);

                            toAdd.setAddress2(EventpointUtils.addressFromString(endAddressHex));
                            toAdd.setAddressConditionEnabled(true);
                        }
                    }

                    // The capacity check and the dialog run later on the display thread; the job
                    // returns without waiting for either.
                    Display.getDefault().asyncExec(() -> openAddEventpointDialog(fEventpointManager, toAdd));
                }
            }
            return Status.OK_STATUS;
        }

        /**
         * Falls back to 1 when the block is not an IMemoryBlockExtension or when the query throws;
         * the DebugException is only logged and not passed on.
         */
        private int getAddressableSize(IMemoryBlock memblock) {
            int addressableSize = 1;
            if (memblock instanceof IMemoryBlockExtension) {
                IMemoryBlockExtension iMemBlock = (IMemoryBlockExtension) memblock;
                try {
                    addressableSize = iMemBlock.getAddressableSize();
                } catch (DebugException e) {
                    EventpointsPlugin.logError(e.getMessage());
                }
            }

            return addressableSize;
        }

        /**
         * Converts the selected byte count into addressable units with integer division, so bytes
         * that do not fill a whole unit are dropped; for example, 7 bytes at size 2 give 3. A null
         * or empty byte selection counts as one unit.
         */
        private int getMemoryRange(IRepositionableMemoryRendering rendering) {
            IMemoryBlock memblock = rendering.getMemoryBlock();
            int addressableSize = getAddressableSize(memblock);

            MemoryByte[] selectedBytes = rendering.getSelectedAsBytes();

            if (null != selectedBytes && selectedBytes.length > 0) {

                return selectedBytes.length / addressableSize;
            }
            else {
                // Value 1 due to the default range
                return 1;
            }
        }

        /**
         * Returns null for an empty selection or for a first element that is not IAdaptable;
         * otherwise it returns what that element's getAdapter yields for
         * IRepositionableMemoryRendering.
         */
        protected IRepositionableMemoryRendering getMemoryRendering(IStructuredSelection selection) 
        {
            if (!selection.isEmpty())
            {
                Object obj = selection.getFirstElement();
                if (obj instanceof IAdaptable)
                {
                    return ((IRepositionableMemoryRendering) obj).getAdapter(IRepositionableMemoryRendering.class);
                }
            }
            return null;
        }

        /**
         * Runs on the display thread, so both the error dialog and the edit dialog open from
         * there. The action type is read back from toAdd, and in this class that type is always
         * EventBreak.
         */
        private void openAddEventpointDialog(IEventpointManager fEventpointManager, EventpointOA toAdd) {
            if (!fEventpointManager.getModel().canAddEventpoint(toAdd, toAdd.getEventActionType())) {
                /*
                 * Because there is no available Event Break eventpoint to set
                 * an error dialog box pops up
                 */
                openErrorDialogViaUIThread(currentShell,
                        EventpointsMessages.EditorActions_errorDialogTitle,
                        EventpointsMessages.EditorActions_noAvailEventBreakEventpoints);
                return;
            }

            final EventpointEditDialog editDiag = new EventpointEditDialog(
                    currentShell, toAdd.getEventActionType(), fEventpointManager);
            editDiag.setEventpoint(toAdd);

            // open blocks until the dialog closes; only OK adds anything, and the dialog's edited
            // object is what goes into the combination for toAdd's action type.
            if (editDiag.open() == Dialog.OK) {
                EventpointCombination eventBreakEventpointCombi = fEventpointManager.getModel().getCombination(toAdd.getEventActionType());
                EventpointOA editedOA = (EventpointOA) editDiag.getEventpoint();
                fEventpointManager.getModel().addEvent(editedOA, eventBreakEventpointCombi);
            }
        }
    }
}
