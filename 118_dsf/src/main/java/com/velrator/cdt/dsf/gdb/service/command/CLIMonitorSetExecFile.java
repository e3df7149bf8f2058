/*
 * Sends a monitor command naming a core's executable file, with the values comma-joined. It has no
 * result override of its own.
 */
package com.velrator.cdt.dsf.gdb.service.command;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.mi.service.command.commands.CLICommand;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;

public class CLIMonitorSetExecFile extends CLICommand<MIInfo> {

	public CLIMonitorSetExecFile(IDMContext ctx, String core, String execFilePath) {
		super(ctx, "monitor setExecutableFile," + core + "," + execFilePath);
	}

}
