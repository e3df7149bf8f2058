/*
 * Decides from a monitor reply whether a core attribute was set and whether the target supports
 * the command. For a done or error result, non-empty target stream text is joined into a message
 * that is searched for OK. The unsupported flag comes from the result record's text.
 */
package com.velrator.cdt.dsf.gdb.service.command;

import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOOBRecord;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MIResultRecord;
import org.eclipse.cdt.dsf.mi.service.command.output.MIStreamRecord;
import org.eclipse.cdt.dsf.mi.service.command.output.MITargetStreamOutput;

public class CLIMonitorSetCoreAttributeInfo extends MIInfo {

	///////////////////////////////////////////////////////////////////////////////////
	//
	// PUBLIC FUNCTIONS
	//
	///////////////////////////////////////////////////////////////////////////////////

	public CLIMonitorSetCoreAttributeInfo(MIOutput record) {
		super(record);
		
		parse();
	}

	public boolean isNotSupported() {
		return(isNotSupported);
	}

	public boolean isOK() {
		return(isOK);
	}


	///////////////////////////////////////////////////////////////////////////////////
	//
	// PRIVATE DATA
	//
	///////////////////////////////////////////////////////////////////////////////////

	private String message;
	private boolean isNotSupported = false;
	/**
	 * False unless stream text arrived and contains OK.
	 */
	private boolean isOK;


	///////////////////////////////////////////////////////////////////////////////////
	//
	// PRIVATE FUNCTIONS
	//
	///////////////////////////////////////////////////////////////////////////////////

	/**
	 * Parse out the return message when using set core attribute command
	 */
	protected void parse() {
		// Any other result state leaves both flags false and message null.
		if ( isDone() | isError()) {
			MIOutput		out = getMIOutput();
			MIOOBRecord[]	oobs = out.getMIOOBRecords();
			MIResultRecord	lastRecord = out.getMIResultRecord();
			StringBuilder	returnBuilder = new StringBuilder();
			for ( MIOOBRecord oob : oobs ) {
				if ( oob instanceof MITargetStreamOutput ) {
					MIStreamRecord streamRecord = (MIStreamRecord) oob;
					String str = streamRecord.getString();
					str.trim();
					if ( str.length() > 0 ) {
						returnBuilder.append(str);
					}
				}
			}
			// Read from the result record, whether or not stream text exists.
			isNotSupported = lastRecord.toString().contains("Target does not support this command");
			if ( returnBuilder.length() > 0 ) {
				message = returnBuilder.toString();
				// A case-sensitive substring test, so "attribute OK" counts while "ok" does not.
				isOK = message.contains("OK");
			} else {
				// With no stream text, message is empty and isOK keeps its false default.
				message = "";
			}
		}
	}
}
