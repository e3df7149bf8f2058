/*
 * Gathers the console stream text of a done reply into one string of variable declarations,
 * dropping headings, file lines, address lines and blank records, and exposes it through
 * getVariables.
 */
package com.velrator.cdt.dsf.gdb.service.command;

import org.eclipse.cdt.dsf.mi.service.command.output.MIConsoleStreamOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOOBRecord;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MIStreamRecord;

public class CLInfoVariableInfo extends MIInfo
{

	/**
	 * Stays null when no console record passes the filter.
	 */
	private String sourceVariables;
	private String startAddress;
	private String endAddress;
	private boolean noCode;
	private boolean noSource;

	public CLInfoVariableInfo(MIOutput record)
	{
		super(record);
		parse();
	}
	
	public String getVariables()
	{
		return sourceVariables;
	}
	
	public String getStartAddress()
	{
		return startAddress;
	}
	
	public String getEndAddress()
	{
		return endAddress;
	}
	
	public boolean isNoCode()
	{
		return noCode;
	}
	
	public boolean isNoSource()
	{
		return noSource;
	}

	/**
	 * Only MIConsoleStreamOutput records are read; other out-of-band records, such as log output,
	 * are skipped.
	 */
	protected void parse()
	{
		if (isDone())
		{
			MIOutput out = getMIOutput();
			MIOOBRecord[] oobs = out.getMIOOBRecords();
			StringBuilder builder = new StringBuilder();
			for (MIOOBRecord oob : oobs)
			{
				if (oob instanceof MIConsoleStreamOutput)
				{
					MIStreamRecord cons = (MIStreamRecord) oob;
					String str = cons.getString();
					// The length and prefix checks below use the trimmed string.
					String trimmed = str.trim();
					// A record is kept only if no filter matches; for example "0x00401000
					// counter" is dropped by the 0x prefix, while "int counter;" is kept.
					if (trimmed.length() > 0 
							&& !str.contains("All defined variables:") 
							&& !str.contains("\nFile")
							&& !trimmed.startsWith("../")
							&& !str.contains("Non-debugging symbols:")
							&& !trimmed.startsWith("0x"))
					{
						// Carriage returns and semicolons become spaces, so "int counter;\r\n" is
						// appended as "int counter  \n" and records stay separated by their own
						// newlines.
						str = str.replaceAll("(\r)", " ");
						str = str.replace(';', ' ');
						builder.append(str);
					}
				}
			}

			if (builder.length() > 0)
			{
				sourceVariables = builder.toString();
			}
		}
	}
}
