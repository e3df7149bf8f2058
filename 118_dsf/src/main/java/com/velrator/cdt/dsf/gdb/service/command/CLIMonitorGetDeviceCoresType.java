/*
 * Sends "monitor get_device_cores_type CORE" to the debug server and wraps the reply in a
 * CLIMonitorGetDeviceCoresTypeInfo.
 */
package com.velrator.cdt.dsf.gdb.service.command;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.mi.service.command.commands.CLICommand;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;

/**
 * Asks the debug server for the core types of the device; the reply holds "CoreTypes=A-B".
 */
public class CLIMonitorGetDeviceCoresType extends CLICommand<CLIMonitorGetDeviceCoresTypeInfo> {

	public CLIMonitorGetDeviceCoresType(IDMContext ctx, String coreId) {
		// The core id is appended after one space with no checks, so an empty id leaves a trailing
		// space in the command.
		super(ctx, "monitor get_device_cores_type " + coreId); //$NON-NLS-1$
	}

	@Override
	public CLIMonitorGetDeviceCoresTypeInfo getResult(MIOutput output) {
		return (CLIMonitorGetDeviceCoresTypeInfo) getMIInfo(output);
	}

	/**
	 * A null output gives null; otherwise the info parses the reply, and getResult casts it.
	 */
	public MIInfo getMIInfo(MIOutput out) {
		MIInfo info = null;
		if (out != null) {
			info = new CLIMonitorGetDeviceCoresTypeInfo(out);
		}
		return info;
	}
}
