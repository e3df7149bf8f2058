/*
 * Turns the reply of -symbol-info-functions into FunctionObject entries. Parsing runs once from
 * the constructor and goes down one level per method: the symbols tuple of the result record, its
 * debug list, one tuple per file holding a filename and a symbols list, and one tuple per function
 * holding a name. Each level skips values of the wrong shape instead of failing, and every object
 * goes into the one shared list in reply order.
 */
package com.velrator.cdt.dsf.gdb.service.command;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.dsf.mi.service.command.output.MIConst;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIList;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MIResult;
import org.eclipse.cdt.dsf.mi.service.command.output.MIResultRecord;
import org.eclipse.cdt.dsf.mi.service.command.output.MITuple;
import org.eclipse.cdt.dsf.mi.service.command.output.MIValue;

public class MISymbolInfoFunctionsInfo extends MIInfo {

    /**
     * Filled only during construction; the entries made here never get start or end addresses.
     */
    private ArrayList<FunctionObject> functionObjects = new ArrayList<FunctionObject>();

    public MISymbolInfoFunctionsInfo(MIOutput record)
    {
        super(record);
        parseReturnedResult();
    }

    /**
     * Returns a new list on each call, so callers can add or remove entries without changing this
     * one, though the FunctionObjects inside are shared.
     */
    public List<FunctionObject> getFunctionObject()
    {
        return new ArrayList<FunctionObject>(functionObjects);
    }

    private void parseReturnedResult()
    {
        // A reply that is not done, or that has no result record, leaves the list empty.
        if (isDone())
        {
            MIOutput out = getMIOutput();
            MIResultRecord rr = out.getMIResultRecord();
            if (rr == null) {
                return;
            }
            MIResult[] results = rr.getMIResults();
            for (MIResult result : results)
            {
                String variable = result.getVariable();
                if ("symbols".equals(variable)) {
                    MIValue value = result.getMIValue();
                    if (value instanceof MITuple) {
                        parseRawSymbolsData((MITuple)value);
                    }
                }
            }
        }
    }

    private void parseRawSymbolsData(final MITuple tuple)
    {
        MIResult[] results = tuple.getMIResults();
        for (MIResult result : results)
        {
            String variable = result.getVariable();
            // Only the debug list is read; other results in the symbols tuple are ignored.
            if ("debug".equals(variable)) {
                MIValue value = result.getMIValue();
                if (value instanceof MIList) {
                    parseRawDataOfDebugMode((MIList)value);
                }
            }
        }
    }

    private void parseRawDataOfDebugMode(final MIList symbols)
    {
        MIValue[] values = symbols.getMIValues();
        // A missing or empty list ends parsing here with no entries added.
        if (values == null || values.length <= 0) {
            return;
        }
        for (MIValue value : values) {
            if (value instanceof MITuple) {
                parseSymbolRawInfoOfEachFile((MITuple)value);
            }
        }
    }

    private void parseSymbolRawInfoOfEachFile(final MITuple tuple)
    {
        String fileName = ""; //$NON-NLS-1$
        String fileDisplayName = ""; //$NON-NLS-1$
        MIValue[] symbolValues = null;

        MIResult[] results = tuple.getMIResults();
        for (MIResult result : results)
        {
            String variable = result.getVariable();
            MIValue value = result.getMIValue();
            // A filename such as "src/app/main.c" gives the display name "main.c"; with no slash,
            // lastIndexOf returns -1 and the whole name is kept.
            if ("filename".equals(variable) && (value instanceof MIConst)) {
                MIConst miConst = (MIConst)value;
                fileName = miConst.getCString();
                fileDisplayName = fileName.substring(fileName.lastIndexOf('/') + 1);
            }
            else if ("symbols".equals(variable) && (value instanceof MIList)) {
                MIList symbols = (MIList)value;
                symbolValues = symbols.getMIValues();
            }
        }
        // A file tuple without a filename, or with a missing or empty symbols list, adds nothing,
        // even when the other field is present.
        if (fileName.isEmpty()
                || (symbolValues == null)
                || (symbolValues.length <= 0)) {
            return;
        }
        createNewFunctionObjects(symbolValues, fileName, fileDisplayName);
    }

    private void createNewFunctionObjects(final MIValue[] symbolValues, final String fileName,
            final String fileDisplayName)
    {
        // Checks for empty input on its own, so it returns without adding when called with a null
        // or empty array.
        if ((symbolValues == null) || (symbolValues.length == 0)) {
            return;
        }
        for (MIValue symbolValue : symbolValues) {
            if (symbolValue instanceof MITuple) {
                MITuple symbolInfo = (MITuple) symbolValue;
                createNewFunctionObject(symbolInfo, fileName, fileDisplayName);
            }
        }
    }

    /**
     * Adds at most one object per tuple: the first result named name is used and the loop stops
     * there, while a tuple with no name adds nothing.
     */
    private void createNewFunctionObject(MITuple tuple, String fileName, String fileDisplayName)
    {
        String functionName = "";
        MIResult[] results = tuple.getMIResults();
        for (MIResult r: results) {
            String var  = r.getVariable();
            if(!"name".equals(var)) {
                continue;
            }
            MIValue value = r.getMIValue();
            String  str   = "";
            // A name value that is not an MIConst still adds an object, with an empty function
            // name.
            if (value != null && value instanceof MIConst) {
                str = ((MIConst)value).getCString();
            }
            functionName = str;
            FunctionObject functionObject = new FunctionObject(fileName, fileDisplayName, functionName);
            functionObjects.add(functionObject);
            break;
        }
    }
}
