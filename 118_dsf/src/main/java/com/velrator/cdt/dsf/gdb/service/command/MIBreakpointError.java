/*
 * Reads the number and error message of a breakpoint from a GDB result tuple, matching fields by
 * name in any order and keeping empty strings for fields that are missing.
 */
package com.velrator.cdt.dsf.gdb.service.command;

import org.eclipse.cdt.dsf.mi.service.command.output.MIConst;
import org.eclipse.cdt.dsf.mi.service.command.output.MIResult;
import org.eclipse.cdt.dsf.mi.service.command.output.MITuple;
import org.eclipse.cdt.dsf.mi.service.command.output.MIValue;

/**
 * Class to extract the info of a breakpoint that has not been inserted.
 *
 */
public class MIBreakpointError
{
    public final static String GDB_BREAKPOINT_NUMBER_RECORD = "number";
    public final static String GDB_BREAKPOINT_ERROR_RECORD  = "error";

    /**
     * Both start empty and stay so when the tuple lacks the matching field.
     */
    private String  fError  = "";
    private String  fNumber = "";

    public MIBreakpointError(MITuple tuple)
    {
		rParse(tuple);
    }

    public String getNumber()
    {
        return fNumber;
    }

    public String getError()
    {
        return fError;
    }

    /** Free parse of the error tuple.
     * 
     * @param tuple Tuple received from GDB.
     */
    void rParse(MITuple tuple)
    {
        // Every result is visited, so when a name repeats, the last value wins.
        MIResult[] results = tuple.getMIResults();
        for (MIResult result : results) {            
            String variable  = result.getVariable();
            MIValue value = result.getMIValue();
            String  str   = "";
            // A value that is not an MIConst, such as a tuple or a list, is read as an empty
            // string.
            if (value != null && value instanceof MIConst) {
                str = ((MIConst)value).getCString();
            }            
            if (GDB_BREAKPOINT_NUMBER_RECORD.equals(variable)) {
    			// Only the number is trimmed, so " 3 " becomes "3" while the error text keeps its
    			// spacing.
    			fNumber = str.trim();
            }
            else if (GDB_BREAKPOINT_ERROR_RECORD.equals(variable)) {
            	fError = str;
            }
        }
    }
}
