/* Stand-in for Eclipse CDT's DSF UI
 * (org.eclipse.cdt.dsf.debug.ui.viewmodel.expression.ExpressionsBreakpointHitUpdatePolicy): the Expressions view's
 * policy that updates the elements only when the program stops at a breakpoint. Only the members that are called. */
package org.eclipse.cdt.dsf.debug.ui.viewmodel.expression;

import org.eclipse.cdt.dsf.debug.service.IRunControl.ISuspendedDMEvent;
import org.eclipse.cdt.dsf.debug.service.IRunControl.StateChangeReason;
import org.eclipse.cdt.dsf.ui.viewmodel.update.AutomaticUpdatePolicy;
import org.eclipse.cdt.dsf.ui.viewmodel.update.IElementUpdateTester;

public class ExpressionsBreakpointHitUpdatePolicy extends ExpressionsManualUpdatePolicy {

	@Override
	public String getID() {
		return "org.eclipse.cdt.dsf.ui.viewmodel.update.breakpointHitUpdatePolicy"; //$NON-NLS-1$
	}

	@Override
	public String getName() {
		return "Breakpoint Hit"; //$NON-NLS-1$
	}

	@Override
	public IElementUpdateTester getElementUpdateTester(Object event) {
		boolean hit = event instanceof ISuspendedDMEvent suspended && suspended.getReason() == StateChangeReason.BREAKPOINT;
		return hit ? new AutomaticUpdatePolicy().getElementUpdateTester(event) : super.getElementUpdateTester(event);
	}
}
