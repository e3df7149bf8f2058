/* Stand-in for Eclipse CDT's DSF UI (org.eclipse.cdt.dsf.debug.ui.viewmodel.expression.ExpressionsManualUpdatePolicy):
 * the Expressions view's policy that updates nothing until the user refreshes. Only the members that are called. */
package org.eclipse.cdt.dsf.debug.ui.viewmodel.expression;

import org.eclipse.cdt.dsf.ui.viewmodel.update.AutomaticUpdatePolicy;
import org.eclipse.cdt.dsf.ui.viewmodel.update.IElementUpdateTester;
import org.eclipse.jface.viewers.TreePath;

public class ExpressionsManualUpdatePolicy extends AutomaticUpdatePolicy {
	private static final IElementUpdateTester UPDATE_NONE = new IElementUpdateTester() {
		@Override
		public int getUpdateFlags(Object viewerInput, TreePath path) {
			return 0;
		}

		@Override
		public boolean includes(IElementUpdateTester tester) {
			return tester == this;
		}
	};

	@Override
	public String getID() {
		return "org.eclipse.cdt.dsf.ui.viewmodel.update.manualUpdatePolicy"; //$NON-NLS-1$
	}

	@Override
	public String getName() {
		return "Manual"; //$NON-NLS-1$
	}

	@Override
	public IElementUpdateTester getElementUpdateTester(Object event) {
		return UPDATE_NONE;
	}
}
