package com.velrator.cdt.dsf.gdb.service.command;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOOBRecord;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MITargetStreamOutput;

/**
 * Detects address information from GDB console
 */
public class CLIMonitorGetAddressInfo extends MIInfo {
	
	/**
	 * When it returns this address, it means there is unavailable address. So you should check it. 
	 */
	public static final int UNKNOWN = 0;
	
	/**
	 * Optional "0x", then hex digits. matches() requires the whole buffer to be this single line
	 * ending in CRLF.
	 */
	private static final String ADDRESS_REGEX = "(0x)?([0-9|a-f|A-F]*)\r\n"; //$NON-NLS-1$
	
	private String message;

	protected boolean containsAddress = false;
	/**
	 * Reads only through getAddress, which substitutes UNKNOWN whenever containsAddress is false.
	 */
	protected long address = UNKNOWN;

	/**
	 * @param record MIOutput
	 */
	public CLIMonitorGetAddressInfo(MIOutput record) {
		super(record);
		parse();
	}

	/**
	 * @return Address(It will return an unknown value if address has not been obtained)
	 */
	public long getAddress() {
		if(!containsAddress) {
			return UNKNOWN;
		}
		return address;
	}

	public String getMessage() {
		return message;
	}

	protected void parse() {
		 // Error output is parsed as well, since target stream text may still carry an address.
		 if (isDone() | isError())
	        {
	            MIOutput out = getMIOutput();
	            
	            // message - MIOOBRecord
	            MIOOBRecord[] oobs = out.getMIOOBRecords();
	            
	            out.getMIResultRecord();
	            
	            StringBuilder returnBuilder = new StringBuilder();
	            for(MIOOBRecord oob : oobs)
	            {
	            	if (oob instanceof MITargetStreamOutput)
                     {
	            		MITargetStreamOutput stream = (MITargetStreamOutput)oob;
	            		
	            		String text = stream.getString();
	            		 
	            		// The result of trim is discarded, so the CRLF stays and the regex can
	            		// match it.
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
	            	// A buffer with extra text or several lines fails here, leaving no address.
	            	if (addressMatcher.matches()) {
	            	
						containsAddress = true;
						try {
							// The address may come without the "0x" prefix.
							this.address = Long.parseLong(addressMatcher.group(2), 16);
						} catch (NumberFormatException e) {
							// An empty digit group or a value past the long range is rejected and
							// reported as UNKNOWN.
							containsAddress = false;
						}
						return;
	            	}else {
	            		containsAddress = false;
	            	}
	            }else {
	            	containsAddress = false;
	            }
	        }	
		

	}
	
}
