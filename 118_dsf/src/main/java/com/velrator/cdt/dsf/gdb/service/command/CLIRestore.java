/*
 * Issues GDB's restore command in binary mode, which writes the file's raw contents to memory at
 * the given offset, and returns a plain MIInfo.
 */
package com.velrator.cdt.dsf.gdb.service.command;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.mi.service.command.commands.CLICommand;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;

/**
 * GDB restore command
 */
public class CLIRestore extends CLICommand<MIInfo> {

	public CLIRestore(IDMContext ctx, String filename, String offset) {
		super(ctx, "restore " + filename + " binary " + offset);
	}

	public MIInfo getResult(MIOutput output) {
		return getMIInfo(output);
	}

	public MIInfo getMIInfo(MIOutput out) {
		MIInfo info = null;
		// A null output yields null, so the result must be checked before use.
		if ( out != null ) {
			info = new MIInfo(out);
		}
		return info;
	}
}
