/*
 * Adds a new slider element to the diagram shown in the graphical viewer. Both run methods end in
 * run(Point), which constructs a VEModelSlider and a VEChildCreateCommand for the viewer's root
 * diagram model at a copy of the location. It then calls execute at once instead of handing the
 * command to the edit domain's command stack.
 */
package com.velrator.cdt.debug.visualexpression.ui.actions;

import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelDiagram;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelSlider;
import com.velrator.cdt.debug.visualexpression.mvc.policy.VEChildCreateCommand;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.Request;
import org.eclipse.jface.action.Action;

public class NewSliderFigureAction extends Action {

    private GraphicalViewer graphicalViewer;

    Request request;

    public final static String NEW_SLIDER_FIGURE_ACTION = "NewSliderFigure"; //$NON-NLS-1$
    public final static String REQ_NEW_SLIDER_FIGURE_ACTION = "NewSliderFigure"; //$NON-NLS-1$

    public NewSliderFigureAction(GraphicalViewer viewer) {
        super(Messages.NewSliderFigureAction_Title, AS_PUSH_BUTTON);
        this.graphicalViewer = viewer;

        setId(NEW_SLIDER_FIGURE_ACTION);
        this.request = new Request(REQ_NEW_SLIDER_FIGURE_ACTION);

        setToolTipText(Messages.NewSliderFigureAction_ToolTip);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void run() {
        // Default position (1, 1) for calls that give no point.
        run(new Point(1, 1)); // default location 
    }

    public void run(Point location) {

        // prepare a new model instance and command
        VEModelSlider newElement = new VEModelSlider();

        // Requires a VEModelDiagram root model and a non-null location; if either is missing, this
        // line throws before any command exists.
        VEChildCreateCommand createCommand = new VEChildCreateCommand(newElement,
                (VEModelDiagram) graphicalViewer.getContents().getModel(), new Point(location.x, location.y));

        // execute the command directly
        createCommand.execute();
    }

}
