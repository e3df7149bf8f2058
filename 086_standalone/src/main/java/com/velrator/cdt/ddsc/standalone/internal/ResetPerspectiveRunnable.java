/*
 * Resets the perspective of the active page in each given window, running through SafeRunnable so
 * that JFace handles exceptions instead of letting them propagate.
 */
package com.velrator.cdt.ddsc.standalone.internal;

import java.util.Arrays;

import org.eclipse.jface.util.SafeRunnable;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;

public class ResetPerspectiveRunnable extends SafeRunnable
{
    private final IWorkbenchWindow[] windows;

    public ResetPerspectiveRunnable(IWorkbenchWindow[] windows)
    {
        // Copying the array means that later changes to the caller's array do not change which
        // windows are reset.
        this.windows = Arrays.copyOf(windows, windows.length);
    }

    @Override
    public void run() throws Exception
    {
        for (IWorkbenchWindow window : windows)
        {
            IWorkbenchPage page = window.getActivePage();
            // Windows without an active page are skipped.
            if (page != null)
            {
                page.resetPerspective();
            }
        }
    }

}
