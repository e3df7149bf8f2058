/*
 * Asks the user for a file to save timers to and starts a background save job for the view model.
 * The dialog is shown again after each No answer to the overwrite prompt, until the user cancels
 * or picks a target. Returning a path does not mean the file is written yet, because the job runs
 * on its own.
 */
package com.velrator.cdt.debug.perfanalysis.dialog;

import com.velrator.cdt.debug.perfanalysis.PerfAnalysisMessages;
import com.velrator.cdt.debug.perfanalysis.job.FileSaveJob;
import com.velrator.cdt.debug.perfanalysis.model.PerfAnalysisViewModel;

import java.io.File;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

public class SavePerfAnalysisDialog {

    private FileDialog dlg;
    private List<String> perfAnalysisTableColumns;
    private PerfAnalysisViewModel perfAnalysisViewModel;

    /* Constructor */
    public SavePerfAnalysisDialog(PerfAnalysisViewModel viewModel, Shell parentShell, List<String> perfTableColumns) {
        perfAnalysisViewModel = viewModel;
        dlg = new FileDialog(parentShell, SWT.SAVE);
        perfAnalysisTableColumns = perfTableColumns;
    }

    public String open() {
        String fileName = null;

        boolean done = false;
        while (!done) {
            fileName = dlg.open();
            // return if user cancel the dialog.
            if (fileName == null) {
                done = true;
                // Skips the save steps; the loop test sees done is true, so the loop ends and null
                // is returned.
                continue;
            }

            File checkForFile = new File(fileName);
            if (checkForFile.exists()) {
                MessageBox mb = new MessageBox(dlg.getParent(), SWT.ICON_WARNING | SWT.YES | SWT.NO);
                mb.setMessage(fileName + PerfAnalysisMessages.PerfAnalysisView_SavePerfAnalysisDlg_FileAlreadyExists_Message);
                int buttonClicked = mb.open();
                // A No answer leaves done false, so the loop opens the file dialog again.
                done = (buttonClicked == SWT.YES);
                if (done) {
                    FileSaveJob fileSaveJob = new FileSaveJob(
                            PerfAnalysisMessages.PerfAnalysisView_SavePerfAnalysisDlg_SavingTimers_Message,
                            perfAnalysisViewModel, fileName);
                    // Scheduling returns at once, so the write happens after open() has already
                    // returned.
                    fileSaveJob.schedule();
                }
            } else {
                FileSaveJob fileSaveJob = new FileSaveJob(
                        PerfAnalysisMessages.PerfAnalysisView_SavePerfAnalysisDlg_SavingTimers_Message,
                        perfAnalysisViewModel, fileName);
                fileSaveJob.schedule();
                done = true;
            }
        }

        // Null only when the user cancelled; otherwise the path the last job was started for.
        return fileName;
    }

    /**
     * Filters must be set before open() to apply to the dialog it shows.
     */
    public void setFilterExtensions(String[] filterExtensions) {
        dlg.setFilterExtensions(filterExtensions);
    }

}
