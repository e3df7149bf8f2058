/*
 * Flips the enabled state of the timer stop (PerfStop) eventpoint under the clicked disassembly
 * ruler line. run() first finds the matching timer stop marker, then looks up the model eventpoint
 * for it and asks the model to invert its enabled flag. When no source file is known, markers are
 * searched across the workspace and matched by project and address. Otherwise they are searched in
 * the file and matched by line number. update() uses the base class lookup to pick the enable or
 * disable label and to grey the action out when nothing is found.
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
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.source.IVerticalRulerInfo;
import org.eclipse.ui.texteditor.MarkerUtilities;

/**
 * Toggle the enabled state of the timer stop eventpoint at the ruler location.
 * 
 */
public class TimerStopDisableDisassemblyAction extends AbstractEventpointDisassemblyRulerAction {
    /**
     * Construct a toggle enabled state timer stop eventpoint action
     * 
     * @param part - Disassembly Part (what view it comes from)
     * @param rulerInfo - The ruler (click point)
     */
    public TimerStopDisableDisassemblyAction(IDisassemblyPart part, IVerticalRulerInfo rulerInfo) {
        super(part, rulerInfo);
        setText(EventpointsMessages.EventpointsView_editorAction_disablePerfStop);
    }

    @Override
    public void run() {
        // Without a manager there is no model to change, so the click does nothing.
        IEventpointManager epMan = getEventpointManager();
        if (epMan == null) {
            return;
        }
        EventpointsModel model = epMan.getModel();

        int lineNum = getActionDisplayedLineNum();
        String fileName = getFileName();

        BigInteger bigAddress = getAddress();
        IMarker[] markers = null;
        List<IMarker> startStopPointMarkers = null;
        try {
            // With no file name, markers come from the workspace root with depth 0. With a file,
            // they come from the file resource with depth 2, which is IResource.DEPTH_INFINITE.
            // Subtypes are excluded in both cases.
            if (fileName == null) {
                markers = epMan
                        .getActiveProject()
                        .getWorkspace()
                        .getRoot()
                        .findMarkers("com.velrator.cdt.debug.eventpoints.timerStopEventPointMarker",
                                false, 0);
            } else {
                markers = getFileResource().findMarkers(
                        "com.velrator.cdt.debug.eventpoints.timerStopEventPointMarker", false, 2);
            }
            Collection<IMarker> markerSet = Arrays.asList(markers);
            startStopPointMarkers = new ArrayList<IMarker>(markerSet);
        } catch (CoreException ce) {
            // On failure the list stays null, so no match is found and run() ends quietly.
            EventpointsPlugin.logError(ce.getMessage(), ce);
        }

        IMarker match = null;
        if (startStopPointMarkers != null) {
            // The loop never breaks, so if several markers match, the last one wins.
            for (IMarker mark : startStopPointMarkers) {
                if (fileName == null) {
                    // A marker without an address attribute reads as "-1" and is parsed to -1. It
                    // is widened to BigInteger only for comparison with the ruler address.
                    long tempAddr = Long.valueOf(mark.getAttribute(
                            "com.velrator.cdt.debug.eventpoints.eventpointAddress", "-1"));
                    String projName = mark.getAttribute(
                            "com.velrator.cdt.debug.eventpoints.eventpointProject", null);
                    // Both the active project name and the address must agree. A marker from
                    // another project at the same address is ignored.
                    if (epMan.getActiveProject().getName().equals(projName)
                            && bigAddress.compareTo(BigInteger.valueOf(tempAddr)) == 0) {
                        match = mark;
                    }
                } else {
                    int tempLineNum = MarkerUtilities.getLineNumber(mark);
                    if (tempLineNum == lineNum) {
                        match = mark;
                    }
                }
            }
        }
        if (match != null) {
            IEventCombination.EventActionType eventActionType = epMan.getMarkerEventActionType(match);
            EventpointAddress eventToEdit = null;
            // "-1" is the default when the attribute is absent. It stops the address lookup below
            // from searching a location that was never set.
            String address = match.getAttribute("com.velrator.cdt.debug.eventpoints.eventpointAddress",
                    "-1");
            // The file path takes priority. The model is searched by file and line, keyed by the
            // marker's event action type, so a marker of another action type finds nothing.
            if (fileName != null) {
                eventToEdit = model.getSourceLineEpAt(new SourceLineLocation(fileName, lineNum),
                        eventActionType);
            } else if (!"-1".equals(address)) {
                eventToEdit = model.getAddressEpAt(new AddressLocation(Long.valueOf(address)),
                        eventActionType);
            }
            // The third argument is passed as true. A false return from the model is only logged;
            // no dialog is shown to the user.
            if (eventToEdit != null
                    && !model.setEnabledStateEventpoint(eventToEdit, !eventToEdit.isEnabled(), true)) {
                EventpointsPlugin.logError("Unable to disable eventpoint in file " + fileName
                        + " on line " + lineNum);
            }
        }
    }

    /**
     * If no eventpoint is found, the label keeps its previous text, but the action is disabled.
     */
    @Override
    public void update() {
        EventpointAddress eventToEdit = findEventpointFromMarker(IEventCombination.EventActionType.PerfStop);

        if (eventToEdit != null) {
            if (eventToEdit.isEnabled()) {
                setText(EventpointsMessages.EventpointsView_editorAction_disablePerfStop);
            } else {
                setText(EventpointsMessages.EventpointsView_editorAction_enablePerfStop);
            }
        }
        setEnabled(eventToEdit != null);
    }

}
