/*
 * Sends "monitor get_target_max_address" and parses the reply into a
 * CLIMonitorGetTargetMaxAddressInfo. The tests show that "ff" reads as 255 even when the result
 * class is "error".
 */
package com.velrator.cdt.dsf.gdb.service.command;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.mi.service.command.commands.CLICommand;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;

/**
 * Asks the debug server for the highest target address.
 */
public class CLIMonitorGetTargetMaxAddress extends CLICommand<CLIMonitorGetTargetMaxAddressInfo> {

	public CLIMonitorGetTargetMaxAddress(IDMContext ctx) {
		super(ctx, "monitor get_target_max_address");
	}

	@Override
	public CLIMonitorGetTargetMaxAddressInfo getResult(MIOutput output) {
		return (CLIMonitorGetTargetMaxAddressInfo) getMIInfo(output);
	}

	/**
	 * A null output gives null; anything else is parsed, and the parsed object is what getResult
	 * casts to the narrower type.
	 */
	public MIInfo getMIInfo(MIOutput out) {
		MIInfo info = null;
		if (out != null) {
			info = new CLIMonitorGetTargetMaxAddressInfo(out);
		}
		return info;
	}
}
