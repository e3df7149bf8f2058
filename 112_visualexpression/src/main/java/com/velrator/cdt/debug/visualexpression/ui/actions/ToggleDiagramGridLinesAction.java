/*
 * Check-box toolbar action that turns the diagram's background grid on or off through the
 * VEModelDiagram behind the viewer's contents. isEnabled makes it depend on an available
 * expression session and mirrors the model's grid flag in the check mark. run inverts that flag
 * and sets the check to match.
 */
package com.velrator.cdt.debug.visualexpression.ui.actions;

import com.velrator.cdt.debug.visualexpression.expression.VEExpressionManager;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelDiagram;
import com.velrator.cdt.debug.visualexpression.utils.CommonUiUtils;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.Request;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;

public class ToggleDiagramGridLinesAction extends Action {

	public static final String TOGGLE_DIAGRAM_GRIDLINES_ACTION = "ToggleDiagramGridLinesAction"; //$NON-NLS-1$
	public static final String REQ_TOGGLE_DIAGRAM_GRIDLINES_ACTION = "ToggleDiagramGridLinesAction"; //$NON-NLS-1$

	/**
	 * Represents Graphical Viewer
	 */
	private GraphicalViewer graphicalViewer;

	Request request;

	/**
	 * constructs new ToggleDiagramGridLinesAction instance.
	 * 
	 * @param graphicalViewer
	 * 
	 */
	public ToggleDiagramGridLinesAction(GraphicalViewer graphicalViewer) {
		super(Messages.ToggleDiagramGridLinesAction_Title, IAction.AS_CHECK_BOX);

		this.graphicalViewer = graphicalViewer;

		setId(TOGGLE_DIAGRAM_GRIDLINES_ACTION);

		request = new Request(REQ_TOGGLE_DIAGRAM_GRIDLINES_ACTION);

		// Icon from the plug-in's icons folder, shown when the action is placed on a toolbar.
		ImageDescriptor imagedescrip = CommonUiUtils.getPluginImage("icons/GridLinesOptionButton.gif"); //$NON-NLS-1$
		setImageDescriptor(imagedescrip);

		setToolTipText(Messages.ToggleDiagramGridLinesAction_ToolTip);

		setEnabled(false);
		
	}

	/**
	 * returns true if action enabled
	 */
	@Override
	public boolean isEnabled() {
		if (!VEExpressionManager.getInstance().isSessionAvailable()) {
			return false;
		}

		// Each enablement query also refreshes the check, so grid changes made elsewhere appear
		// the next time the UI asks.
		VEModelDiagram model = (VEModelDiagram) this.graphicalViewer.getContents().getModel();
		if (model != null) {
			// Update the toggle!
			this.setChecked(model.getBackgroundGridEnabled());
		}

		return true;
	}

	@Override
	public void run() {
		run(new Point(1, 1));
	}

	public void run(Point location) {
		VEModelDiagram model = (VEModelDiagram) this.graphicalViewer.getContents().getModel();
		// With no model the call does nothing and leaves the check mark as it was.
		if (model == null)
			return;

		boolean wasEnabled = model.getBackgroundGridEnabled();
		// A grid that was on is stored as off, and the box then becomes unchecked; the check
		// follows the inverted value, not a new read of the model.
		model.setBackgroundGridEnabled(!wasEnabled);
		// Update the toggle!
		this.setChecked(!wasEnabled);

	}

}
