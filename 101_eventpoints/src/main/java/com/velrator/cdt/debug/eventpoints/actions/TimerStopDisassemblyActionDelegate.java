/*
 * Hands the disassembly ruler a new add/remove timer stop action, built from the part and ruler
 * info, each time the base delegate calls createAction.
 */
package com.velrator.cdt.debug.eventpoints.actions;

import org.eclipse.cdt.dsf.debug.internal.ui.disassembly.actions.AbstractDisassemblyRulerActionDelegate;
import org.eclipse.cdt.dsf.debug.internal.ui.disassembly.provisional.IDisassemblyPart;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.text.source.IVerticalRulerInfo;

/**
 * Action delegate for the disassembly view ruler
 */
public class TimerStopDisassemblyActionDelegate extends AbstractDisassemblyRulerActionDelegate {
    @Override
    protected IAction createAction(IDisassemblyPart part, IVerticalRulerInfo rInfo) {
        return new TimerStopDisassemblyAction(part, rInfo);
    }
}
