/*
 * Adds a check-box action that sets the selected child figure's required number format to Float.
 * The three overrides share one pattern: get the single selected part, cast its model, and consult
 * INumberFormatSupport. isEnabled returns canSetNumberFormat. isChecked also requires the required
 * format to equal Float. run writes Float through setRequiredNumberFormat when the model supports
 * expressions. Because the check mark is read back from the model, it follows changes made through
 * any of the sibling format actions.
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

public class SetNumberFormatFloatAction extends Action
{
    public static final String SET_NUMBERFORMAT_FLOAT_ACTION = "NumberFormatFloat";
    public static final String REQ_SET_NUMBERFORMAT_FLOAT_ACTION = SET_NUMBERFORMAT_FLOAT_ACTION;
    private GraphicalViewer graphicalViewer;

    Request request;

    public SetNumberFormatFloatAction(GraphicalViewer graphicalViewer)
    {
        // AS_CHECK_BOX lets menus show a check mark, and isChecked below reports it.
        super(Messages.SetNumberFormatFloatAction_Title, AS_CHECK_BOX);
        this.graphicalViewer = graphicalViewer;
        setId(SET_NUMBERFORMAT_FLOAT_ACTION);
        request = new Request(REQ_SET_NUMBERFORMAT_FLOAT_ACTION);
    }

    @Override
    public boolean isEnabled()
    {
        VEChildEditPart vep = getSingleSelectedEditPart();
        if (vep != null)
        {
            VEModelChildElement ce = (VEModelChildElement) vep.getModel();
            // A model without INumberFormatSupport gives false. instanceof also makes the separate
            // null test redundant in effect.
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
                // canSetNumberFormat is checked first, so a model with a Float format that cannot
                // currently be changed still shows as unchecked.
                return nfs.canSetNumberFormat()
                    && (nfs.getRequiredNumberFormat() == eNumberFormat.Float);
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
            // run tests isSupportingExpressions instead of canSetNumberFormat before writing the
            // format.
            if ((ce != null) && (ce.isSupportingExpressions()) && (ce instanceof INumberFormatSupport))
            {
                INumberFormatSupport nfs = (INumberFormatSupport) ce;
                nfs.setRequiredNumberFormat(eNumberFormat.Float);
            }
        }
    }

    /**
     * Returns the one selected part, or null when there are none or several. All three overrides
     * depend on this.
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
