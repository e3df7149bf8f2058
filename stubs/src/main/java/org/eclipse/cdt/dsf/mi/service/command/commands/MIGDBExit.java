/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.mi.service.command.commands): MIGDBExit. Only the members that are called. */
package org.eclipse.cdt.dsf.mi.service.command.commands;

import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService.ICommandControlDMContext;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;

public class MIGDBExit extends MICommand<MIInfo> {
	public MIGDBExit(ICommandControlDMContext ctx) {
		super(ctx, "-gdb-exit");
	}
}

