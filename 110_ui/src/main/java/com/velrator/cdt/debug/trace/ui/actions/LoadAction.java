package com.velrator.cdt.debug.trace.ui.actions;

import com.velrator.cdt.debug.trace.ui.TraceMessages;
import com.velrator.cdt.debug.trace.ui.model.TraceViewModel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.PlatformUI;

/**
 * Launch the Open dialog to select the trace data file to load
 */
public class LoadAction extends AbstractTraceAction {

    /*
     * (non-javadoc)
     * 
     * Constructor
     */
    public LoadAction(TraceViewModel viewModel) {
        super(viewModel, TraceMessages.TraceView_Load);
    }

    /*
     * (non-javadoc)
     * 
     * Action implementation
     */
    @Override
    protected String getActionTooltip() {
        return TraceMessages.TraceView_Load;
    }

    @Override
    protected String getActionImagePath() {
        return "icons/open.gif"; //$NON-NLS-1$
    }

    @Override
    protected void doAdditionalInit() {
        // Loading needs no active trace session, so this action starts enabled.
        setEnabled(true);
    }

    /*
     * (non-javadoc)
     * 
     * Action implementation
     */
    @Override
    public void run() {
        // open dialog
        FileDialog loadDialog = new FileDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
                SWT.OPEN);
        // Extensions and names must stay in matching order, since the dialog pairs them by index.
        loadDialog.setFilterExtensions(new String[] { "*.csv", "*.*" }); //$NON-NLS-1$ //$NON-NLS-2$
        loadDialog.setFilterNames(new String[] { TraceMessages.TraceView_TraceSaveDialog_CsvFilterName,
                TraceMessages.TraceView_TraceSaveDialog_AllFilterName });

        // retrieve trace data file
        String traceDataFile = loadDialog.open();
        // open() returns null when the dialog is cancelled; both null and empty leave the model
        // untouched.
        if (traceDataFile != null && !traceDataFile.isEmpty()) {
            // set the trace data file to load
            viewModel.setTraceDataFile(traceDataFile);
            // display loaded data is now selected
            viewModel.setViewLoadedDataSelected(true);
        }
    }

}
