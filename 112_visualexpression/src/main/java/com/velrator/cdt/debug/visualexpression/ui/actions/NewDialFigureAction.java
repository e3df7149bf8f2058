/*
 * Adds a new dial element to the diagram shown in the graphical viewer. The no-argument run places
 * it at (1, 1). run(Point) builds a VEModelDial and a VEChildCreateCommand for the viewer's root
 * diagram model, then executes that command at once instead of passing it to the edit domain's
 * command stack.
 */
package com.velrator.cdt.debug.visualexpression.ui.actions;

import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelDiagram;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelDial;
import com.velrator.cdt.debug.visualexpression.mvc.policy.VEChildCreateCommand;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.Request;
import org.eclipse.jface.action.Action;

public class NewDialFigureAction extends Action {

    private GraphicalViewer graphicalViewer;

    Request request;

    public final static String NEW_DIAL_FIGURE_ACTION = "NewDialFigure"; //$NON-NLS-1$
    public final static String REQ_NEW_DIAL_FIGURE_ACTION = "NewDialFigure"; //$NON-NLS-1$

    public NewDialFigureAction(GraphicalViewer viewer) {
        super(Messages.NewDialFigureAction_Title, AS_PUSH_BUTTON);
        this.graphicalViewer = viewer;

        setId(NEW_DIAL_FIGURE_ACTION);
        this.request = new Request(REQ_NEW_DIAL_FIGURE_ACTION);

        setToolTipText(Messages.NewDialFigureAction_ToolTip);
    }

    @Override
    public boolean isEnabled() {
        // Creating a figure does not depend on the selection, so the action is always available.
        return true;
    }

    @Override
    public void run() {
        run(new Point(1, 1)); // default location 
    }

    public void run(Point location) {

        // prepare a new model instance and command
        VEModelDial newElement = new VEModelDial();

        // The location is copied into a new Point, so the command never holds the caller's
        // instance; a null location throws NullPointerException here.
        VEChildCreateCommand createCommand = new VEChildCreateCommand(newElement,
                (VEModelDiagram) graphicalViewer.getContents().getModel(), new Point(location.x, location.y));

        // execute the command directly
        createCommand.execute();
    }

}
