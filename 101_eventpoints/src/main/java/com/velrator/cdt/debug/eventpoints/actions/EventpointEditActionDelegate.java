/*
 * A source editor ruler action that edits the timer start or stop eventpoint on the clicked line.
 * The delegate creates the nested action for each editor and ruler. When run, the action checks
 * that editing is enabled and the editor is saved, gathers the file's timer start and stop
 * markers, and picks the one on the displayed line. The manager tells which event action type that
 * marker holds, and the model returns the matching source-line eventpoint, which is shown in an
 * EventpointEditDialog. On OK the edit is checked against the model's limits; an unsupported edit
 * that is enabled is disabled with a warning, and then it replaces the old eventpoint.
 */
package com.velrator.cdt.debug.eventpoints.actions;

import com.velrator.cdt.debug.adm.IEventCombination;
import com.velrator.cdt.debug.eventpoints.EventpointsMessages;
import com.velrator.cdt.debug.eventpoints.EventpointsPlugin;
import com.velrator.cdt.debug.eventpoints.dialog.EventpointEditDialog;
import com.velrator.cdt.debug.eventpoints.model.EventpointEvent;
import com.velrator.cdt.debug.eventpoints.model.EventpointSourceLine;
import com.velrator.cdt.debug.eventpoints.model.EventpointsModel;
import com.velrator.cdt.debug.eventpoints.model.IEventpointLimitStatus;
import com.velrator.cdt.debug.eventpoints.model.SourceLineLocation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.source.IVerticalRulerInfo;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.texteditor.AbstractRulerActionDelegate;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.MarkerUtilities;

public class EventpointEditActionDelegate extends AbstractRulerActionDelegate {

    static class EventpointEditAction extends AbstractRulerAction {

        public EventpointEditAction(final ITextEditor editor, final IVerticalRulerInfo rulerInfo) {
            super(editor, rulerInfo);
            setText(EventpointsMessages.EventpointsView_editorAction_edit);
        }

        @Override
        public void run() {
            // Editing needs a manager that reports edit enabled; otherwise an error dialog is
            // shown and nothing is changed.
            if (getEventpointManager() == null || !getEventpointManager().isEditEnabled()) {
                MessageDialog.openError(EventpointsPlugin.getActiveShell(),
                        EventpointsMessages.EditorActions_errorDialogTitle,
                        EventpointsMessages.EditorActions_notDebuggingError);
                return;
            }
            // A dirty editor is refused before any marker lookup.
            if (fTextEditor.isDirty()) {
                MessageDialog.openError(EventpointsPlugin.getActiveShell(),
                        EventpointsMessages.EditorActions_errorDialogTitle,
                        EventpointsMessages.EditorActions_unsavedFileError);

                return;
            }

            final EventpointsModel model = getEventpointManager().getModel();

            // The ruler line shown to the user, compared below with each marker's line number.
            final int lineNum = getActionDisplayedLineNum();
            final String fileName = getFileName();
            IMarker[] bpcMarkers = null;
            IMarker[] timerStartMarkers = null;
            IMarker[] timerStopMarkers = null;
            List<IMarker> markerList = null;
            try
            {
              markerList = new ArrayList<IMarker>();

              // Takes markers on the file resource and anything below it, excluding subtypes. If a
              // lookup throws, the trace is printed and any start markers already added are still
              // searched.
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
                for (IMarker mark : markerList) {
                    int tempLineNum = MarkerUtilities.getLineNumber(mark);
                    if (tempLineNum == lineNum) {
                        match = mark;
                    }
                }
            }

            if (match != null) {
              IEventCombination.EventActionType eventActionType;

              // The action type chooses between the start and stop eventpoints that can share one
              // source location.
              eventActionType = getEventpointManager().getMarkerEventActionType(match);

              EventpointSourceLine eventToEdit = model.getSourceLineEpAt(new SourceLineLocation(fileName, lineNum), eventActionType);
          EventpointEditDialog diag = new EventpointEditDialog(Display.getCurrent().getActiveShell(), eventToEdit.getEventActionType(), getEventpointManager());
          diag.setEventpoint(eventToEdit);

          if (diag.open() == Window.OK) {
              EventpointEvent edited = diag.getEventpoint();
              // Checks the edited eventpoint against the model's limits, given the eventpoint it
              // replaces.
              IEventpointLimitStatus status = model.canReplaceEventpoint(eventToEdit, edited);
              // Only an edit that is both unsupported and enabled is changed: it is saved
              // disabled, and the warning adds the limit type's message.
              if (!status.isSupported() && edited.isEnabled()) {
                  edited.setEnabled(false);
                  MessageDialog.openWarning(Display.getDefault().getActiveShell(), EventpointsMessages.EventpointsMessaged_disabledOnEditTitle, EventpointsMessages.EventpointsMessaged_disabledOnEditText + status.getType().getMessage() );
              }
              model.replaceEventpoint(eventToEdit, diag.getEventpoint(), true);
          }

            }
        }

        @Override
        public void update() {
            // Enabled only while a manager exists and the inherited lookup finds an eventpoint
            // marker at the ruler position.
            setEnabled(getEventpointManager() != null && getEventpointMarker() != null);
        }

    }
    @Override
    protected IAction createAction(final ITextEditor editor, final IVerticalRulerInfo rulerInfo) {
        // Each editor and ruler pair gets its own action instance.
        return new EventpointEditAction(editor, rulerInfo);
    }


    /**
     * Notifies this listener that the menu is about to be shown by
     * one of its associated menu indicators.
     *
     * @param manager the menu manager that is being notified;
     * never <code>null</code>
     */
    @Override
    public void menuAboutToShow(final IMenuManager manager) {
        // Adds nothing to the superclass behaviour.
        super.menuAboutToShow(manager);
    }
}
