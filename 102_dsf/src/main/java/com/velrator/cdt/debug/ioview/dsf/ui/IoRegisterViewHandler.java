/*
 * Command handler that opens the IO registers view on the active page of the active workbench
 * window and returns null. If the view cannot be created, it shows an error dialog and does not
 * rethrow the exception.
 */
package com.velrator.cdt.debug.ioview.dsf.ui;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class IoRegisterViewHandler extends AbstractHandler {

    public IoRegisterViewHandler() {
    }

    public Object execute(ExecutionEvent event) throws ExecutionException {
        IWorkbenchWindow dw = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        IWorkbenchPage page = dw.getActivePage();

        try {
            // showView looks the view up by this id, so the id must match the id under which the
            // view is registered.
            page.showView("com.velrator.cdt.debug.ioview.dsf"); //$NON-NLS-1$
        } catch (PartInitException e) {
            MessageDialog.openError(Display.getDefault().getActiveShell(),
                    "Error in Opening IO Regsters View", "Error in Opening IO Regsters View");
        }
        return null;
    }
}
