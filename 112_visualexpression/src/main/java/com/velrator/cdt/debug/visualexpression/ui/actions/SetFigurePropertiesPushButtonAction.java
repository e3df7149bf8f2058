/*
 * Adds a push-button action that opens the push-button properties dialog for the one selected
 * child figure in a graphical viewer. isEnabled and run both start from getSingleSelectedEditPart,
 * which returns a part only when exactly one edit part is selected. isEnabled then requires that
 * part's model to be a VEModelPushButton, and run passes that model to the dialog through setModel
 * before opening it.
 */
package com.velrator.cdt.debug.visualexpression.ui.actions;

import com.velrator.cdt.debug.visualexpression.mvc.editpart.VEChildEditPart;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelPushButton;
import com.velrator.cdt.debug.visualexpression.ui.dialogs.VEPushButtonPropertiesDialog;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.Request;
import org.eclipse.jface.action.Action;
import org.eclipse.ui.PlatformUI;

public class SetFigurePropertiesPushButtonAction extends Action
{
    public static final String SET_FIGURE_PROPERTIES_PUSHBUTTON_ACTION = "SetFigurePropertiesPushButton";
    /**
     * The request type reuses the action id string, so both name the same operation.
     */
    public static final String REQ_SET_FIGURE_PROPERTIES_PUSHBUTTON_ACTION = SET_FIGURE_PROPERTIES_PUSHBUTTON_ACTION;
    private GraphicalViewer graphicalViewer;

    Request request;

    public SetFigurePropertiesPushButtonAction(GraphicalViewer graphicalViewer)
    {
        super(Messages.SetFigurePropertiesPushButtonAction_Title, AS_PUSH_BUTTON);
        this.graphicalViewer = graphicalViewer;
        setId(SET_FIGURE_PROPERTIES_PUSHBUTTON_ACTION);
        request = new Request(REQ_SET_FIGURE_PROPERTIES_PUSHBUTTON_ACTION);
        setToolTipText(Messages.SetFigurePropertiesPushButtonAction_ToolTip);
    }

    /**
     * Enabled only when exactly one edit part is selected and that part's model is a
     * VEModelPushButton.
     */
    @Override
    public boolean isEnabled()
    {
        // Enablement is worked out from the live selection on each call rather than stored with
        // setEnabled.
        VEChildEditPart vep = getSingleSelectedEditPart();
        if (vep != null)
        {
            if (vep.getModel() instanceof VEModelPushButton)
            {
                return true;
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
            // The model is cast without an instanceof test, so run relies on the selection meeting
            // the same rule that isEnabled checks.
            VEModelPushButton childElementModel = (VEModelPushButton) vep.getModel();
            if (childElementModel != null)
            {
                // The dialog's parent is the active workbench window's shell, so run is expected
                // on the UI thread while a window is active. The return code of open is not used,
                // and this action does not change the model itself.
                VEPushButtonPropertiesDialog dlg =
                        new VEPushButtonPropertiesDialog(PlatformUI.getWorkbench()
                                .getActiveWorkbenchWindow().getShell());
                dlg.setModel(childElementModel);
                dlg.open();
            }
        }
    }

    /**
     * Returns null for a null or empty selection and for two or more selected parts. With exactly
     * one part selected, that part is cast to VEChildEditPart.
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
