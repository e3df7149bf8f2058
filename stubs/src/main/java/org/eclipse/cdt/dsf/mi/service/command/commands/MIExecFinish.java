/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.mi.service.command.commands): MIExecFinish. Only the members that are called. */
package org.eclipse.cdt.dsf.mi.service.command.commands;

import org.eclipse.cdt.dsf.debug.service.IRunControl.IExecutionDMContext;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;

public class MIExecFinish extends MICommand<MIInfo> {
	public MIExecFinish(IExecutionDMContext ctx) {
		super(ctx, "-exec-finish");
	}
}

