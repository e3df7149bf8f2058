/*
 * Builds "info line *ADDRESS" and wraps the reply in a CLIInfoLineAddressInfo.
 */
package com.velrator.cdt.dsf.gdb.service.command;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.mi.service.command.commands.CLICommand;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;

/**
 * Asks for the source line of an address: "info line *ADDRESS".
 */
public class CLIInfoLineAddress extends CLICommand<CLIInfoLineAddressInfo> {

	public CLIInfoLineAddress(IDMContext ctx, String address) {
		// In GDB's location syntax, the leading * makes the argument an address expression rather
		// than a line or function name.
		super(ctx, "info line *" + address);
	}

	@Override
	public CLIInfoLineAddressInfo getResult(MIOutput output) {
		return (CLIInfoLineAddressInfo) getMIInfo(output);
	}

	/**
	 * A null output maps to a null result; non-null output is parsed even when the line has no
	 * debug information.
	 */
	public MIInfo getMIInfo(MIOutput out) {
		MIInfo info = null;
		if (out != null) {
			info = new CLIInfoLineAddressInfo(out);
		}
		return info;
	}
}
