/* Stand-in for Eclipse CDT's DSF UI (org.eclipse.cdt.dsf.ui.viewmodel.IVMNode): a node of a view model's layout,
 * the kind of element it gives a view. Only the members that are called. */
package org.eclipse.cdt.dsf.ui.viewmodel;

public interface IVMNode {
	void dispose();
}
