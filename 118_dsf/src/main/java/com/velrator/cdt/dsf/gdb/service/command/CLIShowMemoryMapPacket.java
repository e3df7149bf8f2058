package com.velrator.cdt.dsf.gdb.service.command;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.mi.service.command.commands.CLICommand;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;

/**
 * Asks GDB whether the remote target supports the memory-map packet.
 */
public class CLIShowMemoryMapPacket extends CLICommand<MIInfo> {

	public CLIShowMemoryMapPacket(IDMContext ctx) {
		super(ctx, "show remote memory-map-packet"); //$NON-NLS-1$
	}
}
