/*
 * Gives the maximum-address reply its own result type while relying wholly on its parent's
 * constructor.
 */
package com.velrator.cdt.dsf.gdb.service.command;

import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;

public class CLIMonitorGetTargetMaxAddressInfo extends CLIMonitorGetAddressInfo {
	
	public CLIMonitorGetTargetMaxAddressInfo(MIOutput record) {
		super(record);
	}
}
