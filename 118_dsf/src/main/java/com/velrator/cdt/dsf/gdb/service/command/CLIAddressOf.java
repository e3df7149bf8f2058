/*
 * Builds the GDB console command "print &NAME" and wraps GDB's reply in a CLIAddressOfInfo. The
 * name is appended as given, with no quoting.
 */
package com.velrator.cdt.dsf.gdb.service.command;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.mi.service.command.commands.CLICommand;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;

/**
 * Asks for the address of a variable: "print &NAME".
 */
public class CLIAddressOf extends CLICommand<CLIAddressOfInfo> {

	public CLIAddressOf(IDMContext ctx, String name) {
		super(ctx, "print &" + name);
	}

	@Override
	public CLIAddressOfInfo getResult(MIOutput output) {
		return (CLIAddressOfInfo) getMIInfo(output);
	}

	/**
	 * A null output yields null instead of an info object, and getResult's cast passes that null
	 * through unchanged.
	 */
	public MIInfo getMIInfo(MIOutput out) {
		MIInfo info = null;
		if (out != null) {
			info = new CLIAddressOfInfo(out);
		}
		return info;
	}
}
