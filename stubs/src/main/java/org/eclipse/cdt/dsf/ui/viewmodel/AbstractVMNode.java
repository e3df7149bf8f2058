/* Stand-in for Eclipse CDT's DSF UI (org.eclipse.cdt.dsf.ui.viewmodel.AbstractVMNode): a layout node of a
 * provider. Only the members that are called. */
package org.eclipse.cdt.dsf.ui.viewmodel;

public abstract class AbstractVMNode implements IVMNode {
	public AbstractVMNode(AbstractVMProvider provider) {
	}

	@Override
	public void dispose() {
	}
}
