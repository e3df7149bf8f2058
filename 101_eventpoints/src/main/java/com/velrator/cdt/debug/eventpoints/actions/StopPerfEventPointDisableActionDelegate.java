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

/**
 * Delegate class to enable or disable Performance Stop Event points.
 */
public class StopPerfEventPointDisableActionDelegate extends AbstractRulerActionDelegate {
	
	/**
	 * Performance Stop event point action to enable or disable a given event point.
	 */
	static class StartPerfEventpointDisableAction extends AbstractRulerAction {

		/**
		 * The type of event.
		 */
		protected static final IEventCombination.EventActionType EVENT_TYPE = IEventCombination.EventActionType.PerfStop;
		
		public StartPerfEventpointDisableAction(ITextEditor editor, IVerticalRulerInfo rulerInfo) {
			super(editor, rulerInfo);
			setText(EventpointsMessages.EventpointsView_editorAction_disablePerfStop);
		}

		/**
		 * Toggles the enable state of the Performance Stop event point on the selected line.
		 * 
		 * @see org.eclipse.jface.action.Action#run()
		 */
		@Override
		public void run() {
			// Refuses to act on an unsaved editor, because marker line numbers are matched against
			// the saved file and could point at the wrong line.
			if (fTextEditor.isDirty()) {
				MessageDialog.openError(EventpointsPlugin.getActiveShell(), 
							EventpointsMessages.EditorActions_errorDialogTitle,
							EventpointsMessages.EditorActions_unsavedFileError);
				return;
			}
			IEventpointManager eventpointManager = getEventpointManager();
			if (eventpointManager == null) {
				return; // no model, no eventpoints...
			}
			EventpointsModel model = eventpointManager.getModel();
			int lineNum = getActionDisplayedLineNum();
			String fileName = getFileName();
			IMarker[] timerStopMarkers = null;
			List<IMarker> markerList = new ArrayList<IMarker>();
			try {
				// First get the markers that are directly assigned to the file
				timerStopMarkers = getFileResource().findMarkers("com.velrator.cdt.debug.eventpoints.timerStopEventPointMarker", false, IResource.DEPTH_INFINITE); //$NON-NLS-1$
				markerList.addAll(Arrays.asList(timerStopMarkers));
				// Check all markers to see if any of them belong to the project-scoped files
				IProject project = eventpointManager.getActiveProject();
				// Markers on the workspace root stand for project-scoped files; they are kept only
				// when their source handle ends in this file's name and their project attribute
				// names the active project.
				IMarker[] projTimerStopMarkers = project.getWorkspace().getRoot().findMarkers("com.velrator.cdt.debug.eventpoints.timerStopEventPointMarker", false, IResource.DEPTH_ZERO); //$NON-NLS-1$
				for (IMarker projTimerStopMarker : projTimerStopMarkers) {
					String srcHandle = projTimerStopMarker.getAttribute("org.eclipse.cdt.debug.core.sourceHandle", null); //$NON-NLS-1$
					if (srcHandle != null) {
						String projName = projTimerStopMarker.getAttribute("com.velrator.cdt.debug.eventpoints.eventpointProject", null); //$NON-NLS-1$
						IPath srcPath = new Path(srcHandle);
						// An empty path has no last segment, so the emptiness check must come
						// first.
						if (!srcPath.isEmpty() && srcPath.equals(getFilePath()) && project.getName().equals(projName)) {
							markerList.add(projTimerStopMarker);
						}
					}
				}
			} catch (CoreException e) {
				EventpointsPlugin.logError("Unable to find eventpoint markers for file " + fileName + ": " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
			}
			
			IMarker match = null;
			if (markerList != null) {
				// No break, so when several markers sit on the same line the last one in the list
				// wins.
				for (IMarker mark : markerList) {
					int tempLineNum = MarkerUtilities.getLineNumber(mark);
					if (tempLineNum == lineNum){ 
						match = mark; 
					}
				}
			}
			if (match != null) {
				IEventCombination.EventActionType eventActionType = eventpointManager.getMarkerEventActionType(match);		
				EventpointAddress eventToEdit = null;
				String address = match.getAttribute("com.velrator.cdt.debug.eventpoints.eventpointAddress", "-1");//$NON-NLS-1$ //$NON-NLS-2$
				String expression = match.getAttribute("com.velrator.cdt.debug.eventpoints.eventpointExpression", null); //$NON-NLS-1$
				// Root markers with a GDB function expression are looked up by address; everything
				// else is looked up by file and line.
				if (match.getResource().getType() == IResource.ROOT && expression != null && EventpointUtils.isGdbFunctionExpression(expression)) {
					eventToEdit = model.getAddressEpAt(new AddressLocation(Long.valueOf(address)), eventActionType);
				} else {
					eventToEdit = model.getSourceLineEpAt(new SourceLineLocation(fileName, lineNum), eventActionType);
				}
				if (eventToEdit == null) {
					return;
				}
				// If this event point is disabled and can not be enabled since enabling it would exceed maximum or
				// contradict other existing event points, then display an error dialog and return.
				if (!eventToEdit.isEnabled() && !model.canAddEventpoint(eventToEdit, EVENT_TYPE)) {
					// Greys out the action as well as reporting the error.
					setEnabled(false);
					MessageDialog.openError(EventpointsPlugin.getActiveShell(), 
							EventpointsMessages.EditorActions_errorDialogTitle, 
							EventpointsMessages.EditorActions_noAvailTimerStopEventpoints);
					return;
				}
				// Toggle the enable state only of the event point
				if (!model.setEnabledStateEventpoint(eventToEdit, !eventToEdit.isEnabled(), true)) {
					EventpointsPlugin.logError("Unable to disable eventpoint in file " + fileName + " on line " + lineNum); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}
			}
		}

		/**
		 * Updates the label and enablement according to the event point on the selected line.
		 */
		public void update() {
			// The label follows the current state: "disable" while enabled, "enable" while
			// disabled.
			EventpointAddress eventToEdit = findEventpointFromMarker(EVENT_TYPE);
			if (eventToEdit != null) {
				if (eventToEdit.isEnabled()) {
					setText(EventpointsMessages.EventpointsView_editorAction_disablePerfStop);
				} else {
					setText(EventpointsMessages.EventpointsView_editorAction_enablePerfStop);
				}			
			}		
			// The action is usable only when an event point of this type is found on the selected
			// line.
			setEnabled(eventToEdit != null);
		}	
	}

	/**
	 * Creates the Performance Stop enable / disable action.
	 * @see org.eclipse.ui.texteditor.AbstractRulerActionDelegate#createAction(org.eclipse.ui.texteditor.ITextEditor, org.eclipse.jface.text.source.IVerticalRulerInfo)
	 */
	@Override
	protected IAction createAction(ITextEditor editor, IVerticalRulerInfo rulerInfo) {
		// The nested class is named for Start but works on PerfStop event points and markers.
		return new StartPerfEventpointDisableAction(editor, rulerInfo);
	}
	
	@Override
    public void menuAboutToShow(IMenuManager manager) {
        // Adds nothing beyond the inherited behaviour.
        super.menuAboutToShow(manager);
    }
}
