/*
 * Wraps one contribution element that names a target id, and delays creating the contributed
 * download UI class until open is first called. create returns null when the element has no
 * targetId attribute. Otherwise the wrapper keeps the element, builds its "class" attribute on the
 * first open, caches that instance and passes open calls to it.
 */
package com.velrator.cdt.managedbuild.ui.internal.projectgenerator.board;

import com.velrator.cdt.managedbuild.ui.internal.RCMbUiPluginUtils;
import com.velrator.cdt.managedbuild.ui.provisional.projectgenerator.board.IBoardDownloadUi;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.swt.widgets.Shell;

public class ContributedBoardDownloadUi implements IBoardDownloadUi
{

    private @NonNull String fTargetId;
    private @NonNull IConfigurationElement fConfigElement;
    /**
     * Null until creation succeeds; after a failed creation it stays null, so the next open tries
     * again.
     */
    private IBoardDownloadUi fBoardDownloadUi;


    private ContributedBoardDownloadUi(@NonNull String id, @NonNull IConfigurationElement configElement)
    {
        fTargetId = id;
        fConfigElement = configElement;

    }

    /**
     * A CoreException is logged and null is returned, so the caller sees no UI rather than an
     * exception.
     */
    private @Nullable IBoardDownloadUi getDownloadUi()
    {
        if (fBoardDownloadUi == null)
        {
            try
            {
                fBoardDownloadUi = (IBoardDownloadUi) fConfigElement.createExecutableExtension("class");
            }
            catch (CoreException e)
            {
                RCMbUiPluginUtils.logException("Error getting RTOS download UI", e);
            }
        }
        return fBoardDownloadUi;
    }

    @Override
    public boolean open(@NonNull Shell shell, @NonNull String device)
    {
        IBoardDownloadUi ui = getDownloadUi();
        // Gives false when no UI could be created, the same as a UI that declined to open.
        if (ui != null) return ui.open(shell, device);
        return false;
    }

    public @NonNull String getTargetId()
    {
        return fTargetId;
    }

    /**
     * A missing targetId gives null instead of an exception, and the caller must skip such
     * elements.
     */
    public static ContributedBoardDownloadUi create(IConfigurationElement configElement) throws CoreException
    {

        String targetId = configElement.getAttribute("targetId");
        if (targetId != null)
        {
            return new ContributedBoardDownloadUi(targetId, configElement);
        }

        return null;
    }

}
