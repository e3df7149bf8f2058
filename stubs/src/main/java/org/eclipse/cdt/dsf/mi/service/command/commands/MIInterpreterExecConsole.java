/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.mi.service.command.commands): MIInterpreterExecConsole. Only the members that are called. */
package org.eclipse.cdt.dsf.mi.service.command.commands;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;

/** -interpreter-exec console "COMMAND". */
public class MIInterpreterExecConsole<V extends MIInfo> extends MIInterpreterExec<V> {
	public MIInterpreterExecConsole(IDMContext ctx, String cmd) {
		super(ctx, "console", cmd);
	}
}

