/*
 * Clears the expression bound to one selected diagram figure. Both isEnabled and run go through
 * getSingleSelectedEditPart, so the action only acts when exactly one edit part is selected.
 * isEnabled also requires the model to support expressions and to hold a non-empty expression
 * name. run empties that name, which makes isEnabled return false afterwards.
 */
package com.velrator.cdt.debug.visualexpression.ui.actions;

import com.velrator.cdt.debug.visualexpression.mvc.editpart.VEChildEditPart;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelChildElement;
import com.velrator.cdt.debug.visualexpression.utils.CommonUiUtils;

import java.util.List;

import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.Request;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

public class ClearFigureExpressionAction extends Action {


    private GraphicalViewer graphicalViewer;

    Request request;

    /**
     * The action id and the request type share one string value.
     */
    public final static String CLEAR_FIGURE_EXPRESSION_ACTION = "ClearFigureExpression"; //$NON-NLS-1$
    public final static String REQ_CLEAR_FIGURE_EXPRESSION_ACTION = "ClearFigureExpression"; //$NON-NLS-1$

    public ClearFigureExpressionAction(GraphicalViewer viewer) {
        super(Messages.ClearFigureExpressionAction_Title, AS_PUSH_BUTTON);
        this.graphicalViewer = viewer;

        setId(CLEAR_FIGURE_EXPRESSION_ACTION);
        this.request = new Request(REQ_CLEAR_FIGURE_EXPRESSION_ACTION);

        ImageDescriptor imagedescrip = CommonUiUtils.getPluginImage("icons/ClearExpression.gif"); //$NON-NLS-1$
        setImageDescriptor(imagedescrip);

        setToolTipText(Messages.ClearFigureExpressionAction_ToolTip);
    }

    @Override
    public boolean isEnabled() {

        // make sure a single element is selected and supports expression handling!
        VEChildEditPart editPart = getSingleSelectedEditPart();
        if (editPart != null) {
            VEModelChildElement child = (VEModelChildElement) editPart.getModel();
            // Both checks are needed: an element that supports expressions but whose name is
            // already empty has nothing to clear, so the action stays disabled.
            if (child.isSupportingExpressions()) {
                if (!child.getExpressionName().isEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void run() {

        VEChildEditPart editPart = getSingleSelectedEditPart();
        if (editPart != null) {
            VEModelChildElement child = (VEModelChildElement) editPart.getModel();
            if (child != null) {
                if (child.isSupportingExpressions()) {
                    child.setExpressionName(""); //$NON-NLS-1$
                }
            }
        }
    }

    /**
     * Returns null unless the viewer reports exactly one selected part, so with zero or two
     * selected parts the size check fails and null comes back. The single part must be a
     * VEChildEditPart, or the cast throws ClassCastException.
     */
    public VEChildEditPart getSingleSelectedEditPart() {
        VEChildEditPart visualPart = null;
        List<?> selectedParts = graphicalViewer.getSelectedEditParts();
        if (selectedParts != null && selectedParts.size() == 1) {
            visualPart = (VEChildEditPart) selectedParts.get(0);
        }
        return visualPart;
    }

}
