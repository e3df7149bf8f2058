/*
 * Builds a load command from a file name and an offset, joined by single spaces, and wraps any
 * reply in a plain MIInfo.
 */
package com.velrator.cdt.dsf.gdb.service.command;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.mi.service.command.commands.CLICommand;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;

/**
 * Load file to the target
 */
public class CLILoad extends CLICommand<MIInfo> {

	public CLILoad(IDMContext ctx, String filename, String offset) {
		super(ctx, "load " + filename + " " + offset);
	}

	@Override
	public MIInfo getResult(MIOutput output) {
		return getMIInfo(output);
	}

	/**
	 * Returns null for null output rather than an MIInfo.
	 */
	public MIInfo getMIInfo(MIOutput out) {
		MIInfo info = null;
		if (out != null) {
			info = new MIInfo(out);
		}
		return info;
	}

}
