/*
 * An editor ruler action that turns the perf start (timer start) eventpoint on the clicked line on
 * or off, with its label showing the next step. run refuses a dirty editor, then gathers timer
 * start markers from the file and from the workspace root, keeping only root markers for this file
 * and the active project. It takes the marker on the displayed line. A root marker with a GDB
 * function expression resolves to an address eventpoint; any other marker resolves to a
 * source-line eventpoint. Turning one back on is refused when the model cannot take another perf
 * start eventpoint. update uses the inherited findEventpointFromMarker to set the label and
 * enabled state.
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
import com.velrator.cdt.debug.eventpoints.utils.EventpointUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.source.IVerticalRulerInfo;
import org.eclipse.ui.texteditor.AbstractRulerActionDelegate;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.MarkerUtilities;

public class StartPerfEventPointDisableActionDelegate extends AbstractRulerActionDelegate {

    static class StartPerfEventpointDisableAction extends AbstractRulerAction {

        /**
         * Fixed to PerfStart; used by update's lookup and by the capacity check before enabling.
         */
        protected static final IEventCombination.EventActionType EVENT_TYPE = IEventCombination.EventActionType.PerfStart;

        public StartPerfEventpointDisableAction(final ITextEditor editor, final IVerticalRulerInfo rulerInfo) {
            super(editor, rulerInfo);
            setText(EventpointsMessages.EventpointsView_editorAction_disablePerfStart);
        }

        @Override
        public void run() {
            // A dirty editor is refused before the model is touched.
            if (fTextEditor.isDirty()) {
                MessageDialog.openError(EventpointsPlugin.getActiveShell(),
                        EventpointsMessages.EditorActions_errorDialogTitle,
                        EventpointsMessages.EditorActions_unsavedFileError);
                return;
            }

            IEventpointManager eventpointManager = getEventpointManager();
            // With no manager the action returns silently, without an error dialog.
            if (eventpointManager == null) {
                return;
            }
            final EventpointsModel model = eventpointManager.getModel();

            final int lineNum = getActionDisplayedLineNum();
            final String fileName = getFileName();

            IMarker[] timerStartMarkers = null;
            List<IMarker> markerList = new ArrayList<IMarker>();

            try {
                timerStartMarkers = getFileResource().findMarkers(
                    "com.velrator.cdt.debug.eventpoints.timerStartEventPointMarker", false, IResource.DEPTH_INFINITE);
                markerList.addAll(Arrays.asList(timerStartMarkers));
                IProject project = eventpointManager.getActiveProject();
                // Markers of function expressions live on the workspace root; keep those of this file and project
                IMarker[] projTimerStartMarkers = project
                    .getWorkspace()
                    .getRoot()
                    .findMarkers("com.velrator.cdt.debug.eventpoints.timerStartEventPointMarker", false, IResource.DEPTH_ZERO);
                // Root markers count only when their source handle is this file's path and they
                // belong to the active project.
                for (IMarker projTimerStartMarker : projTimerStartMarkers) {
                    // A null default skips root markers that have no source handle.
                    String srcHandle = projTimerStartMarker.getAttribute("org.eclipse.cdt.debug.core.sourceHandle",
                        null);
                    if (srcHandle != null) {
                        String projName = projTimerStartMarker
                            .getAttribute("com.velrator.cdt.debug.eventpoints.eventpointProject", null);
                        IPath srcPath = new Path(srcHandle);
                        // The whole path is compared, as the timer start action does.
                        if (!(srcPath.isEmpty()) && srcPath.equals(getFilePath())
                            && project.getName().equals(projName)) {
                            // Root markers are added after file markers, so one of them on the
                            // same line is preferred by the search below.
                            markerList.add(projTimerStartMarker);
                        }
                    }
                }
            } catch (CoreException e) {
                // Failure is logged, and the markers collected before the exception are still
                // searched.
                EventpointsPlugin.logError("Unable to find eventpoint markers for file " + fileName + ": " + e.getMessage());
            }

            IMarker match = null;
            if (markerList != null) {
                for (IMarker mark : markerList) {
                    // The last marker whose line equals the displayed line is kept.
                    int tempLineNum = MarkerUtilities.getLineNumber(mark);
                    if (tempLineNum == lineNum) {
                        match = mark;
                    }
                }
            }

            if (match != null) {
                IEventCombination.EventActionType eventActionType = eventpointManager.getMarkerEventActionType(match);
                EventpointAddress eventToEdit = null;

                // A missing address attribute gives "-1", so Long.valueOf yields -1 and the lookup
                // is made at address -1.
                String address = match.getAttribute("com.velrator.cdt.debug.eventpoints.eventpointAddress", "-1");
                String expression = match.getAttribute("com.velrator.cdt.debug.eventpoints.eventpointExpression", null);
                // Only a root marker with a GDB function expression is resolved by address; file
                // markers and other root markers use the file name and line.
                if ((match.getResource().getType() == IResource.ROOT) && (expression != null)
                    && (EventpointUtils.isGdbFunctionExpression(expression))) {
                    eventToEdit = model.getAddressEpAt(new AddressLocation(Long.valueOf(address)),
                        eventActionType);
                } else {
                    eventToEdit = model.getSourceLineEpAt(new SourceLineLocation(fileName, lineNum), eventActionType);
                }
                // No model eventpoint for the marker means no change and no message.
                if (eventToEdit == null) {
                    return;
                }

                // Only enabling is limited: a disabled eventpoint is turned back on only if
                // canAddEventpoint allows another PerfStart, while disabling always goes ahead.
                if (!eventToEdit.isEnabled() && !model.canAddEventpoint(eventToEdit, EVENT_TYPE)) {
                    // Greys out the action until the next update.
                    setEnabled(false);
                    MessageDialog.openError(EventpointsPlugin.getActiveShell(),
                        EventpointsMessages.EditorActions_errorDialogTitle,
                        EventpointsMessages.EditorActions_noAvailTimerStartEventpoints);
                    return;
                }

                // Passes the opposite of the current state; a false result is only logged.
                if (!model.setEnabledStateEventpoint(eventToEdit, !eventToEdit.isEnabled(), true)) {
                    EventpointsPlugin.logError("Unable to disable eventpoint in file " + fileName + " on line " + lineNum);
                }
            }
        }

        @Override
        public void update() {
            // The label changes only when an eventpoint is found; otherwise the text stays as it
            // was and the action is disabled.
            EventpointAddress eventToEdit = findEventpointFromMarker(EVENT_TYPE);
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

    @Override
    protected IAction createAction(final ITextEditor editor, final IVerticalRulerInfo rulerInfo) {
        // Each editor and ruler pair gets its own action instance.
        return new StartPerfEventpointDisableAction(editor, rulerInfo);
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
