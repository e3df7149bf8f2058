/*
 * Turns the reply to a start-interface monitor command into an integer. An error result gives -1.
 * For a done result, the text after the last comma of each target stream record is trimmed, the
 * non-empty pieces are concatenated, and the whole is parsed as a decimal int.
 */
package com.velrator.cdt.dsf.gdb.service.command;

import com.velrator.cdt.dsf.Activator;

import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOOBRecord;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MITargetStreamOutput;

/**
 * Result information of the "Monitor Start Interface" command
 *
 * @see CLIMonitorStartInterface
 */
public class CLIMonitorStartInterfaceInfo extends MIInfo {

	///////////////////////////////////////////////////////////////////////////////////
	//
	// PUBLIC FUNCTIONS
	//
	///////////////////////////////////////////////////////////////////////////////////
	
	public CLIMonitorStartInterfaceInfo(MIOutput record) {
		super(record);
		
		parse();
	}

	public int getValue() {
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

	private int value;
	private String message;

	///////////////////////////////////////////////////////////////////////////////////
	//
	// PRIVATE FUNCTIONS
	//
	///////////////////////////////////////////////////////////////////////////////////

	/**
	 * Parse out the return message of the command
	 */
	protected void parse() {
		if ( isError() ) {
			value = -1;
		} else if ( isDone() ) {
			MIOutput		out = getMIOutput();
			MIOOBRecord[]	oobs = out.getMIOOBRecords();
			StringBuilder	returnBuilder = new StringBuilder();
			for ( MIOOBRecord oob : oobs ) {
				if ( oob instanceof MITargetStreamOutput ) {
					MITargetStreamOutput	targetOutput = (MITargetStreamOutput) oob; 
					String str = targetOutput.getString();
					// Example: "interface started,5\r\n" leaves "5". A record without a comma
					// keeps its whole text, because lastIndexOf gives -1 and the cut starts at 0.
					str = str.substring(str.lastIndexOf(',') + 1, str.length()).trim();
					if ( str.length() > 0 ) {
						returnBuilder.append(str);
					}
				}
			}
			// When no usable text arrived, value stays at its default of 0.
			if ( returnBuilder.length() > 0 ) {
				try {
					// Pieces from several records are joined before parsing, so "1" and "2" parse
					// as 12. Text that is not an int lands in the catch and gives -1.
					value = Integer.parseInt(returnBuilder.toString());
				} catch ( NumberFormatException ex ) {
					value = -1;
					Activator.logException("Error starting GDB server interface", ex);
				}
			}
		}
	}
}
