/*
 * Adds or removes a timer stop (PerfStop) eventpoint at the clicked disassembly ruler line. A
 * displayed line number of 0 selects address mode: markers on the workspace root are matched by
 * project and address. Matches are deleted and their address eventpoints removed; otherwise a new
 * address eventpoint is configured in EventpointEditDialog, which creates the marker itself. Any
 * other line number selects source mode: file markers on that line are deleted, and either an
 * address or a source-line eventpoint is removed. If none match, a new source-line eventpoint goes
 * through the dialog, and its marker is built here from the dialog's values. update() reuses the
 * base class logic for PerfStop.
 */
package com.velrator.cdt.debug.eventpoints.actions;

import com.velrator.cdt.debug.adm.IEventCombination;
import com.velrator.cdt.debug.eventpoints.EventpointsMessages;
import com.velrator.cdt.debug.eventpoints.EventpointsPlugin;
import com.velrator.cdt.debug.eventpoints.core.IEventpointManager;
import com.velrator.cdt.debug.eventpoints.dialog.EventpointEditDialog;
import com.velrator.cdt.debug.eventpoints.model.AddressLocation;
import com.velrator.cdt.debug.eventpoints.model.EventpointAddress;
import com.velrator.cdt.debug.eventpoints.model.EventpointSourceLine;
import com.velrator.cdt.debug.eventpoints.model.EventpointsModel;
import com.velrator.cdt.debug.eventpoints.model.SourceLineLocation;
import com.velrator.cdt.debug.eventpoints.utils.EventpointUtils;

import java.math.BigInteger;

import org.eclipse.cdt.dsf.debug.internal.ui.disassembly.provisional.IDisassemblyPart;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.source.IVerticalRulerInfo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.texteditor.MarkerUtilities;

/**
 * Toggle Timer stop eventpoint to ruler at cursor location.
 * 
 */
public class TimerStopDisassemblyAction extends AbstractEventpointDisassemblyRulerAction {

    /**
     * Construct a toggle timer stop eventpoint action
     * 
     * @param part - Disassembly Part (what view it comes from)
     * @param rulerInfo - The ruler (click point)
     */
    public TimerStopDisassemblyAction(IDisassemblyPart part, IVerticalRulerInfo rulerInfo) {
        super(part, rulerInfo);
        // The label stays fixed as a toggle, since the same click either adds or removes.
        setText(EventpointsMessages.EventpointsView_editorAction_togglePerfStop);
    }

    @Override
    public void run() {
        IEventpointManager eventpointManager = getEventpointManager();
        // Edits need an active manager that allows editing. Otherwise the user gets a "not
        // debugging" error and nothing changes.
        if (eventpointManager == null || !eventpointManager.isEditEnabled()) {
            MessageDialog
                    .openError(EventpointsPlugin.getActiveShell(),
                            EventpointsMessages.EditorActions_errorDialogTitle,
                            EventpointsMessages.EditorActions_notDebuggingError);
            return;
        }
        EventpointsModel model = getEventpointManager().getModel();
        int lineNum = this.getActionDisplayedLineNum();
        if (lineNum == 0) {
            // get project
            IProject project = getEventpointManager().getActiveProject();
            BigInteger address = this.getAddress();
            IMarker[] markers = null;
            try {
                // Only markers on the workspace root itself are examined (depth 0, no subtypes).
                // On CoreException the array stays null, so the code goes straight to the add
                // branch.
                markers = project
                        .getWorkspace()
                        .getRoot()
                        .findMarkers("com.velrator.cdt.debug.eventpoints.timerStopEventPointMarker",
                                false, 0);
            } catch (CoreException ce) {
                ce.printStackTrace();
            }
            boolean matchFound = false;
            if (markers != null) {
                for (IMarker mark : markers) {
                    // A missing address attribute parses as -1. It is converted to BigInteger to
                    // compare with the ruler address.
                    BigInteger markerAddress = BigInteger.valueOf(Long.valueOf(mark.getAttribute(
                            "com.velrator.cdt.debug.eventpoints.eventpointAddress", "-1")));
                    String projName = mark.getAttribute(
                            "com.velrator.cdt.debug.eventpoints.eventpointProject", null);
                    // The loop does not stop at the first match, so every duplicate marker for
                    // this project and address is removed. removeAddressEp is called once per
                    // match.
                    if (project.getName().equals(projName)
                            && address.compareTo(markerAddress) == 0) {
                        matchFound = true;
                        try {
                            // The marker is deleted before the model entry is removed. If delete()
                            // throws, the removal is skipped, but matchFound is already true, so
                            // no new eventpoint is added on this click.
                            mark.delete();
                            eventpointManager.removeAddressEp(
                                    new AddressLocation(address.longValue()),
                                    IEventCombination.EventActionType.PerfStop);
                        } catch (CoreException ce) {
                            ce.printStackTrace();
                        }
                    }
                }
            }
            // This runs only when no marker matched, so one click never both removes and adds.
            if (!matchFound) {
                EventpointAddress toAdd = new EventpointAddress(new AddressLocation(
                        address.longValue()), IEventCombination.EventActionType.PerfStop);
                // The disassembly line text becomes the eventpoint's default comment shown in the
                // dialog.
                toAdd.setComment(getLineText());
                // When the model has no free timer stop slot, the dialog is skipped and an error
                // is shown instead.
                if (model.canAddEventpoint(toAdd, toAdd.getEventActionType())) {
                    EventpointEditDialog diag = new EventpointEditDialog(Display.getCurrent()
                            .getActiveShell(), toAdd.getEventActionType(), eventpointManager);
                    diag.setEventpoint(toAdd);
                    // The eventpoint is registered only on OK; cancelling leaves no marker and no
                    // model entry. The dialog's eventpoint is cast back to EventpointAddress to
                    // reach the marker it created.
                    if (diag.open() == Dialog.OK) {
                        // the dialog has created the marker
                        IMarker marker = ((EventpointAddress) diag.getEventpoint()).getMarker();
                        getEventpointManager().addAddressEp(marker, IEventCombination.EventActionType.PerfStop);
                    }
                } else {
                    MessageDialog.openError(EventpointsPlugin.getActiveShell(),
                            EventpointsMessages.EditorActions_errorDialogTitle,
                            EventpointsMessages.EditorActions_noAvailTimerStopEventpoints);
                }
            }
            // add source eventpoint on line number
        } else {
            // In the source path, the file name and the file resource are both taken from the
            // ruler context.
            IResource fileResource = getFileResource();
            String fileName = getFileName();
            // get the info for the project
            IProject project = eventpointManager.getActiveProject();
            BigInteger address = this.getAddress();
            IMarker[] markers = null;
            try {
                // Only markers directly on the file are examined (depth 0, subtypes excluded).
                markers = getFileResource().findMarkers(
                        "com.velrator.cdt.debug.eventpoints.timerStopEventPointMarker", false, 0);
            } catch (CoreException ce) {
                ce.printStackTrace();
            }
            boolean matchFound = false;
            if (markers != null) {
                for (IMarker mark : markers) {
                    String projName = mark.getAttribute(
                            "com.velrator.cdt.debug.eventpoints.eventpointProject", null);
                    int tempLineNum = MarkerUtilities.getLineNumber(mark);
                    // Markers are matched by line alone, so any timer stop marker on this line is
                    // removed, whatever its project or address.
                    if (tempLineNum == lineNum) {
                        matchFound = true;
                        try {
                            // The address and expression are read before delete(), because a
                            // deleted marker only returns the supplied defaults.
                            BigInteger markerAddress = BigInteger.valueOf(Long
                                    .valueOf(mark.getAttribute(
                                            "com.velrator.cdt.debug.eventpoints.eventpointAddress",
                                            "-1")));
                            String expression = mark.getAttribute(
                                    "com.velrator.cdt.debug.eventpoints.eventpointExpression", null);
                            mark.delete();
                            // The address entry is removed only when the marker is in the active
                            // project, has the ruler address, and carries an expression that
                            // EventpointUtils treats as a GDB function expression. Every other
                            // line marker is removed as a source-line eventpoint at this file and
                            // line.
                            if (project.getName().equals(projName)
                                    && address.compareTo(markerAddress) == 0 && expression != null
                                    && EventpointUtils.isGdbFunctionExpression(expression)) {
                                eventpointManager.removeAddressEp(
                                        new AddressLocation(address.longValue()),
                                        IEventCombination.EventActionType.PerfStop);
                            } else {
                                eventpointManager.removeSourceLineEp(new SourceLineLocation(
                                        fileName, lineNum), IEventCombination.EventActionType.PerfStop);
                            }
                        } catch (CoreException ce) {
                            EventpointsPlugin.logError(ce.getMessage(), ce);
                        }
                    }
                }
            }
            if (!matchFound) {
                try {
                    EventpointSourceLine toAdd = new EventpointSourceLine(fileName, lineNum,
                            IEventCombination.EventActionType.PerfStop);
                    if (model.canAddEventpoint(toAdd, IEventCombination.EventActionType.PerfStop)) {
                        // let the user configure the eventpoint
                        EventpointEditDialog diag = new EventpointEditDialog(Display.getCurrent()
                                .getActiveShell(), toAdd.getEventActionType(), eventpointManager);
                        diag.setEventpoint(toAdd);
                        if (diag.open() == Dialog.OK) {
                            // The timer ID, count-enable flag and count chosen in the dialog are
                            // copied onto the marker below. Unlike the address path, the marker is
                            // created here.
                            EventpointAddress newEvent = (EventpointAddress) diag
                                    .getEventpoint();
                            IMarker marker = fileResource
                                    .createMarker("com.velrator.cdt.debug.eventpoints.timerStopEventPointMarker");
                            // The base attributes are applied first, so the explicit setAttribute
                            // calls after it take precedence for any key they share.
                            marker.setAttributes(getInitialAttributes());
                            marker.setAttribute("com.velrator.cdt.debug.eventpoints.eventpointType",
                                    "TIMER_STOP_EVENT_POINT");
                            marker.setAttribute(
                                    "com.velrator.cdt.debug.eventpoints.eventpointTimerID",
                                    newEvent.getTimerID());
                            marker.setAttribute(
                                    "com.velrator.cdt.debug.eventpoints.eventpointCountEnable",
                                    newEvent.getCountEnable());
                            marker.setAttribute(
                                    "com.velrator.cdt.debug.eventpoints.eventpointCount",
                                    newEvent.getCount());
                            // set the line item to be comment text
                            String line = "";
                            IDocument doc = getDocument();
                            try {
                                // The document is read at getActionLineNum(), not at the displayed
                                // line number used for matching. If the location is bad, the
                                // comment is left empty and logged.
                                int offset = doc.getLineOffset(this.getActionLineNum());
                                int length = doc.getLineLength(this.getActionLineNum());
                                line = doc.get(offset, length).trim();
                            } catch (BadLocationException b) {
                                EventpointsPlugin.logError("", b);
                            }
                            try {
                                marker.setAttribute(
                                        "com.velrator.cdt.debug.eventpoints.eventpointComment", line);
                            } catch (CoreException ce) {
                                ce.printStackTrace();
                            }
                            // toAdd is refreshed from the completed marker before the manager
                            // registers the marker, so the model entry carries the same
                            // attributes.
                            toAdd.updateEventPointFromMarker(marker, IEventCombination.EventActionType.PerfStop);
                            eventpointManager.addSourceLineEp(marker, IEventCombination.EventActionType.PerfStop);
                        }
                    } else {
                        MessageDialog
                                .openError(
                                        EventpointsPlugin.getActiveShell(),
                                        EventpointsMessages.EditorActions_errorDialogTitle,
                                        EventpointsMessages.EditorActions_noAvailTimerStopEventpoints);
                    }
                } catch (CoreException e) {
                    // A CoreException from creating the marker or setting its attributes is only
                    // logged, and the marker is not registered.
                    EventpointsPlugin.logError(e.getMessage(), e);
                }
            }
        }
    }

    @Override
    public void update() {
        // The PerfStop action type tells the shared base logic which eventpoint kind governs this
        // action's state.
        this.update(IEventCombination.EventActionType.PerfStop);
    }

}
