package com.velrator.cdt.debug.perfanalysis.dialog;

import com.velrator.cdt.debug.perfanalysis.job.FileOpenJob;
import com.velrator.cdt.debug.perfanalysis.views.PerfAnalysisView;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Class implements Dialog to open File and shows the content of loading timers.
 */
public class LoadPerfAnalysisDialog {

    private PerfAnalysisView perfAnalysisView;
    private FileDialog dlg;

    /* Constructor */
    public LoadPerfAnalysisDialog(Shell parentShell, PerfAnalysisView perfViewRef) {
        perfAnalysisView = perfViewRef;
        // A single open-mode dialog is reused, so filters set once apply to every call to open().
        dlg = new FileDialog(parentShell, SWT.OPEN);
    }

    /**
     * Set Filter extension to open dialog.
     * 
     * @param filterExtensions
     *            an list of filename extensions
     */
    public void setFilterExtensions(String[] filterExtensions) {
        dlg.setFilterExtensions(filterExtensions);
    }

    /**
     * This method opens the selected File.
     * 
     * @return Opened File name, otherwise null.
     */
    public String open() {
        String fileName = null;
        boolean done = false;
        // The loop runs at most once, because both branches set done.
        while (!done) {
            /* Call Open Dialog */
            fileName = dlg.open();
            if (fileName == null) {
                done = true;
            } else {
                /* Loading and show in new tab */
                FileOpenJob fileOpenJob = new FileOpenJob("Loading Timers", //$NON-NLS-1$
                        fileName, perfAnalysisView);
                // The file loads in a background job, so the title below is set before the load
                // has finished.
                fileOpenJob.schedule();
                // Shows only the file name. If there is no separator, lastIndexOf gives -1 and the
                // whole path is used.
                perfAnalysisView.setLoadedDataTitle("Loaded " + fileName.substring(fileName.lastIndexOf(File.separatorChar) + 1)); //$NON-NLS-1$
                done = true;
            }
        }
        return fileName;
    }
}
