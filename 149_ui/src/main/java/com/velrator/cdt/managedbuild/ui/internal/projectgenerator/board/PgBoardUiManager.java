/*
 * Lazily builds a single map from target id to board download UI wrapper, read once from the
 * pgBoardDownloadUi extension point. The first getInstance call builds the instance. It scans
 * every element named boardDownloadUi and wraps each one through
 * ContributedBoardDownloadUi.create, keeping those that have a target id. Later getDownloadUI
 * calls are plain map lookups, so contributions added after that first call are not seen.
 */
package com.velrator.cdt.managedbuild.ui.internal.projectgenerator.board;

import com.velrator.cdt.managedbuild.ui.internal.RCMbUiPluginUtils;
import com.velrator.cdt.managedbuild.ui.provisional.projectgenerator.board.IBoardDownloadUi;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class PgBoardUiManager
{

    /**
     * Keyed by target id; when two contributions share an id, the one met later in the scan
     * replaces the earlier.
     */
    private Map<String, ContributedBoardDownloadUi> fBoardDownloadUiExtensions = new HashMap<>();
    private static @Nullable PgBoardUiManager fInstance;

    private PgBoardUiManager()
    {
        initalise();
    }

    public static synchronized PgBoardUiManager getInstance()
    {

        if (fInstance == null)
        {
            fInstance = new PgBoardUiManager();

        }

        PgBoardUiManager ext = fInstance;
        Assert.isNotNull(ext);

        return ext;
    }

    private void initalise()
    {

        initaliseDownloadExtensions();
    }

    private void initaliseDownloadExtensions()
    {
        // Filled in a local map and assigned at the end, so the field goes straight from empty to
        // complete. If the extension point is absent, it ends up empty.
        Map<String, ContributedBoardDownloadUi> loadedExtension = new HashMap<>();
        final IExtensionPoint extension = Platform.getExtensionRegistry()
                .getExtensionPoint("com.velrator.cdt.managedbuild.ui", "pgBoardDownloadUi");

        if (extension != null)
        {
            for (IExtension extensionEntry : extension.getExtensions())
            {
                for (final IConfigurationElement configElement : extensionEntry.getConfigurationElements())
                {
                    if ("boardDownloadUi".equals(configElement.getName()))
                    {
                        ContributedBoardDownloadUi extn = null;
                        try
                        {
                            extn = ContributedBoardDownloadUi.create(configElement);
                        }
                        catch (CoreException e)
                        {
                            RCMbUiPluginUtils.logException("Error loading board download UI from plugin", e);
                        }
                        // Null here means either a missing targetId or a logged CoreException, and
                        // in both cases the element is skipped.
                        if (extn != null)
                        {
                            loadedExtension.put(extn.getTargetId(), extn);

                        }
                    }
                }
            }

        }
        fBoardDownloadUiExtensions = loadedExtension;
    }

    /**
     * Unknown ids give null. The contributed class is not built here; it is built on the wrapper's
     * first open.
     */
    public @Nullable IBoardDownloadUi getDownloadUI(@NonNull String targetId)
    {
        return fBoardDownloadUiExtensions.get(targetId);
    }

}
