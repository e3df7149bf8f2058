/*
 * Toggles the enabled state of a Timer start (PerfStart) event point from the disassembly view
 * ruler. When the ruler position has no source file, run searches markers on the workspace root
 * and matches them by address and active project. Otherwise it searches the file's markers and
 * matches them by line number. The matched marker then leads to the model's source-line or address
 * event point, whose enabled flag is flipped. update sets the label and enablement from
 * findEventpointFromMarker, so the menu text reflects the current state.
 */
package com.velrator.cdt.debug.eventpoints.actions;

import com.velrator.cdt.debug.adm.IEventCombination;
import com.velrator.cdt.debug.eventpoints.EventpointsMessages;
import com.velrator.cdt.debug.eventpoints.EventpointsPlugin;
import com.velrator.cdt.debug.eventpoints.core.IEventpointManager;
import com.velrator.cdt.debug.eventpoints.model.AddressLocation;
import com.velrator.cdt.debug.eventpoints.model.EventpointAddress;
import com.velrator.cdt.debug.eventpoints.model.EventpointsModel;
import com.velrator.cdt.debug.eventpoints.model.SourceLineLocation;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.eclipse.cdt.dsf.debug.internal.ui.disassembly.provisional.IDisassemblyPart;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.source.IVerticalRulerInfo;
import org.eclipse.ui.texteditor.MarkerUtilities;

/**
 * Enables or disables an existing Timer start event point from the disassembly view.
 */
public class TimerStartDisableDisassemblyAction extends AbstractEventpointDisassemblyRulerAction {
    /**
     * Creates a new enable / disable action Timer start event point.
     * 
     * @param disassemblyPart the associated disassembly part
     * @param rulerInfo information about the ruler
     */
	public TimerStartDisableDisassemblyAction(IDisassemblyPart disassemblyPart, IVerticalRulerInfo rulerInfo) {
		super(disassemblyPart, rulerInfo);
        // The initial label is the disable text; update replaces it with the enable text when the
        // event point is currently disabled.
        setText(EventpointsMessages.EventpointsView_editorAction_disablePerfStart);
	}

	/** 
	 * Toggles the enable state of the Timer start event point at the selected line or address.
	 */
	@Override
	public void run() {
		IEventpointManager eventpointManager = getEventpointManager();
		if (eventpointManager == null) {
			// With no manager there is no model to edit, so the action does nothing and shows no
			// dialog.
			return; // no model, no eventpoints...
		}
		EventpointsModel model = eventpointManager.getModel();
		int lineNum = getActionDisplayedLineNum();
		String fileName = getFileName();
		BigInteger bigAddress = getAddress();
		IMarker[] timerStartMarkers = null;
		List<IMarker> markerList = null;
		try {
            // A null file name means the selected disassembly line has no source file, so only
            // root-level markers (depth zero) are searched.
            if (fileName == null) {
                timerStartMarkers = eventpointManager.getActiveProject().getWorkspace().getRoot().findMarkers("com.velrator.cdt.debug.eventpoints.timerStartEventPointMarker", false, IResource.DEPTH_ZERO); //$NON-NLS-1$
            } else {
                timerStartMarkers = getFileResource().findMarkers("com.velrator.cdt.debug.eventpoints.timerStartEventPointMarker", false, IResource.DEPTH_INFINITE); //$NON-NLS-1$
            }
            Collection<IMarker> timerStartMarkerList = Arrays.asList(timerStartMarkers);
			markerList = new ArrayList<IMarker>(timerStartMarkerList);
		} catch (CoreException e) {
			// On failure markerList stays null, the match loop is skipped and run ends without
			// changing anything.
			e.printStackTrace();
		}
		IMarker match = null;
		if (markerList != null) {
			// No break: if several markers match, the last one in the list is used.
			for (IMarker mark : markerList) {
                if (fileName == null) {
                    long tempAddr = Long.valueOf(mark.getAttribute("com.velrator.cdt.debug.eventpoints.eventpointAddress", "-1"));//$NON-NLS-1$//$NON-NLS-2$
                    String projName = mark.getAttribute("com.velrator.cdt.debug.eventpoints.eventpointProject", null); //$NON-NLS-1$
                    // The marker's decimal address string is compared numerically with the ruler
                    // address, e.g. "4096" matches the ruler address 0x1000. The marker must also
                    // belong to the active project.
                    if (eventpointManager.getActiveProject().getName().equals(projName) && bigAddress.compareTo(BigInteger.valueOf(tempAddr)) == 0){
                        match = mark; 
                    }
                } else {
                    int tempLineNum = MarkerUtilities.getLineNumber(mark);
                    if (tempLineNum == lineNum){ 
                        match = mark; 
                    }
                }
			}
		}
		if (match != null) {
			// The event type is read from the marker itself rather than fixed to PerfStart, so the
			// model lookup uses whatever type the marker records.
			IEventCombination.EventActionType eventActionType = eventpointManager.getMarkerEventActionType(match);		
			EventpointAddress eventToEdit = null;
	        String address = match.getAttribute("com.velrator.cdt.debug.eventpoints.eventpointAddress", "-1");//$NON-NLS-1$//$NON-NLS-2$
	        if (fileName != null) {
				eventToEdit = model.getSourceLineEpAt(new SourceLineLocation(fileName, lineNum), eventActionType);
	        } else if (address != "-1"){ //$NON-NLS-1$
                eventToEdit = model.getAddressEpAt(new AddressLocation(Long.valueOf(address)), eventActionType);
	        }
			// Passing the negated current state flips it, so an enabled point becomes disabled and
			// a disabled one becomes enabled.
			if (eventToEdit != null && !model.setEnabledStateEventpoint(eventToEdit, !eventToEdit.isEnabled(), true)) {
				EventpointsPlugin.logError("Unable to disable eventpoint in file " + fileName + " on line " + lineNum); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		}
	}
	
	/** 
	 * Updates the label and enablement according to the selected event point.
	 */
	public void update() {
		// A null result leaves the label unchanged and disables the action at the end of this
		// method.
		EventpointAddress eventToEdit = findEventpointFromMarker(IEventCombination.EventActionType.PerfStart);
		if (eventToEdit != null) {
			if (eventToEdit.isEnabled()) {
		        setText(EventpointsMessages.EventpointsView_editorAction_disablePerfStart);
			} else {
		        setText(EventpointsMessages.EventpointsView_editorAction_enablePerfStart);
			}			
		}
		setEnabled(eventToEdit != null);
	}
}
