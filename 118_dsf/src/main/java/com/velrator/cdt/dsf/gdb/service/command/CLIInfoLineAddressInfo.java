/*
 * Reads the line number and file name from a finished command's console reply; the constructor
 * parses once and the getters return what was found, or null.
 */
package com.velrator.cdt.dsf.gdb.service.command;

import org.eclipse.cdt.dsf.mi.service.command.output.MIConsoleStreamOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOOBRecord;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MIStreamRecord;

public class CLIInfoLineAddressInfo extends MIInfo {

	private String lineNumber ;
	private String fileName ;
	private String startAddress ;
	private String endAddress ;
	private boolean noCode ; // line does not contain code
	private boolean noSource ; // line does not have corresponding source

	public CLIInfoLineAddressInfo(MIOutput record) {
		super(record);
		parse();
	}


	private void parse() {
		if(isDone()){
			MIOutput out = getMIOutput();

			MIOOBRecord[] oobs = out.getMIOOBRecords();

			// Trimmed non-empty console strings are joined with no separator between them.
			StringBuilder returnBuilder = new StringBuilder();

			for (MIOOBRecord oob : oobs) {
				if (oob instanceof MIConsoleStreamOutput) {
					MIStreamRecord streamRecord = (MIStreamRecord) oob;
					String str = streamRecord.getString();

					str = str.trim();
					if (str.length() > 0 ) //Console Stream is not empty
					{
						returnBuilder.append(str);
					}
				}
			}
			String[] splitString = returnBuilder.toString().split("\\s+");
			String[] lineSplit = returnBuilder.toString().split("Line ");
			// Text starting with "No" or lacking "Line " leaves both fields null.
			if(!"No".equals(splitString[0]) && lineSplit.length > 1)
			{
				lineNumber = lineSplit[1].split(" of")[0];
				// The file name is the text between the first and the last double quote of the
				// joined text, so "main.c" in that example.
				fileName = returnBuilder.toString().substring(returnBuilder.toString().indexOf('"')+1, returnBuilder.toString().lastIndexOf('"'));
			}
		}
	}

	/**
	 * Gets the lineNumber
	 * 
	 * @return The start line number
	 */

	public String getLineNumber() {
		return lineNumber;
	}

	/**
	 * Gets the fileName
	 * 
	 * @return The filename
	 */

	public String getFileName() {
		return fileName;
	}
}
