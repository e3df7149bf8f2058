/* Stand-in for Eclipse CDT's DSF UI (org.eclipse.cdt.dsf.debug.ui.viewmodel.expression.ExpressionVMProvider): the view
 * model of the Expressions view and the expression hover: it lays out its nodes when made, offers the automatic,
 * manual and breakpoint-hit update policies, and refreshes when the workbench's expressions change. Only the members
 * that are called. */
package org.eclipse.cdt.dsf.debug.ui.viewmodel.expression;

import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.ui.viewmodel.AbstractVMAdapter;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.AbstractDMVMProvider;
import org.eclipse.cdt.dsf.ui.viewmodel.update.AutomaticUpdatePolicy;
import org.eclipse.cdt.dsf.ui.viewmodel.update.IVMUpdatePolicy;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.model.IExpression;
import org.eclipse.debug.internal.core.IExpressionsListener2;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IPresentationContext;

public abstract class ExpressionVMProvider extends AbstractDMVMProvider implements IExpressionsListener2 {
	private IExpressionVMNode[] fExpressionNodes = new IExpressionVMNode[0];

	public ExpressionVMProvider(AbstractVMAdapter adapter, IPresentationContext context, DsfSession session) {
		super(adapter, context, session);
		configureLayout();
		DebugPlugin.getDefault().getExpressionManager().addExpressionListener(this);
	}

	/** Lays out the nodes of the view model. */
	protected abstract void configureLayout();

	/** The nodes offered an expression of the view, in the order they are asked. */
	public void setExpressionNodes(IExpressionVMNode[] nodes) {
		fExpressionNodes = nodes;
	}

	@Override
	protected IVMUpdatePolicy[] createUpdateModes() {
		return new IVMUpdatePolicy[] { new AutomaticUpdatePolicy(), new ExpressionsManualUpdatePolicy(), new ExpressionsBreakpointHitUpdatePolicy() };
	}

	@Override
	public void expressionsAdded(IExpression[] expressions) {
		refresh();
	}

	@Override
	public void expressionsRemoved(IExpression[] expressions) {
		refresh();
	}

	@Override
	public void expressionsChanged(IExpression[] expressions) {
		refresh();
	}

	@Override
	public void expressionsMoved(IExpression[] expressions, int index) {
		refresh();
	}

	@Override
	public void expressionsInserted(IExpression[] expressions, int index) {
		refresh();
	}

	@Override
	public void dispose() {
		DebugPlugin.getDefault().getExpressionManager().removeExpressionListener(this);
		super.dispose();
	}
}
