/*
 * Reads a true or false answer from target stream output: all non-empty target records are joined,
 * and the whole text must be exactly true or false followed by CRLF, or else getValue returns
 * null.
 */
package com.velrator.cdt.dsf.gdb.service.command;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOOBRecord;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MITargetStreamOutput;

/**
 * This class detects boolean information from GDB console
 */
public class CLIMonitorGetBoolInfo extends MIInfo {
	
	/**
	 * matches() below checks the whole joined text, so "true\r\n" gives true, while "True\r\n",
	 * "true\n" or any extra lines give no value.
	 */
	private static final String ADDRESS_REGEX = "(true|false)\r\n"; //$NON-NLS-1$
	
	private boolean containsValue = false;
	/**
	 * Only meaningful once containsValue is set; getValue returns null instead of this field
	 * otherwise.
	 */
	private Boolean value = false;

	/**
	 * @param record
	 */
	public CLIMonitorGetBoolInfo(MIOutput record) {
		super(record);
		parse();
	}
	
	/**
	 * @return Value(Return null if information can't be obtained)
	 */
	public Boolean getValue() {
		if(!containsValue) {
			return null;
		}
		return value;
	}

	protected void parse() {
		 // Output ending in error is parsed too, so a target answer printed before the error still
		 // counts.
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
	            	if (addressMatcher.matches()) {
	            	
						containsValue = true;
						String stringValue = addressMatcher.group(1);
						// The group can only be true or false, so the else branch always means
						// false.
						if("true".equals(stringValue)) {
							value = true;
						}else {
							value = false;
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
