/*
 * Holds, for one tool id, the contributedPage child elements of a contribution group and turns
 * them into wizard page objects on request. create keeps a group only when it has a toolId and at
 * least one contributedPage child. createPages builds each child's class anew on every call.
 */
package com.velrator.cdt.managedbuild.ui.internal.projectgenerator.codeassist;

import com.velrator.cdt.managedbuild.ui.internal.RCMbUiPluginUtils;
import com.velrator.cdt.managedbuild.ui.projectgenerator.pages.codeassist.IContributedMBWizardPage;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.jdt.annotation.NonNull;

public class ContributedWizardPageGroup
{

    private final String fToolId;
    /**
     * Stores the elements, not page objects, so each createPages call returns fresh pages.
     */
    private final IConfigurationElement @NonNull [] fPages;

    private ContributedWizardPageGroup(@NonNull String toolId, IConfigurationElement @NonNull [] pages)
    {
        fToolId = toolId;
        fPages = pages;
    }

    public String getToolId()
    {
        return fToolId;
    }

    /**
     * Pages that fail to load are logged and skipped, and objects that are not
     * IContributedMBWizardPage are dropped without a log entry. For example, with 3 children where
     * one throws and one is of another type, the result has 1 page; it can also be empty.
     */
    public IContributedMBWizardPage[] createPages()
    {

        List<IContributedMBWizardPage> pages = new ArrayList<>(fPages.length);
        for (IConfigurationElement pageElement : fPages)
        {
            if (pageElement != null)
            {
                try
                {
                    Object page = pageElement.createExecutableExtension("class");
                    if (page instanceof IContributedMBWizardPage) pages.add((IContributedMBWizardPage) page);
                }
                catch (CoreException e)
                {
                    RCMbUiPluginUtils.logException("Error getting Code Assist contributed PG page", e);
                }
            }
        }

        return pages.toArray(new IContributedMBWizardPage[0]);
    }

    /**
     * Null when toolId is missing or there are no contributedPage children; the manager skips such
     * groups.
     */
    public static ContributedWizardPageGroup create(IConfigurationElement configElement)
    {

        String toolId = configElement.getAttribute("toolId");
        final IConfigurationElement[] pageElements = configElement.getChildren("contributedPage");
        if (toolId != null && pageElements != null && pageElements.length > 0)
        {
            return new ContributedWizardPageGroup(toolId, pageElements);
        }

        return null;
    }
}
