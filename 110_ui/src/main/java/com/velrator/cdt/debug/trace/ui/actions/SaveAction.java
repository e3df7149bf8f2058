/*
 * Push-button action that asks the user for a file path and a maximum record count, then has the
 * controller save the trace data. The view model is told when the save is starting and again when
 * the job is done, which lets listeners bracket the save.
 */
package com.velrator.cdt.debug.trace.ui.actions;

import com.velrator.cdt.debug.trace.ui.TraceMessages;
import com.velrator.cdt.debug.trace.ui.controller.TraceController;
import com.velrator.cdt.debug.trace.ui.dialogs.TraceSaveDialog;
import com.velrator.cdt.debug.trace.ui.model.TraceViewModel;

import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.PlatformUI;

/**
 * Save the current trace data
 */
public class SaveAction extends AbstractTraceAction {

    /**
     * Constructor
     * 
     * @param viewModel
     */
    public SaveAction(TraceViewModel viewModel) {
        super(viewModel, TraceMessages.TraceView_Save);
    }

    /*
     * (non-javadoc)
     * 
     * Action implementation
     */
    @Override
    protected String getActionTooltip() {
        return TraceMessages.TraceView_Save;
    }

    @Override
    protected String getActionImagePath() {
        return "icons/save.gif"; //$NON-NLS-1$
    }

    /*
     * (non-javadoc)
     * 
     * Action implementation
     */
    @Override
    public void run() {
        // query user to fill the information
        TraceSaveDialog dlg = new TraceSaveDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
        // Cancelling the dialog skips both notifications and the save itself.
        if (dlg.open() == Window.OK) {
            // Sent before saveTraceData is called, so listeners see the start even if the job
            // finishes quickly.
            viewModel.notifyTraceSaveStarting();
            // save the trace data
            TraceController.getInstance().saveTraceData(viewModel, dlg.getFilePath(), dlg.getRecordMax(),
                    new JobChangeAdapter() {
                        @Override
                        public void done(IJobChangeEvent event) {
                            // done() is called for any job result, including errors and
                            // cancellation, and it may run on a worker thread rather than the UI
                            // thread.
                            viewModel.notifyTraceSaveCompleted();
                        }
                    });
        }
    }

}
