/*
 * Builds the GDB command that turns step mode on or off; the reply is kept as a plain MIInfo with
 * no parsing.
 */
package com.velrator.cdt.dsf.gdb.service.command;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.mi.service.command.commands.CLICommand;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;

public class CLIStepMode extends CLICommand<MIInfo>
{

	public CLIStepMode(IDMContext ctx, boolean mode)
	{
		super(ctx,"set step-mode "+(mode ? "on" : "off"));
	}

}
