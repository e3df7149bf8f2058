/*
 * Specializes the single-range action for slider figures. It inherits enablement and the selection
 * lookup, and changes only the title, id, tooltip and the dialog that run opens. Enablement still
 * requires both expression support and single-range min/max support. run re-checks only the
 * min/max support, then opens VESliderPropertiesDialog with the selected model.
 */
package com.velrator.cdt.debug.visualexpression.ui.actions;

import com.velrator.cdt.debug.visualexpression.mvc.editpart.VEChildEditPart;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelChildElement;
import com.velrator.cdt.debug.visualexpression.ui.dialogs.VESliderPropertiesDialog;

import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.Request;
import org.eclipse.ui.PlatformUI;

public class SetFigurePropertiesSliderAction extends SetFigurePropertiesSingleRangeAction
{
    public static final String SET_FIGURE_PROPERTIES_SLIDER_ACTION = "SetFigurePropertiesSlider";
    public static final String REQ_SET_FIGURE_PROPERTIES_SLIDER_ACTION = SET_FIGURE_PROPERTIES_SLIDER_ACTION;

    /**
     * Hides the inherited field of the same name. The constructor below fills this one.
     */
    Request request;

    public SetFigurePropertiesSliderAction(GraphicalViewer graphicalViewer)
    {
    	super(graphicalViewer, Messages.SetFigurePropertiesSliderAction_Title);
    	
        setId(SET_FIGURE_PROPERTIES_SLIDER_ACTION);
        request = new Request(REQ_SET_FIGURE_PROPERTIES_SLIDER_ACTION);
        setToolTipText(Messages.SetFigurePropertiesSliderAction_ToolTip);
    }
        
    @Override
    public void run()
    {
        VEChildEditPart vep = getSingleSelectedEditPart();
        if (vep != null)
        {
            VEModelChildElement childElementModel = (VEModelChildElement) vep.getModel();
			if (childElementModel != null && childElementModel.isSupportingSingleRangeMinMax())
            {
                // The parent is the active workbench window's shell, so run belongs on the UI
                // thread.
                VESliderPropertiesDialog dlg =
                        new VESliderPropertiesDialog(PlatformUI.getWorkbench()
                                .getActiveWorkbenchWindow().getShell(), childElementModel);
                dlg.open();
            }
        }
    }
}
