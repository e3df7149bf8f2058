/*
 * Background job that reads a comma-separated trace export and fills the LoadTraceModel with nodes
 * for one window of records. The first line supplies the column headers. Data lines before
 * firstIndex are skipped but counted. Lines firstIndex..lastIndex become disassembly, bus or
 * source nodes keyed by their record index. With calcRecordCount set, the rest of the file is also
 * counted. Viewer work is then posted to the UI thread, so setRecordRange must be called before
 * the job is scheduled.
 */
package com.velrator.cdt.debug.trace.ui.view;

import com.velrator.cdt.debug.adm.ITraceData;
import com.velrator.cdt.debug.adm.TraceRecordData;
import com.velrator.cdt.debug.trace.ui.TracePlugin;
import com.velrator.cdt.debug.trace.ui.model.BusTraceNode;
import com.velrator.cdt.debug.trace.ui.model.DisassembleTraceNode;
import com.velrator.cdt.debug.trace.ui.model.ITraceNode;
import com.velrator.cdt.debug.trace.ui.model.LoadTraceModel;
import com.velrator.cdt.debug.trace.ui.model.SourceTraceNode;
import com.velrator.cdt.debug.trace.ui.model.TraceViewModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.TableViewer;

public class TraceLoadJob extends Job
{
    /**
     * Inclusive range of data-line indices (0-based, header excluded) parsed into nodes.
     */
    private int firstIndex;
    private int lastIndex;
    /**
     * Inclusive range of row indices cleared from both the viewer and the model cache before the
     * refresh.
     */
    private int firstToClear;
    private int lastToClear;
    private List<String> columnHeaders;
    private TraceView traceView;
    private TraceViewModel viewModel;
    private File file;
    /**
     * When true, the remaining lines are read only to count them, so the count reported to the
     * content provider is the file's total number of data lines.
     */
    private boolean calcRecordCount;

    /**
     * Field count that marks a disassembly record when the headers have no data column.
     */
    private static final int CLASSIFICATED_LENGTH_DEFAULT = 6;

    public TraceLoadJob(String name, File file, TraceView traceView, TraceViewModel viewModel)
    {
        super(name);

        this.traceView = traceView;
        this.viewModel = viewModel;
        this.file = file;
    }

    public void setRecordRange(int firstIndex, int lastIndex, int firstToClear, int lastToClear, boolean calcRecordCount)
    {
        this.firstIndex = firstIndex;
        this.lastIndex = lastIndex;
        this.firstToClear = firstToClear;
        this.lastToClear = lastToClear;
        this.calcRecordCount = calcRecordCount;
    }

    @Override
    protected IStatus run(IProgressMonitor monitor)
    {
        // Read and parse errors are only logged, so the job reports OK even when nothing loads.
        loadTraceFromText();

        return Status.OK_STATUS;
    }

    private String[] splitCsv(String line)
    {
        // Quotes toggle quoted mode, commas split only outside quotes, and a doubled quote inside
        // quotes adds one literal quote. For example, a,"b,""c""" gives [a] and [b,"c"].
        char[] chars = line.toCharArray();
        List<String> values = new ArrayList<>();
        boolean isQuoted = false;

        StringBuilder value = new StringBuilder();

        for (int i = 0; i < line.length(); ++i)
        {
            if (chars[i] == '\"')
            {
                if (isQuoted && (i + 1 < line.length()) && (chars[i + 1] == '\"'))
                {
                    value.append(chars[i]);
                    ++i;
                } else
                {
                    isQuoted = !isQuoted;
                }
            } else if ((chars[i] == ',') && !isQuoted)
            {
                values.add(value.toString());
                value = new StringBuilder();
            } else
            {
                value.append(chars[i]);
            }
        }

        // The last value is always added, so an empty line yields one empty string and a trailing
        // comma yields a trailing empty value.
        values.add(value.toString());
        return values.toArray(new String[values.size()]);
    }

    public void loadTraceFromText()
    {
        BufferedReader br = null;

        int recordIndex = 0;
        int recordCount = 0;
        int classificatedLength;

        try
        {
            LoadTraceModel loadTraceModel = viewModel.getLoadTraceModel();

            FileReader fr = new FileReader(file);
            br = new BufferedReader(fr);
 
            columnHeaders = new ArrayList<>();
            String currentLine = br.readLine();
            // An empty file returns before any UI update, so loadCompleted is not called.
            if (currentLine == null)
            {
                return;
            }
                // Columns
            String[] columnStrings = currentLine.split(",");
            // Headers are split on every comma with String.split, without the quote handling of
            // splitCsv.
            for (int i = 0; i < columnStrings.length; i++)
            {
                columnHeaders.add(columnStrings[i]);
            }

            // Records Header
            for (int i = 0; i < firstIndex; i++)
            {
                // Skipped lines still count toward recordCount so it stays aligned with file
                // position.
                currentLine = br.readLine();

                if (currentLine != null)
                {
                    recordCount++;
                }
            }

            int objectCodeIndex = getColumnIndex(columnHeaders, TraceConstants.BUS_DATA_COLUMN);
            // The classification width is the data column's position plus one. For example, a data
            // column at index 4 gives 5, so a 5-field line is disassembly, 7 fields is bus and 3
            // fields is source.
            if (objectCodeIndex != -1)
            {
                classificatedLength = objectCodeIndex + 1;
            } else
            {
                classificatedLength = CLASSIFICATED_LENGTH_DEFAULT;
            }


            // Records
            for (int i = firstIndex; i <= lastIndex; i++)
            {
                currentLine = br.readLine();
                // A file shorter than lastIndex ends the window early without error.
                if (currentLine == null)
                {
                    break;
                }
                recordCount++;
            
                // Past end of file the loop stops before splitting.
                String[] recordElements = splitCsv(currentLine);

                // Disassembly trace record
                if (recordElements.length == classificatedLength)
                {
                    // copy data to model node
                    DisassembleTraceNode recordNode = new DisassembleTraceNode();
                    // Each field is located by the first matching alias in the header list. The
                    // instruction text comes from the column that matches the source-address
                    // aliases.
                    recordNode.setCycle(recordElements[getColumnIndex(columnHeaders, TraceConstants.BUS_CYCLE_COLUMN)]);
                    recordNode.setAddress(recordElements[getColumnIndex(columnHeaders, 
                        TraceConstants.BUS_ADDRESS_COLUMN)]);
                    recordNode.setInstruction(recordElements[getColumnIndex(columnHeaders, 
                        TraceConstants.BUS_SOURCE_ADDRESS_COLUMN)]);

                    if (objectCodeIndex!= -1)
                    {
                        recordNode.setObjectCode(recordElements[getColumnIndex(columnHeaders, 
                            TraceConstants.BUS_DATA_COLUMN)]);
                    }

                    // add node in model
                    loadTraceModel.addNode(i, recordNode);
                }
                // Bus trace record
                else if (recordElements.length >= classificatedLength) 
                {
                    // A bus record keeps every field, not only those covered by the headers.
                    List<ITraceData.ITraceRecordData> traceRecordData = new ArrayList<>();

                    for (int j = 0; j < recordElements.length; j++)
                    {
                        traceRecordData.add(new TraceRecordData(0, recordElements[j]));
                    }

                    // set record contents
                    BusTraceNode busNode = new BusTraceNode();
                    // recordIndex counts bus records only, so it can differ from the line index i
                    // under which the node is stored.
                    busNode.setRecordIndex(recordIndex);
                    busNode.setTraceRecordData(traceRecordData);
                    busNode.configureBusNodeDataFromTextFile(columnHeaders, traceRecordData);

                    // add node in trace model
                    loadTraceModel.addNode(i, busNode);
                    recordIndex++;
                }
                // Source trace record
                else // C-Source trace record
                {
                    SourceTraceNode sourceNode = new SourceTraceNode();
                    sourceNode.setDisplayFileName(recordElements[getColumnIndex(columnHeaders,
                        TraceConstants.BUS_LABEL_COLUMN)]);
                    // Source records carry the line number in the address column and the file name
                    // in the label column.
                    sourceNode.setLineNumber(Integer.valueOf(recordElements[getColumnIndex(columnHeaders, 
                        TraceConstants.BUS_ADDRESS_COLUMN)]));
                    sourceNode.setSource(recordElements[getColumnIndex(columnHeaders, 
                        TraceConstants.BUS_SOURCE_ADDRESS_COLUMN)]);

                    loadTraceModel.addNode(i, sourceNode);
                }
            }

            if (calcRecordCount)
            {
                while (br.readLine() != null)
                {
                    recordCount++;
                }
            }

            // Both readers are closed here and again in finally.
            fr.close();
            br.close();

            // A final copy is needed so the anonymous Runnable can capture the count.
            final int finalRecordCount = recordCount;
            // SWT widgets may only be touched on the display thread, so all viewer updates are
            // posted there.
            traceView.getCurrentViewer().getControl().getDisplay().asyncExec(new Runnable()
            {
                @Override
                public void run()
                {
                    TableViewer tv = traceView.getLoadedDataBusModeViewer();
                    tv.refresh();

                    // firstly add column data
                    if (tv.getTable().getColumnCount() == 0)
                    {
                        // Only on the first load, when the table has no columns yet, the last
                        // three headers are dropped before the columns are created. This assumes
                        // the header line has at least three columns. The list is the field shared
                        // with parsing, so it is changed for later use as well.
                        columnHeaders.remove(columnHeaders.size() - 1); // don't
                                                                        // show
                        // "NULL" column's data
                        columnHeaders.remove(columnHeaders.size() - 1);
                        columnHeaders.remove(columnHeaders.size() - 1);

                        traceView.addLoadedDataColumns(columnHeaders);
                    }

                    // clear cache in model and view
                    for (int i = firstToClear; i <= lastToClear; i++)
                    {
                        // Clearing the viewer row and removing the cached node together keeps the
                        // two from getting out of step for the stale range.
                        tv.clear(i);
                        loadTraceModel.getNodes().remove(Integer.valueOf(i));
                    }

                    // refresh contents for view and cache
                    Set<Integer> iIndexs = loadTraceModel.getNodes().keySet();
                    for (Integer iIndex : iIndexs)
                    {
                        ITraceNode iNode = loadTraceModel.getNodes().get(iIndex);

                        if (iNode != null)
                        {
                            // Every cached node is pushed into its row, not only the nodes just
                            // loaded, through the virtual table's replace-by-index.
                            tv.replace(iNode, iIndex.intValue());
                        }
                    }

                    TraceViewLoadedDataBusModeContentProvider contentProvider = (TraceViewLoadedDataBusModeContentProvider)traceView.
                        getLoadedDataBusModeViewer().getContentProvider();
                    // The content provider receives the line count, which is the whole file when
                    // calcRecordCount was set and otherwise only up to the last line read.
                    contentProvider.loadCompleted(finalRecordCount);
                }
            });

        } catch (FileNotFoundException e)
        {
            // A missing file is only logged and the view is left unchanged.
            TracePlugin.log(e.getMessage());
        } catch (IOException e)
        {
            TracePlugin.log(e.getMessage());
        } finally
        {
            try
            {
                if (br != null)
                {
                    br.close();
                }
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Splits the comma-separated alias list and returns the header index of the first alias found,
     * tried in alias order, or -1 if none match. For example, headers [PTR, Label] with
     * "Cycle,PTR,Record" give 0.
     */
    public static int getColumnIndex(List<String> columnHeaders, String columnAliasList)
    {
        int result = -1;
        String[] columns = null;

        if (columnAliasList != null)
        {
            columns = columnAliasList.split(",");
        }

        // With null headers the result stays -1.
        if (columnHeaders != null)
        {
            for (String column : columns)
            {
                result = columnHeaders.indexOf(column);

                if (result != -1)
                {
                    break;
                }
            }
        }

        return result;
    }
    
}
