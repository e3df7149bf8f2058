package com.velrator.cdt.dsf.gdb.service.command;

import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOOBRecord;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MITargetStreamOutput;

/**
 * This class detects debugger name information from GDB console
 */
public class CLIMonitorGetDebuggerNameInfo extends MIInfo {
	
	/**
	 * debuggerName : It returns an empty string if debuggerName information is not retrieved. 
	 */
	private String debuggerName = ""; //$NON-NLS-1$
	
	/**
	 * @param record (MIOutput)
	 */
	public CLIMonitorGetDebuggerNameInfo(MIOutput record) {
		super(record);
		parse();
	}
	
	/**
	 * @return Debuggername(It will return an empty string if name has not been obtained)
	 */
	public String getDebugerName() {
		// Returns the empty string when no target output was collected.
		return debuggerName;
	}
	
	protected void parse() {
		 // Error output is also captured as the name.
		 if (isDone() || isError())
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
                    // Each record is trimmed before being joined, so the pieces concatenate with
                    // no whitespace between them.
                    text = text.trim();
                    
	                    if (text.length() > 0)
	                    {
	                   	 	returnBuilder.append(text);
	                    }
	                }
	            }
	            if (returnBuilder.length() > 0)
	            {
	            	debuggerName = returnBuilder.toString();
	            }
	        }	
	}

}
