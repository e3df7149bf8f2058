/* Stand-in for Eclipse CDT's DSF UI (org.eclipse.cdt.dsf.debug.ui.viewmodel.expression.DisabledExpressionVMNode): the
 * node of the watch expressions that are disabled. Only the members that are called. */
package org.eclipse.cdt.dsf.debug.ui.viewmodel.expression;

import org.eclipse.cdt.dsf.ui.viewmodel.AbstractVMNode;

public class DisabledExpressionVMNode extends AbstractVMNode implements IExpressionVMNode {

	public DisabledExpressionVMNode(ExpressionVMProvider provider) {
		super(provider);
	}
}
