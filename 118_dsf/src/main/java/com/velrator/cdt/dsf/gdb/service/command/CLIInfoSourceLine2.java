/*
 * Lists source for an address range with GDB "list *start,*end" and parses the reply into
 * CLIInfoSourceLineInfo2, or returns null when there is no output.
 */
package com.velrator.cdt.dsf.gdb.service.command;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.mi.service.command.commands.CLICommand;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;

public class CLIInfoSourceLine2 extends CLICommand<CLIInfoSourceLineInfo2> {

	public CLIInfoSourceLine2(IDMContext ctx, String startAddress, String endAddress) {
		super(ctx, "list *" + startAddress + ",*" + endAddress);
	}
	public CLIInfoSourceLine2(IDMContext ctx, String startAddress) {
		// Uses the same address for both ends, e.g. "0x8b6b" gives "list *0x8b6b,*0x8b6b".
		this(ctx, startAddress, startAddress);
	}

	@Override
	public CLIInfoSourceLineInfo2 getResult(MIOutput output) {
		return getMIInfo(output);
	}

	private CLIInfoSourceLineInfo2 getMIInfo(MIOutput out) {
		CLIInfoSourceLineInfo2 info = null;
		if (out != null) {
			info = new CLIInfoSourceLineInfo2(out);
		}
		return info;
	}
}
