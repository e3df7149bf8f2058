/*
 * Opens a quick start guide HTML file from the installation folder in the external browser.
 * isEnabled searches the install location, at depth 1, for a regular file whose name ends with
 * quick_start.html and stores its URI in a field. execute then opens that stored URI, so it
 * depends on isEnabled having run and found a file first.
 */
package com.velrator.cdt.ddsc.standalone.internal;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.stream.Stream;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.browser.IWebBrowser;
import org.eclipse.ui.handlers.HandlerUtil;

public class QuickStartGuideHandler extends AbstractHandler
{

    /**
     * Updated by isEnabled; it is null when no guide was found, and the command is then disabled.
     */
    private URI quickStartGuide = null;

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException
    {
        IWorkbenchWindow activeWindow = HandlerUtil.getActiveWorkbenchWindow(event);
        if (activeWindow != null)
        {
            try
            {
                IWebBrowser browser = activeWindow.getWorkbench().getBrowserSupport().getExternalBrowser();
                // toURL can throw MalformedURLException, which is an IOException, so it is logged
                // the same way as a browser failure.
                browser.openURL(quickStartGuide.toURL());
            }
            catch (PartInitException | IOException e)
            {
                Activator.logException("Failed to open quick start guide", e);
            }
        }
        return null;
    }

    /**
     * Matcher for Files.find: directories never match, and a file matches when its name ends with
     * quick_start.html; for example, my_quick_start.html matches and quick_start.htm does not.
     */
    private static boolean isQuickStart(Path path, BasicFileAttributes attributes)
    {
        if (attributes.isDirectory())
        {
            return false;
        }

        if (path.getFileName().toString().endsWith("quick_start.html"))
        {
            return true;
        }
        return false;
    }

    @Override
    public boolean isEnabled()
    {
        URL installRoot = Platform.getInstallLocation().getURL();
        // Depth 1 checks only the direct entries of the install folder, not its subfolders. An
        // install URL that cannot be turned into a URI throws URISyntaxException, which is logged.
        try (Stream<Path> files = Files.find(Paths.get(installRoot.toURI()), 1,
                QuickStartGuideHandler::isQuickStart))
        {
            // If several files match, the one the directory listing yields first is used.
            quickStartGuide = files.findFirst().map(Path::toUri).orElse(null);
        }
        catch (URISyntaxException | IOException e)
        {
            Activator.logException("Error encountered finding quick start guide", e);
        }

        // Disabled when nothing was found; otherwise the handler's normal enablement applies.
        if (quickStartGuide == null)
        {
            return false;
        }

        return super.isEnabled();
    }

}
