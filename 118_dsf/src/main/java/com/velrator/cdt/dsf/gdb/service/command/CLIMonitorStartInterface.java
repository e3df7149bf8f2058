package com.velrator.cdt.dsf.gdb.service.command;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.mi.service.command.commands.CLICommand;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;

/**
 * Command to start an interface on the GDB server
 */
public class CLIMonitorStartInterface extends CLICommand<CLIMonitorStartInterfaceInfo> {

	/**
	 * Constructor
	 * 
	 * @param ctx           IDMContext
	 * @param interfaceType type of interface to start
	 * @param interfaceName name of interface to start
	 */
	public CLIMonitorStartInterface(IDMContext ctx, String interfaceType, String interfaceName) {
		// Comma-separated fields, so type and name must not contain commas.
		super(ctx, "monitor start_interface," + interfaceType + "," + interfaceName);
	}

	@Override
	public CLIMonitorStartInterfaceInfo getResult(MIOutput output) {
		return(CLIMonitorStartInterfaceInfo) this.getMIInfo(output);
	}

	/**
	 * Returns null for null output; getResult passes that null on.
	 */
	public MIInfo getMIInfo(MIOutput out) {
		MIInfo	info = null;
		if ( out != null ) {
			info = new CLIMonitorStartInterfaceInfo(out);
		}
		return(info);
	}
	
}
