/*
 * Reads the exists field of the command tuple in a done reply; available stays false when the
 * reply is not done, has no result record, or its single result is not a tuple.
 */
package com.velrator.cdt.dsf.gdb.service.command;

import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MIResult;
import org.eclipse.cdt.dsf.mi.service.command.output.MIResultRecord;
import org.eclipse.cdt.dsf.mi.service.command.output.MITuple;
import org.eclipse.cdt.dsf.mi.service.command.output.MIValue;

public class MIInfoCommandAvailableInfo extends MIInfo 
{
	private boolean available = false;
	
	public MIInfoCommandAvailableInfo(MIOutput record) 
	{
		super(record);
		parse(record);
	}

	private void parse(MIOutput out) 
	{
		if (isDone()) {
			if (out.getMIResultRecord() == null) {
				return;
			}
			MIResultRecord outr = out.getMIResultRecord();
			MIResult[] results = outr.getMIResults();
			// Only a reply with exactly one result is read, as in ^done,command={exists="true"}.
			if (results.length == 1) {
				MIValue val = results[0].getMIValue();
				if (val instanceof MITuple) {
					// Boolean.parseBoolean gives true only for the text true, ignoring case, so
					// any other text of the field leaves available false.
					available = Boolean.parseBoolean(((MITuple) val).getField("exists").toString());
				}
			}
		}		
	}
	
	public boolean isAvailable()
	{
		return available;
	}

}
