/* Stand-in for Eclipse CDT's DSF UI (org.eclipse.cdt.dsf.debug.ui.viewmodel.expression.ExpressionManagerVMNode): the
 * node of the expressions the workbench's expression manager holds. Only the members that are called. */
package org.eclipse.cdt.dsf.debug.ui.viewmodel.expression;

import org.eclipse.cdt.dsf.ui.viewmodel.AbstractVMNode;

public class ExpressionManagerVMNode extends AbstractVMNode {

	public ExpressionManagerVMNode(ExpressionVMProvider provider) {
		super(provider);
	}
}
