package com.velrator.cdt.dsf.gdb.service.command;

import java.util.StringTokenizer;

import org.eclipse.cdt.dsf.mi.service.command.output.MIConsoleStreamOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOOBRecord;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MIStreamRecord;

/**
 * Takes the first word of the console reply as the symbol name.
 */
public class CLIInfoSymbolInfo extends MIInfo {
	private String symbol;

	/**
	 * @param record
	 *            is the object that is responsible to provide the result
	 *            parsing
	 * 
	 *  Example on console output:
	 *  SEE_CleanStack imported in .text of DIAG.abs
	 * 
	 */
	public CLIInfoSymbolInfo (MIOutput record) {
		super(record);
		parse();
	}

	protected void parse() {

		MIOutput out = getMIOutput();

		MIOOBRecord[] oobs = out.getMIOOBRecords();

		// Each non-blank console record overwrites the symbol, so the last one wins; blank records
		// are skipped.
		for (MIOOBRecord oob : oobs) {
			if (oob instanceof MIConsoleStreamOutput) {
				MIStreamRecord record = (MIStreamRecord) oob;
				StringTokenizer tokenzer = new StringTokenizer(
						record.getCString());
				if (tokenzer.hasMoreTokens()) {
					symbol = tokenzer.nextToken();
				}
			}
		}
	}

	public String getSymbol() {
		return symbol;
	}
}
