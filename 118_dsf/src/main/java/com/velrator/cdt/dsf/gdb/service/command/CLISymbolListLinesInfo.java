/*
 * Turns the reply of a line listing into LineObject entries, one per tuple in the list held by the
 * first result of the result record.
 */
package com.velrator.cdt.dsf.gdb.service.command;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.dsf.mi.service.command.output.MIConst;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIList;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MIResultRecord;
import org.eclipse.cdt.dsf.mi.service.command.output.MITuple;
import org.eclipse.cdt.dsf.mi.service.command.output.MIValue;

public class CLISymbolListLinesInfo extends MIInfo
{
	/**
	 * Stays null when the first result is not a list, so callers of getLines must be ready for
	 * null as well as for an empty list.
	 */
	private List<LineObject> lineObjects = null;

	public CLISymbolListLinesInfo(MIOutput record)
	{
		super(record);
		parse();
	}

	private void parse()
	{
		MIOutput out = getMIOutput();
		MIResultRecord result = out.getMIResultRecord();
		// Parsing runs whether or not the reply is done, and reads only the first result of the
		// result record.
		if (result.getMIResults()[0].getMIValue() instanceof MIList)
		{
			MIList miList = (MIList) result.getMIResults()[0].getMIValue();
			lineObjects = new ArrayList<LineObject>();
			for (MIValue value : miList.getMIValues())
			{
				MITuple miTuple = (MITuple) value;
				// Each tuple is read by position: its first result is taken as the address and its
				// second as the line number, whatever their names.
				MIConst address = (MIConst) miTuple.getMIResults()[0].getMIValue();
				MIConst lineNo = (MIConst) miTuple.getMIResults()[1].getMIValue();
				LineObject lineObject = new LineObject(lineNo.getString(), address.getString());
				lineObjects.add(lineObject);
			}
		}
	}

	public List<LineObject> getLines()
	{
		return lineObjects;
	}

}
