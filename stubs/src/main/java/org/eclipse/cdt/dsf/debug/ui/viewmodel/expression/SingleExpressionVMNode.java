/* Stand-in for Eclipse CDT's DSF UI (org.eclipse.cdt.dsf.debug.ui.viewmodel.expression.SingleExpressionVMNode): the
 * node of the one expression an expression hover shows. Only the members that are called. */
package org.eclipse.cdt.dsf.debug.ui.viewmodel.expression;

import org.eclipse.cdt.dsf.ui.viewmodel.AbstractVMNode;

public class SingleExpressionVMNode extends AbstractVMNode {

	public SingleExpressionVMNode(ExpressionVMProvider provider) {
		super(provider);
	}
}
