/*
 * Fills a virtual table with trace records read from a file, keeping a window of rows loaded
 * around the rows the table asks for. updateElement schedules a TraceLoadJob for a range about 500
 * rows either side of an out-of-window row, passes it the rows to clear, and sets pendingJob.
 * loadCompleted commits the new window, sets the real item count the first time, and then either
 * clears pendingJob or schedules again for the latest requested row.
 */
package com.velrator.cdt.debug.trace.ui.view;

import com.velrator.cdt.debug.trace.ui.model.TraceViewModel;

import java.io.File;

import org.eclipse.jface.viewers.ILazyContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Table;

/**
 * Provides a lazy style content provider for loading trace records file.
 */
public class TraceViewLoadedDataBusModeContentProvider implements ILazyContentProvider {
    /**
     * Half-width of a load window, in rows; it is also the distance from the top row beyond which
     * requests are ignored.
     */
    private static int LOADED_RECORD_WINDOW = 500;

    private TraceView traceView;
    private TraceViewModel viewModel;

    /**
     * Starting with indexMin 1 and indexMax -1 leaves the window empty, so any requested row lies
     * outside it.
     */
    private int indexMin;
    private int indexMax;
    private int indexRequested;
    private boolean pendingJob;
    private File file;
    /**
     * The range the scheduled job will cover; it only becomes the loaded window in loadCompleted.
     */
    private int indexNextMax;
    private int indexNextMin;
    private boolean recordCountKnown;

    /**
     * Constructor for the content provider.
     * 
     * @param traceView
     *            the trace view
     * @param viewModel
     *            the model
     */
    public TraceViewLoadedDataBusModeContentProvider(TraceView traceView, TraceViewModel viewModel) {
        this.traceView = traceView;
        this.viewModel = viewModel;
    }

    /**
     * Dispose of any resources used by the provider.
     */
    @Override
    public void dispose() {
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
        // The input must be a File or null.
        file = (File) newInput;
        indexMax = -1;
        indexMin = 1;
        recordCountKnown = false;
        pendingJob = false;
        Table table = traceView.getLoadedDataBusModeViewer().getTable();
        if (!table.isDisposed()) {
            // A null file gives zero rows, so no requests are made; otherwise one row makes the
            // table request row 0 and start the first load.
            table.setItemCount((file == null) ? 0 : 1);
            traceView.removeLoadedDataColumns();
        }
        viewModel.getLoadTraceModel().removeNodes(); // ensure we don't get stale data
    }

    /**
     * Update the element in the table at the specified index.
     * 
     * @param index
     *            the index
     */
    @Override
    public void updateElement(int index) {
        int topIndex = traceView.getLoadedDataBusModeViewer().getTable().getTopIndex();
        if (Math.abs(topIndex - index) > LOADED_RECORD_WINDOW) {
            return;
        }
        // The latest request is recorded even while a job runs, so loadCompleted can follow it
        // afterwards.
        indexRequested = index;
        if (!pendingJob) {
            if (index > indexMax || index < indexMin) {
                pendingJob = true;
                scheduleLazyLoadedTraceJob(index);
            }
        } else {
            if (index <= indexNextMax) {
                return;
            }
        }
    }

    public void loadCompleted(int recordCount) {
        indexMin = indexNextMin;
        indexMax = indexNextMax;
        // The item count is set only on the first load, while it is still one row.
        if (!recordCountKnown) {
            recordCountKnown = true;
            traceView.getLoadedDataBusModeViewer().setItemCount(recordCount);
        }
        // A request outside the new window means the user scrolled during the load, so another job
        // is scheduled and pendingJob stays set.
        if ((indexRequested <= indexMax) && (indexRequested >= indexMin)) {
            pendingJob = false;
        } else {
            scheduleLazyLoadedTraceJob(indexRequested); // another update required
        }
    }

    private void scheduleLazyLoadedTraceJob(int index) {
        int indexRequestedMin = 0;
        int indexRequestedMax = -1;
        int indexClearMin = 0;
        int indexClearMax = -1;
        int rowMax = traceView.getLoadedDataBusModeViewer().getTable().getItemCount() - 1;
        // The first request for row 0 takes this branch, since indexMin starts at 1: it loads only
        // row 0 (min(500, 0) = 0) and sets the count-reporting flag to true.
        if (index < indexMin) {
            indexRequestedMin = Math.max(0, index - LOADED_RECORD_WINDOW);
            indexRequestedMax = Math.min(index + LOADED_RECORD_WINDOW, indexMin - 1);
            indexClearMin = Math.max(indexMin, index + LOADED_RECORD_WINDOW + 1);
            indexClearMax = indexMax;
            indexNextMin = indexRequestedMin;
            indexNextMax = (recordCountKnown) ? index + LOADED_RECORD_WINDOW : indexRequestedMax;
        } else if (index > indexMax) {
            // Moving forward: with window 0..1000, index 1200 and 5001 rows, rows 1001..1700 are
            // loaded, 0..699 cleared, and the next window is 700..1700.
            indexRequestedMin = Math.max(index - LOADED_RECORD_WINDOW, indexMax + 1);
            indexRequestedMax = Math.min(rowMax, index + LOADED_RECORD_WINDOW);
            indexClearMin = Math.max(0, indexMin);
            indexClearMax = Math.min(indexMax, index - LOADED_RECORD_WINDOW - 1);
            indexNextMin = index - LOADED_RECORD_WINDOW;
            indexNextMax = indexRequestedMax;
        } else {
            return;
        }
        TraceLoadJob job = new TraceLoadJob("Loading trace records", file, traceView, viewModel);
        // The last argument is true only until the record count is known.
        job.setRecordRange(indexRequestedMin, indexRequestedMax, indexClearMin, indexClearMax, !recordCountKnown);
        job.schedule();
        traceView.setLoadedStatus(file);
    }
}
