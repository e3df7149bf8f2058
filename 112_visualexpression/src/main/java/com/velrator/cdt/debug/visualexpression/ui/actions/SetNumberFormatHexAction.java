/*
 * Adds a check-box action that sets the selected child figure's required number format to Hex. Its
 * enabled and checked states are recalculated from the model each time they are queried. It is
 * enabled when the single selected model implements INumberFormatSupport and allows setting a
 * format. It is checked when that model's required format is Hex as well. run sets Hex on a model
 * that supports expressions. It works alongside the Binary, Decimal and Float actions, which
 * change and read the same model value.
 */
package com.velrator.cdt.debug.visualexpression.ui.actions;

import com.velrator.cdt.debug.visualexpression.mvc.editpart.VEChildEditPart;
import com.velrator.cdt.debug.visualexpression.mvc.model.INumberFormatSupport;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelChildElement;
import com.velrator.cdt.debug.visualexpression.mvc.model.eNumberFormat;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.Request;
import org.eclipse.jface.action.Action;

public class SetNumberFormatHexAction extends Action
{
    public static final String SET_NUMBERFORMAT_HEX_ACTION = "NumberFormatHex";
    public static final String REQ_SET_NUMBERFORMAT_HEX_ACTION = SET_NUMBERFORMAT_HEX_ACTION;
    private GraphicalViewer graphicalViewer;

    Request request;

    public SetNumberFormatHexAction(GraphicalViewer graphicalViewer)
    {
        // AS_CHECK_BOX gives the action a check state, supplied by the isChecked override below.
        super(Messages.SetNumberFormatHexAction_Title, AS_CHECK_BOX);
        this.graphicalViewer = graphicalViewer;
        setId(SET_NUMBERFORMAT_HEX_ACTION);
        request = new Request(REQ_SET_NUMBERFORMAT_HEX_ACTION);
    }

    @Override
    public boolean isEnabled()
    {
        VEChildEditPart vep = getSingleSelectedEditPart();
        if (vep != null)
        {
            VEModelChildElement ce = (VEModelChildElement) vep.getModel();
            // Both the interface test and canSetNumberFormat must pass for the action to be
            // enabled.
            if ((ce != null) && (ce instanceof INumberFormatSupport))
            {
                INumberFormatSupport nfs = (INumberFormatSupport) ce;
                return nfs.canSetNumberFormat();
            }
        }

        return false;
    }

    @Override
    public boolean isChecked()
    {
        VEChildEditPart vep = getSingleSelectedEditPart();
        if (vep != null)
        {
            VEModelChildElement ce = (VEModelChildElement) vep.getModel();
            if ((ce != null) && (ce instanceof INumberFormatSupport))
            {
                INumberFormatSupport nfs = (INumberFormatSupport) ce;
                // For example, if the required format is Binary, this returns false and only the
                // Binary action is checked.
                return nfs.canSetNumberFormat()
                    && (nfs.getRequiredNumberFormat() == eNumberFormat.Hex);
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
            VEModelChildElement ce = (VEModelChildElement) vep.getModel();
            // The format is written only when the model supports expressions and implements
            // INumberFormatSupport.
            if ((ce != null) && (ce.isSupportingExpressions()) && (ce instanceof INumberFormatSupport))
            {
                INumberFormatSupport nfs = (INumberFormatSupport) ce;
                nfs.setRequiredNumberFormat(eNumberFormat.Hex);
            }
        }
    }

    /**
     * Returns null unless the viewer reports exactly one selected part, which is then cast to
     * VEChildEditPart.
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
