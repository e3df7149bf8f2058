/*
 * Turns the console output of a list command into SourceLineObject entries, one per non-empty
 * console stream record, each split into its leading line-number token and the rest of the text.
 */
package com.velrator.cdt.dsf.gdb.service.command;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.dsf.mi.service.command.output.MIConsoleStreamOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOOBRecord;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MIStreamRecord;

/**
 * Result of the list command, holding the listed source lines
 */
public class CLIListInfo extends MIInfo {

	/**
	 * Stays null when the command did not end as done; otherwise holds one entry per non-blank
	 * console record, in output order.
	 */
	List<SourceLineObject> sourceLines;

	public CLIListInfo(MIOutput record){
		super(record);
		parse();
	}

	private void parse() {
		if (isDone()) {
			MIOutput out = getMIOutput();
			MIOOBRecord[] oobs = out.getMIOOBRecords();

			sourceLines= new ArrayList<SourceLineObject>();

			for (MIOOBRecord oob : oobs) {
				if (oob instanceof MIConsoleStreamOutput) {
					MIStreamRecord stream = (MIStreamRecord) oob;
					String text = stream.getString();
					text = text.trim();
					if (text.length() > 0) {
						String [] splitString = text.split("\\s+");

						String lineNum=splitString[0];
						// For trimmed text "12\tint x;" the number is "12" and the line is "\tint
						// x;", keeping the whitespace that followed the number.
						String line= text.substring(lineNum.length(),text.length());
						SourceLineObject lineObject= new SourceLineObject(lineNum,line);
						sourceLines.add(lineObject);
					}
				}
			}
		}
	}

	public List<SourceLineObject> getSourceLines() {
		return sourceLines;
	}
}
