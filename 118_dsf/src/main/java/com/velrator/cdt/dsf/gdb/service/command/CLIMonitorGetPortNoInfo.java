/*
 * Extracts an interface port number from the target stream output of the port query. An error
 * result sets -1 at once; a done result keeps the text after the last comma of each target record,
 * joins those pieces and parses them as a decimal int, logging and storing -1 if that fails.
 */
package com.velrator.cdt.dsf.gdb.service.command;

import com.velrator.cdt.dsf.Activator;

import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOOBRecord;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MITargetStreamOutput;

/**
 * This class detects port number information from GDB console
 */
public class CLIMonitorGetPortNoInfo extends MIInfo {
	
	private String message;
	
	/**
	 * -1 when the command failed or the port number could not be parsed.
	 */
	private int value;

	/**
	 * @param record
	 */
	public CLIMonitorGetPortNoInfo(MIOutput record) {
		super(record);
		parse();
	}
	
	/**
	 * @return value
	 */
	public int getValue() {
		return value;
	}
	
	/**
	 * @return message
	 */
	public String getMessage() {
		return message;
	}
	
	protected void parse() {
		// Error is checked first, so no output is read for a failed command.
		if (isError()) {
        	this.value = -1;
        }else if(isDone()){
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
            		// With no comma lastIndexOf gives -1, so the substring starts at 0 and keeps
            		// the whole record; for "port,2331\n" the piece is "2331".
            		int lastIndexOf = text.lastIndexOf(',');
					text = text.substring(lastIndexOf + 1, text.length());
					text = text.trim();
                    if (text.length() > 0)
                    {
                   	 returnBuilder.append(text);
                    }
                 }
            }
            if (returnBuilder.length() > 0)
            {
            	try {
					// Pieces from several records are concatenated before parsing, and any
					// non-digit text left in them makes this throw.
					value = Integer.parseInt(returnBuilder.toString());
				} catch (NumberFormatException ex) {
					value = -1;
					Activator.logException("Error getting GDB port number", ex); //$NON-NLS-1$
				}
            	return;
            }
        }
	}
	
}
