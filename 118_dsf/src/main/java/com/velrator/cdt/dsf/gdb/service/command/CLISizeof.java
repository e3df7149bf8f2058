/*
 * Builds a GDB console print of sizeof for a named expression and turns its reply into a
 * CLISizeofInfo that holds the parsed byte count.
 */
package com.velrator.cdt.dsf.gdb.service.command;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.mi.service.command.commands.CLICommand;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;

public class CLISizeof extends CLICommand<CLISizeofInfo>
{

	public CLISizeof(IDMContext ctx, String name)
	{
		// The name is pasted in unchanged, so "struct foo" gives the command text p sizeof(struct
		// foo).
		super(ctx, "p sizeof(" + name + ")");
	}

	@Override
	public CLISizeofInfo getResult(MIOutput output)
	{
		return (CLISizeofInfo) getMIInfo(output);
	}

	/**
	 * Null output gives null, which getResult passes on as its result.
	 */
	public MIInfo getMIInfo(MIOutput out)
	{
		MIInfo info = null;
		if (out != null)
		{
			info = new CLISizeofInfo(out);
		}
		return info;
	}

}
