/*
 * Deletes every figure currently selected in the graphical viewer. isEnabled turns the action on
 * when getSelectedEditPartCount is above zero. run reads the diagram model from the viewer's
 * contents and gathers the model element behind each selected edit part. It then builds a
 * VEChildDeleteCommand per element and executes it straight away rather than through the edit
 * domain's command stack.
 */
package com.velrator.cdt.debug.visualexpression.ui.actions;

import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelChildElement;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelDiagram;
import com.velrator.cdt.debug.visualexpression.mvc.policy.VEChildDeleteCommand;
import com.velrator.cdt.debug.visualexpression.utils.CommonUiUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.Request;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

public class DeleteFiguresAction extends Action {

    private GraphicalViewer graphicalViewer;

    Request request;

    public final static String DELETE_FIGURE_ACTION = "DeleteSelectedFigures"; //$NON-NLS-1$
    public final static String REQ_DELETE_FIGURE_ACTION = "DeleteSelectedFigures"; //$NON-NLS-1$

    public DeleteFiguresAction(GraphicalViewer viewer) {
        super(Messages.DeleteFiguresAction_Title, AS_PUSH_BUTTON);
        this.graphicalViewer = viewer;

        setId(DELETE_FIGURE_ACTION);
        this.request = new Request(REQ_DELETE_FIGURE_ACTION);

        ImageDescriptor imagedescrip = CommonUiUtils.getPluginImage("icons/delete.gif"); //$NON-NLS-1$
        setImageDescriptor(imagedescrip);
        setToolTipText(Messages.DeleteFiguresAction_ToolTip);
    }

    @Override
    public boolean isEnabled() {

        int selectedCount = getSelectedEditPartCount();
        // For example, one or three selected parts enable the action, and an empty selection does
        // not.
        if (selectedCount > 0) {
            return true;
        }
        return false;
    }

    @Override
    public void run() {

        // The root contents' model must be a VEModelDiagram, because every delete command is built
        // against it.
        VEModelDiagram diagram = (VEModelDiagram) graphicalViewer.getContents().getModel();

        List<?> selectedParts = graphicalViewer.getSelectedEditParts();
        if (selectedParts.size() > 0) {

            // Models are copied into a separate list before any deletion, so the delete loop walks
            // this list instead of the viewer's selection list.
            List<VEModelChildElement> nodesToBeDeleted = new ArrayList<VEModelChildElement>();
            for (Object partObject : selectedParts) {
                EditPart part = (EditPart) partObject;
                VEModelChildElement child = (VEModelChildElement) part.getModel();
                nodesToBeDeleted.add(child); // first get all children
            }

            for (VEModelChildElement child : nodesToBeDeleted) { // then delete it (manually!)
                VEChildDeleteCommand deletionCommand = new VEChildDeleteCommand(diagram, child);
                deletionCommand.execute();
            }
        }
    }

    /**
     * A null selection list counts as zero, which keeps isEnabled from throwing.
     */
    public int getSelectedEditPartCount() {
        int selectedCount = 0;
        List<?> selectedParts = graphicalViewer.getSelectedEditParts();
        if (selectedParts != null) {
            selectedCount = selectedParts.size();
        }
        return selectedCount;
    }

}
