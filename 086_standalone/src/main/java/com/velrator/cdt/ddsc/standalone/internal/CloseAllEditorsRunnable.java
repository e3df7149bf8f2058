package com.velrator.cdt.ddsc.standalone.internal;

import java.util.Arrays;

import org.eclipse.jface.util.SafeRunnable;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Closes the editors of every page of each window, letting the user save changed ones. Whether
 * all were closed is kept for {@link #isCloseAllSuccess()}.
 */
public class CloseAllEditorsRunnable extends SafeRunnable
{
    private final IWorkbenchWindow[] windows;

    private boolean closeAllSuccess = false;

    public CloseAllEditorsRunnable(IWorkbenchWindow[] windows)
    {
        this.windows = Arrays.copyOf(windows, windows.length);
    }

    @Override
    public void run() throws Exception
    {
        boolean success = true;
        for (IWorkbenchWindow window : windows)
        {
            for (IWorkbenchPage page : window.getPages())
            {
                // closeAllEditors(true) prompts for changed editors; a cancel leaves them open
                success &= page.closeAllEditors(true);
            }
        }
        closeAllSuccess = success;
    }

    /**
     * @return true if the last run closed every editor; false if it was cancelled, failed or
     *         has not run
     */
    public boolean isCloseAllSuccess()
    {
        return closeAllSuccess;
    }
}
