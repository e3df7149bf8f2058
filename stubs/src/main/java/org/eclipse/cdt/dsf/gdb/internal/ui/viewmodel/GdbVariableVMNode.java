/* Stand-in for Eclipse CDT's DSF-GDB UI (org.eclipse.cdt.dsf.gdb.internal.ui.viewmodel.GdbVariableVMNode): the
 * variable node of a GDB session, whose elements are GDB variable contexts. Only the members that are called. */
package org.eclipse.cdt.dsf.gdb.internal.ui.viewmodel;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.ui.viewmodel.variable.SyncVariableDataAccess;
import org.eclipse.cdt.dsf.debug.ui.viewmodel.variable.VariableVMNode;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.AbstractDMVMProvider;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.IDMVMContext;

public class GdbVariableVMNode extends VariableVMNode {

	public GdbVariableVMNode(AbstractDMVMProvider provider, DsfSession session, SyncVariableDataAccess syncVariableDataAccess) {
		super(provider, session, syncVariableDataAccess);
	}

	/** A variable element of a GDB session. */
	public static class GdbVariableExpressionVMC extends VariableExpressionVMC {

		public GdbVariableExpressionVMC(IDMContext dmc) {
			super(dmc);
		}
	}

	@Override
	protected IDMVMContext createVMContext(IDMContext dmc) {
		return new GdbVariableExpressionVMC(dmc);
	}
}
