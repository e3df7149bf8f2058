package com.velrator.cdt.dsf.gdb.service.command;

import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOOBRecord;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MIResultRecord;
import org.eclipse.cdt.dsf.mi.service.command.output.MIStreamRecord;
import org.eclipse.cdt.dsf.mi.service.command.output.MITargetStreamOutput;

/**
 * Result information of the GDB "MonitorQueryBreakpointAvailability" command
 */
public class CLIMonitorQueryBreakpointAvailabilityInfo extends MIInfo {


	///////////////////////////////////////////////////////////////////////////////////
	//
	// PUBLIC FUNCTIONS
	//
	///////////////////////////////////////////////////////////////////////////////////
	
	public CLIMonitorQueryBreakpointAvailabilityInfo(MIOutput record) {
		super(record);
		
		parse();
	}

	/**
	 * Set when the result record carries the "does not support" message, whether or not the
	 * target printed some stream text.
	 */
	public boolean isNotSupported() {
		return(fIsNotSupported);
	}

	/**
	 * @return If the target reports software breakpoints as available
	 */
	public boolean isSoftwareAvailable() {
		if(fAvailability == Availability.SOFTWARE){
			return(true);
		}
		return(false);
	}
	
	/**
	 *  @return If the target reports hardware breakpoints as available
	 */
	public boolean isHardwareAvailable() {
		if(fAvailability == Availability.HARDWARE){
			return(true);
		}
		return(false);
	}
	
	/**
	 * @return If the target reports any kind of breakpoints as available
	 */
	public boolean isBreakpointAvailable() {
		// Any parsed state other than UNAVAILABLE counts, so this equals isSoftwareAvailable or
		// isHardwareAvailable.
		if(fAvailability != Availability.UNAVAILABLE){
			return(true);
		}
		return(false);
	}

	///////////////////////////////////////////////////////////////////////////////////
	//
	// PRIVATE DATA
	//
	///////////////////////////////////////////////////////////////////////////////////
	
	private boolean fIsNotSupported = false;
	
	/**
	 * Breakpoint availability enumeration
	 */
	enum Availability {
		SOFTWARE("software"),
		HARDWARE("hardware"),
		UNAVAILABLE("unavailable");
		
		private final String fName;
		
		private Availability(String name) {
			fName = name;
		}
		
		@Override
		public String toString() { return(fName); }
	}
	
	/**
	 * Stays UNAVAILABLE when the command printed nothing or neither keyword appeared.
	 */
	private Availability fAvailability = Availability.UNAVAILABLE;

	///////////////////////////////////////////////////////////////////////////////////
	//
	// PRIVATE FUNCTIONS
	//
	///////////////////////////////////////////////////////////////////////////////////

	/**
	 * Parse out the return message of the command
	 */
	protected void parse() {
		if ( isDone() || isError()) {
			MIOutput		out = getMIOutput();
			MIOOBRecord[]	oobs = out.getMIOOBRecords();
			MIResultRecord	lastRecord = out.getMIResultRecord();
			StringBuilder	returnBuilder = new StringBuilder();
			for ( MIOOBRecord oob : oobs ) {
				if ( oob instanceof MITargetStreamOutput ) {
					MIStreamRecord streamRecord = (MIStreamRecord) oob;
					String str = streamRecord.getString().trim();
					if ( str.length() > 0 ) {
						returnBuilder.append(str);
					}
				}
			}
			fIsNotSupported = lastRecord.toString().contains("Target does not support this command");
			if ( returnBuilder.length() > 0 ) {
				String message = returnBuilder.toString();
				
				// Software is checked first, so a message naming both kinds reports SOFTWARE only.
				fAvailability = message.contains(Availability.SOFTWARE.toString()) ? Availability.SOFTWARE :
								message.contains(Availability.HARDWARE.toString()) ? Availability.HARDWARE :
								Availability.UNAVAILABLE;
			}
		}
	}
}
