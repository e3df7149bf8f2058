/*
 * Adds a new image element to the viewer's diagram. Each call to run(Point) creates a separate
 * VEModelImage and a VEChildCreateCommand bound to the root diagram model. It executes the command
 * directly rather than through the edit domain's command stack, and run() uses (1, 1) as the
 * location.
 */
package com.velrator.cdt.debug.visualexpression.ui.actions;

import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelDiagram;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelImage;
import com.velrator.cdt.debug.visualexpression.mvc.policy.VEChildCreateCommand;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.Request;
import org.eclipse.jface.action.Action;

public class NewImageFigureAction extends Action {

    private GraphicalViewer graphicalViewer;

    Request request;

    public final static String NEW_IMAGE_FIGURE_ACTION = "NewImageFigure"; //$NON-NLS-1$
    public final static String REQ_NEW_IMAGE_FIGURE_ACTION = "NewImageFigure"; //$NON-NLS-1$

    public NewImageFigureAction(GraphicalViewer viewer) {
        super(Messages.NewImageFigureAction_Title, AS_PUSH_BUTTON);
        this.graphicalViewer = viewer;

        setId(NEW_IMAGE_FIGURE_ACTION);
        this.request = new Request(REQ_NEW_IMAGE_FIGURE_ACTION);

        setToolTipText(Messages.NewImageFigureAction_ToolTip);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void run() {
        // Fallback position (1, 1), used whenever the action is run with no point.
        run(new Point(1, 1)); // default location 
    }

    public void run(Point location) {
        // prepare a new model instance and command
        VEModelImage newElement = new VEModelImage();

        // The cast assumes the contents model is a VEModelDiagram. Because the command gets a
        // fresh Point, later changes to the caller's Point cannot reach it.
        VEChildCreateCommand createCommand = new VEChildCreateCommand(newElement, 
                (VEModelDiagram) graphicalViewer.getContents().getModel(), new Point(location.x, location.y));

        // execute the command directly
        createCommand.execute();
    }

}
