/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.mi.service.command.commands): MIExecStepInstruction. Only the members that are called. */
package org.eclipse.cdt.dsf.mi.service.command.commands;

import org.eclipse.cdt.dsf.debug.service.IRunControl.IExecutionDMContext;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;

public class MIExecStepInstruction extends MICommand<MIInfo> {
	public MIExecStepInstruction(IExecutionDMContext ctx) {
		super(ctx, "-exec-step-instruction");
	}
}

