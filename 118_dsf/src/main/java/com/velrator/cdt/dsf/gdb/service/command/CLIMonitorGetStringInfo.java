/*
 * Collects the console text a monitor command printed and returns it as one string. The
 * constructor hands the record to MIInfo and then parses it. For a done or error result, each
 * target stream record whose text is not all whitespace is appended untrimmed, in arrival order.
 */
package com.velrator.cdt.dsf.gdb.service.command;

import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOOBRecord;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MITargetStreamOutput;

public class CLIMonitorGetStringInfo extends MIInfo {

	///////////////////////////////////////////////////////////////////////////////////////
	//
	// PUBLIC FUNCTIONS
	//
	///////////////////////////////////////////////////////////////////////////////////////
	
	public CLIMonitorGetStringInfo(MIOutput record) {
		super(record);
		parse();
	}

	public String getValue() {
		// containsValue is set only when parse appended at least one record, so a reply with only
		// blank target lines, or a result that is neither done nor error, yields the empty string.
		if ( !containsValue ) {
			return("");
		}
		return(value);
	}

	public String getMessage() {
		return(message);
	}

	///////////////////////////////////////////////////////////////////////////////////
	//
	// PRIVATE DATA
	//
	///////////////////////////////////////////////////////////////////////////////////

	private boolean containsValue = false;
	private String value = "";
	private String message;

	///////////////////////////////////////////////////////////////////////////////////
	//
	// PRIVATE FUNCTIONS
	//
	///////////////////////////////////////////////////////////////////////////////////

	protected void parse() {
		if ( isDone() | isError()) {
			MIOutput		out = getMIOutput();
			MIOOBRecord[]	oobs = out.getMIOOBRecords();
			StringBuilder	returnBuilder = new StringBuilder();
			for ( MIOOBRecord oob : oobs ) {
				if ( oob instanceof MITargetStreamOutput ) {
					MITargetStreamOutput	targetOutput = (MITargetStreamOutput) oob; 
					String str = targetOutput.getString();
					// A record holding only spaces or line breaks is dropped, but a kept record
					// keeps its own surrounding whitespace, for example a trailing newline.
					if ( str.trim().length() > 0 ) {
						returnBuilder.append(str);
					}
				}
			}
			if ( returnBuilder.length() > 0 ) {
				containsValue = true;
				value = returnBuilder.toString();
			}
		}
	}
}
