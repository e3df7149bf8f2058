/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.mi.service.command.commands.MITargetAttach):
 * -target-attach of a process id. Only the members that are called. */
package org.eclipse.cdt.dsf.mi.service.command.commands;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;

public class MITargetAttach extends MICommand<MIInfo> {

	public MITargetAttach(IDMContext ctx, String pid) {
		super(ctx, "-target-attach", new String[] { pid }); //$NON-NLS-1$
	}
}
