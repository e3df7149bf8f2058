/*
 * Sends -symbol-list-lines for one source file and wraps the reply in a CLISymbolListLinesInfo,
 * which lists each line number with its address.
 */
package com.velrator.cdt.dsf.gdb.service.command;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.mi.service.command.commands.CLICommand;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;

public class CLISymbolListLines extends CLICommand<CLISymbolListLinesInfo>
{

	public CLISymbolListLines(IDMContext ctx, String fileName)
	{
		// The file name is quoted as for MIDataLineAddress.
		super(ctx,"-symbol-list-lines "+MIDataLineAddress.quote(fileName));
	}

	@Override
	public CLISymbolListLinesInfo getResult(MIOutput output)
	{
		return (CLISymbolListLinesInfo) getMIInfo(output);
	}

	/**
	 * Null output yields null; otherwise the info parses the reply as soon as it is built.
	 */
	public MIInfo getMIInfo(MIOutput out)
	{
		MIInfo info = null;
		if (out != null)
		{
			info = new CLISymbolListLinesInfo(out);
		}
		return info;
	}

}
