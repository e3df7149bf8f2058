/*
 * The disassembly ruler form of the edit action, choosing its path by the displayed line number. A
 * line of zero means an address eventpoint, which is looked up as a perf start and then as a perf
 * stop. Any other line is matched against the file's timer start and stop markers and resolved to
 * a source-line eventpoint. Both paths open EventpointEditDialog and check the edit against the
 * model's limits. An unsupported edit that is enabled is disabled with a warning, and then it
 * replaces the old eventpoint in the model. update is empty, so the action's enabled state and
 * text are never refreshed.
 */
package com.velrator.cdt.debug.eventpoints.actions;

import com.velrator.cdt.debug.adm.IEventCombination;
import com.velrator.cdt.debug.eventpoints.EventpointsMessages;
import com.velrator.cdt.debug.eventpoints.EventpointsPlugin;
import com.velrator.cdt.debug.eventpoints.dialog.EventpointEditDialog;
import com.velrator.cdt.debug.eventpoints.model.EventpointAddress;
import com.velrator.cdt.debug.eventpoints.model.EventpointEvent;
import com.velrator.cdt.debug.eventpoints.model.EventpointSourceLine;
import com.velrator.cdt.debug.eventpoints.model.EventpointsModel;
import com.velrator.cdt.debug.eventpoints.model.IEventpointLimitStatus;
import com.velrator.cdt.debug.eventpoints.model.SourceLineLocation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.eclipse.cdt.dsf.debug.internal.ui.disassembly.provisional.IDisassemblyPart;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.source.IVerticalRulerInfo;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.texteditor.MarkerUtilities;

public class EventpointEditDisassemblyAction extends AbstractEventpointDisassemblyRulerAction {

    public EventpointEditDisassemblyAction(final IDisassemblyPart disassemblyPart, final IVerticalRulerInfo rulerInfo) {
        super(disassemblyPart, rulerInfo);
        // Uses the same label as the source editor's edit action.
        setText(EventpointsMessages.EventpointsView_editorAction_edit);
    }

    @Override
    public void run() {
        // There is no unsaved-file check here; only a missing manager or disabled editing stops
        // the edit, with an error dialog.
        if (getEventpointManager() == null || !getEventpointManager().isEditEnabled()) {
            MessageDialog.openError(EventpointsPlugin.getActiveShell(),
                    EventpointsMessages.EditorActions_errorDialogTitle,
                    EventpointsMessages.EditorActions_notDebuggingError);
            return;
        }

        final EventpointsModel model = getEventpointManager().getModel();

        final int lineNum = getActionDisplayedLineNum();
        final String fileName = getFileName();
        IMarker[] bpcMarkers = null;
        IMarker[] timerStartMarkers = null;
        IMarker[] timerStopMarkers = null;
        List<IMarker> markerList = null;

        // A displayed line of 0 is handled as an address eventpoint, not a source line.
        if (lineNum == 0)  // address eventpoint
        {
              EventpointAddress eventToEdit = null;

              // Start is tried first, so when both a start and a stop eventpoint are found at the
              // position, the start one is edited.
              eventToEdit = findEventpointFromMarker(IEventCombination.EventActionType.PerfStart);
              if (eventToEdit == null) {
                  eventToEdit = findEventpointFromMarker(IEventCombination.EventActionType.PerfStop);
              }

              if (eventToEdit != null) {
                  EventpointEditDialog diag = new EventpointEditDialog(Display.getCurrent().getActiveShell(), eventToEdit.getEventActionType(), getEventpointManager());
                  diag.setEventpoint(eventToEdit);

                  // Call open method on dialog
                  if (diag.open() == Window.OK) {

                      // Test to see if the edited eventpoint is still supported
                      EventpointEvent edited = diag.getEventpoint();
                      // Validates the edited eventpoint against the model's limits, given the one
                      // it replaces.
                      IEventpointLimitStatus status = model.canReplaceEventpoint(eventToEdit, edited);
                      // Only an enabled, unsupported edit is turned off; the warning adds the
                      // limit type's message.
                      if (!status.isSupported() && edited.isEnabled()) {
                          edited.setEnabled(false);
                          MessageDialog.openWarning(Display.getDefault().getActiveShell(),
                                  EventpointsMessages.EventpointsMessaged_disabledOnEditTitle,
                                  EventpointsMessages.EventpointsMessaged_disabledOnEditText + status.getType().getMessage() );
                      }

                      model.replaceEventpoint(eventToEdit, diag.getEventpoint(), true);
                  }
              }
        }
        else
        {
            try {
                markerList = new ArrayList<IMarker>();

                // Collects start and then stop markers from the file resource and its children. A
                // CoreException prints its trace and leaves whatever was collected before it.
                timerStartMarkers = getFileResource().findMarkers(
                    "com.velrator.cdt.debug.eventpoints.timerStartEventPointMarker", false, IResource.DEPTH_INFINITE);
                Collection<IMarker> timerStartList = Arrays.asList(timerStartMarkers);
                markerList.addAll(timerStartList);
                timerStopMarkers = getFileResource().findMarkers(
                    "com.velrator.cdt.debug.eventpoints.timerStopEventPointMarker", false, IResource.DEPTH_INFINITE);
                Collection<IMarker> timerStopList = Arrays.asList(timerStopMarkers);
                markerList.addAll(timerStopList);

            } catch (CoreException e) {
                e.printStackTrace();
            }

            IMarker match = null;
            if (markerList != null) {
                  // Every marker is checked and the last one on the line wins, so a stop marker
                  // beats a start marker on the same line.
                  for (IMarker mark : markerList) {
                      int tempLineNum = MarkerUtilities.getLineNumber(mark);
                      if (tempLineNum == lineNum) {
                          match = mark;
                      }
                  }
              }

              if (match != null) {
                IEventCombination.EventActionType eventActionType;

                // The marker's action type selects start or stop among eventpoints at the same
                // location.
                eventActionType = getEventpointManager().getMarkerEventActionType(match);

                // Looked up by file name and the ruler's line number from the disassembly part.
                EventpointSourceLine eventToEdit = model.getSourceLineEpAt(new SourceLineLocation(fileName, lineNum), eventActionType);
            EventpointEditDialog diag = new EventpointEditDialog(Display.getCurrent().getActiveShell(), eventToEdit.getEventActionType(), getEventpointManager());
            diag.setEventpoint(eventToEdit);

            // Call open method on dialog
            if (diag.open() == Window.OK) {

                // Test to see if the edited eventpoint is still supported
                EventpointEvent edited = diag.getEventpoint();
                // Same limit check as the address path.
                IEventpointLimitStatus status = model.canReplaceEventpoint(eventToEdit, edited);
                if (!status.isSupported() && edited.isEnabled()) {
                    edited.setEnabled(false);
                    MessageDialog.openWarning(Display.getDefault().getActiveShell(), EventpointsMessages.EventpointsMessaged_disabledOnEditTitle,
                            EventpointsMessages.EventpointsMessaged_disabledOnEditText + status.getType().getMessage());
                }

                model.replaceEventpoint(eventToEdit, diag.getEventpoint(), true);
            }

              }
        }
    }

    /**
     * Left empty, so the action keeps the enabled state and text it had after construction.
     */
    @Override
    public void update() {
    }
}
