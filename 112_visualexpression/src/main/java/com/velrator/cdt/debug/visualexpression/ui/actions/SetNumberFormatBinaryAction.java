/*
 * Adds a check-box action that sets the selected child figure's required number format to Binary.
 * Its enabled and checked states are not stored; they are read from the model on each call. It is
 * enabled when the single selected part's model implements INumberFormatSupport and
 * canSetNumberFormat is true. It is checked when, in addition, the required format is Binary. The
 * Decimal, Float and Hex actions compare the same model value against their own format, so at most
 * one of these four shows as checked for a given selection.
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

public class SetNumberFormatBinaryAction extends Action
{
    public static final String SET_NUMBERFORMAT_BINARY_ACTION = "NumberFormatBinary";
    public static final String REQ_SET_NUMBERFORMAT_BINARY_ACTION = SET_NUMBERFORMAT_BINARY_ACTION;
    private GraphicalViewer graphicalViewer;

    Request request;

    public SetNumberFormatBinaryAction(GraphicalViewer graphicalViewer)
    {
        // AS_CHECK_BOX gives the action a check state, which the isChecked override below
        // supplies.
        super(Messages.SetNumberFormatBinaryAction_Title, AS_CHECK_BOX);
        this.graphicalViewer = graphicalViewer;
        setId(SET_NUMBERFORMAT_BINARY_ACTION);
        request = new Request(REQ_SET_NUMBERFORMAT_BINARY_ACTION);
    }

    @Override
    public boolean isEnabled()
    {
        VEChildEditPart vep = getSingleSelectedEditPart();
        if (vep != null)
        {
            VEModelChildElement ce = (VEModelChildElement) vep.getModel();
            // A model that does not implement INumberFormatSupport leaves the action disabled.
            // instanceof also rejects a null model.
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
                // For example, a model whose required format is Hex makes this return false, while
                // the Hex action's isChecked returns true.
                return nfs.canSetNumberFormat()
                    && (nfs.getRequiredNumberFormat() == eNumberFormat.Binary);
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
            // run requires isSupportingExpressions and INumberFormatSupport rather than
            // canSetNumberFormat. The change itself happens in the model's
            // setRequiredNumberFormat.
            if ((ce != null) && (ce.isSupportingExpressions()) && (ce instanceof INumberFormatSupport))
            {
                INumberFormatSupport nfs = (INumberFormatSupport) ce;
                nfs.setRequiredNumberFormat(eNumberFormat.Binary);
            }
        }
    }

    /**
     * Returns null when the selection is null, empty or holds more than one part. A
     * multi-selection therefore leaves the action disabled and unchecked, and run does nothing.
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
