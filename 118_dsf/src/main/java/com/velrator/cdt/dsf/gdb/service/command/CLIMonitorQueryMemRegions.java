package com.velrator.cdt.dsf.gdb.service.command;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.mi.service.command.commands.CLICommand;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;

/**
 * Asks the server whether the given secure memory regions differ from the ones it holds.
 */
public class CLIMonitorQueryMemRegions extends CLICommand<CLIMonitorQueryMemRegionsInfo> {

	/**
	 * Queries whether the given secure memory regions mismatch those known to the server.
	 * 
	 * @param ctx IDMContext
	 * @param memRegions memory regions appended to the command
	 */
	public CLIMonitorQueryMemRegions(IDMContext ctx, String memRegions) {
		// No separator is added, so memRegions must carry its own leading separator.
		super(ctx, "monitor query_secure_mem_regions_mismatch" + memRegions);
	}

	@Override
	public CLIMonitorQueryMemRegionsInfo getResult(MIOutput miOutput) {
		return(CLIMonitorQueryMemRegionsInfo) getMIInfo(miOutput);
	}

	/**
	 * Returns null for null output; getResult passes that null on.
	 */
	public MIInfo getMIInfo(MIOutput miOutput) {
		MIInfo miInfo = null;
		if ( miOutput != null ) {
			miInfo = new CLIMonitorQueryMemRegionsInfo(miOutput);
		}
		return miInfo;
	}
}
