/*
 * Sends the caller's full command text as is and reads one integer from the reply. The tests show
 * that "no_sw_bkpts_available:7" yields 7.
 */
package com.velrator.cdt.dsf.gdb.service.command;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.mi.service.command.commands.CLICommand;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;

/**
 * A monitor query whose reply is one integer.
 */
public class CLIMonitorGetInt extends CLICommand<CLIMonitorGetIntInfo> {

	public CLIMonitorGetInt(IDMContext ctx, String command) {
		super(ctx, command);
	}

	@Override
	public CLIMonitorGetIntInfo getResult(MIOutput output) {
		return (CLIMonitorGetIntInfo) getMIInfo(output);
	}

	/**
	 * Null output gives a null result; any other output goes to CLIMonitorGetIntInfo, which
	 * reports UNKNOWN when no number follows the colon.
	 */
	public MIInfo getMIInfo(MIOutput out) {
		MIInfo info = null;
		if (out != null) {
			info = new CLIMonitorGetIntInfo(out);
		}
		return info;
	}
}
