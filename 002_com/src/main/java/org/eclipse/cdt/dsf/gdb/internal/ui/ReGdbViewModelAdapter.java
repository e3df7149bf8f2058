/*
 * Chooses a view-model provider per presentation context: the Expressions view gets an
 * RtGdbExpressionVMProvider, the expression hover gets a VelratorGdbExpressionVMProvider, and any
 * other context is handled by the GDB base adapter. Both creation methods are protected, so a
 * subclass can replace either provider.
 */
package org.eclipse.cdt.dsf.gdb.internal.ui;

import org.eclipse.cdt.dsf.debug.ui.viewmodel.SteppingController;
import org.eclipse.cdt.dsf.debug.ui.viewmodel.expression.RtGdbExpressionVMProvider;
import org.eclipse.cdt.dsf.gdb.internal.ui.viewmodel.GdbExpressionVMProvider;
import org.eclipse.cdt.dsf.gdb.internal.ui.viewmodel.GdbViewModelAdapter;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.ui.viewmodel.IVMProvider;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IPresentationContext;

public class ReGdbViewModelAdapter extends GdbViewModelAdapter {
    
    public final static String RT_EXPRESSIONSVIEW = "org.eclipse.debug.ui.ExpressionView"; //$NON-NLS-1$

    public ReGdbViewModelAdapter(DsfSession session, SteppingController steppingController) {
        super(session, steppingController);
    }

    
    @Override
    protected IVMProvider createViewModelProvider(IPresentationContext context) {
        // Calling equals on the constant means a context with a null id skips both branches and
        // reaches the superclass instead of throwing.
        if(RT_EXPRESSIONSVIEW.equals(context.getId())) {
            return createExpressionViewVMProvider(context);
        } else if("org.eclipse.cdt.dsf.ui.expression_hover".equals(context.getId())) { //$NON-NLS-1$
            return createExpressionHoverVMProvider(context);
        } else {
            return super.createViewModelProvider(context);
        }
    }
    
    /**
     * Builds a new provider on each call, bound to this adapter and the current session.
     */
    protected RtGdbExpressionVMProvider createExpressionViewVMProvider(IPresentationContext context) {
        return new RtGdbExpressionVMProvider(this, context, getSession());
    }
    
    protected GdbExpressionVMProvider createExpressionHoverVMProvider(IPresentationContext context) {
        return new VelratorGdbExpressionVMProvider(this, context, getSession());
    }


}
