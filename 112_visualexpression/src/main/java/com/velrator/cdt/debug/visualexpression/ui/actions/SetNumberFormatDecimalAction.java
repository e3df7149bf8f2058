/*
 * Adds a check-box action that sets the selected child figure's required number format to Decimal.
 * Enablement and check state are computed from the model on each call. It is enabled when the one
 * selected part's model implements INumberFormatSupport and canSetNumberFormat is true. It is
 * checked when, in addition, that model's required format equals Decimal. Sibling actions for
 * Binary, Float and Hex test the same value, so only the action matching the current format
 * appears checked.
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

public class SetNumberFormatDecimalAction extends Action
{
    public static final String SET_NUMBERFORMAT_DECIMAL_ACTION = "NumberFormatDecimal";
    public static final String REQ_SET_NUMBERFORMAT_DECIMAL_ACTION = SET_NUMBERFORMAT_DECIMAL_ACTION;
    private GraphicalViewer graphicalViewer;

    Request request;

    public SetNumberFormatDecimalAction(GraphicalViewer graphicalViewer)
    {
        // AS_CHECK_BOX gives the action a check state. isChecked below derives that state instead
        // of keeping a toggled flag.
        super(Messages.SetNumberFormatDecimalAction_Title, AS_CHECK_BOX);
        this.graphicalViewer = graphicalViewer;
        setId(SET_NUMBERFORMAT_DECIMAL_ACTION);
        request = new Request(REQ_SET_NUMBERFORMAT_DECIMAL_ACTION);
    }

    @Override
    public boolean isEnabled()
    {
        VEChildEditPart vep = getSingleSelectedEditPart();
        if (vep != null)
        {
            VEModelChildElement ce = (VEModelChildElement) vep.getModel();
            // Enablement depends only on whether the model implements INumberFormatSupport and on
            // canSetNumberFormat, not on expression support.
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
                // For example, a model whose required format is Decimal yields true here and false
                // in the other three format actions.
                return nfs.canSetNumberFormat()
                    && (nfs.getRequiredNumberFormat() == eNumberFormat.Decimal);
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
            // run needs expression support as well as INumberFormatSupport. Nothing happens when
            // either is missing or when no single part is selected.
            if ((ce != null) && (ce.isSupportingExpressions()) && (ce instanceof INumberFormatSupport))
            {
                INumberFormatSupport nfs = (INumberFormatSupport) ce;
                nfs.setRequiredNumberFormat(eNumberFormat.Decimal);
            }
        }
    }

    /**
     * Gives a part only when exactly one is selected. Every other case returns null, which
     * disables the action.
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
