package com.velrator.cdt.dsf.gdb.service.command;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.mi.service.command.commands.CLICommand;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;

/**
 * Asks the GDB server for the state of its connection to the target.
 */
public class CLIMonitorIsTargetConnected extends CLICommand<CLIMonitorIsTargetConnectedInfo> {

	public CLIMonitorIsTargetConnected(IDMContext ctx) {
		super(ctx, "monitor is_target_connected"); //$NON-NLS-1$
	}

	@Override
	public CLIMonitorIsTargetConnectedInfo getResult(MIOutput output) {
		return output == null ? null : new CLIMonitorIsTargetConnectedInfo(output);
	}
}
