package com.velrator.cdt.synergy.threads.configurator.internal.pages;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

/**
 * Handle thread menu find command
 * 
 * 
 */
public class PageSWPConfiguratorFindHandler extends AbstractHandler {

    /**
     * This is static, so all handler instances share one page. It stays set until setActivePage
     * replaces it, possibly with null.
     */
    private static PageSWPConfigurator fActivePage;

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        PageSWPConfigurator activePage = getActivePage();

        // If no page has been recorded yet, the command does nothing.
        if (activePage != null) {
            activePage.findEvent();
        }

        return null;
    }

    /**
     * Save the last selected configurator page
     * 
     * @param activePage
     *            the active configurator page
     */
    public static void setActivePage(PageSWPConfigurator activePage) {
        fActivePage = activePage;
    }

    /**
     * Get the active page
     * 
     * @return The active page
     */
    public static PageSWPConfigurator getActivePage() {
        return fActivePage;
    }
}
