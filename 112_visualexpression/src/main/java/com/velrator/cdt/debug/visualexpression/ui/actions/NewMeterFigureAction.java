/*
 * Adds a new meter element to the diagram in the graphical viewer. run() calls run(Point) with (1,
 * 1). run(Point) creates a VEModelMeter and builds a VEChildCreateCommand from it, the viewer's
 * root diagram model and a copy of the location. It executes that command itself instead of using
 * the edit domain's command stack.
 */
package com.velrator.cdt.debug.visualexpression.ui.actions;

import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelDiagram;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelMeter;
import com.velrator.cdt.debug.visualexpression.mvc.policy.VEChildCreateCommand;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.Request;
import org.eclipse.jface.action.Action;

public class NewMeterFigureAction extends Action {

    private GraphicalViewer graphicalViewer;

    Request request;

    public final static String NEW_METER_FIGURE_ACTION = "NewMeterFigure"; //$NON-NLS-1$
    public final static String REQ_NEW_METER_FIGURE_ACTION = "NewMeterFigure"; //$NON-NLS-1$

    public NewMeterFigureAction(GraphicalViewer viewer) {
        super(Messages.NewMeterFigureAction_Title, AS_PUSH_BUTTON);
        this.graphicalViewer = viewer;

        setId(NEW_METER_FIGURE_ACTION);
        this.request = new Request(REQ_NEW_METER_FIGURE_ACTION);

        setToolTipText(Messages.NewMeterFigureAction_ToolTip);
    }

    @Override
    public boolean isEnabled() {
        // Always true, because adding a meter needs no selection.
        return true;
    }

    @Override
    public void run() {
        run(new Point(1, 1)); // default location 
    }

    public void run(Point location) {

        // prepare a new model instance and command
        VEModelMeter newElement = new VEModelMeter();

        // A root model that is not a VEModelDiagram throws ClassCastException, and a null location
        // throws NullPointerException.
        VEChildCreateCommand createCommand = new VEChildCreateCommand(newElement,
                (VEModelDiagram) graphicalViewer.getContents().getModel(), new Point(location.x, location.y));

        // execute the command directly
        createCommand.execute();
    }

}
