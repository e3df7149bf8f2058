package com.velrator.cdt.debug.eventpoints.actions;

import org.eclipse.cdt.dsf.debug.internal.ui.disassembly.actions.AbstractDisassemblyRulerActionDelegate;
import org.eclipse.cdt.dsf.debug.internal.ui.disassembly.provisional.IDisassemblyPart;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.text.source.IVerticalRulerInfo;

/**
 * Action to enable / disable performance start event points on the disassembly view.
 */
public class TimerStartDisableDisassemblyActionDelegate extends AbstractDisassemblyRulerActionDelegate {

    /**
     * Creates new toggle action for Timer start event points.
     */
	@Override
    protected IAction createAction(IDisassemblyPart disassemblyPart, IVerticalRulerInfo rulerInfo) {
		// Each disassembly part gets its own toggle action instance.
		return new TimerStartDisableDisassemblyAction(disassemblyPart, rulerInfo);
	}
}
