/*
 * Reads the number printed by a sizeof command from the second out-of-band record of a done reply,
 * and keeps zero when no integer can be read.
 */
package com.velrator.cdt.dsf.gdb.service.command;

import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOOBRecord;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MIStreamRecord;

public class CLISizeofInfo extends MIInfo
{
	private int size = 0;

	public CLISizeofInfo(MIOutput record)
	{
		super(record);
		parse();
	}

	private void parse()
	{
		if (isDone())
		{
			MIOutput out = getMIOutput();
			MIOOBRecord[] oobs = out.getMIOOBRecords();
			// Only the record at index 1 is read; it is cast to a stream record and split on runs
			// of whitespace.
			MIStreamRecord cons = (MIStreamRecord) oobs[1];
			String str = cons.getString();
			String tokens[] = str.split("\\s+");
			if (tokens == null || tokens.length == 0)
			{
				return;
			}
			try
			{
				// For console text "$1 = 24" the last token is "24", so size becomes 24; a token
				// that is not an integer leaves size at 0.
				size = Integer.parseInt(tokens[tokens.length-1]);
			}
			catch (NumberFormatException e)
			{

			}
		}
	}

	public int getSize()
	{
		return size;
	}

}
