/* Stand-in for Eclipse CDT's DSF-GDB UI (org.eclipse.cdt.dsf.gdb.internal.ui.viewmodel.GdbExpressionVMProvider): the
 * expressions view model of a GDB session: the workbench's expressions (the hover's one expression) under the root,
 * each shown by the GDB variable node. Only the members that are called. */
package org.eclipse.cdt.dsf.gdb.internal.ui.viewmodel;

import org.eclipse.cdt.dsf.debug.ui.viewmodel.expression.ExpressionManagerVMNode;
import org.eclipse.cdt.dsf.debug.ui.viewmodel.expression.ExpressionVMProvider;
import org.eclipse.cdt.dsf.debug.ui.viewmodel.expression.IExpressionVMNode;
import org.eclipse.cdt.dsf.debug.ui.viewmodel.expression.SingleExpressionVMNode;
import org.eclipse.cdt.dsf.debug.ui.viewmodel.variable.SyncVariableDataAccess;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.ui.viewmodel.AbstractVMAdapter;
import org.eclipse.cdt.dsf.ui.viewmodel.IVMNode;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.RootDMVMNode;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IPresentationContext;

public class GdbExpressionVMProvider extends ExpressionVMProvider {

	public GdbExpressionVMProvider(AbstractVMAdapter adapter, IPresentationContext context, DsfSession session) {
		super(adapter, context, session);
	}

	@Override
	protected void configureLayout() {
		RootDMVMNode root = new RootDMVMNode(this);
		boolean hover = GdbViewModelAdapter.EXPRESSION_HOVER.equals(getPresentationContext().getId());
		addChildNodes(root, new IVMNode[] { hover ? new SingleExpressionVMNode(this) : new ExpressionManagerVMNode(this) });
		IExpressionVMNode variableNode = new GdbVariableVMNode(this, getSession(), new SyncVariableDataAccess(getSession()));
		addChildNodes(variableNode, new IVMNode[] { variableNode });
		setExpressionNodes(new IExpressionVMNode[] { variableNode });
		setRootNode(root);
	}
}
