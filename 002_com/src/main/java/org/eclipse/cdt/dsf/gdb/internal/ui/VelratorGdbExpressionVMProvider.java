/*
 * Supplies an expression view-model provider whose column presentation shows the inherited
 * expression columns plus an address column; ReGdbViewModelAdapter uses it for the expression
 * hover.
 */
package org.eclipse.cdt.dsf.gdb.internal.ui;

import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.cdt.dsf.debug.ui.viewmodel.expression.ExpressionColumnPresentation;
import org.eclipse.cdt.dsf.gdb.internal.ui.viewmodel.GdbExpressionVMProvider;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.ui.viewmodel.AbstractVMAdapter;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IColumnPresentation;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IPresentationContext;

public class VelratorGdbExpressionVMProvider extends GdbExpressionVMProvider {

    public VelratorGdbExpressionVMProvider(AbstractVMAdapter adapter,
            IPresentationContext presentationContext, DsfSession session) {
        super(adapter, presentationContext, session);
    }
    
    /**
     * Ignores the context and element and returns a fresh presentation each time.
     */
    public IColumnPresentation createColumnPresentation(IPresentationContext context,
            Object element) {
        return new VelratorExpressionColumnPresentation();
    }
    
    /**
     * Extends the {@link ExpressionColumnPresentation} class to add the 'Address'
     * column to be shown in the Hovering window.
     */
    public static class VelratorExpressionColumnPresentation extends ExpressionColumnPresentation {
        
        @Override
        public String[] getInitialColumns() {
            // Copying into an ArrayList is needed because the list from Arrays.asList has a fixed
            // size, and add on it would throw.
            ArrayList<String> strings = new ArrayList<String>(Arrays.asList(super.getInitialColumns()));
            // Appended last, so the address column shows after the inherited ones; if the base
            // list already held this id, it would be added a second time.
            strings.add("org.eclipse.cdt.dsf.ui.COLUMN_ID__ADDRESS"); //$NON-NLS-1$
            return strings.toArray(new String[0]);
        }
        
    }

}
