/*
 * Fills a virtual SWT table with trace rows on demand: the table asks for a row through
 * updateElement, and if it falls outside the loaded window, a window of bus records centred on the
 * matching bus index is fetched from TraceController. The fetch completes on the UI thread, where
 * each bus node is expanded by addBusNode into table rows: bus, source and disassembly rows, as
 * the model's mode flags select. recordOnTable maps table row to node for that window.
 * loadCompleted then fetches again, widens the window, or writes the rows into the table, applies
 * any pending selection or scroll, and clears pendingJob so a later request can start another
 * fetch.
 */
package com.velrator.cdt.debug.trace.ui.view;

import com.velrator.cdt.debug.trace.ui.controller.TraceController;
import com.velrator.cdt.debug.trace.ui.model.BusTraceNode;
import com.velrator.cdt.debug.trace.ui.model.ITraceNode;
import com.velrator.cdt.debug.trace.ui.model.SourceTraceNode;
import com.velrator.cdt.debug.trace.ui.model.TraceViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.ImmediateExecutor;
import org.eclipse.jface.viewers.ILazyContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.PlatformUI;

/**
 * Provides a lazy style content provider for the trace records table.
 */
public class TraceViewBusModeContentProvider implements ILazyContentProvider {
    /**
     * Shared with TraceController; the bus nodes of the current window are kept in its trace data,
     * and selectRecord reads them back from there.
     */
    private TraceViewModel viewModel;
    private ArrayList<ITraceNode> displayNodes;
    /**
     * The four mode flags are read from the model only in inputChanged; addBusNode uses them to
     * decide which rows each bus node produces.
     */
    private boolean showBus;
    private boolean showSource;
    private boolean showDisassembly;
    private boolean reverseOrder;

    /**
     * Total bus records as reported by the controller; it is re-read in addBusNode, and the table
     * item count is derived from it.
     */
    private int recordCount = 0; // bus mode
    /**
     * Bus index at which the last requested window starts.
     */
    private int indexMin;
    /**
     * Table row of the last row placed by addBusNode, or -1 before the first load completes.
     */
    private int indexMax;
    /**
     * Last table row asked for by updateElement; addBusNode moves it to the table row of the
     * window's centre node.
     */
    private int indexRequestedMax;
    private int busNodeIndexMax;
    private int lastBusNodeIndex;
    /**
     * Record to select once the pending fetch completes, or -1 for none.
     */
    private int toSelectRecordIndex;
    /**
     * True while a fetch is outstanding; updateElement starts no second fetch while it is set.
     */
    private boolean pendingJob;
    private TableViewer viewer;
    private static final int NUM_OF_RECORDS_WITH_BUS_MODE_ONLY = 500;
    private static final int NUM_OF_RECORDS_WITH_MIX_MODE = 100;
    /**
     * Width of a fetch window, in bus records, before it is multiplied by factor.
     */
    private int busRecordsPerJob = NUM_OF_RECORDS_WITH_MIX_MODE;

    /**
     * Set while a find is in progress, so updateElement does not skip rows that are far from view.
     */
    private boolean isFinding = false;
    private static final int WAIT_BEFORE_EXECUTE_JOB = 100;
    /**
     * Row to scroll to once the window is applied, or -1 to leave the scroll position alone.
     */
    private int topIndexAfterScroll = -1;
    private int visibleRows = 0;
    /**
     * Multiplier on busRecordsPerJob; loadCompleted raises it when a window gives too few rows.
     */
    private int factor = 1;
    /**
     * Counts consecutive out-of-window requests that arrive while the table is scrolled to its
     * bottom.
     */
    private int thumbAtBottom = 0;
    /**
     * Bus index that the next fetch window is centred on.
     */
    private int busIndexToLoad = 0;
    private int numOfSource = 0;
    private int numOfDisassembly = 0;
    private int numOfBus = 0;
    /**
     * Table row to node for the current window only; it is cleared whenever a new fetch is
     * scheduled.
     */
    private Map<Integer, ITraceNode> recordOnTable = new ConcurrentHashMap<>();

    /**
     * Constructor for the model.
     * 
     * @param model
     *            the model
     */
    public TraceViewBusModeContentProvider(TraceViewModel model) {
        viewModel = model;
        displayNodes = new ArrayList<>();
    }

    /**
     * Dispose of any resources used by the provider.
     */
    @Override
    public void dispose() {
    }

    /**
     * Also clears pendingJob, so the next out-of-window request can schedule a fresh fetch.
     */
    public void cancelRetrievalJob() {
        if (pendingJob) {
            TraceController.getInstance().cancelRetrievalJob(viewModel);
            pendingJob = false;
        }
    }

    /**
     * Input changed notification.
     * 
     * @param viewer
     *            the table viewer
     * @param oldInput
     *            the old input
     * @param newInput
     *            the new input
     */
    @Override
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        // The viewer must be a TableViewer, or this cast throws.
        this.viewer = (TableViewer) viewer;
        showBus = viewModel.isBusModeSelected();
        showSource = viewModel.isSourceModeSelected();
        showDisassembly = viewModel.isDisassemblyModeSelected();
        reverseOrder = viewModel.isReverseOrder();
        recordCount = TraceController.getInstance().getRecordCount(viewModel, false);
        indexMax = -1;
        indexMin = -1;
        indexRequestedMax = -1;
        busNodeIndexMax = -1;
        lastBusNodeIndex = -1;
        toSelectRecordIndex = -1;
        // Cancels any outstanding fetch before the window state is reset, so a late result does
        // not land in the new input.
        cancelRetrievalJob();
        displayNodes.clear();
        factor = 1;
        thumbAtBottom = 0;
        // A bus-only table has one row per bus record, so it fetches 500 records at a time; mixed
        // modes fetch 100, since each record can expand into many rows.
        if (showBus && !showDisassembly && !showSource) {
            busRecordsPerJob = NUM_OF_RECORDS_WITH_BUS_MODE_ONLY;
        } else {
            busRecordsPerJob = NUM_OF_RECORDS_WITH_MIX_MODE;
        }

        if (this.viewer != null) {
            // A single row makes the virtual table call updateElement(0), which starts the first
            // fetch.
            this.viewer.getTable().setItemCount(1);
        }
    }

    public void scheduleLazyTraceWorkerJobForFinding(int recordIndex) {
        // In reverse order, record indexes are mirrored: with 1000 records, record 10 is bus index
        // 989.
        int busNodeIndex = reverseOrder ? recordCount - recordIndex - 1 : recordIndex;
        if (busNodeIndex >= indexMin && busNodeIndex <= busNodeIndexMax) {
            selectRecord(recordIndex);
        } else {
            // update to datastructure
            toSelectRecordIndex = recordIndex;
            int indexToRequest = -1;
            // Rows before the window use the bus index as the table row; rows after it are offset
            // from the last loaded row. For example, with indexMax 120, busNodeIndexMax 99 and bus
            // index 150, row 171 is requested.
            if (busNodeIndex < indexMin) {
                indexToRequest = busNodeIndex;
            } else {
                indexToRequest = indexMax + busNodeIndex - busNodeIndexMax;
            }
            isFinding = true;
            updateElement(indexToRequest);
        }
    }

    private void scheduleLazyTraceWorkerJob(int busNodeIndex) {
        // The previous window's nodes and counters are dropped, because addBusNode numbers rows
        // from zero counts for each window.
        viewModel.getTraceData().getBusNodes().clear();
        recordOnTable.clear();
        indexMin = busNodeIndex;
        numOfDisassembly = 0;
        numOfSource = 0;
        numOfBus = 0;
        topIndexAfterScroll = -1;
        TraceController.getInstance().retrieveTraceData(viewModel, busNodeIndex, busNodeIndex + busRecordsPerJob * factor,
                NUM_OF_RECORDS_WITH_MIX_MODE, new DataRequestMonitor<Map<Integer, ITraceNode>>(
                        ImmediateExecutor.getInstance(), null) {
                    @Override
                    protected void handleCompleted() {
                        // handleCompleted runs on the thread that finished the request, so the
                        // table work is moved onto the SWT display thread.
                        PlatformUI.getWorkbench().getDisplay().asyncExec(() -> {
                            if (!viewer.getControl().isDisposed()) {
                                numOfBus = 0;
                                numOfSource = 0;
                                numOfDisassembly = 0;
                                Map<Integer, ITraceNode> busNodes = getData();
                                // An empty result clears pendingJob and isFinding so later row
                                // requests can start a fetch; the table is not refreshed, as that
                                // would request the same rows, and fetch again, at once.
                                if (busNodes == null || busNodes.isEmpty()) {
                                    pendingJob = false;
                                    isFinding = false;
                                    viewModel.notifyTraceRetrievalCompleted();
                                    return;
                                }
                                // The nodes are stored in the model before the refresh, so
                                // selectRecord and the table can find them.
                                viewModel.getTraceData().getBusNodes().putAll(busNodes);
                                viewer.refresh();
                                for (ITraceNode busNode : busNodes.values()) {
                                    addBusNode(busNode);
                                }
                                
                                loadCompleted();
                            }
                        });
                    }
                });
    }

    public void setVisibleRows(int numOfSeenRow) {
        visibleRows = numOfSeenRow;
    }

    /**
     * Update the element in the table at the specified index.
     * 
     * @param index
     *            the index
     */
    @Override
    public void updateElement(int index) {
        int topIndex = viewer.getTable().getTopIndex();
        // Rows more than one screen away from the top row are ignored during fast scrolling. For
        // example, with top 1000 and 30 visible rows, a request for row 1040 is dropped.
        if (Math.abs(topIndex - index) > visibleRows && !isFinding) {
            return;
        }
        if (index >= indexMin && index <= indexMax) {
            // do nothing
        } else {
            int itemCount = viewer.getTable().getItemCount();
            // The table is taken to be at its bottom when the top row plus visibleRows minus one
            // equals the item count; from the second such request in a row, further fetching
            // stops.
            if (topIndex + visibleRows - 1 == itemCount) {
                thumbAtBottom++;
            } else {
                thumbAtBottom = 0;
            }
            if (thumbAtBottom >= 2 && !isFinding) {
                return;
            }
            // A request that jumps more than a screen from the previous one cancels the
            // outstanding fetch, so pendingJob is false and a new fetch is scheduled at once.
            if (Math.abs(index - indexRequestedMax) > visibleRows && !isFinding) {
                cancelRetrievalJob();
            }
            indexRequestedMax = index;
            if (!pendingJob) {
                calculateBusIndexFromTableIndex(indexRequestedMax);
                scheduleLazyTraceWorkerJob(calculateBusIndexMinToLoad());
                pendingJob = true;
            }
        }
    }

    private int calculateBusIndexMinToLoad() {
        // Centres the window on busIndexToLoad and clamps it at 0. For example, 300 - (100 * 1) /
        // 2 = 250.
        int busIndexMinToLoad = busIndexToLoad - (busRecordsPerJob * factor) / 2;
        return busIndexMinToLoad > 0 ? busIndexMinToLoad : 0;
    }

    private void calculateBusIndexFromTableIndex(int tableIndex) {
        // Rows past the loaded window are converted to a bus index by their offset from the last
        // loaded node. For example, with indexMax 130 and busNodeIndexMax 99, row 140 gives bus
        // index 109; other rows are used as bus indexes directly.
        if (tableIndex > indexMax) {
            busIndexToLoad = busNodeIndexMax + tableIndex - indexMax;
        } else {
            busIndexToLoad = tableIndex;
        }
    }

    public void loadCompleted() {
        // The item count is the bus records, plus the source and disassembly rows expanded in this
        // window, minus the hidden bus rows. For example, 1000 records with bus rows shown, 40
        // source rows and 60 disassembly rows give 1100.
        viewer.setItemCount(recordCount + numOfSource + numOfDisassembly - numOfBus);
        // The requested row moved outside the window while the fetch ran, so the fetch is repeated
        // and pendingJob stays set.
        if ((indexMax != -1) && (indexRequestedMax < indexMin || indexRequestedMax > indexMax)) {
            calculateBusIndexFromTableIndex(indexRequestedMax);
            scheduleLazyTraceWorkerJob(calculateBusIndexMinToLoad());
        } else if (recordOnTable.size() != viewer.getTable().getItemCount() && recordOnTable.size() < visibleRows * 2) {
            factor++;
            scheduleLazyTraceWorkerJob(calculateBusIndexMinToLoad());
        } else {
            addDisplayNode();
            pendingJob = false;
            // The pending selection is applied after the rows are written; it cancels the saved
            // scroll, so the selected row stays in view.
            if (toSelectRecordIndex != -1) {
                selectRecord(toSelectRecordIndex);
                topIndexAfterScroll = -1;
                toSelectRecordIndex = -1;
            }
            isFinding = false;
            if (topIndexAfterScroll != -1) {
                viewer.getTable().setTopIndex(topIndexAfterScroll);
                topIndexAfterScroll = -1;
            }
            viewModel.notifyTraceRetrievalCompleted();
        }
    }

    public void addBusNode(ITraceNode busNode) {
        if (busNode == null)
            return;
        recordCount = TraceController.getInstance().getRecordCount(viewModel, false);
        int recordIndex = busNode.getRecordIndex();
        // Every row in the window is numbered from the node's bus index, not from its record
        // index.
        int busNodeIndex = reverseOrder ? recordCount - recordIndex - 1 : recordIndex;
        lastBusNodeIndex = busNodeIndex;
        if (busNode instanceof BusTraceNode) {
            if (showBus) {
                // When bus rows are shown, numOfBus stays 0, so a bus row's table row is its bus
                // index plus the source and disassembly rows placed so far in this window. For
                // example, bus 5 after 2 source and 3 disassembly rows lands on row 10.
                indexMax = busNodeIndex + numOfSource + numOfDisassembly;
                recordOnTable.put(indexMax, busNode);
            } else {
                numOfBus++;
            }
            List<ITraceNode> sourceNodes = ((BusTraceNode) busNode).getSourceTraceNodes();
            for (ITraceNode sourceNode : sourceNodes) {
                if (sourceNode instanceof SourceTraceNode) {
                    // A source row is produced only when its address is not null, but its
                    // disassembly rows are still added below.
                    if (showSource && sourceNode.getAddress() != null) {
                        numOfSource++;
                        indexMax = busNodeIndex + numOfSource + numOfDisassembly - numOfBus;
                        recordOnTable.put(indexMax, sourceNode);
                    }
                    List<ITraceNode> disassemblyNodes = ((SourceTraceNode) sourceNode).getDisassemblyTraceNodes();
                    if (showDisassembly && disassemblyNodes != null) {
                        for (ITraceNode disassemblyNode : disassemblyNodes) {
                            numOfDisassembly++;
                            indexMax = busNodeIndex + numOfSource + numOfDisassembly - numOfBus;
                            recordOnTable.put(indexMax, disassemblyNode);
                        }
                    }
                }
            }
        }
        // Reaching the first record scrolls the table back to row 0.
        if (busNodeIndex == 0) {
            topIndexAfterScroll = 0;
        }
        // For the centre node, its table row replaces the requested row, so loadCompleted's window
        // check and the scroll target use table rows.
        if (busNodeIndex == busIndexToLoad) {
            int newIndexRequest = busNodeIndex + numOfSource + numOfDisassembly - numOfBus;
            indexRequestedMax = newIndexRequest > 0 ? newIndexRequest : 0;
            if (topIndexAfterScroll == -1) {
                topIndexAfterScroll = indexRequestedMax;
            }
        }
        // Reaching the last record on a load that did not start from bus index 0 scrolls to that
        // record's row.
        if (busNodeIndex == recordCount - 1 && busIndexToLoad != 0) {
            topIndexAfterScroll = busNodeIndex + numOfSource + numOfDisassembly - numOfBus;
        }
        // Holds the bus index of whichever node was added last, which
        // calculateBusIndexFromTableIndex and the find path use as the window's end.
        busNodeIndexMax = busNodeIndex;
    }

    private void addDisplayNode() {
        // Places each loaded node directly at its table row in the virtual table.
        for (Map.Entry<Integer, ITraceNode> node : recordOnTable.entrySet()) {
            if (viewer != null)
                viewer.replace(node.getValue(), node.getKey());
        }
    }
    
    private void selectRecord(int selectedRecordIndex) {
        viewModel.setSelectedRecordIndex(selectedRecordIndex);
        // The node is looked up by record index in the loaded trace data; if it is not loaded, the
        // model's index is still set but nothing is selected.
        ITraceNode findBusNodeByBusNodeIndex = viewModel.getTraceData().getBusNode(selectedRecordIndex);
        if (findBusNodeByBusNodeIndex != null) {
            StructuredSelection foundSelection = new StructuredSelection(findBusNodeByBusNodeIndex);
            viewer.reveal(foundSelection);
            viewer.setSelection(foundSelection, true);
        }
    }
}
