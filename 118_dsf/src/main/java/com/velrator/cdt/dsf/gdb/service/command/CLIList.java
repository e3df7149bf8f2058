package com.velrator.cdt.dsf.gdb.service.command;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.mi.service.command.commands.CLICommand;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;

/**
 * Issues "list file:line" and wraps the output in CLIListInfo.
 */
public class CLIList extends CLICommand<CLIListInfo> {
	public CLIList(IDMContext ctx, String fileName, int lineNo) {
		// The file name is quoted so that spaces or a colon in it stay part of the name.
		super(ctx, "list \"" + fileName + "\":"+lineNo);
	}

	@Override
	public CLIListInfo getResult(MIOutput output) {
		return (CLIListInfo) getMIInfo(output);
	}

	/**
	 * Null output yields null, so getResult also returns null in that case.
	 */
	public MIInfo getMIInfo(MIOutput out) {
		MIInfo info = null;
		if (out != null) {
			info = new CLIListInfo(out);
		}
		return info;
	}
}
