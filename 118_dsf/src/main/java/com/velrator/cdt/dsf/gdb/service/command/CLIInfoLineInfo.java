package com.velrator.cdt.dsf.gdb.service.command;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.cdt.dsf.mi.service.command.output.MIConsoleStreamOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOOBRecord;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MIStreamRecord;

/**
 * Parses a line query reply into source path, address range and no-code / no-source flags.
 */
public class CLIInfoLineInfo extends MIInfo {
	/** The line's code start address */
	private String startAddress;

	/** The line's code end address */
	private String endAddress;

	/** The source file path of the line */
	private String sourcePath;

	private boolean noCode ; // line does not contain code

	private boolean noSource ; // line does not have corresponding source

	/**
	 * @param record
	 *            is the object that is responsible to provide the result
	 *            parsing
	 * 
	 *  Example on console output:
	 *  "Line 1902 of "F:\\WS\\Sep25\\source\\base\\src\\see.c" starts at address 0x8b6b <SEE_Read_Data+10> and ends at 0x8b6c <SEE_Read_Data+11>
	 *  Line 11234 of "F:\\WS\\Sep25\\source\\base\\src\\bat_control.c" is at address 0x2a <BAT_main+42>
	 *  No line 9856 of "F:\\WS\\Sep25\\include\\reg\\file\\RCAN12_reg.h".
	 */
	public CLIInfoLineInfo(MIOutput record) {
		super(record);
		parse();
	}
	
	/**
     * Gets the source path
     * 
     * @return The source path
     */
    public String getSourcePath() {
        return sourcePath ;
    }

    /**
     * Gets the start address
     * 
     * @return The start address
     */
    public String getStartAddress() {
        return startAddress;
    }

    /**
     * Gets the end address
     * 
     * @return The end address
     */
    public String getEndAddress() { 
        return endAddress;
    }

    /**
     * @return 'No code'
     */
    public boolean isNoCode() { 
        return noCode;
    }

    /**
     * @return 'No source'
     */
    public boolean isNoSource() { 
        return noSource;
    }

	protected void parse() {

        // Fields stay at their defaults (nulls and false) when the command did not complete or
        // there was no console text.
        if(isDone()){

            MIOutput out = getMIOutput();
        
            MIOOBRecord[] oobs = out.getMIOOBRecords();

            StringBuilder returnBuilder = new StringBuilder();
            
            for (MIOOBRecord oob : oobs) {
                if (oob instanceof MIConsoleStreamOutput) {
                    MIStreamRecord streamRecord = (MIStreamRecord)oob;
                    String str = streamRecord.getString();
                    
                    str.trim();
                    if(str.length() > 0 ) //Console Stream is not empty
                    {
                        returnBuilder.append(str);
                    }
                }           
            }
            
            // Console records are concatenated so a reply split over several records is matched as
            // one string.
            if(returnBuilder.length() > 0)              
            {
                // Range form: path, start address, then the first later hex number as the end,
                // e.g. 0x8b6b and 0x8b6c.
                Pattern codePattern = Pattern.compile("\"([^\"]*)\"\\sstarts\\sat\\saddress\\s(0x[0-9|a-f|A-F]*)\\s.*?(0x[0-9|a-f|A-F]*)",Pattern.MULTILINE);
                // Single-address form ("is at address") means the line has no code range; the end
                // address stays null.
                Pattern noCodePattern = Pattern.compile("\"([^\"]*)\"\\sis\\sat\\saddress\\s(0x[0-9|a-f|A-F]*)",Pattern.MULTILINE);
                Matcher codeMatcher = codePattern.matcher(returnBuilder.toString());
                Matcher noCodeMatcher = noCodePattern.matcher(returnBuilder.toString());
                if (codeMatcher.find())
                {

                    noCode = false;
                    noSource = false;
                    sourcePath = codeMatcher.group(1);
                    startAddress = codeMatcher.group(2);
                    endAddress = codeMatcher.group(3);
                } 
                else if(noCodeMatcher.find())
                {
                    noCode = true;
                    noSource = false;
                    sourcePath = noCodeMatcher.group(1);
                    startAddress = noCodeMatcher.group(2);
                }
                else
                {
                    noCode = true;
                    noSource = true;
                }               
            }
        }
    }

}
