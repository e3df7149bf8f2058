/*
 * Push-button action that opens the source file of the selected trace line. It asks the controller
 * to resolve the selected node's file name to a workspace IFile, and the answer arrives through a
 * DSF request monitor. The editor is then opened at the node's line number on the display thread.
 */
package com.velrator.cdt.debug.trace.ui.actions;

import com.velrator.cdt.debug.trace.ui.TraceMessages;
import com.velrator.cdt.debug.trace.ui.controller.TraceController;
import com.velrator.cdt.debug.trace.ui.jobs.OpenEditorRunner;
import com.velrator.cdt.debug.trace.ui.model.TraceViewModel;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.ImmediateExecutor;
import org.eclipse.core.resources.IFile;
import org.eclipse.ui.PlatformUI;

/**
 * Show the source file associated with the selected trace line
 */
public class GoToSourceAction extends AbstractTraceAction {

    /*
     * (non-javadoc)
     * 
     * Constructor
     */
    public GoToSourceAction(TraceViewModel viewModel) {
        super(viewModel, TraceMessages.TraceView_Goto_Source);
    }

    /*
     * (non-javadoc)
     * 
     * Model accessor
     */
    @Override
    protected String getActionTooltip() {
        return TraceMessages.TraceView_Goto_Source;
    }

    @Override
    protected String getActionImagePath() {
        return "icons/displaysource.gif"; //$NON-NLS-1$
    }

    /*
     * (non-javadoc)
     * 
     * Action implementation
     */
    @Override
    public void run() {
        // get associated source file
        TraceController.getInstance().getSourceFile(viewModel, viewModel.getSelectedSourceNode().getFileName(),
                new DataRequestMonitor<IFile>(ImmediateExecutor.getInstance(), null) {

                    // handleCompleted is called on success and on failure alike, so the null check
                    // below is the only thing that decides whether an editor opens.
                    @Override
                    protected void handleCompleted() {
                        // getData() is null when no file was set on the monitor; in that case
                        // nothing happens.
                        IFile sourceFile = getData();
                        // ImmediateExecutor runs this callback on whatever thread completes the
                        // request, so the editor work is posted to the display thread with
                        // asyncExec.
                        if (sourceFile != null) {
                            // open the file at the expected line
                            PlatformUI.getWorkbench().getDisplay().asyncExec(
                                    new OpenEditorRunner(sourceFile, viewModel.getSelectedSourceNode().getLineNumber()));
                        }
                    }
                });
    }

}
