/*
 * Reads a monitor command's reply to learn whether the target is connected and whether the command
 * is supported at all. Construction stores the record and then parses it. For a done or error
 * result, non-empty target stream text is concatenated into a message, the result record is
 * searched for the unsupported phrase, and the message is matched against the connection-state
 * words to pick a ConnectState.
 */
package com.velrator.cdt.dsf.gdb.service.command;

import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOOBRecord;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MIResultRecord;
import org.eclipse.cdt.dsf.mi.service.command.output.MIStreamRecord;
import org.eclipse.cdt.dsf.mi.service.command.output.MITargetStreamOutput;

public class CLIMonitorIsTargetConnectedInfo extends MIInfo {

	///////////////////////////////////////////////////////////////////////////////////
	//
	// PUBLIC FUNCTIONS
	//
	///////////////////////////////////////////////////////////////////////////////////
	
	public CLIMonitorIsTargetConnectedInfo(MIOutput record) {
		super(record);
		// Cleared before parse, so only a result record that contains the unsupported phrase sets
		// it.
		isNotSupported = false;
		parse();
	}

	public boolean isNotSupported() {
		return(isNotSupported);
	}

	///////////////////////////////////////////////////////////////////////////////////
	//
	// PRIVATE DATA
	//
	///////////////////////////////////////////////////////////////////////////////////

	private String message;
	private boolean isNotSupported;

	/**
	 * Each connection state is paired with the lowercase text that parse searches for in the
	 * message, and toString returns that text.
	 */
	enum ConnectState {
		
		CONNECTED("connected"),
		CONNECTING("connecting"),
		CONNECT_FAILED("connect failed"),
		NOT_CONNECTED("not connected"),
		DISCONNECTED("disconnected");
	
		private final String name;
		
		private ConnectState(String text) {
			this.name = text;
		}
		
		public boolean equalsName(String otherName) { return(this.name.equals(otherName)); }

		public String toString() { return(this.name); }

		/**
		 * Matches the whole string exactly and case-sensitively, unlike parse, which searches for
		 * substrings.
		 */
		public static ConnectState toEnum(String s) {
			
			if ( CONNECTED.equalsName(s) ) { return(CONNECTED); }
			if ( CONNECTING.equalsName(s) ) { return(CONNECTING); }
			if ( CONNECT_FAILED.equalsName(s) ) { return(CONNECT_FAILED); }
			if ( NOT_CONNECTED.equalsName(s) ) { return(NOT_CONNECTED); }
			if ( DISCONNECTED.equalsName(s) ) { return(DISCONNECTED); }
			assert (false);
			return(CONNECTED);
		}
	}
	
	/**
	 * Starts as CONNECT_FAILED. It is also the result when the message matches none of the words,
	 * and it stays unchanged when no stream text arrived.
	 */
	CLIMonitorIsTargetConnectedInfo.ConnectState connectState = ConnectState.CONNECT_FAILED;


	///////////////////////////////////////////////////////////////////////////////////
	//
	// PRIVATE FUNCTIONS
	//
	///////////////////////////////////////////////////////////////////////////////////

	protected void parse() {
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
			// The unsupported check reads the result record, not the stream text, so it runs
			// whether or not some stream text was printed.
			isNotSupported = lastRecord.toString().contains("Target does not support this command");
			// With no stream text, message becomes empty and connectState keeps its initial value.
			if ( returnBuilder.length() > 0 ) {
				// Example: "Target not connected" also contains "connected", but the NOT_CONNECTED
				// test runs first and wins. "connect failed" contains none of the earlier words,
				// so it reaches the CONNECT_FAILED test.
				message = returnBuilder.toString();
				// "disconnected" and "not connected" contain "connected", so they are checked first
				connectState = 
						message.contains(ConnectState.DISCONNECTED.toString()) 			? ConnectState.DISCONNECTED :
						message.contains(ConnectState.NOT_CONNECTED.toString()) 		? ConnectState.NOT_CONNECTED :
						message.contains(ConnectState.CONNECTED.toString())  			? ConnectState.CONNECTED :
						message.contains(ConnectState.CONNECTING.toString())			? ConnectState.CONNECTING :
						message.contains(ConnectState.CONNECT_FAILED.toString())		? ConnectState.CONNECT_FAILED :
						ConnectState.CONNECT_FAILED;
			} else {
				message = "";
			}
		}
	}
}
