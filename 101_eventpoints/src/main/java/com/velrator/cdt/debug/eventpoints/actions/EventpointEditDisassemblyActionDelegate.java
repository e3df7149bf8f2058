/*
 * A disassembly ruler action delegate that creates a new EventpointEditDisassemblyAction for each
 * disassembly part and ruler it is attached to.
 */
package com.velrator.cdt.debug.eventpoints.actions;

import org.eclipse.cdt.dsf.debug.internal.ui.disassembly.actions.AbstractDisassemblyRulerActionDelegate;
import org.eclipse.cdt.dsf.debug.internal.ui.disassembly.provisional.IDisassemblyPart;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.text.source.IVerticalRulerInfo;

@SuppressWarnings ("restriction")
public class EventpointEditDisassemblyActionDelegate extends AbstractDisassemblyRulerActionDelegate {

    @Override
    protected IAction createAction(IDisassemblyPart disassemblyPart, IVerticalRulerInfo rulerInfo) {
        return new EventpointEditDisassemblyAction(disassemblyPart, rulerInfo);
    }
}
