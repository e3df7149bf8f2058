/*
 * Check-box action that switches whether the diagram's background image is stretched, reading and
 * writing the flag on the VEModelDiagram behind the viewer's contents. isEnabled requires an
 * available expression session and copies the stored flag into the check mark, and run inverts the
 * flag.
 */
package com.velrator.cdt.debug.visualexpression.ui.actions;

import com.velrator.cdt.debug.visualexpression.expression.VEExpressionManager;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelDiagram;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.Request;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;

public class ToggleDiagramBackgroundImageStretchAction extends Action {

	public static final String TOGGLE_DIAGRAM_BACKGROUND_IMAGE_STRETCH_ACTION = "ToggleDiagramBackgroundImageStretchAction"; //$NON-NLS-1$
	public static final String REQ_TOGGLE_DIAGRAM_BACKGROUND_IMAGE_STRETCH_ACTION = "ToggleDiagramBackgroundImageStretchAction"; //$NON-NLS-1$

	/**
	 * Represents Graphical Viewer
	 */
	private GraphicalViewer graphicalViewer;

	Request request;

	/**
	 * constructs new ToggleDiagramBackgroundImageStretchAction instance.
	 * 
	 * @param graphicalViewer
	 * 
	 */
	public ToggleDiagramBackgroundImageStretchAction(GraphicalViewer graphicalViewer) {
		super(Messages.ToggleDiagramBackgroundImageStretchAction_Title, IAction.AS_CHECK_BOX);

		this.graphicalViewer = graphicalViewer;

		setId(TOGGLE_DIAGRAM_BACKGROUND_IMAGE_STRETCH_ACTION);

		request = new Request(REQ_TOGGLE_DIAGRAM_BACKGROUND_IMAGE_STRETCH_ACTION);

		setToolTipText(Messages.ToggleDiagramBackgroundImageStretchAction_ToolTip);

		// isEnabled is overridden and does not read this stored flag.
		setEnabled(false);
	}

	/**
	 * returns true if action enabled
	 */
	@Override
	public boolean isEnabled() {
		// Enablement does not depend on whether an image is set, so the stretch flag can be
		// toggled while no image is present.
		if (!VEExpressionManager.getInstance().isSessionAvailable()) {
			return false;
		}

		VEModelDiagram model = (VEModelDiagram) this.graphicalViewer.getContents().getModel();
		if (model != null) {
			// Update the toggle!
			this.setChecked(model.getBackgroundImageStretched());
		}

		return true;
	}

	@Override
	public void run() {
		// Both entry points go through run(Point), which uses only the viewer's model.
		run(new Point(1, 1));
	}

	public void run(Point location) {
		VEModelDiagram model = (VEModelDiagram) this.graphicalViewer.getContents().getModel();
		if (model == null)
			return;

		boolean wasStretched = model.getBackgroundImageStretched();
		// Inverts the stored flag, so false becomes true. The check mark is set from the same
		// computed value rather than read back from the model.
		model.setBackgroundImageStretched(!wasStretched);
		// Update the toggle!
		this.setChecked(!wasStretched);

	}

}
