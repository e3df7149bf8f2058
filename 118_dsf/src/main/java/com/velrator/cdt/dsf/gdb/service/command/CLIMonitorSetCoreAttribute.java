/*
 * Sends a monitor command that sets one attribute of a core, joining core, attribute and value
 * with commas, and wraps the reply in CLIMonitorSetCoreAttributeInfo.
 */
package com.velrator.cdt.dsf.gdb.service.command;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.mi.service.command.commands.CLICommand;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;

public class CLIMonitorSetCoreAttribute extends CLICommand<CLIMonitorSetCoreAttributeInfo> {

	public CLIMonitorSetCoreAttribute(String core, String attrib, String value, IDMContext ctx) {
		super(ctx, "monitor setCoreAttribute," + core + "," + attrib + "," + value);
	}

	@Override
	public CLIMonitorSetCoreAttributeInfo getResult(MIOutput output) {
		return(CLIMonitorSetCoreAttributeInfo) this.getMIInfo(output);
	}

	public MIInfo getMIInfo(MIOutput out) {
		MIInfo	info = null;
		// A null output yields null, so getResult then returns null rather than an info object.
		if ( out != null ) {
			info = new CLIMonitorSetCoreAttributeInfo(out);
		}
		return(info);
	}
	
}
