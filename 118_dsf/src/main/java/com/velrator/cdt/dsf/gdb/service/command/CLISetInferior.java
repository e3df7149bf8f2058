/*
 * Builds "inferior ID", which makes GDB switch its current inferior, and wraps the reply in a
 * CLISetInferiorInfo.
 */
package com.velrator.cdt.dsf.gdb.service.command;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.mi.service.command.commands.CLICommand;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;

/**
 * Switches the current inferior: "inferior ID".
 */
public class CLISetInferior extends CLICommand<CLISetInferiorInfo> {

	public CLISetInferior(IDMContext ctx, String inferior) {
		super(ctx, "inferior " + inferior);
	}

	@Override
	public CLISetInferiorInfo getResult(MIOutput output) {
		return (CLISetInferiorInfo) getMIInfo(output);
	}

	/**
	 * Returns null for a null output; otherwise the reply is wrapped for getResult to cast.
	 */
	public MIInfo getMIInfo(MIOutput out) {
		MIInfo info = null;
		if (out != null) {
			info = new CLISetInferiorInfo(out);
		}
		return info;
	}
}
