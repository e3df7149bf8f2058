/*
 * Specializes the single-range action for thermometer figures and keeps the base class's
 * enablement and selection rules. Only the title, id, tooltip and the dialog opened by run differ.
 * The action is enabled when the single selected model supports both expressions and single-range
 * min/max. run then opens VEThermometerPropertiesDialog with that model if it still reports
 * min/max support.
 */
package com.velrator.cdt.debug.visualexpression.ui.actions;

import com.velrator.cdt.debug.visualexpression.mvc.editpart.VEChildEditPart;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelChildElement;
import com.velrator.cdt.debug.visualexpression.ui.dialogs.VEThermometerPropertiesDialog;

import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.Request;
import org.eclipse.ui.PlatformUI;

public class SetFigurePropertiesThermometerAction extends SetFigurePropertiesSingleRangeAction
{
    public static final String SET_FIGURE_PROPERTIES_THERMOMETER_ACTION = "SetFigurePropertiesThermometer";
    public static final String REQ_SET_FIGURE_PROPERTIES_THERMOMETER_ACTION = SET_FIGURE_PROPERTIES_THERMOMETER_ACTION;

    /**
     * This field shares its name with the inherited one and hides it. This class's constructor
     * sets it.
     */
    Request request;

    public SetFigurePropertiesThermometerAction(GraphicalViewer graphicalViewer)
    {
    	super(graphicalViewer, Messages.SetFigurePropertiesThermometerAction_Title);
        setId(SET_FIGURE_PROPERTIES_THERMOMETER_ACTION);
        request = new Request(REQ_SET_FIGURE_PROPERTIES_THERMOMETER_ACTION);
        setToolTipText(Messages.SetFigurePropertiesThermometerAction_ToolTip);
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
                // The model goes to the dialog's constructor. The result of open is ignored.
                VEThermometerPropertiesDialog dlg =
                        new VEThermometerPropertiesDialog(PlatformUI.getWorkbench()
                                .getActiveWorkbenchWindow().getShell(), childElementModel);
                dlg.open();
            }
        }
    }
}
