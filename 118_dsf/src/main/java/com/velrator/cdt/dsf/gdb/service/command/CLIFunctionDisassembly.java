/*
 * Builds "disassemble FUNCTION" for the GDB console and wraps the reply in a
 * CLIFunctionDisassemblyInfo. The function name is appended to the command text without quoting or
 * checks.
 */
package com.velrator.cdt.dsf.gdb.service.command;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.mi.service.command.commands.CLICommand;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;

/**
 * Disassembles a function: "disassemble FUNCTION".
 */
public class CLIFunctionDisassembly extends CLICommand<CLIFunctionDisassemblyInfo> {

	public CLIFunctionDisassembly(IDMContext ctx, String functionName) {
		super(ctx, "disassemble " + functionName);
	}

	@Override
	public CLIFunctionDisassemblyInfo getResult(MIOutput output) {
		return (CLIFunctionDisassemblyInfo) getMIInfo(output);
	}

	/**
	 * Returns null when there is no output; otherwise the info object is built from it, and
	 * getResult casts it to the narrower type.
	 */
	public MIInfo getMIInfo(MIOutput out) {
		MIInfo info = null;
		if (out != null) {
			info = new CLIFunctionDisassemblyInfo(out);
		}
		return info;
	}
}
