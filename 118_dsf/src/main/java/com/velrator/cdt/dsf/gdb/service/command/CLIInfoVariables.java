/*
 * Builds "info variables REGEX" and parses the reply into a CLInfoVariableInfo. The pattern is
 * passed through to GDB unchanged.
 */
package com.velrator.cdt.dsf.gdb.service.command;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.mi.service.command.commands.CLICommand;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;

/**
 * Lists the variables whose names match: "info variables REGEX".
 */
public class CLIInfoVariables extends CLICommand<CLInfoVariableInfo> {

	public CLIInfoVariables(IDMContext ctx, String regex) {
		super(ctx, "info variables " + regex);
	}

	@Override
	public CLInfoVariableInfo getResult(MIOutput output) {
		return (CLInfoVariableInfo) getMIInfo(output);
	}

	/**
	 * Returns null for a null output; otherwise the reply is parsed into a CLInfoVariableInfo of
	 * the type getResult expects.
	 */
	public MIInfo getMIInfo(MIOutput out) {
		MIInfo info = null;
		if (out != null) {
			info = new CLInfoVariableInfo(out);
		}
		return info;
	}
}
