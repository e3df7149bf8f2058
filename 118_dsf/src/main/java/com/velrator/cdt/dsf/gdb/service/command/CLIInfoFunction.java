/*
 * Sends the fixed command "info functions", which takes no argument, and wraps the listing GDB
 * returns in a CLIInfoFunctionInfo.
 */
package com.velrator.cdt.dsf.gdb.service.command;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.mi.service.command.commands.CLICommand;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;

/**
 * Lists the functions with their files: "info functions".
 */
public class CLIInfoFunction extends CLICommand<CLIInfoFunctionInfo> {

	public CLIInfoFunction(IDMContext ctx) {
		super(ctx, "info functions");
	}

	@Override
	public CLIInfoFunctionInfo getResult(MIOutput output) {
		return (CLIInfoFunctionInfo) getMIInfo(output);
	}

	/**
	 * Only a null output produces null; getResult relies on this method always building a
	 * CLIInfoFunctionInfo otherwise.
	 */
	public MIInfo getMIInfo(MIOutput out) {
		MIInfo info = null;
		if (out != null) {
			info = new CLIInfoFunctionInfo(out);
		}
		return info;
	}
}
