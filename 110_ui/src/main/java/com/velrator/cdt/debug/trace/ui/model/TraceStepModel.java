/*
 * Moves a cursor through trace records one source line at a time, forward or backward, and keeps
 * the source view in step with it. The cursor is a bus-node index plus an index into that bus
 * node's source nodes. Bus nodes are fetched from TraceController in windows of ten and cached by
 * record index in the view model's trace data, and the far side of the cache is trimmed as it
 * grows. Each public step schedules a Job whose thread waits on a latch while the private step
 * methods alternate between fetching a window and advancing through cached data, recursing from
 * the request-monitor callback. This continues until a stopping line is reached, the data runs out
 * or the job is cancelled. Completion then sets the step-button states, loads the reached file if
 * it differs from the one shown, attaches line addresses and notifies the view model.
 */
package com.velrator.cdt.debug.trace.ui.model;

import com.velrator.cdt.debug.trace.ui.TracePlugin;
import com.velrator.cdt.debug.trace.ui.controller.TraceController;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.ImmediateExecutor;
import org.eclipse.cdt.dsf.mi.service.command.output.MITuple;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class TraceStepModel {

    private TraceViewModel viewModel;
    /**
     * Key in the bus-node cache of the record under the cursor; -1 means no record has been
     * stepped to yet.
     */
    private int busNodeStepIndex;
    private BusTraceNode busNodeBeingStepped;
    /**
     * Position inside busNodeBeingStepped's source nodes; -1 until the first step.
     */
    private int sourceNodeStepIndex;
    private SourceTraceNode sourceNodeBeingStepped;
    /**
     * stepInSourceFile reloads the source view only when the reached node's file name differs from
     * this value.
     */
    private String currentFileLoadedInSourceView;
    /**
     * Kept so reset can cancel a step that is still running.
     */
    private Job steppingThroughTrace;
    /**
     * Set when a forward search reaches the last record without stopping; forward stepping is
     * disabled while the cursor sits on this same node.
     */
    private SourceTraceNode newestSourceNode = null;
    /**
     * Set by the first forward step, which has no previous node; backward stepping is disabled
     * once the cursor is back on it.
     */
    private SourceTraceNode oldestSourceNode = null;

    private static final int NUM_OF_RECORDS_RETRIEVE = 10;
    /**
     * When a fetched window would push the cache past this size, entries more than 100 records
     * behind the cursor (forward) or ahead of it (backward) are dropped first.
     */
    private static final int MAX_BUS_NODE_STORE_NUMBER = 500;

    public TraceStepModel(TraceViewModel viewModel) {
        this.viewModel = viewModel;
        this.busNodeStepIndex = -1;
        this.sourceNodeStepIndex = -1;
        this.currentFileLoadedInSourceView = ""; //$NON-NLS-1$
    }

    public int getBusNodeStepIndex() {
        return busNodeStepIndex;
    }

    public void setBusNodeStepIndex(int busNodeStepIndex) {
        this.busNodeStepIndex = busNodeStepIndex;
    }

    public BusTraceNode getBusNodeBeingStepped() {
        return busNodeBeingStepped;
    }

    public SourceTraceNode getSourceNodeBeingStepped() {
        return sourceNodeBeingStepped;
    }

    public void setCurrentFileLoadedInSourceView(String fileName) {
        this.currentFileLoadedInSourceView = fileName;
    }

    /**
     * The requested window is ten indices wide in both directions. Backward uses busNodeIndex+1 as
     * the upper bound and clamps the lower bound at zero: index 24 asks for 15 to 25, and index 5
     * asks for 0 to 6.
     */
    private void getMoreData(int busNodeIndex, final boolean isForward, final DataRequestMonitor<Map<Integer, ITraceNode>> drm) {
        int busNodeIndexMinToLoad = 0;
        int busNodeIndexMaxToLoad = 0;

        if (isForward) {
            busNodeIndexMinToLoad = busNodeIndex;
            busNodeIndexMaxToLoad = busNodeIndexMinToLoad + NUM_OF_RECORDS_RETRIEVE;
        } else {
            busNodeIndexMaxToLoad = busNodeIndex + 1;
            busNodeIndexMinToLoad = (busNodeIndexMaxToLoad > NUM_OF_RECORDS_RETRIEVE) ? busNodeIndexMaxToLoad - NUM_OF_RECORDS_RETRIEVE : 0;
        }
        TraceController.getInstance().stepTraceData(viewModel, busNodeIndexMinToLoad, busNodeIndexMaxToLoad, drm);
    }

    /**
     * Each round either reuses the cache or fetches the next window, then advances in the
     * callback. It recurses while a stop is still needed, so every round after a fetch runs on
     * whatever thread completes that request. Only the final round releases the latch.
     */
    private void stepForward(final boolean stepToSelection, final SourceTraceNode previousSourceNodeBeingStepped,
                             final IProgressMonitor monitor, final CountDownLatch steppingJobSignal) {
        DataRequestMonitor<Map<Integer, ITraceNode>> drm = new DataRequestMonitor<Map<Integer, ITraceNode>>(ImmediateExecutor.getInstance(), null) {
            @Override
            protected void handleCompleted() {

                @SuppressWarnings("unchecked") Map<Integer, ITraceNode> traceNodes = getData();
                if (traceNodes != null) {
                    // Trimming happens before the merge, so with the cursor at 450 keys below 350
                    // are removed to make room.
                    if (viewModel.getTraceData().getBusNodes().size() + traceNodes.size() > MAX_BUS_NODE_STORE_NUMBER) {
                        viewModel.getTraceData().getBusNodes().keySet().removeIf(n -> n < busNodeStepIndex - 100);
                    }
                    viewModel.getTraceData().getBusNodes().putAll(traceNodes);
                }

                // True only when no stopping line was found and records remain beyond the cursor.
                boolean needToStepMore = stepForwardInData(stepToSelection, previousSourceNodeBeingStepped);
                if (needToStepMore && !monitor.isCanceled()) {
                    stepForward(stepToSelection, previousSourceNodeBeingStepped, monitor, steppingJobSignal);
                }
                else {
                    // Completion runs before the latch is released, so the job is still running
                    // while the button states are set and the source load is started.
                    stepInDataCompleted(true, previousSourceNodeBeingStepped);
                    steppingJobSignal.countDown();
                }
            }
        };

        // With an empty cache this is -1, so the fetch starts at record 0.
        int busNodeIndexMax = viewModel.getTraceData().getBusNodes().isEmpty()? -1: viewModel.getTraceData().getBusNodes().lastKey().intValue();
        int recordCount = TraceController.getInstance().getRecordCount(viewModel, false);
        // The fetch is skipped when the cache already holds the last record or at least 100
        // records past the cursor; for example, cursor 20 with the cache ending at 130 needs no
        // fetch. A record count of 0 always leads to a fetch.
        if (recordCount != 0 && (busNodeIndexMax >= recordCount - 1 || busNodeStepIndex + 100 <= busNodeIndexMax)) {
            // Completing without data leaves getData null, so the callback skips the merge and
            // just advances through the cache.
            drm.done();
        }
        else {
            getMoreData(busNodeIndexMax + 1, true, drm);
        }
    }

    /**
     * Disables both directions for the duration. The current source node is passed as the
     * reference line that a plain step must move off.
     */
    public void stepForward(final boolean stepToSelection) {
        viewModel.notifyStepRunForwardStateChanged(false);
        viewModel.notifyStepRunBackwardStateChanged(false);
        steppingThroughTrace = new Job("Stepping through trace") { //$NON-NLS-1$
            @Override
            protected IStatus run(IProgressMonitor progressMonitor) {
                try {
                    // The step chain finishes through asynchronous callbacks, so the job thread
                    // blocks here until the last round counts down.
                    CountDownLatch steppingJobSignal = new CountDownLatch(1);
                    stepForward(stepToSelection, sourceNodeBeingStepped, progressMonitor, steppingJobSignal);
                    steppingJobSignal.await();
                } catch (InterruptedException e) {
                    TracePlugin.logError("InterruptedException when stepping forward", e); //$NON-NLS-1$
                }
                return progressMonitor.isCanceled()?Status.CANCEL_STATUS : Status.OK_STATUS;
            }
        };
        steppingThroughTrace.schedule();
    }

    /**
     * Mirror of the forward round, walking toward record 0 and trimming the far end of the cache
     * ahead of the cursor.
     */
    private void stepBackward(final boolean stepToSelection, final SourceTraceNode previousSourceNodeBeingStepped,
    		final IProgressMonitor monitor, final CountDownLatch steppingJobSignal) {
        DataRequestMonitor<Map<Integer, ITraceNode>> drm = new DataRequestMonitor<Map<Integer, ITraceNode>>(ImmediateExecutor.getInstance(), null) {
            @Override
            protected void handleCompleted() {

                @SuppressWarnings("unchecked") Map<Integer, ITraceNode> traceNodes = getData();
                if (traceNodes != null) {
                    if (viewModel.getTraceData().getBusNodes().size()+traceNodes.size() > MAX_BUS_NODE_STORE_NUMBER) {
                        viewModel.getTraceData().getBusNodes().keySet().removeIf(n -> n > busNodeStepIndex + 100);
                    }
                    viewModel.getTraceData().getBusNodes().putAll(traceNodes);
                }
                // The emptiness check comes first because stepBackwardInData reads the first key
                // of the cache.
                boolean needToStepMore = !viewModel.getTraceData().getBusNodes().isEmpty()
                        && stepBackwardInData(stepToSelection, previousSourceNodeBeingStepped);
                if (needToStepMore && !monitor.isCanceled()) {
                    stepBackward(stepToSelection, previousSourceNodeBeingStepped, monitor, steppingJobSignal);
                }
                else {
                    stepInDataCompleted(false, previousSourceNodeBeingStepped);
                    steppingJobSignal.countDown();
                }
            }
        };

        int busNodeIndexMin = viewModel.getTraceData().getBusNodes().isEmpty()? -1
                                         : viewModel.getTraceData().getBusNodes().firstKey().intValue();
        // The fetch is skipped when the cache starts at record 0 or holds at least 100 records
        // before the cursor. An empty cache gives -1, so it also completes without a fetch and
        // then stops through the emptiness check.
        if (busNodeIndexMin <= 0 || busNodeStepIndex - 100 >= busNodeIndexMin) {
            drm.done();
        }
        else {
            // Requests the window that ends at the record just before the cached start.
            getMoreData(busNodeIndexMin - 1, false, drm);
        }
    }

    public void stepBackward(final boolean stepToSelection) {
        viewModel.notifyStepRunBackwardStateChanged(false);
        viewModel.notifyStepRunForwardStateChanged(false);
        steppingThroughTrace = new Job("Stepping through trace") { //$NON-NLS-1$
            @Override
            protected IStatus run(IProgressMonitor progressMonitor) {
                try {
                    CountDownLatch steppingJobSignal = new CountDownLatch(1);
                    stepBackward(stepToSelection, sourceNodeBeingStepped, progressMonitor, steppingJobSignal);
                    steppingJobSignal.await();
                } catch (InterruptedException e) {
                    TracePlugin.logError("InterruptedException when stepping backward", e); //$NON-NLS-1$
                }
                return progressMonitor.isCanceled()?Status.CANCEL_STATUS : Status.OK_STATUS;
            }
        };
        steppingThroughTrace.schedule();
    }

    /**
     * Sets the button states after a step. Whichever direction just ran, the opposite one becomes
     * available, except that the first forward step instead records its node as the oldest. Then
     * it moves the source view to the reached node.
     */
    private void stepInDataCompleted(boolean isForward, SourceTraceNode previousSourceNodeBeingStepped) {

        if (isForward) {
            if (previousSourceNodeBeingStepped != null) {
                viewModel.notifyStepRunBackwardStateChanged(true);
            }
            else {
                oldestSourceNode = sourceNodeBeingStepped;
            }
            int recordCount = TraceController.getInstance().getRecordCount(viewModel, false);
            // Forward stays available while records remain after the cursor or source nodes remain
            // in the current bus node; with 50 records and the cursor on record 49, node 2 of 3,
            // it is still enabled.
            boolean enable = recordCount > 0 &&
                    (busNodeStepIndex < recordCount - 1||
                    sourceNodeStepIndex < busNodeBeingStepped.getSourceTraceNodes().size()-1);
            enable = enable && !isSameSourceNode(newestSourceNode, sourceNodeBeingStepped);
            viewModel.notifyStepRunForwardStateChanged(enable);
        }
        else {
            viewModel.notifyStepRunForwardStateChanged(true);
            // Backward is available unless the cursor is on record 0's first source node, or on
            // the node recorded by the first forward step.
            boolean enable = busNodeStepIndex > 0 || sourceNodeStepIndex > 0;
            enable = enable && !isSameSourceNode(oldestSourceNode, sourceNodeBeingStepped);
            viewModel.notifyStepRunBackwardStateChanged(enable);
        }
        stepInSourceFile();
    }

    /**
     * Advances one source node at a time. It moves within the current bus node, then to the next
     * cached bus node at source index 0, and flags that more data is needed when the cache end is
     * reached. needToStep decides after each move whether to continue.
     */
    private boolean stepForwardInData(boolean stepToSelection, SourceTraceNode previousSourceNodeBeingStepped) {
        boolean needMoreSteps = false;
        boolean needMoreData = false;

        int recordCount = TraceController.getInstance().getRecordCount(viewModel, false);
        // The cache is still empty when the fetch returned no records, and lastKey() would throw.
        if (recordCount > 0 && !viewModel.getTraceData().getBusNodes().isEmpty()) {
            int busNodeIndexMax = (int) viewModel.getTraceData().getBusNodes().lastKey();
            busNodeBeingStepped = (BusTraceNode) viewModel.getTraceData().getBusNode(busNodeStepIndex);
            do {
                if (busNodeBeingStepped != null && sourceNodeStepIndex < busNodeBeingStepped.getSourceTraceNodes().size() - 1) {
                        sourceNodeStepIndex += 1;
                }
                else if (busNodeStepIndex < busNodeIndexMax) {
                    busNodeStepIndex += 1;
                    busNodeBeingStepped = (BusTraceNode) viewModel.getTraceData().getBusNode(busNodeStepIndex);
                    sourceNodeStepIndex = 0;
                }
                else {
                    needMoreData = true;
                }
                needMoreSteps = needToStep(stepToSelection, previousSourceNodeBeingStepped);
            }
            while (needMoreSteps && !needMoreData);
        }

        // Running into the last record while still searching marks its node as the newest
        // reachable one.
        if (needMoreSteps && busNodeStepIndex == recordCount - 1) {
            newestSourceNode = sourceNodeBeingStepped;
        }

        // Asking for another round makes sense only while records exist beyond the cursor;
        // otherwise the step ends where it is.
        if (needMoreSteps && busNodeStepIndex < recordCount - 1) {
            return true;
        }

        return false;
    }

    /**
     * Mirror of the forward walk. Moving to an earlier bus node lands on its last source node. An
     * empty bus node gives index -1 there, and needToStep passes over it without reading an
     * element.
     */
    private boolean stepBackwardInData(boolean stepToSelection, SourceTraceNode previousSourceNodeBeingStepped) {
        int busNodeIndexMin = (int) viewModel.getTraceData().getBusNodes().firstKey();
        boolean needMoreSteps = false;
        boolean needMoreData = false;

        busNodeBeingStepped = (BusTraceNode) viewModel.getTraceData().getBusNode(busNodeStepIndex);
        do {
            if (!busNodeBeingStepped.getSourceTraceNodes().isEmpty() && sourceNodeStepIndex > 0) {
                sourceNodeStepIndex -= 1;
            }
            else if (busNodeStepIndex > busNodeIndexMin) {
                busNodeStepIndex -= 1;
                busNodeBeingStepped = (BusTraceNode) viewModel.getTraceData().getBusNode(busNodeStepIndex);
                sourceNodeStepIndex = busNodeBeingStepped.getSourceTraceNodes().size() - 1;
            }
            else {
                needMoreData = true;
            }
            needMoreSteps = needToStep(stepToSelection, previousSourceNodeBeingStepped);
        }
        while (needMoreSteps && !needMoreData);

        // Another fetch round is requested only while records exist before the cursor.
        if (needMoreSteps && busNodeStepIndex > 0) {
            return true;
        }

        return false;
    }

    private boolean needToStep(boolean stepToSelection, SourceTraceNode previousSourceNodeBeingStepped) {
        List<ITraceNode> sourceNodes = busNodeBeingStepped.getSourceTraceNodes();

        // Also need to step over bus nodes with no source nodes
        if (sourceNodes.isEmpty()) {
        	return true;
        }

        // Side effect: every examined node becomes the current one, so the cursor state stays
        // correct wherever the walk stops.
        sourceNodeBeingStepped = (SourceTraceNode) sourceNodes.get(sourceNodeStepIndex);
        if (!sourceNodeBeingStepped.getFileName().isEmpty()) {
            boolean isStepping = !stepToSelection && sourceLinesMatch(sourceNodeBeingStepped, previousSourceNodeBeingStepped);
            boolean isRunning = stepToSelection && !sourceLinesMatch(sourceNodeBeingStepped, viewModel.getSelectedSourceNode());
            if (!isStepping && !isRunning) {
                return false;
            }
        }
        return true;
    }

    /**
     * Compares only the last path component of each file name plus the line number, so src/a.c and
     * lib/a.c on the same line match. A null on either side never matches.
     */
    private boolean sourceLinesMatch(SourceTraceNode node1, SourceTraceNode node2) {
        if (node1 != null && node2 != null) {
            String file1 = new File(node1.getFileName()).getName();
            String file2 = new File(node2.getFileName()).getName();
            if (!file1.equals(file2) || node1.getLineNumber() != node2.getLineNumber()) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Stricter than a line match: both nodes must also come from the same record index and sit at
     * the same position in their parent bus node's source list.
     */
    private boolean isSameSourceNode(SourceTraceNode node1, SourceTraceNode node2) {
        if (!sourceLinesMatch(node1, node2)) {
            return false;
        }

        if (node1.getRecordIndex() != node2.getRecordIndex()) {
            return false;
        }

        int indexOfNode1 = ((BusTraceNode) node1.getParentNode()).getSourceTraceNodes().indexOf(node1);
        int indexOfNode2 = ((BusTraceNode) node2.getParentNode()).getSourceTraceNodes().indexOf(node2);
        if (indexOfNode1 == indexOfNode2) {
            return true;
        }
        return false;
    }

    /**
     * When the file changes it fetches the file, refills the source lines, then fetches line
     * addresses and only after that reports the step completed. When the file is unchanged it
     * reports at once, and with no current node it reports nothing.
     */
    private void stepInSourceFile() {
        if (sourceNodeBeingStepped != null && sourceNodeBeingStepped.getFileName() != null) {
            if(!sourceNodeBeingStepped.getFileName().equals(currentFileLoadedInSourceView)) {
                TraceController.getInstance().getSourceFile(viewModel, sourceNodeBeingStepped.getFileName(),
                        new DataRequestMonitor<IFile>(ImmediateExecutor.getInstance(), null) {
                    @Override
                    protected void handleCompleted() {

                        IFile sourceFile = getData();
                        if (sourceFile != null) {
                            sourceNodeBeingStepped.setFile(sourceFile);
                            populateSourceModeView(sourceFile);
                        }
                        // Recorded even when no file came back, so further steps in the same file
                        // do not request it again.
                        currentFileLoadedInSourceView = sourceNodeBeingStepped.getFileName();
                        TraceController.getInstance().getSourceAddresses(
                                 viewModel,
                                 currentFileLoadedInSourceView,
                                 new DataRequestMonitor<MITuple[]>(ImmediateExecutor.getInstance(), null) {
                                     @Override
                                     protected void handleCompleted() {
                                         MITuple[] addresses = getData();
                                         if (addresses != null) {
                                             assignAddressesToSourceNodes(addresses);
                                         }
                                         viewModel.notifyTraceStepCompleted();
                                     }
                                 }
                             );
                    }
                });
            }
            else {
                viewModel.notifyTraceStepCompleted();
            }
        }
    }

    /**
     * Replaces the cached source lines with one node per line of the file, numbered from 1.
     * InputStreamReader decodes with the platform default charset. Any failure is logged after any
     * lines already added have been kept.
     */
    private void populateSourceModeView(IFile file) {
        // Closing the wrapper at the end of the try also closes the stream from getContents().
        try(DataInputStream dataInputStream = new DataInputStream(file.getContents())) {
            // Parse the lines of this file and populate the SourceNode structure
            BufferedReader br = new BufferedReader(new InputStreamReader(dataInputStream));
            String strLine;
            int lineNumber = 1;

            viewModel.getTraceData().getSourceNodes().clear();

            while ((strLine = br.readLine()) != null) {
                SourceTraceNode sourceNode = new SourceTraceNode();
                sourceNode.setLineNumber(lineNumber);
                sourceNode.setSource(strLine);
                sourceNode.setFile(file);
                sourceNode.setFileName(file.getName());
                viewModel.getTraceData().addSourceNode(sourceNode);
                lineNumber++;
            }

            viewModel.notifySourceFileLoaded();

        } catch (Exception e) {
            TracePlugin.logError(e.getMessage(), e);
        }
    }

    /**
     * Each tuple's second result holds a line number, compared as text with every cached source
     * line. The first result's text, with its first four characters and last character removed and
     * upper-cased, becomes the address of every matching line. Each match is announced separately,
     * and the work grows with tuples times lines.
     */
    private void assignAddressesToSourceNodes(MITuple[] lineAddresses) {
        List<ITraceNode> sourceTraceNodes = viewModel.getTraceData().getSourceNodes();
        for (int lineAddressIndex = 0; lineAddressIndex < lineAddresses.length; lineAddressIndex++) {
            for (int sourceNodeIndex = 0; sourceNodeIndex < sourceTraceNodes.size(); sourceNodeIndex++) {
                if(!(sourceTraceNodes.get(sourceNodeIndex) instanceof SourceTraceNode)) {
                    continue;
                }
                SourceTraceNode sourceNode = (SourceTraceNode) sourceTraceNodes.get(sourceNodeIndex);
                String lineNo = lineAddresses[lineAddressIndex].getMIResults()[1].getMIValue().toString();
                if(String.valueOf(sourceNode.getLineNumber()).equals(lineNo)) {
                    String address = lineAddresses[lineAddressIndex].getMIResults()[0].toString();
                    sourceNode.setAddress(address.substring(4, address.length()-1).toUpperCase(Locale.ENGLISH));
                    viewModel.notifySourceNodeUpdated(sourceNode);
                }
            }
        }
    }

    /**
     * Sets the bus index back to -1, drops the current nodes and file name, cancels the local job
     * and the controller's step job, and empties the bus-node cache so the next step fetches from
     * the start.
     */
    public void reset() {
        busNodeStepIndex = -1;
        busNodeBeingStepped = null;
        currentFileLoadedInSourceView = ""; //$NON-NLS-1$
        sourceNodeBeingStepped = null;
        if (steppingThroughTrace != null) {
            steppingThroughTrace.cancel();
            steppingThroughTrace = null;
        }
        TraceController.getInstance().cancelStepJob(viewModel);
        viewModel.getTraceData().getBusNodes().clear();
    }
}
