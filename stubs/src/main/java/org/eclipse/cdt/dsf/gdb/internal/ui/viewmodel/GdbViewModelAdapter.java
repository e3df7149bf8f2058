/* Stand-in for Eclipse CDT's DSF-GDB UI (org.eclipse.cdt.dsf.gdb.internal.ui.viewmodel.GdbViewModelAdapter): the view
 * model adapter of a GDB session; it has a view model for the Expressions view and the expression hover (the other
 * debug views' view models are not rebuilt). Only the members that are called. */
package org.eclipse.cdt.dsf.gdb.internal.ui.viewmodel;

import org.eclipse.cdt.dsf.debug.ui.viewmodel.SteppingController;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.ui.viewmodel.AbstractVMAdapter;
import org.eclipse.cdt.dsf.ui.viewmodel.IVMProvider;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IPresentationContext;
import org.eclipse.debug.ui.IDebugUIConstants;

public class GdbViewModelAdapter extends AbstractVMAdapter {
	static final String EXPRESSION_HOVER = "org.eclipse.cdt.dsf.ui.expression_hover"; //$NON-NLS-1$

	private final DsfSession fSession;

	public GdbViewModelAdapter(DsfSession session, SteppingController steppingController) {
		fSession = session;
	}

	public DsfSession getSession() {
		return fSession;
	}

	@Override
	protected IVMProvider createViewModelProvider(IPresentationContext context) {
		if (IDebugUIConstants.ID_EXPRESSION_VIEW.equals(context.getId()) || EXPRESSION_HOVER.equals(context.getId())) {
			return new GdbExpressionVMProvider(this, context, getSession());
		}
		return null;
	}
}
