package com.velrator.cdt.dsf.gdb.service.command;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.mi.service.command.commands.CLICommand;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;

/**
 * Asks the GDB server which kind of breakpoint (software or hardware) can be set at the address.
 */
public class CLIMonitorQueryBreakpointAvailability extends CLICommand<CLIMonitorQueryBreakpointAvailabilityInfo> {

	public CLIMonitorQueryBreakpointAvailability(IDMContext ctx, String address) {
		super(ctx, "monitor query_breakpoint_availability " + address); //$NON-NLS-1$
	}

	@Override
	public CLIMonitorQueryBreakpointAvailabilityInfo getResult(MIOutput output) {
		return output == null ? null : new CLIMonitorQueryBreakpointAvailabilityInfo(output);
	}
}
