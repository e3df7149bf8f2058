/*
 * Helpers for the command-line front end and the CSV report export of the stack analysis.
 * generateOutputFile applies the user library options to the reader's tree. It then builds one row
 * per StackAnalysisNode through StackAnalysisModel, sorts the rows by order number and hands them
 * to writeCSVOutput, which writes a stack-size caption line, a header line and the escaped rows.
 * Argument parsing shares the static formatMap: getFilesByGroup looks up a prefix and a file-name
 * regex for a key such as userLB or ccInput, then splits the text after each matching prefix into
 * file paths. getStackSizeType, getCallerInstance and getCommandArray choose their result from the
 * arguments or the operating system.
 */
package com.velrator.cdt.stackanalysis.model.common;

import JNIWrapper.JNICall;

import com.velrator.cdt.stackanalysis.model.interfaces.IStackAnalysisCaller;
import com.velrator.cdt.stackanalysis.model.jcall.CCallDoc;
import com.velrator.cdt.stackanalysis.model.sni.StackFileReader;
import com.velrator.cdt.stackanalysis.model.sni.SymbolTreeData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.Platform;

public class StackAnalysisUtilities
{
    /**
     * Shared lookup table: "<key>_prefix" and "<key>_pattern" entries drive getFilesByGroup, and
     * the enum toString keys map each stack-size mode to the caption on the first CSV line.
     */
    private static Map<String, String> formatMap = new HashMap<String, String>();

    static
    {
        formatMap.put("userLB_prefix", "-userLB=");
        formatMap.put("userLB_pattern", ".*\\.(csv|CSV)$");
        formatMap.put("ccInput_prefix", "-ccInput=");
        formatMap.put("ccInput_pattern", ".*\\.(sni|SNI)$");
        formatMap.put(ShowMaxStackSizeInclude.NONE.toString(), LocalMessages.Application_DoNotShowStackSize);
        formatMap.put(ShowMaxStackSizeInclude.CALLEES.toString(), LocalMessages.Application_ShowRequiredStack);
        formatMap.put(ShowMaxStackSizeInclude.CALLERS.toString(), LocalMessages.Application_ShowUsedStack);
    }

    /**
     * Only static members are offered, so instances are not created.
     */
    private StackAnalysisUtilities()
    {
    }

    /**
     * Returns user-facing messages: the output path on success, or the failure text if the file
     * cannot be written.
     */
    public static List<String> generateOutputFile(StackFileReader stackFileReader, String outputPath, ShowMaxStackSizeInclude stackSizeType,
                                                  boolean isReadULib, Map<String, Long> uLibModule, Map<String, Long> uLibNonDisplayModule)
    {
        Set<String> uLibNonDisplayModuleList = new HashSet<String>();

        if (isReadULib)
        {
            SymbolTreeData stackFileReaderTree = stackFileReader.getTree();
            stackFileReaderTree.updateUserLibOptions((HashMap<String, Long>) uLibModule, (HashMap<String, Long>) uLibNonDisplayModule);
            // The shared key set view is used, so later changes to the map show up in this filter.
            // A user library without non-display modules gives a null map (see UserLib).
            if (uLibNonDisplayModule != null)
            {
                uLibNonDisplayModuleList = uLibNonDisplayModule.keySet();
            }
        }
        // Rows are keyed by their order number, so nodes sharing a function name each keep a row.
        List<LinkedList<String>> rows = new ArrayList<LinkedList<String>>(
            getMapRecordFunction(stackFileReader, uLibNonDisplayModuleList, stackSizeType).values());

        // Column 0 holds the order number as text and is compared as an integer, so "10" sorts
        // after "9" rather than before it as plain string order would put it.
        Comparator<LinkedList<String>> compareById = (o1, o2) -> Integer.valueOf(o1.get(0)).compareTo(Integer.valueOf(o2.get(0)));
        Collections.sort(rows, compareById);
        return StackAnalysisUtilities.writeCSVOutput(outputPath, rows, null, stackSizeType, true);
    }

    public static List<String> writeCSVOutput(String outputPath, List<LinkedList<String>> rows,
                                              Collection<String> columns, ShowMaxStackSizeInclude stackSizeType, boolean isShowMessageOutput)
    {
        List<String> messages = new ArrayList<String>();
        // The second FileOutputStream argument is false, so an existing file at outputPath is
        // overwritten, not appended to.
        try (OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(new File(outputPath), false), StandardCharsets.UTF_8))
        {
            // Set the default values if columns is empty
            if (columns == null || columns.isEmpty())
            {
                // Ten headers line up with the ten fields per record built in
                // getMapRecordFunction; the empty fifth header sits over the mark text column.
                columns = Arrays.asList("#", LocalMessages.Application_CallerFunctions, LocalMessages.Application_Function, LocalMessages.Application_CalleeFunctions,
                                                    "", LocalMessages.Application_Attribute, LocalMessages.Application_Address,
                                                    LocalMessages.Application_Size, LocalMessages.Application_StackSize, LocalMessages.Application_Source);
            }
            // Print the information whether or not the stack size has to be shown
            osw.append(formatMap.get(stackSizeType.toString()) + ",,,,,,,,,\n");
            // Append Header
            osw.append(String.join(",", columns));
            // Only the data fields go through quoteCSVField; the caption and header are written as
            // they are.
            osw.append("\n");
            // Content
            for (LinkedList<String> rowData : rows)
            {
                // Fields that contain a comma, quote or line break are quoted before joining.
                List<String> fields = new ArrayList<String>();
                for (String field : rowData)
                {
                    fields.add(quoteCSVField(field));
                }
                osw.append(String.join(",", fields));
                osw.append("\n");
            }
            osw.flush();
            // Callers that pass false get an empty list when the write succeeds.
            if (isShowMessageOutput)
            {
                messages.add(LocalMessages.Application_Output + outputPath);
            }
        }
        catch (IOException e)
        {
            // The message gets the exception text, while the log entry gets the path and the
            // exception itself.
            messages.add(LocalMessages.Application_CannotGenerateFile + e.getMessage());
            StackAnalysisModelPlugin.logError(LocalMessages.Application_CannotGenerateFile + outputPath, e);
        }
        return messages;
    }

    /**
     * Wraps a field in double quotes and doubles its inner quotes, for example say "hi" becomes
     * "say ""hi""" and f(a,b) becomes "f(a,b)". Fields without a comma, quote or line break, and
     * null, are returned unchanged; String.join then writes a null as the text null.
     */
    private static String quoteCSVField(String field)
    {
        if (field != null && (field.indexOf(',') >= 0 || field.indexOf('"') >= 0 || field.indexOf('\n') >= 0 || field.indexOf('\r') >= 0))
        {
            return "\"" + field.replace("\"", "\"\"") + "\"";
        }
        return field;
    }

    /**
     * Builds a fresh model for each call; a null reader or tree leaves the node list empty, so the
     * CSV then has only the caption and header lines.
     */
    private static Map<String, LinkedList<String>> getMapRecordFunction(StackFileReader stackFileReader,
                                                                        Set<String> uLibNonDisplayModuleList, ShowMaxStackSizeInclude stackSizeType)
    {
        Map<String, LinkedList<String>> map = new HashMap<String, LinkedList<String>>();
        StackAnalysisModel saModel = new StackAnalysisModel();
        saModel.updateNodeList(stackFileReader, uLibNonDisplayModuleList, stackSizeType);
        for (StackAnalysisNode node : saModel.getNodeList())
        {
            LinkedList<String> record = new LinkedList<>();
            record.add(String.valueOf(node.getOrderNumber()));
            record.add(node.getCallerFunctions());
            record.add(node.getFunction());
            record.add(node.getCalleeFunctions());
            record.add(node.getMarkText());
            record.add(node.getAttribute());
            record.add(node.getAddress());
            record.add(String.valueOf(node.getSize()));
            record.add(String.valueOf(node.getStackSize()));
            record.add(node.getSource());

            // Order numbers are unique, so a duplicate function name keeps its own record.
            map.put(String.valueOf(node.getOrderNumber()), record);
        }
        return map;
    }

    /**
     * For key "userLB" every argument starting with -userLB= is used, and only comma-separated
     * parts ending in .csv or .CSV that name an existing file are returned.
     */
    public static List<String> getFilesByGroup(String[] args, String key)
    {
        List<String> files = new ArrayList<String>();
        List<String> groups = getArgGroupByPrefix(args, formatMap.get(key + "_prefix"));
        for (String group : groups)
        {
            files.addAll(getFilesWithPattern(group, formatMap.get(key + "_pattern")));
        }
        return files;
    }

    /**
     * Splits on commas and keeps the segments that do not match the pattern, since a path may
     * itself contain commas. When a matching segment is not a file, the kept segments are
     * prepended one at a time until the joined text names a file. Example: "a,b.csv" splits into
     * "a" and "b.csv"; if only "a,b.csv" exists, "b.csv" fails the file check and "a,b.csv" is
     * added.
     */
    protected static List<String> getFilesWithPattern(String argData, String pattern)
    {
        List<String> validFiles = new ArrayList<String>();
        String[] segments = argData.split(",");
        LinkedList<String> partOfFiles = new LinkedList<String>();

        for (String seg : segments)
        {
            if (!seg.matches(pattern))
            {
                partOfFiles.add(seg);
            }
            else
            {
                if (!(new File(seg)).isFile())
                {
                    // The file name itself may contain commas: rejoin preceding segments until an existing file is found
                    partOfFiles.add(seg);
                    LinkedList<String> parts = new LinkedList<String>();
                    // Walks backwards so the shortest candidate ending in the matching segment is
                    // tried first.
                    for (int j = partOfFiles.size() - 1; j >= 0; j--)
                    {
                        parts.addFirst(partOfFiles.get(j));
                        String file = String.join(",", parts);
                        if ((new File(file)).isFile())
                        {
                            validFiles.add(file);
                            // Clearing drops the segments used, so they are not joined into a
                            // later file name.
                            partOfFiles.clear();
                            break;
                        }
                    }
                }
                else
                {
                    validFiles.add(seg);
                }
            }
        }
        return validFiles;
    }

    /**
     * Each argument with the prefix yields one entry with the prefix stripped; null arguments are
     * skipped, and the order of the arguments is kept.
     */
    private static List<String> getArgGroupByPrefix(String[] args, String argPrefix)
    {
        List<String> list = new ArrayList<String>();
        for (String arg : args)
        {
            if (arg != null && arg.startsWith(argPrefix))
            {
                list.add(arg.substring(argPrefix.length()));
            }
        }
        return list;
    }

    /**
     * Only the first -calculateMaxStackSizeInclude= argument counts, matched without regard to
     * case: "callee" gives CALLEES, "CALLER" gives CALLERS, and anything else or no such argument
     * gives NONE.
     */
    public static ShowMaxStackSizeInclude getStackSizeType(String[] args)
    {
        List<String> maxStackSizeGroups = getArgGroupByPrefix(args, "-calculateMaxStackSizeInclude=");
        ShowMaxStackSizeInclude stackSizeType = ShowMaxStackSizeInclude.NONE;
        if (!maxStackSizeGroups.isEmpty() && "Callee".equalsIgnoreCase(maxStackSizeGroups.get(0)))
        {
            stackSizeType = ShowMaxStackSizeInclude.CALLEES;
        }
        else if (!maxStackSizeGroups.isEmpty() && "Caller".equalsIgnoreCase(maxStackSizeGroups.get(0)))
        {
            stackSizeType = ShowMaxStackSizeInclude.CALLERS;
        }
        return stackSizeType;
    }

    /**
     * On Windows the JNI-based caller is chosen, and on every other OS CCallDoc's instance.
     */
    public static IStackAnalysisCaller getCallerInstance()
    {
        IStackAnalysisCaller instance = null;
        if (Platform.OS_WIN32.equals(Platform.getOS()))
        {
            instance = JNICall.getInstance();
        }
        else
        {
            instance = CCallDoc.getInstance();
        }
        return instance;
    }

    /**
     * The whole command goes to the shell as a single argument, so the shell parses its quoting,
     * pipes and redirections.
     */
    public static String[] getCommandArray(String command)
    {
        String[] cmdArr;
        if (Platform.OS_WIN32.equals(Platform.getOS()))
        {
            cmdArr = new String[]
                {
                    "cmd", "/c", command
                };
        }
        else
        {
            cmdArr = new String[]
                {
                    "/bin/sh", "-c", command
                };
        }
        return cmdArr;
    }
}
