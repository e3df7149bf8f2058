/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.mi.service.command.commands): MIExecUntil. Only the members that are called. */
package org.eclipse.cdt.dsf.mi.service.command.commands;

import org.eclipse.cdt.dsf.debug.service.IRunControl.IExecutionDMContext;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;

public class MIExecUntil extends MICommand<MIInfo> {
	public MIExecUntil(IExecutionDMContext ctx, String location) {
		super(ctx, "-exec-until", new String[] { location });
	}
}

