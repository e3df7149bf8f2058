/*
 * Adds a new expression label to the viewer's diagram. Both run methods end in run(Point), which
 * creates a VEModelExpressionLabel and wraps it, with the root diagram model and a location, in a
 * VEChildCreateCommand. It calls execute on that command directly, so the command is not handed to
 * the edit domain's command stack.
 */
package com.velrator.cdt.debug.visualexpression.ui.actions;

import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelDiagram;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelExpressionLabel;
import com.velrator.cdt.debug.visualexpression.mvc.policy.VEChildCreateCommand;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.Request;
import org.eclipse.jface.action.Action;

public class NewExpressionLabelFigureAction extends Action {

    private GraphicalViewer graphicalViewer;

    Request request;

    public final static String NEW_EXPRESSIONLABEL_FIGURE_ACTION = "NewExpressionLabelFigure"; //$NON-NLS-1$
    public final static String REQ_NEW_EXPRESSIONLABEL_FIGURE_ACTION = "NewExpressionLabelFigure"; //$NON-NLS-1$

    public NewExpressionLabelFigureAction(GraphicalViewer viewer) {
        super(Messages.NewExpressionLabelFigureAction_Title, AS_PUSH_BUTTON);
        this.graphicalViewer = viewer;

        setId(NEW_EXPRESSIONLABEL_FIGURE_ACTION);
        this.request = new Request(REQ_NEW_EXPRESSIONLABEL_FIGURE_ACTION);

        setToolTipText(Messages.NewExpressionLabelFigureAction_ToolTip);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void run() {
        // With no point supplied, the label lands at (1, 1), next to the diagram's origin.
        run(new Point(1, 1)); // default location 
    }

    public void run(Point location) {

        // prepare a new model instance and command
        VEModelExpressionLabel newElement = new VEModelExpressionLabel();

        // Requires the viewer's contents model to be a VEModelDiagram, otherwise the cast throws
        // ClassCastException; the new Point keeps the caller's location object out of the command.
        VEChildCreateCommand createCommand = new VEChildCreateCommand(newElement,
                (VEModelDiagram) graphicalViewer.getContents().getModel(), new Point(location.x, location.y));

        // execute the command directly
        createCommand.execute();
    }

}
