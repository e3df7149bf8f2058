/*
 * Opens a fixed release notes address in the workbench's external browser when the command runs. A
 * failure to open the browser or to build the URL is logged, and the command still returns
 * normally.
 */
package com.velrator.cdt.ddsc.standalone.internal;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.handlers.HandlerUtil;

public class RASCReleaseNotesHandler extends AbstractHandler {

    private static final String RELEASE_NOTES_URL = "https://releasenotes.example/docs/";

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        // The checked variant throws ExecutionException when the event has no active window,
        // instead of returning null.
        IWorkbenchWindow activeWindow = HandlerUtil.getActiveWorkbenchWindowChecked(event);
        try
        {
            activeWindow.getWorkbench().getBrowserSupport().getExternalBrowser().openURL(new URL(RELEASE_NOTES_URL));
        }
        catch (PartInitException | MalformedURLException e)
        {
            ILog.get().error("Failed to open RASC release notes", e);
        }
        return null;
    }
}
