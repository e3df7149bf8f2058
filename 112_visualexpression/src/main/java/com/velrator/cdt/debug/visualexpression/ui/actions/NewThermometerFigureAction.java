package com.velrator.cdt.debug.visualexpression.ui.actions;

import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelDiagram;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelThermometer;
import com.velrator.cdt.debug.visualexpression.mvc.policy.VEChildCreateCommand;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.Request;
import org.eclipse.jface.action.Action;

/**
 * The Class NewThermometerFigureAction.
 */
public class NewThermometerFigureAction extends Action {

	/** The Constant NEW_THERMOMETER_FIGURE_ACTION. */
	public static final String NEW_THERMOMETER_FIGURE_ACTION = "NewThermometerFigure";
	
	/** The Constant REQ_NEW_THERMOMETER_FIGURE_ACTION. */
	public static final String REQ_NEW_THERMOMETER_FIGURE_ACTION = "NewThermometerFigure";

	/**
	 * Instantiates a new new Thermometer figure action.
	 *
	 * @param graphicalViewer the graphical viewer
	 */
	public NewThermometerFigureAction(GraphicalViewer graphicalViewer) {
		super(Messages.NewThermometerFigureAction_Title, AS_PUSH_BUTTON);
		
		this.graphicalViewer = graphicalViewer;
		setId(NEW_THERMOMETER_FIGURE_ACTION);
		request = new Request(REQ_NEW_THERMOMETER_FIGURE_ACTION);
		setToolTipText(Messages.NewThermometerFigureAction_ToolTip);
	}

	/**
	 * Checks if is enabled.
	 *
	 * @return true, if is enabled
	 */
	@Override
	public boolean isEnabled() {
		// Always enabled, so the action is offered even when nothing is selected; run() needs only
		// the viewer contents.
		return true;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.Action#run()
	 */
	@Override
	public void run() {
		// Without a target point the new thermometer is placed near the diagram's top-left corner
		// at (1, 1).
		run(new Point(1, 1));
	}

	/**
	 * Performs the action.
	 *
	 * @param posToSet Real position to set the element to
	 */
	public void run(Point posToSet) {
		VEModelThermometer thermometerToAdd = new VEModelThermometer();
		// Requires the viewer's root content model to be a VEModelDiagram, or the cast throws. The
		// point is copied so the command never shares the caller's instance.
		VEChildCreateCommand commandToExecute = new VEChildCreateCommand(thermometerToAdd, (VEModelDiagram) graphicalViewer.getContents().getModel(), new Point(posToSet.x, posToSet.y));
		// Executed directly, not through the viewer's command stack, so this creation is not
		// registered for undo there.
		commandToExecute.execute();
	}

	/** The graphical viewer. */
	private GraphicalViewer graphicalViewer;

	/** The request. */
	Request request;
}
