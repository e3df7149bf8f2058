/* Stand-in for Eclipse CDT's DSF debug UI (org.eclipse.cdt.dsf.debug.ui.viewmodel.variable.VariableVMNode):
 * the Variables view's node, with the element it shows for an expression. Only the members that are called. */
package org.eclipse.cdt.dsf.debug.ui.viewmodel.variable;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.IDMVMContext;

public class VariableVMNode {

	/** A Variables view element that wraps an expression's data model context. */
	public static class VariableExpressionVMC implements IDMVMContext {
		private final IDMContext fDmc;

		public VariableExpressionVMC(IDMContext dmc) {
			fDmc = dmc;
		}

		@Override
		public IDMContext getDMContext() {
			return fDmc;
		}

		@Override
		public <T> T getAdapter(Class<T> adapter) {
			return adapter.isInstance(fDmc) ? adapter.cast(fDmc) : null;
		}
	}
}
