/*
 * Supplies the context-menu action on the editor ruler that removes coverage line markers from the
 * file open in a text editor. The delegate builds one action for each editor and ruler. The
 * action's update decides whether it is enabled by checking four marker types on the file, and run
 * deletes markers only when the editor has no unsaved changes. Workspace errors are logged, not
 * rethrown.
 */
package com.velrator.cdt.debug.coverage.action;

import com.velrator.cdt.debug.coverage.CoveragePlugin;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.source.IVerticalRulerInfo;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.texteditor.AbstractRulerActionDelegate;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * The ruler menu delegation action that clears the coverage markers of a file.
 */

public class ClearMarkersActionDelegate extends AbstractRulerActionDelegate {
	/**
	 * The file resource comes from AbstractCoverageRulerAction, and update recomputes whether the
	 * action is enabled.
	 */
	static class CoverageClearMarkersAction extends AbstractCoverageRulerAction {

		public CoverageClearMarkersAction(ITextEditor editor, IVerticalRulerInfo rulerInfo) {
			super(editor, rulerInfo);
			setText(com.velrator.cdt.debug.coverage.parsing.Messages.ClearMarkersActionDelegate_Clear_Coverage_Markers);
			// Sets the enabled state right away so the menu item is correct the first time it is
			// shown.
			update();
		}

		public void update() {
			// check not file Resource
			if (getFileResource() == null) {
				setEnabled(false);
			} else {
				getActionDisplayedLineNum();
				try {
					if (getFileResource() != null) {
						// Each query looks only at the file itself (DEPTH_ZERO) and also matches
						// subtypes of the marker type. For example, two uncovered markers and none
						// of the others give lengths 2, 0, 0, 0, so the action is enabled.
						IMarker[] uncoverMarkerList = getFileResource().findMarkers(
								"com.velrator.cdt.debug.coverage.lineUnCoverMarker", true, IResource.DEPTH_ZERO);
						IMarker[] coverMarkerList = getFileResource().findMarkers(
								"com.velrator.cdt.debug.coverage.lineCoverMarker", true, IResource.DEPTH_ZERO);
						IMarker[] coverageMarkerList = getFileResource().findMarkers(
								"com.velrator.cdt.debug.coverage.CoverageMarker", true, IResource.DEPTH_ZERO);
						IMarker[] branchMarkerList = getFileResource().findMarkers(
								"com.velrator.cdt.debug.coverage.lineBranchedMarker", true, IResource.DEPTH_ZERO);
						int uncoverLength = uncoverMarkerList.length;
						int coverLength = coverMarkerList.length;
						int coverageMarkerLength = coverageMarkerList.length;
						int branchMarkerLength = branchMarkerList.length;
						if (uncoverLength == 0 && coverLength == 0 && coverageMarkerLength == 0
								&& branchMarkerLength == 0) {
							setEnabled(false);
						} else {
							setEnabled(true);
						}
					}
				} catch (CoreException e) {
					// If a query fails, the action keeps the enabled state it had before.
					CoveragePlugin.logException(e);
				}
			}
		}

		@Override
		public void run() {
			// Unsaved edits block clearing: an error dialog is shown and no marker is removed.
			if (fTextEditor.isDirty()) {
				// display an error message
				MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
						com.velrator.cdt.debug.coverage.parsing.Messages.ClearMarkersActionDelegate_Save_Editor_Changes,
						com.velrator.cdt.debug.coverage.parsing.Messages.ClearMarkersActionDelegate_Editor_Not_Saved);
			} else {
				getActionDisplayedLineNum();
				getFileName();

				try {
					if (getFileResource() != null) {
						// Only the covered, uncovered and branched line types are removed. The
						// covered type matches its exact type only, while the other two include
						// subtypes, all at DEPTH_INFINITE.
						getFileResource().deleteMarkers("com.velrator.cdt.debug.coverage.lineCoverMarker", false,
								IResource.DEPTH_INFINITE);
						getFileResource().deleteMarkers("com.velrator.cdt.debug.coverage.lineUnCoverMarker", true,
								IResource.DEPTH_INFINITE);
						getFileResource().deleteMarkers("com.velrator.cdt.debug.coverage.lineBranchedMarker", true,
								IResource.DEPTH_INFINITE);
					}

				} catch (CoreException e) {
					CoveragePlugin.logException(e);
				}

			}
		}

	}

	/**
	 * Called by the ruler delegate to build the action for the given editor and its vertical
	 * ruler.
	 */
	@Override
	protected IAction createAction(ITextEditor editor, IVerticalRulerInfo rulerInfo) {
		return new CoverageClearMarkersAction(editor, rulerInfo);
	}

}
