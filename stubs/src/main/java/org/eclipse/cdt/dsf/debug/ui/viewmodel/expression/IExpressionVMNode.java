/* Stand-in for Eclipse CDT's DSF UI (org.eclipse.cdt.dsf.debug.ui.viewmodel.expression.IExpressionVMNode): a node
 * that shows expressions of the Expressions view. Only the members that are called. */
package org.eclipse.cdt.dsf.debug.ui.viewmodel.expression;

import org.eclipse.cdt.dsf.ui.viewmodel.IVMNode;

public interface IExpressionVMNode extends IVMNode {
}
