package com.velrator.cdt.debug.profile.dialog;

import com.velrator.cdt.debug.profile.job.FileOpenJob;
import com.velrator.cdt.debug.profile.ui.ProfileView;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Opens a file chooser and schedules a background load of the chosen profile file into the view.
 */
public class LoadProfileDialog {

    private FileDialog dlg;
    private ProfileView profileView;

    /**
     * This is the constructor of LoadProfileDialog class*
     *
     * @param shell
     *            The shell this dialogs gets attached to
     * @param view
     *            The profile view that receives the loaded data
     */
    public LoadProfileDialog(Shell shell, ProfileView view) {
        profileView = view;
        dlg = new FileDialog(shell, SWT.OPEN);
    }

    /**
     * This method allows to set the extension filter
     *
     * @param filterExtensions
     *            An array of extension configured for the FileDialog
     */
    public void setFilterExtensions(String[] filterExtensions) {
        dlg.setFilterExtensions(filterExtensions);
    }

    /**
     * This is the entry point for this dialog. It call open on the filedialog and returns the filename.
     *
     * @return the filename including the path.
     */
    public String open() {
        // The loop runs once: both cancel and selection set done.
        String fileName = null;
        boolean done = false;
        while (!done) {
            fileName = dlg.open();
            if (fileName == null) {
                done = true;
            } else {
                File file = new File(fileName);
                FileOpenJob fileOpenJob;
                fileOpenJob = new FileOpenJob("Loading Profile Records", fileName, profileView);
                // The title shows only the file name after the last separator.
                profileView.setLoadedDataTitle("Loaded " + fileName.substring(fileName.lastIndexOf(File.separatorChar) + 1));
                // Loading runs as a job, so this method returns before the data has arrived.
                fileOpenJob.schedule();
                done = true;
            }
        }

        // Returns null when the user cancels.
        return fileName;
    }
}
