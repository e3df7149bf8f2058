/*
 * Adds a push-button action that opens a single-range properties dialog for the one selected child
 * figure, and serves as the base for the slider and thermometer actions. The two-argument
 * constructor stores only the title and the viewer, so each subclass sets its own id, request and
 * tooltip. The one-argument constructor sets those for this action. Subclasses inherit isEnabled
 * and getSingleSelectedEditPart unchanged and override only run, which opens a different dialog
 * after the same checks.
 */
package com.velrator.cdt.debug.visualexpression.ui.actions;

import com.velrator.cdt.debug.visualexpression.mvc.editpart.VEChildEditPart;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelChildElement;
import com.velrator.cdt.debug.visualexpression.ui.dialogs.VESingleRangePropertiesDialog;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.Request;
import org.eclipse.jface.action.Action;
import org.eclipse.ui.PlatformUI;

public class SetFigurePropertiesSingleRangeAction extends Action
{
    public static final String SET_FIGURE_PROPERTIES_SINGLERANGE_ACTION = "SetFigurePropertiesSingleRange";
    public static final String REQ_SET_FIGURE_PROPERTIES_SINGLERANGE_ACTION = SET_FIGURE_PROPERTIES_SINGLERANGE_ACTION;
    private GraphicalViewer graphicalViewer;

    Request request;

    public SetFigurePropertiesSingleRangeAction(GraphicalViewer graphicalViewer)
    {
        // Delegating keeps the storage of the viewer in one constructor. The id, request and
        // tooltip set after it belong to the single-range variant only.
        this(graphicalViewer, Messages.SetFigurePropertiesSingleRangeAction_Title);
        setId(SET_FIGURE_PROPERTIES_SINGLERANGE_ACTION);
        request = new Request(REQ_SET_FIGURE_PROPERTIES_SINGLERANGE_ACTION);
        setToolTipText(Messages.SetFigurePropertiesSingleRangeAction_ToolTip);
    }
    
    public SetFigurePropertiesSingleRangeAction(GraphicalViewer graphicalViewer, String title)
    {
        super(title, AS_PUSH_BUTTON);
        this.graphicalViewer = graphicalViewer;
    }

    @Override
    public boolean isEnabled()
    {
        VEChildEditPart vep = getSingleSelectedEditPart();
        if (vep != null)
        {
            VEModelChildElement ce = (VEModelChildElement) vep.getModel();
            if (ce != null)
            {
            	// Both capabilities must hold. For example, a model that supports min/max but not
            	// expressions leaves the action disabled.
            	if (ce.isSupportingExpressions() && ce.isSupportingSingleRangeMinMax()) return true;
            }
        }

        return false;
    }

    @Override
    public void run()
    {
        VEChildEditPart vep = getSingleSelectedEditPart();
        if (vep != null)
        {
            VEModelChildElement childElementModel = (VEModelChildElement) vep.getModel();
			// Of the two enablement conditions, run re-checks only the single-range min/max
			// support before opening the dialog.
			if (childElementModel != null && childElementModel.isSupportingSingleRangeMinMax())
            {
				VESingleRangePropertiesDialog dlg =
                        new VESingleRangePropertiesDialog(PlatformUI.getWorkbench()
                                .getActiveWorkbenchWindow().getShell(), childElementModel);
                dlg.open();
            }
        }
    }

    /**
     * Gives null unless exactly one part is selected. Subclasses inherit this, so every variant
     * acts on a single figure.
     */
    public VEChildEditPart getSingleSelectedEditPart()
    {
        VEChildEditPart vep = null;
        List<EditPart> lst = graphicalViewer.getSelectedEditParts();
        if ((lst != null) && (lst.size() == 1))
        {
            vep = (VEChildEditPart) lst.get(0);
        }

        return vep;
    }
}
