/*
 * Plugs the timer-start toggle into the disassembly ruler's popup menu. The base delegate asks it
 * for an action, and it supplies a new TimerStartDisassemblyAction bound to the given disassembly
 * part and ruler.
 */
package com.velrator.cdt.debug.eventpoints.actions;

import org.eclipse.cdt.dsf.debug.internal.ui.disassembly.actions.AbstractDisassemblyRulerActionDelegate;
import org.eclipse.cdt.dsf.debug.internal.ui.disassembly.provisional.IDisassemblyPart;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.text.source.IVerticalRulerInfo;

/**
 * Action delegate for the PerfStart disassembly ruler action thru the popup menu
 */
public class TimerStartDisassemblyActionDelegate
	extends AbstractDisassemblyRulerActionDelegate
{
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.cdt.dsf.debug.internal.ui.disassembly.actions.AbstractDisassemblyRulerActionDelegate#createAction(org.eclipse.cdt.dsf.debug.internal.ui.disassembly.provisional.IDisassemblyPart, org.eclipse.jface.text.source.IVerticalRulerInfo)
	 */
	@Override
	protected IAction createAction( IDisassemblyPart disassemblyPart, IVerticalRulerInfo rulerInfo )
	{
		// Each call builds a fresh action for the given part and ruler, with the toggle label set
		// in the action's constructor.
		return new TimerStartDisassemblyAction( disassemblyPart, rulerInfo );
	}

}
