/*
 * Asks the monitor for an interface's port number, with the type and name comma-separated after
 * get_interface_port, and parses the reply into CLIMonitorGetPortNoInfo.
 */
package com.velrator.cdt.dsf.gdb.service.command;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.mi.service.command.commands.CLICommand;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;

/**
 * This command is to get the port number of an interface
 */
public class CLIMonitorGetPortNo extends CLICommand<CLIMonitorGetPortNoInfo> {
	
	public CLIMonitorGetPortNo(IDMContext ctx, String interfaceType, String interfaceName) {
		super(ctx, "monitor get_interface_port,"+ interfaceType + "," + interfaceName);
	}

	@Override
	public CLIMonitorGetPortNoInfo getResult(MIOutput output) {
		// Null output makes getMIInfo return null, which the cast passes through as a null result.
		return (CLIMonitorGetPortNoInfo) getMIInfo(output);
	}

	public MIInfo getMIInfo(MIOutput out) {
		MIInfo info = null;
        if ( out != null ) {
            info = new CLIMonitorGetPortNoInfo(out);
        }
        return info;
	}
}
