/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.mi.service.command.commands): MIInterpreterExec. Only the members that are called. */
package org.eclipse.cdt.dsf.mi.service.command.commands;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;

/** -interpreter-exec INTERPRETER "COMMAND". */
public class MIInterpreterExec<V extends MIInfo> extends MICommand<V> {
	public MIInterpreterExec(IDMContext ctx, String interpreter, String cmd) {
		super(ctx, "-interpreter-exec", new String[] { interpreter }, new String[] { "\"" + cmd.replace("\\", "\\\\").replace("\"", "\\\"") + "\"" });
	}
}

