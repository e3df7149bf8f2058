/*
 * Lazily builds a single map from tool id to contributed wizard page group, read once from the
 * pgCodeAssistWizardPages extension point on the first getInstance call. Only elements named
 * wizardPageContributionGroup that ContributedWizardPageGroup.create accepts are kept.
 * getContributedPageGroup is then a map lookup, and callers build pages from the returned group.
 */
package com.velrator.cdt.managedbuild.ui.internal.projectgenerator.codeassist;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class PgCodeAssistPagesUiManager
{

    /**
     * Keyed by tool id; a later group for the same id replaces the earlier one instead of merging
     * its pages.
     */
    private Map<String, ContributedWizardPageGroup> fPgCodeAssistWizardPageExtensions = new HashMap<>();
    private static @Nullable PgCodeAssistPagesUiManager fInstance;

    private PgCodeAssistPagesUiManager()
    {
        initalise();
    }

    /**
     * Synchronized lazy creation, so the extension scan runs once even with concurrent first
     * callers.
     */
    public static synchronized PgCodeAssistPagesUiManager getInstance()
    {

        if (fInstance == null)
        {
            fInstance = new PgCodeAssistPagesUiManager();
        }

        PgCodeAssistPagesUiManager ext = fInstance;
        Assert.isNotNull(ext);
        return ext;
    }

    private void initalise()
    {
        initaliseWizardPageExtensions();
    }

    private void initaliseWizardPageExtensions()
    {
        // Filled locally and assigned at the end, so the field is never seen half-built. If the
        // extension point is absent, the map stays empty.
        Map<String, ContributedWizardPageGroup> loadedExtension = new HashMap<>();
        final IExtensionPoint extension = Platform.getExtensionRegistry()
                .getExtensionPoint("com.velrator.cdt.managedbuild.ui", "pgCodeAssistWizardPages");

        if (extension != null)
        {
            for (IExtension extensionEntry : extension.getExtensions())
            {
                for (final IConfigurationElement configElement : extensionEntry.getConfigurationElements())
                {
                    // Reset for each element, so an element with another name or one rejected by
                    // create leaves null and is not stored.
                    ContributedWizardPageGroup extn = null;

                    if ("wizardPageContributionGroup".equals(configElement.getName()))
                    {
                        extn = ContributedWizardPageGroup.create(configElement);
                    }

                    if (extn != null)
                    {
                        loadedExtension.put(extn.getToolId(), extn);
                    }
                }
            }

        }

        fPgCodeAssistWizardPageExtensions = loadedExtension;
    }

    /**
     * Null when no group was contributed for this tool id.
     */
    public @Nullable ContributedWizardPageGroup getContributedPageGroup(@NonNull String toolId)
    {
        return fPgCodeAssistWizardPageExtensions.get(toolId);
    }

}
