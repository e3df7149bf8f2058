package com.velrator.cdt.dsf.gdb.service.command;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.dsf.mi.service.command.output.MIConsoleStreamOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOOBRecord;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MIStreamRecord;

/**
 * Builds a function list from listing output, tagging each function with the file heading that
 * precedes it.
 */
public class CLIInfoFunctionInfo extends MIInfo {
	/** The functions parsed from the output, with their file locations */
	private ArrayList<FunctionObject> functions;

	/**
	 * @param record is the object that is responsible to provide MI output
	 *  
	 * <pre>
	 * Example on filtered console output
     * File ../../../../CodeWarrior/WS/Sep5/include/push.h:
     * void RejViGrp_address_push(int);
     * 
     * File ../../../../CodeWarrior/WS/Sep5/include/cos.h:
     * inline double COS(double);
     * inline double COSc(double);
     * inline float COSf(float);
     * inline float COSfc(float);
     * inline double cos(double);
     * inline float cosf(float);
     * </pre>
	 */
	public CLIInfoFunctionInfo(MIOutput record) {
		super(record);
		parse();
	}

	private void parse() {
		MIOutput out = getMIOutput();
		MIOOBRecord[] oobs = out.getMIOOBRecords();
		
		String fileName = ""; //$NON-NLS-1$
		String fileDisplayName = "";
		 
		functions = new ArrayList<FunctionObject>();
		// The loop index is also advanced inside the body to consume the file name record after a
		// "File" heading.
		for (int i = 0; i < oobs.length; i++) {
			if (oobs[i] instanceof MIConsoleStreamOutput) {
				MIStreamRecord record = (MIStreamRecord) oobs[i];
				// A heading record is followed by a record holding the path; if the heading is the
				// last record, the index runs past the array.
				if (record.getString().startsWith("\r\nFile") || record.getString().startsWith("\nFile")) {
					
					// New file name is going to be displayed
					
					// The next record holds the full path of the file, terminated by ":".
			        // "\r\nFile ../../../../../../DiagAppCW2.5/FRM_EE/source/base/src/flash_ee.c:\r\n"
					MIStreamRecord fileNameRecord = (MIStreamRecord) oobs[++i];
					// Strips everything from the last colon, e.g. "a/b/x.c:\r\n" becomes
					// "a/b/x.c".
					fileName = fileNameRecord.getCString().substring(0, fileNameRecord.getCString().lastIndexOf(':'));
					// Display name is the segment after the last slash; with no slash the whole
					// path is kept.
					fileDisplayName = fileName.substring(fileName.lastIndexOf('/') + 1);
				} 
				// Parsing stops at the non-debugging section, so symbols listed after it are
				// ignored.
				if (record.getString().startsWith("\r\nNon-debugging symbols")) {
					// "Non-debugging symbols:\r\n"
					break;
				}
				// Heading and path records also pass through here, but they contain no "(" and so
				// add nothing.
				parseRecord(record, fileName, fileDisplayName);
			}
		}
	}

	/**
	 * Scans from the end for a "(" and collects characters backwards until a space, giving the
	 * identifier before the parameter list.
	 */
	private void parseRecord(MIStreamRecord record, String fileName, String fileDisplayName) {
		/*
		 * Function records are surrounded by newline and trailing semicolon, and this is most of the time followed by a new function record.
		 * "\r\nvoid SEE_Immediate_Write_Complete(flash_ee_t const *, uint32_t, uint32_t);\r\n\r\n" 
		 */				
		//get the new function (everything from the last whitespace before parentheses)
		char[] functionCharArray = record.getCString().toCharArray();
		StringBuilder functionName = new StringBuilder();
		boolean spaceReached = false;
		int functionStringCharIndex1 = functionCharArray.length - 1;

		// The label lets the space check leave both loops at once; after the first "(" with no
		// space before it, scanning continues to earlier parentheses.
		inner: while (functionStringCharIndex1 >= 0 && !spaceReached) {
			if (functionCharArray[functionStringCharIndex1] == '(') {
				functionStringCharIndex1--;
				for (int functionStringCharIndex2 = functionStringCharIndex1; functionStringCharIndex2 >= 0; functionStringCharIndex2--) {
					if (Character.isSpaceChar(functionCharArray[functionStringCharIndex2])) {
						spaceReached = true;
						break inner;
					}
					functionName.append(functionCharArray[functionStringCharIndex2]);
				} 
			}
			functionStringCharIndex1--;
		}
		// Characters were gathered right to left, so reversing restores e.g. "cos" from "soc".
		String functionStringName = new StringBuffer(functionName.toString()).reverse().toString();
		
		// Records without a parenthesised name produce no entry.
		if (!"".equals(functionStringName)) { //$NON-NLS-1$
			FunctionObject function = new FunctionObject(fileName, fileDisplayName, functionStringName);
			functions.add(function);
			
		} 
	}
	

	/**
     * Gets the list of functions with file locations.
	 *
	 * @return List
	 */
    public List<FunctionObject> getFunctions() {
    	return functions;
    }
}
