/*
 * Builds "info symbol ADDRESS" and wraps the reply in a CLIInfoSymbolInfo, which reads the symbol
 * name from the console text.
 */
package com.velrator.cdt.dsf.gdb.service.command;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.mi.service.command.commands.CLICommand;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;

/**
 * Asks for the symbol at an address: "info symbol ADDRESS".
 */
public class CLIInfoSymbol extends CLICommand<CLIInfoSymbolInfo> {

	public CLIInfoSymbol(IDMContext ctx, String address) {
		super(ctx, "info symbol " + address);
	}

	@Override
	public CLIInfoSymbolInfo getResult(MIOutput output) {
		return (CLIInfoSymbolInfo) getMIInfo(output);
	}

	/**
	 * A null output gives null; otherwise a CLIInfoSymbolInfo is built, which getResult then
	 * casts.
	 */
	public MIInfo getMIInfo(MIOutput out) {
		MIInfo info = null;
		if (out != null) {
			info = new CLIInfoSymbolInfo(out);
		}
		return info;
	}
}
