/*
 * Adds a new push button element to the viewer's diagram. run(Point) builds a VEModelPushButton
 * and hands it, the root diagram model and a copied location to a VEChildCreateCommand. It calls
 * the command's execute directly, so the command does not pass through the edit domain's command
 * stack; run() supplies (1, 1).
 */
package com.velrator.cdt.debug.visualexpression.ui.actions;

import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelDiagram;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelPushButton;
import com.velrator.cdt.debug.visualexpression.mvc.policy.VEChildCreateCommand;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.Request;
import org.eclipse.jface.action.Action;

public class NewPushButtonFigureAction extends Action {

    private GraphicalViewer graphicalViewer;

    Request request;

    public final static String NEW_PUSHBUTTON_FIGURE_ACTION = "NewPushButtonFigure"; //$NON-NLS-1$
    public final static String REQ_NEW_PUSHBUTTON_FIGURE_ACTION = "NewPushButtonFigure"; //$NON-NLS-1$

    public NewPushButtonFigureAction(GraphicalViewer viewer) {
        super(Messages.NewPushButtonFigureAction_Title, AS_PUSH_BUTTON);
        this.graphicalViewer = viewer;

        setId(NEW_PUSHBUTTON_FIGURE_ACTION);
        this.request = new Request(REQ_NEW_PUSHBUTTON_FIGURE_ACTION);

        setToolTipText(Messages.NewPushButtonFigureAction_ToolTip);
    }

    @Override
    public boolean isEnabled() {
        // Enabled regardless of selection, since a new button is placed on the diagram itself.
        return true;
    }

    @Override
    public void run() {
        run(new Point(1, 1)); // default location 
    }

    public void run(Point location) {

        // prepare a new model instance and command
        VEModelPushButton newElement = new VEModelPushButton();

        // The contents edit part's model must be a VEModelDiagram. Copying location.x and
        // location.y into a new Point keeps the caller's Point separate from the command.
        VEChildCreateCommand createCommand = new VEChildCreateCommand(newElement,
                (VEModelDiagram) graphicalViewer.getContents().getModel(), new Point(location.x, location.y));

        // execute the command directly
        createCommand.execute();
    }

}
