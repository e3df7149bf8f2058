/*
 * Passes the caller's command text through unchanged and wraps the reply as text in a
 * CLIMonitorGetStringInfo.
 */
package com.velrator.cdt.dsf.gdb.service.command;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.mi.service.command.commands.CLICommand;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;

/**
 * A monitor query whose reply is text.
 */
public class CLIMonitorGetString extends CLICommand<CLIMonitorGetStringInfo> {

	public CLIMonitorGetString(IDMContext ctx, String command) {
		super(ctx, command);
	}

	@Override
	public CLIMonitorGetStringInfo getResult(MIOutput output) {
		// When there is no output the result is null.
		return output == null ? null : new CLIMonitorGetStringInfo(output);
	}
}
