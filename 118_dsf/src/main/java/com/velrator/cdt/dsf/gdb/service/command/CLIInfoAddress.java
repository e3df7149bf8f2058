/*
 * Builds "info address SYMBOL" and parses GDB's reply into a CLIInfoAddressInfo. The symbol text
 * goes into the command exactly as passed.
 */
package com.velrator.cdt.dsf.gdb.service.command;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.mi.service.command.commands.CLICommand;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;

/**
 * Asks where a symbol is stored: "info address SYMBOL".
 */
public class CLIInfoAddress extends CLICommand<CLIInfoAddressInfo> {

	public CLIInfoAddress(IDMContext ctx, String symbol) {
		super(ctx, "info address " + symbol);
	}

	@Override
	public CLIInfoAddressInfo getResult(MIOutput output) {
		return (CLIInfoAddressInfo) getMIInfo(output);
	}

	/**
	 * A null output gives a null result; any other output, whatever its result class, is handed to
	 * CLIInfoAddressInfo.
	 */
	public MIInfo getMIInfo(MIOutput out) {
		MIInfo info = null;
		if (out != null) {
			info = new CLIInfoAddressInfo(out);
		}
		return info;
	}
}
