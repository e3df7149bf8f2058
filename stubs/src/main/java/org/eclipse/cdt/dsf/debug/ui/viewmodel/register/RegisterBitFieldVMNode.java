/* Stand-in for Eclipse CDT's DSF debug UI (org.eclipse.cdt.dsf.debug.ui.viewmodel.register.RegisterBitFieldVMNode):
 * the node of the bit fields of a register. Only the members that are called. */
package org.eclipse.cdt.dsf.debug.ui.viewmodel.register;

import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.ui.viewmodel.AbstractVMNode;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.AbstractDMVMProvider;

public class RegisterBitFieldVMNode extends AbstractVMNode {

	public RegisterBitFieldVMNode(AbstractDMVMProvider provider, DsfSession session, SyncRegisterDataAccess syncDataAccess) {
		super(provider);
	}
}
