/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.mi.service.command.commands): CLICommand. Only the members that are called. */
package org.eclipse.cdt.dsf.mi.service.command.commands;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;

/** A console command sent as plain text. */
public class CLICommand<V extends MIInfo> extends MICommand<V> {
	public CLICommand(IDMContext ctx, String oper) {
		super(ctx, oper);
	}

	@Override
	public String constructCommand(String groupId, String threadId, int frameId) {
		return getOperation() + "\n";
	}
}

