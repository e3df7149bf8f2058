/* Stand-in for Eclipse CDT's DSF UI (org.eclipse.cdt.dsf.ui.viewmodel.datamodel.RootDMVMNode): the root node of a
 * view model, standing for the view's input. Only the members that are called. */
package org.eclipse.cdt.dsf.ui.viewmodel.datamodel;

import org.eclipse.cdt.dsf.ui.viewmodel.AbstractVMNode;
import org.eclipse.cdt.dsf.ui.viewmodel.AbstractVMProvider;

public class RootDMVMNode extends AbstractVMNode {

	public RootDMVMNode(AbstractVMProvider provider) {
		super(provider);
	}
}
