/*
 * Adds a new gauge element to the diagram in the graphical viewer. run() supplies the default
 * point (1, 1) and delegates to run(Point). That method pairs a fresh VEModelGauge with the
 * viewer's root diagram model in a VEChildCreateCommand and executes it immediately, outside the
 * edit domain's command stack.
 */
package com.velrator.cdt.debug.visualexpression.ui.actions;

import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelDiagram;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelGauge;
import com.velrator.cdt.debug.visualexpression.mvc.policy.VEChildCreateCommand;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.Request;
import org.eclipse.jface.action.Action;

public class NewGaugeFigureAction extends Action {

    private GraphicalViewer graphicalViewer;

    Request request;

    public final static String NEW_GAUGE_FIGURE_ACTION = "NewGaugeFigure"; //$NON-NLS-1$
    public final static String REQ_NEW_GAUGE_FIGURE_ACTION = "NewGaugeFigure"; //$NON-NLS-1$

    public NewGaugeFigureAction(GraphicalViewer viewer) {
        super(Messages.NewGaugeFigureAction_Title, AS_PUSH_BUTTON);
        this.graphicalViewer = viewer;

        setId(NEW_GAUGE_FIGURE_ACTION);
        this.request = new Request(REQ_NEW_GAUGE_FIGURE_ACTION);

        setToolTipText(Messages.NewGaugeFigureAction_ToolTip);
    }

    @Override
    public boolean isEnabled() {
        // No selection or diagram state is checked, so the action is enabled at all times.
        return true;
    }

    @Override
    public void run() {
        run(new Point(1, 1)); // default location 
    }

    public void run(Point location) {

        // prepare a new model instance and command
        VEModelGauge newElement = new VEModelGauge();

        // The root contents model must be a VEModelDiagram. The location is copied into a new
        // Point, and a null location fails with NullPointerException.
        VEChildCreateCommand createCommand = new VEChildCreateCommand(newElement,
                (VEModelDiagram) graphicalViewer.getContents().getModel(), new Point(location.x, location.y));

        // execute the command directly
        createCommand.execute();
    }

}
