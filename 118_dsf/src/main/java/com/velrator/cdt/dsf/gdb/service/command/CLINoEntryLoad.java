/*
 * Wraps GDB's noentry_load command, with the file name and offset separated by spaces, and returns
 * a plain MIInfo for the reply.
 */
package com.velrator.cdt.dsf.gdb.service.command;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.mi.service.command.commands.CLICommand;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;

/**
 * GDB noentry_load command
 * 
 * "noentry_load <filename> <offset>"
 */
public class CLINoEntryLoad extends CLICommand<MIInfo> {

	public CLINoEntryLoad(IDMContext ctx, String filename, String offset) {
		super(ctx, "noentry_load " + filename + " " + offset);
	}
	
	public MIInfo getResult(MIOutput output) {
		return getMIInfo(output);
	}
	
	public MIInfo getMIInfo(MIOutput out) {
		MIInfo info = null;
		// A null output gives a null result instead of an MIInfo.
		if ( out != null ) {
			info = new MIInfo(out);
		}
		return info;
	}
}
