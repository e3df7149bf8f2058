package com.velrator.cdt.dsf.gdb.service.command;

import org.eclipse.cdt.dsf.mi.service.command.output.MIConsoleStreamOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOOBRecord;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MIStreamRecord;

/**
 * Holds the text of one listed source line together with the line number that was requested.
 */
public class CLIInfoSourceLineInfo extends MIInfo{
	
	private String sourceLine;
	private String lineNumber;
	
	/**
	 * @param record
	 *            is the object that is responsible to provide the result
	 *            parsing
	 * 
	 * Example on console output:
     * "353     <tab> do_something();"
     * 
	 */
	public CLIInfoSourceLineInfo(MIOutput record,String lineNumber) {
		super(record);
		this.lineNumber = lineNumber;
		parse();
	}
	
	private void parse() {

        if(isDone()){

            MIOutput out = getMIOutput();
        
            MIOOBRecord[] oobs = out.getMIOOBRecords();
            
            for (MIOOBRecord oob : oobs) {
                if (oob instanceof MIConsoleStreamOutput) {
                    MIStreamRecord streamRecord = (MIStreamRecord)oob;
                    String str = streamRecord.getString();
                    
                    // Splits at the first tab run; for "353\tdo_something();" the source text is the second
                    // piece.
                    String[] splitString =  str.toString().split("\\t+", 2);
                    // Lines without a tab are skipped, and a later console record overwrites an
                    // earlier match.
                    if(splitString.length > 1)
                    {
                    	sourceLine=splitString[1];
                    }
                    
                }           
            }
		}
	}
	
	public String getLineNo() {
        return lineNumber ;
    }

	
	public String getSourceLine() {
        return sourceLine;
    }

}
