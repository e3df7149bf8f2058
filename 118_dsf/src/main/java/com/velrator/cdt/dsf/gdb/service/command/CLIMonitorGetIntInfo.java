/*
 * Reads a decimal count from target stream output whose joined non-empty records must be exactly
 * no_sw_bkpts_available: followed by digits and a line end; getValue returns UNKNOWN (-1) whenever
 * no count was parsed.
 */
package com.velrator.cdt.dsf.gdb.service.command;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOOBRecord;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MITargetStreamOutput;

/**
 * Detects integer information from GDB console
 */
public class CLIMonitorGetIntInfo extends MIInfo {
	
	/**
	 * When it returns this value, it means there is no available value. So you should check it. 
	 */
	public static final int UNKNOWN = -1;
	
	/**
	 * Example: "no_sw_bkpts_available:4\r\n" gives 4; the carriage return before the newline is
	 * optional.
	 */
	private static final String ADDRESS_REGEX = "no_sw_bkpts_available:([0-9]*)\r?\n"; //$NON-NLS-1$
	
	private String message;

	private boolean containsValue = false;
	/**
	 * Starts at UNKNOWN and is returned by getValue only when containsValue is set.
	 */
	private long value = UNKNOWN;

	/**
	 * @param record MIOutput
	 */
	public CLIMonitorGetIntInfo(MIOutput record) {
		super(record);
		parse();
	}

	/**
	 * @return Value(It will return an unknown value if value has not been obtained)
	 */
	public long getValue() {
		if(!containsValue) {
			return UNKNOWN;
		}
		return value;
	}

	public String getMessage() {
		return message;
	}

	protected void parse() {
		 // Error results are parsed as well as done ones.
		 if (isDone() | isError())
	        {
	            MIOutput out = getMIOutput();
	            
	            // message - MIOOBRecord
	            MIOOBRecord[] oobs = out.getMIOOBRecords();
	                        
	            StringBuilder returnBuilder = new StringBuilder();
	            for(MIOOBRecord oob : oobs)
	            {
	            	if (oob instanceof MITargetStreamOutput)
                     {
	            		MITargetStreamOutput stream = (MITargetStreamOutput)oob;
	            		
	            		String text = stream.getString();
	            		 
	            		text.trim();
	                    if (text.length() > 0)
	                    {
	                   	 returnBuilder.append(text);
	                    }
                     }
	            }
	            if (returnBuilder.length() > 0)
	            {
	            	Matcher addressMatcher = Pattern.compile(ADDRESS_REGEX)
							.matcher(returnBuilder.toString());
	            	// matches() needs the whole joined text to fit, so any other target output
	            	// before or after the count leaves no value.
	            	if (addressMatcher.matches()) {
	            	
						containsValue = true;
						try {
							// An empty digit group, as in "no_sw_bkpts_available:\n", or more
							// digits than a long holds throws here and resets containsValue, so
							// getValue gives -1.
							this.value = Long.parseLong(addressMatcher.group(1), 10);
						} catch (NumberFormatException e) {
							containsValue = false;
						}
						return;
	            	}else {
	            		containsValue = false;
	            	}
	            }else {
	            	containsValue = false;
	            }
	        }	
		

	}
	
}
