package com.velrator.cdt.dsf.gdb.service.command;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOOBRecord;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MIStreamRecord;

/**
 * Parses an address-based listing: a location line in the second record, source text in the third.
 */
public class CLIInfoSourceLineInfo2 extends MIInfo {

    private String lineNumber;
	private String sourceLine;
    private String filePath;

    private static final int SIZE_NORMAL_REPLY = 3;
    private static final int LIST_SECOND_ELE = 1;
    private static final int LIST_THIRD_ELE = 2;
    private static final String TAB_SPACE_REPLACE = "    ";
    /**
     * Accepts "0x... is in f (path:12)." and "0x... is at path:12.", capturing path and line
     * number.
     */
    private static final String LINE_INFO_REGEX = "0x[\\d|a-f]+ is (in.*\\(+|at )(.*):(\\d+)\\)*\\.";
    /**
     * Drops the leading line number and following whitespace, keeping the code text.
     */
    private static final String SOURCE_LINE_REGEX = "\\d+[\\t|\\s]+(.*)";
    /**
     * Takes the part after the last backslash; paths using only forward slashes do not match and
     * give "".
     */
    private static final String FILE_NAME_REGEX = ".*\\\\[\\/]*(.*\\..*)";


    /**
	 * @param record
	 *            is the object that is responsible to provide the result
	 *            parsing
	 * 
	 * Example on console output:
	 * "\r\n<line_number><tab>" 
    * -> no source without the listed line. "\r\nNo line 0 in file \"blah\""
    * -> no symbol found/no address found -> return nothing. "\r\nNo symbol \"blah\" in current context."
    * -> address is unreadable -> line is 0 "\r\nCannot access memory at address "
    * -> success, returns the line with code. "\r\nfile_name.c: No such file or directory.\r\n" "\r\n<line_number><tab>*/	
	public CLIInfoSourceLineInfo2(MIOutput record) {
		super(record);
		parse();
	}
	
	private void parse() {

		if (isDone()) {

			MIOutput out = getMIOutput();

			MIOOBRecord[] records = out.getMIOOBRecords();
			
			// Replies with fewer than three records, such as error messages, leave all fields
			// null.
			if (records.length >= SIZE_NORMAL_REPLY) {
                
                if (records[LIST_SECOND_ELE] instanceof MIStreamRecord
                        && records[LIST_THIRD_ELE] instanceof MIStreamRecord) {
                    MIStreamRecord lineInfoSourceRec = (MIStreamRecord) records[LIST_SECOND_ELE];
                    MIStreamRecord listingSourceRec = (MIStreamRecord) records[LIST_THIRD_ELE];

                    parseLineInfo(lineInfoSourceRec.getString());
                    parseSourceLine(listingSourceRec.getString());
                }
            }
		}
	}
    
    private void parseSourceLine(String str) {
        
        Pattern pattern = Pattern.compile(SOURCE_LINE_REGEX);
        Matcher matcher = pattern.matcher(str.trim());
        if (matcher.matches()) {
            // Tabs become four spaces for display.
            sourceLine = matcher.group(1).replaceAll("\\t", TAB_SPACE_REPLACE);
        }
    }

    private void parseLineInfo(String str) {

            Pattern pattern = Pattern.compile(LINE_INFO_REGEX);
            Matcher matcher = pattern.matcher(str.trim());
            if (matcher.matches()) {
                filePath = matcher.group(2);
                lineNumber = matcher.group(3);
            }
    }

    public String getLineNumber() {
        return lineNumber ;
    }

	public String getSourceLine() {
        return sourceLine;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * Never returns null; it returns "" when there is no path or the name cannot be extracted.
     */
    public String getFileName() {
        if (filePath == null) {
            return "";
        }
        Matcher matcher = Pattern.compile(FILE_NAME_REGEX).matcher(filePath);
        if (matcher.matches()) {
            return matcher.group(1);
        }
        return "";

    }

}
