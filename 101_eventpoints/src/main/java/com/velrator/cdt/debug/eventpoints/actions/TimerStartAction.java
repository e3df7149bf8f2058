package com.velrator.cdt.debug.eventpoints.actions;

import com.velrator.cdt.debug.adm.IEventCombination;
import com.velrator.cdt.debug.eventpoints.EventpointsMessages;
import com.velrator.cdt.debug.eventpoints.EventpointsPlugin;
import com.velrator.cdt.debug.eventpoints.dialog.EventpointEditDialog;
import com.velrator.cdt.debug.eventpoints.model.AddressLocation;
import com.velrator.cdt.debug.eventpoints.model.EventpointSourceLine;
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
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.source.IVerticalRulerInfo;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.MarkerUtilities;

/**
 * Action contribution to add or remove performance start event points in the code.
 */
public class TimerStartAction extends AbstractRulerAction {

    /**
     * Performance start event point marker type.
     */
    public final static String MARKER_ID = "com.velrator.cdt.debug.eventpoints.timerStartEventPointMarker"; //$NON-NLS-1$
    /**
     * Marker attribute that indicates what kind of performance event point a specific marker represents.
     */
    public final static String EVENT_POINT_TYPE_ATTRIBUTE_ID = "com.velrator.cdt.debug.eventpoints.eventpointType"; //$NON-NLS-1$
    /**
     * Type value stored on markers of performance start event points.
     */
    public final static String EVENT_POINT_TYPE = "TIMER_START_EVENT_POINT"; //$NON-NLS-1$
	/**
	 * Default for the address attribute, used to tell marker entries without an address from
	 * address-based ones.
	 */
	private static final String NOT_AN_ADDRESS = "-1"; //$NON-NLS-1$
	
    /**
     * Constructor for TimerStartAction.
     * 
     * @param editor the associated text editor
     * @param rulerInfo information about the ruler
     */
    public TimerStartAction(ITextEditor editor, IVerticalRulerInfo rulerInfo) {
        super(editor, rulerInfo);
        setText(EventpointsMessages.EventpointsView_editorAction_togglePerfStart);
    }

	/**
	 * Enables the action only if performance start event points are supported.
	 */
	public void update() {
		// With no manager or model the enabled state is left as it was.
		EventpointsModel model = null;
		if (getEventpointManager() != null) {
			model = getEventpointManager().getModel();
		}
		if (model != null) {
			// Enabled only when the PerfStart combination is supported by the model.
			setEnabled(model.getCombination(IEventCombination.EventActionType.PerfStart).isSupported());
		}		
	}
	
    /**
     * Action when user selects item in the Ruler.
     * 
     * @see org.eclipse.jface.action.IAction#run()
     */
    @Override
    public void run() {
		// Editing needs an active manager that allows edits; without one the user is told to start
		// debugging.
		if (getEventpointManager() == null || !getEventpointManager().isEditEnabled()) {
			MessageDialog.openError(EventpointsPlugin.getActiveShell(), 
					EventpointsMessages.EditorActions_errorDialogTitle, 
					EventpointsMessages.EditorActions_notDebuggingError);
			return;
		}
		// An unsaved editor is refused, because marker line numbers come from the saved file.
		if (fTextEditor.isDirty()) {
			MessageDialog.openError(EventpointsPlugin.getActiveShell(), 
						EventpointsMessages.EditorActions_errorDialogTitle,
						EventpointsMessages.EditorActions_unsavedFileError);
			return;
		}
		EventpointsModel model = getEventpointManager().getModel();
		IResource fileResource = getFileResource();
		int lineNum = getActionDisplayedLineNum();
		String fileName = getFileName();
		IMarker[] markers = null;
		List<IMarker> markerList = new ArrayList<IMarker>();
		try {
			// Unlike the stop action, this searches only the file itself, not its children,
			// because of DEPTH_ZERO.
			markers = getFileResource().findMarkers(MARKER_ID, false, IResource.DEPTH_ZERO);
			markerList.addAll(Arrays.asList(markers));
			// Check all markers to see if any of them belong to the project-scoped files
			IProject project = getEventpointManager().getActiveProject();
			IMarker[] projTimerStartMarkers = project.getWorkspace().getRoot().findMarkers(MARKER_ID, false, IResource.DEPTH_ZERO);
			for (IMarker projTimerStartMarker : projTimerStartMarkers) {
				String srcHandle = projTimerStartMarker.getAttribute("org.eclipse.cdt.debug.core.sourceHandle", null); //$NON-NLS-1$
				if (srcHandle != null) {
					String projName = projTimerStartMarker.getAttribute("com.velrator.cdt.debug.eventpoints.eventpointProject", null); //$NON-NLS-1$
					IPath srcPath = new Path(srcHandle);
					// Root markers are kept only if their source handle is this file's path
					// and they belong to the active project.
					if (!srcPath.isEmpty() && srcPath.equals(getFilePath()) && project.getName().equals(projName)) {
						markerList.add(projTimerStartMarker);
					}
				}
			}
		} catch (CoreException e) {
			EventpointsPlugin.logError(e.getMessage(), e);
		}
		boolean matchFound = false;			
		// Every marker on the line is removed, so duplicates are all cleared in one run.
		for (IMarker mark : markerList) {
			int tempLineNum = MarkerUtilities.getLineNumber(mark);
			if (tempLineNum == lineNum) {
				// This marker is on this line - remove it and then remove the event point from the model.
				matchFound = true;
				try {
					String address = mark.getAttribute("com.velrator.cdt.debug.eventpoints.eventpointAddress", "-1");//$NON-NLS-1$ //$NON-NLS-2$
					String expression = mark.getAttribute("com.velrator.cdt.debug.eventpoints.eventpointExpression", null); //$NON-NLS-1$
					// The marker is deleted before the model entry; if deleting throws, the model
					// entry stays in place.
					mark.delete();
					// An address-based removal needs both a real address and a GDB function
					// expression; otherwise removal is by file and line.
					if (!NOT_AN_ADDRESS.equals(address) && (expression != null && EventpointUtils.isGdbFunctionExpression(expression))) {
						getEventpointManager().removeAddressEp(
								new AddressLocation(Long.valueOf(address)), IEventCombination.EventActionType.PerfStart);
					} else {
						getEventpointManager().removeSourceLineEp(new SourceLineLocation(fileName, lineNum), IEventCombination.EventActionType.PerfStart);						
					}					
				} catch (CoreException e) {
					EventpointsPlugin.logError(e.getMessage(), e);
				}
			}
		}
		// If there wasn't a match, then we want to add this flag. But only if the combination can happen and the limit has not been exceeded!
		if (!matchFound) {
			try {
				EventpointSourceLine toAdd = new EventpointSourceLine(fileName, lineNum, IEventCombination.EventActionType.PerfStart);
				// A new point is offered only if the model has room and allows the PerfStart
				// combination; otherwise an error dialog is shown.
				if (model.canAddEventpoint(toAdd, IEventCombination.EventActionType.PerfStart)) {
					EventpointEditDialog diag= new EventpointEditDialog(Display.getCurrent().getActiveShell(), toAdd.getEventActionType(), getEventpointManager());
					diag.setEventpoint(toAdd);
					if (diag.open() == Window.OK) {
						IMarker marker = fileResource.createMarker(MARKER_ID);
						EventpointSourceLine eventPointSourceLine = (EventpointSourceLine) diag.getEventpoint();
						// The line is taken again from the dialog, since the user may have changed
						// it there.
						int lineNo = SourceLineLocation.parse(diag.getEventpoint().getAddressDisplayString()).getLineNumber();
						// Marker attributes use a 0-based line, so 1 is subtracted; for example,
						// dialog line 12 is stored as 11.
						marker.setAttributes(getInitialAttributes(lineNo - 1));
						toAdd.getAddress().setLine(lineNo);
						marker.setAttribute(EVENT_POINT_TYPE_ATTRIBUTE_ID, EVENT_POINT_TYPE);
						String line = ""; //$NON-NLS-1$
	                    IEditorInput input= fTextEditor.getEditorInput();
	                    IDocument doc= fTextEditor.getDocumentProvider().getDocument(input);
	                    try {
	                        // The trimmed text of the clicked line becomes the event point
	                        // comment.
	                        int offset = doc.getLineOffset(getActionLineNum());
	                        int length = doc.getLineLength(getActionLineNum());
	                        line = doc.get(offset, length).trim();
	                    } catch (BadLocationException e) {
	                    	// On a bad location the comment stays empty and the marker is still
	                    	// created.
	                    	EventpointsPlugin.logError(e.getMessage(), e);
	                    }
						try {
							marker.setAttribute("com.velrator.cdt.debug.eventpoints.eventpointComment", line); //$NON-NLS-1$
							if (marker.getResource().getType() == IResource.ROOT) {
								// Markers on the workspace root keep the OS path of the source file
								marker.setAttribute("org.eclipse.cdt.debug.core.sourceHandle", getFilePath().toOSString()); //$NON-NLS-1$
							}
						} catch (CoreException e) {
	                    	EventpointsPlugin.logError(e.getMessage(), e);
						}
						// Timer and count settings from the dialog are copied onto the marker
						// before the model entry is built from it.
						marker.setAttribute("com.velrator.cdt.debug.eventpoints.eventpointTimerID", eventPointSourceLine.getTimerID()); //$NON-NLS-1$
						marker.setAttribute("com.velrator.cdt.debug.eventpoints.eventpointCountEnable", eventPointSourceLine.getCountEnable()); //$NON-NLS-1$
						marker.setAttribute("com.velrator.cdt.debug.eventpoints.eventpointCount", eventPointSourceLine.getCount()); //$NON-NLS-1$
						marker.setAttribute("com.velrator.cdt.debug.eventpoints.eventpointComment", line); //$NON-NLS-1$
						eventPointSourceLine.updateEventPointFromMarker(marker, IEventCombination.EventActionType.PerfStart);
						getEventpointManager().addSourceLineEp(marker, IEventCombination.EventActionType.PerfStart, eventPointSourceLine);
						// The original event point is synced as well, so both objects match the
						// marker.
						toAdd.updateEventPointFromMarker(marker, IEventCombination.EventActionType.PerfStart);
					}
				} else {
					MessageDialog.openError(EventpointsPlugin.getActiveShell(), 
							EventpointsMessages.EditorActions_errorDialogTitle, 
							EventpointsMessages.EditorActions_noAvailTimerStartEventpoints);
				}
			} catch (CoreException e1) {
				EventpointsPlugin.logError(e1.getMessage(), e1);
			}
		}
    }
}
