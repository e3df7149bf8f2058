package com.velrator.cdt.debug.profile.dialog;

import com.velrator.cdt.debug.profile.ProfileMessages;
import com.velrator.cdt.debug.profile.job.FileSaveJob;

import java.io.File;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/**
 * Asks for a target file, confirms overwriting, and schedules a background save job.
 */
public class SaveProfileDialog {

    private List<String> profileTableColumns;
    private String sessionId;
    private FileDialog dlg;

    /**
     * This is the constructor of SaveProfileDialog class*
     *
     * @param shell
     *            The shell this dialogs gets attached to
     * @param profileTableColumns
     * @param sessionId
     */
    public SaveProfileDialog(Shell shell, List<String> profileTableColumns, String sessionId) {
        dlg = new FileDialog(shell, SWT.SAVE);
        this.profileTableColumns = profileTableColumns;
        this.sessionId = sessionId;
    }

    /**
     * This is the entry point for this dialog. It call open on the filedialog and returns the filename.
     *
     * @return the filename including the path.
     */
    public String open() {
        String fileName = null;
        boolean done = false;
        while (!done) {
            fileName = dlg.open();
            if (fileName == null) {
                done = true;
            } else {
                // check if the filename has the right extension attached and add it if necessary.
                String sel_ext = dlg.getFilterExtensions()[dlg
                        .getFilterIndex()];
                sel_ext = sel_ext.substring(1);
                if (!fileName.endsWith(sel_ext)) {
                    fileName = fileName.concat(sel_ext);
                }

                File file = new File(fileName);
                if (file.exists()) {
                    MessageBox mb = new MessageBox(dlg.getParent(),
                            SWT.YES | SWT.NO | SWT.ICON_WARNING);
                    // File exists. Should it be overwritten?
                    mb.setMessage(
                            fileName + ProfileMessages.SaveProfileDialog_FileAlreadyExists_Message);
                    // Answering No reopens the file chooser, so the user can pick another name.
                    done = mb.open() == SWT.YES;
                    if (done) {
                        // take off and save
                        FileSaveJob fileSaveJob = new FileSaveJob(
                                ProfileMessages.SaveProfileDialog_SavingProfileRecords_Message,
                                profileTableColumns, fileName, sessionId);
                        fileSaveJob.schedule();
                    }
                } else {
                    // take off and save
                    FileSaveJob fileSaveJob = new FileSaveJob(
                            ProfileMessages.SaveProfileDialog_SavingProfileRecords_Message,
                            profileTableColumns, fileName, sessionId);
                    fileSaveJob.schedule();
                    done = true;
                }
            }
        }

        // Returns null on cancel; otherwise the returned path has the extension added.
        return fileName;
    }

    /**
     * This method allows setting the extension filter
     *
     * @param filterExtensions
     *            An array of extensions configured for the FileDialog
     */
    public void setFilterExtensions(String[] filterExtensions) {
        dlg.setFilterExtensions(filterExtensions);
    }
}
