/*
 * Sends the caller's command text unchanged and reads the reply as true or false. Any "monitor"
 * prefix must therefore already be part of that text.
 */
package com.velrator.cdt.dsf.gdb.service.command;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.mi.service.command.commands.CLICommand;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;

/**
 * A monitor query whose reply is true or false.
 */
public class CLIMonitorGetBool extends CLICommand<CLIMonitorGetBoolInfo> {

	public CLIMonitorGetBool(IDMContext ctx, String command) {
		super(ctx, command);
	}

	@Override
	public CLIMonitorGetBoolInfo getResult(MIOutput output) {
		// A missing output gives null rather than an info object.
		return output == null ? null : new CLIMonitorGetBoolInfo(output);
	}
}
