/*
 * Writes retrieved trace records to a comma-separated text file, appending to it if it already
 * exists. When the inherited retrieval finishes, retrievalCompleted writes a header row, but only
 * for a new file. It then writes one row per bus record, followed by that record's source and
 * disassembly rows. The inherited getBus, getSrc and getDis flags choose which kinds of row are
 * written. Source and disassembly cells are placed by matching names in the session's column list.
 * An I/O failure clears isSuccess and is shown in an error dialog on the UI thread.
 */
package com.velrator.cdt.debug.trace.ui.jobs;

import com.velrator.cdt.debug.adm.ITraceData;
import com.velrator.cdt.debug.trace.ui.TraceMessages;
import com.velrator.cdt.debug.trace.ui.model.BusTraceNode;
import com.velrator.cdt.debug.trace.ui.model.DisassembleTraceNode;
import com.velrator.cdt.debug.trace.ui.model.ITraceNode;
import com.velrator.cdt.debug.trace.ui.model.SourceTraceNode;
import com.velrator.cdt.debug.trace.ui.model.TraceRecordColumnObject;
import com.velrator.cdt.debug.trace.ui.model.TraceSessionModel;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.ImmediateExecutor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Class to dump the trace data into a file
 * 
 */
public class TraceSaveJob extends TraceRetrievalJob {

    private static final String EMPTY_STRING = "";
    private static final String COMMA_STRING = ",";
    private static final String NEWLINE_STRING = "\n";
    private static final String DOUBLE_QUOTE_STRING = "\"";
    private String fileName;
    /**
     * Read once in the constructor; it sets the header cells and the cell positions of the source
     * and disassembly rows.
     */
    private List<String> columnNameList;
    /**
     * Starts true and is only cleared by an IOException in retrievalCompleted, so it is meaningful
     * only after that method has run.
     */
    private boolean isSuccess = true;
    /**
     * When the column list has exactly this many entries, createDisassemblyLine appends an extra
     * empty cell and a newline.
     */
    private static final int RZ_SYNERGY_COLUMN_NUMBER = 4;

    /**
     * Constructor
     * 
     * @param name
     *            Job name
     * @param sessionModel
     *            Trace session model
     * @param fileName
     *            Name of the file to which the trace data is to be dumped
     */
    public TraceSaveJob(final String name, final TraceSessionModel sessionModel, final String fileName) {
        // The monitor has no parent and an immediate executor, so its completion runs on whichever
        // thread completes it.
        super(name, sessionModel, new DataRequestMonitor<>(ImmediateExecutor.getInstance(), null));
        this.fileName = fileName;
        columnNameList = sessionModel.getColumnNameList();
    }

    /**
     * Method called to create a string content for trace record data
     * 
     * @param busNode
     *            Bus Trace node
     * @return String buffer content for bus trace nodes
     * 
     */
    private String busNodeToString(final BusTraceNode busNode) {
        // Configured nodes are written from their column objects; otherwise the raw record fields
        // are written.
        if (!busNode.getColumnObjects().isEmpty()) {
            assert busNode.isConfigured();
            final StringBuilder recordString = new StringBuilder();
            for (final TraceRecordColumnObject object : busNode.getColumnObjects()) {
                // A hidden timestamp column is skipped here just as in the header, so that the
                // cells stay aligned with the header.
                if (TraceMessages.TraceView_Timestamp_Column_Name.equalsIgnoreCase(object.getColumnName())
                    && !sessionModel.needDisplayTimestamp()) {
                    continue;
                }
                recordString.append(object != null && object.getData() != null ? object.getData() : EMPTY_STRING);
                recordString.append(COMMA_STRING);
            }

            final int columnsize = busNode.getColumnObjects().size();
            // The padding counts column objects before the timestamp skip. With 4 objects, i runs
            // 4..6 and adds 3 commas; 6 or more objects add none.
            if (columnsize < 6) {
                for (int i = columnsize; i < 7; i++) {
                    recordString.append(COMMA_STRING);
                }
            }

            // This drops the final comma. For 4 objects, "a,b,c,d," plus ",,," becomes
            // "a,b,c,d,,,", which is seven cells.
            return recordString.deleteCharAt(recordString.length() - 1).toString();
        }
        final List<ITraceData.ITraceRecordData> traceRecordData = busNode.getTraceRecordData();
        final StringBuilder recordString = new StringBuilder();
        // Commas go only between fields, so no trailing comma is removed here.
        for (int dataIndex = 0; dataIndex < traceRecordData.size(); dataIndex++) {
            final ITraceData.ITraceRecordData recordData = traceRecordData.get(dataIndex);
            if (recordData.getDataString() == null) {
                // Numeric fields are written as lowercase hex without a prefix, for example 255 as
                // "ff". A zero at index 1 is written as an empty cell.
                recordString
                    .append(dataIndex == 1 && recordData.getData() == 0L ? EMPTY_STRING : Long.toHexString(recordData
                        .getData()));
            } else {
                recordString.append(recordData.getDataString());
            }
            if (dataIndex < traceRecordData.size() - 1) {
                recordString.append(COMMA_STRING);
            }
        }
        return recordString.toString();
    }

    /**
     * CSV quoting: inner quotes are doubled and the whole value is wrapped, so a"b becomes "a""b".
     */
    private String quotedValue(final String line) {
        return DOUBLE_QUOTE_STRING + line.replaceAll(DOUBLE_QUOTE_STRING, DOUBLE_QUOTE_STRING + DOUBLE_QUOTE_STRING)
            + DOUBLE_QUOTE_STRING;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.velrator.cdt.debug.trace.ui.jobs.TraceRetrievalJob#retrievalCompleted(java.util.Map,
     * int)
     */
    @Override
    protected void retrievalCompleted(final Map<Integer, ITraceNode> recordMap, final int recordCount) {
        final File file = new File(fileName);
        // The check must happen before the writer is opened, because opening it in append mode
        // creates the file and it would always exist afterwards.
        final boolean appending = file.exists();
        // The writer is closed when this block ends, also when a write throws.
        try (final FileWriter fw = new FileWriter(file, true)) {
            if (!appending) {
                final StringBuilder header = new StringBuilder();
                for (final String column : columnNameList) {
                    if (TraceMessages.TraceView_Timestamp_Column_Name.equalsIgnoreCase(column)
                        && !sessionModel.needDisplayTimestamp()) {
                        continue;
                    }
                    header.append(column);
                    header.append(',');
                }
                // The header gets three extra blank cells; the trailing comma is then removed.
                // Columns A,B give "A,B, , , ".
                header.append(" ,"); //$NON-NLS-1$
                header.append(" ,"); //$NON-NLS-1$
                header.append(" ,"); //$NON-NLS-1$
               fw.write(header.deleteCharAt(header.length() - 1).toString() + NEWLINE_STRING);
            }
            // Rows are written in recordMap's iteration order. A value that is not a BusTraceNode
            // throws ClassCastException, which the IOException handler does not catch.
            for (final ITraceNode traceNode : recordMap.values()) {
                final BusTraceNode busNode = (BusTraceNode) traceNode;
                if (getBus) {
                    fw.write(busNodeToString(busNode) + NEWLINE_STRING);
                }
                final List<ITraceNode> sourceNodes = busNode.getSourceTraceNodes();
                for (final ITraceNode sourceNode : sourceNodes) {
                    // Children of any other type are skipped, together with any disassembly they
                    // have.
                    if (sourceNode instanceof SourceTraceNode) {
                        if (getSrc && sourceNode.getAddress() != null) {
                            final SourceTraceNode node = (SourceTraceNode) sourceNode;
                            fw.write(createSourceLine(node));
                        }
                        final List<ITraceNode> disassemblyNodes = ((SourceTraceNode) sourceNode)
                            .getDisassemblyTraceNodes();
                        // Disassembly rows are written even when the source row above was left out
                        // because getSrc is off or the address is null.
                        if (getDis && disassemblyNodes != null) {
                            for (final ITraceNode disassemblyNode : disassemblyNodes) {
                                final DisassembleTraceNode node = (DisassembleTraceNode) disassemblyNode;
                                fw.write(createDisassemblyLine(node));
                            }
                        }

                    }
                }

            }
        } catch (final IOException e) {
            isSuccess = false;
            // The message is copied to a final local so that the Runnable can read it after this
            // method returns.
            final String errorMessage = e.getMessage();
            // SWT widgets must be created on the UI thread, so the dialog is queued there; this
            // method returns without waiting for it.
            PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {

                /*
                 * (non-Javadoc)
                 * 
                 * @see java.lang.Runnable#run()
                 */
                @Override
                public void run() {
                    final Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
                    final MessageBox box = new MessageBox(shell, SWT.ICON_ERROR);
                    box.setText(TraceMessages.TraceView_TraceSaveJob_Error);
                    box.setMessage(errorMessage);
                    box.open();
                }
            });

        }
    }

    /**
     * returns boolean value if trace data is saved successfully
     * 
     * @return boolean
     */
    public boolean isSuccess() {
        return isSuccess;
    }

    /**
     * @param node
     *            Source trace node
     * @return String buffer content of source nodes
     */
    private String createSourceLine(final SourceTraceNode node) {
        final StringBuilder strBldContent = new StringBuilder();
        for (final String column : columnNameList) {
            // Names are matched exactly, ignoring case. A column matching no group gets an empty
            // cell.
            if (isEqualColumn("Label", column)) {
                strBldContent.append(node.getDisplayFileName());
                strBldContent.append(COMMA_STRING);
            } else if (isEqualColumn("Fetch Address,Address", column)) {
                strBldContent.append(node.getLineNumber());
                strBldContent.append(COMMA_STRING);
            } else if (isEqualColumn("FetchData,Source Address,Source,Type", column)) {
                // CR and LF are stripped so that the source text stays on one row.
                strBldContent.append(quotedValue(node.getSource().replaceAll("[\\r\\n]", EMPTY_STRING)));
                strBldContent.append(NEWLINE_STRING);
                // The newline is written only here, and columns after the source column get no
                // cells.
                break;
            } else {
                strBldContent.append(COMMA_STRING);
            }
        }
        return strBldContent.toString();
    }

    /**
     * @param node
     *            Disassembly trace node
     * @return String buffer content of disassembly nodes
     */
    private String createDisassemblyLine(final DisassembleTraceNode node) {
        final StringBuilder strBldContent = new StringBuilder();
        for (final String column : columnNameList) {
            if (isEqualColumn("Cycle,PTR,Record", column)) {
                // When bus rows are also written, the cycle cell is left empty.
                if (getBus) {
                    strBldContent.append(COMMA_STRING);
                } else {
                    strBldContent.append(node.getCycle());
                    strBldContent.append(COMMA_STRING);
                }
            } else if (isEqualColumn("Fetch Address,Address", column)) {
                // The node's parent is its source node, and that node's parent is the bus record;
                // the cast relies on that chain.
                final BusTraceNode traceNode = (BusTraceNode) node.getParentNode().getParentNode();
                // matches needs the whole string to match: seven f or F characters and then one
                // hex digit. "FFFFFFF3" leaves the cell empty; "0000FFFF" is written.
                if (!traceNode.getAddress().matches("(f|F){7}([0-9]|[a-f]|[A-F])")) {
                    strBldContent.append(node.getAddress());
                }
                strBldContent.append(COMMA_STRING);
            } else if (isEqualColumn("FetchData,Source Address,Source,Type", column)) {
                strBldContent.append(quotedValue(node.getInstruction().trim()));
                strBldContent.append(COMMA_STRING);
            } else if (isEqualColumn("Read Data,Data", column)) {
                strBldContent.append(node.getObjectCode());
                strBldContent.append(NEWLINE_STRING);
                break;
            } else {
                strBldContent.append(COMMA_STRING);
            }
        }
        // This is added after the loop, so it can follow the newline already written by the data
        // column.
        if (columnNameList.size() == RZ_SYNERGY_COLUMN_NUMBER) {
            strBldContent.append(COMMA_STRING);
            strBldContent.append(NEWLINE_STRING);
        }

        return strBldContent.toString();
    }

    /**
     * Returns true when column equals any comma-separated name in contain, ignoring case.
     * "address" matches "Fetch Address,Address"; "Fetch" does not. A null argument gives false.
     */
    private boolean isEqualColumn(final String contain, final String column) {
        if (null == contain || null == column) {
            return false;
        } else {
            String[] parts = null;
            // Because this splits on commas, a column name that contains a comma can never match.
            parts = contain.split(COMMA_STRING);
            boolean isEqual = false;
            for (final String name : parts) {
                if (column.equalsIgnoreCase(name)) {
                    isEqual = true;
                    break;
                }
            }
            return isEqual;
        }
    }

}
