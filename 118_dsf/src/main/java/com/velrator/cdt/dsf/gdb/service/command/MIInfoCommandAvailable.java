/*
 * Asks GDB through -info-gdb-mi-command whether a named MI command exists, and returns an
 * MIInfoCommandAvailableInfo that holds the answer as a boolean.
 */
package com.velrator.cdt.dsf.gdb.service.command;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.mi.service.command.commands.MICommand;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;

public class MIInfoCommandAvailable extends MICommand<MIInfoCommandAvailableInfo> 
{
	// -info-gdb-mi-command verify-checksum
	// ^done,command={exists="true"}
	
	public MIInfoCommandAvailable(IDMContext ctx, String command) 
	{
		super(ctx, "-info-gdb-mi-command");
		// The command name is the only parameter.
		setParameters(new String[] { command });
	}
	
	@Override
	public MIInfoCommandAvailableInfo getResult(MIOutput out)
	{
		return new MIInfoCommandAvailableInfo(out);
	}
}
