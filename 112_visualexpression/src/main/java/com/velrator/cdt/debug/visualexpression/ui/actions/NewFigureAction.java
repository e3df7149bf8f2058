/*
 * Creates a diagram element of a caller-chosen class through the regular GEF request path.
 * run(Class, Point) configures a VEChildElementFactory with the class and packs it, with the
 * location, into a CreateRequest. It then asks the viewer's contents edit part for a command,
 * which goes to the edit domain's command stack. The inherited run() does nothing, so callers must
 * use the two-argument form.
 */
package com.velrator.cdt.debug.visualexpression.ui.actions;

import com.velrator.cdt.debug.visualexpression.mvc.factory.VEChildElementFactory;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.jface.action.Action;

public class NewFigureAction extends Action {

    private GraphicalViewer graphicalViewer;

    Request request;

    public final static String NEW_FIGURE_ACTION = "NewFigure"; //$NON-NLS-1$
    public final static String REQ_NEW_FIGURE_ACTION = "NewFigure"; //$NON-NLS-1$

    public NewFigureAction(GraphicalViewer viewer) {
        super(Messages.NewFigureAction_Title, AS_PUSH_BUTTON);
        this.graphicalViewer = viewer;

        setId(NEW_FIGURE_ACTION);
        this.request = new Request(REQ_NEW_FIGURE_ACTION);

        setToolTipText(Messages.NewFigureAction_ToolTip);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void run() {
        /* ignore - do NOT call directly! */ }

    public void run(Class<?> classTypeCreate, Point location) {

        // A missing class or viewer makes the call a no-op instead of a NullPointerException.
        if (classTypeCreate == null || graphicalViewer == null) {
            return; // fail gracefully...
        }

        VEChildElementFactory factory = new VEChildElementFactory();
        factory.setCreateClassType(classTypeCreate);

        CreateRequest createReq = new CreateRequest();
        createReq.setLocation(location);
        createReq.setFactory(factory);

        Command command = graphicalViewer.getContents().getCommand(createReq);
        // The contents edit part may return no command, or one that cannot execute; the request is
        // then dropped without any message.
        if (command != null && command.canExecute()) {
            graphicalViewer.getEditDomain().getCommandStack().execute(command);
        }
    }
}
