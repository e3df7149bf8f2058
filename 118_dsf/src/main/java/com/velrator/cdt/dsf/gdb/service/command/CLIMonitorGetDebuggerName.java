package com.velrator.cdt.dsf.gdb.service.command;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.mi.service.command.commands.CLICommand;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;

/**
 * Asks the GDB server for the name of the debugger (probe) it drives.
 */
public class CLIMonitorGetDebuggerName extends CLICommand<CLIMonitorGetDebuggerNameInfo> {

	public CLIMonitorGetDebuggerName(IDMContext ctx) {
		super(ctx, "monitor get_debugger_name"); //$NON-NLS-1$
	}

	@Override
	public CLIMonitorGetDebuggerNameInfo getResult(MIOutput output) {
		return output == null ? null : new CLIMonitorGetDebuggerNameInfo(output);
	}
}
