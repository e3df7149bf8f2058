/*
 * Command handler that passes the active workbench page's current selection to the configurator
 * page registered through setActivePage, and does nothing while none is registered.
 */
package com.velrator.cdt.ddsc.threads.configurator.internal.pages;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.handlers.HandlerUtil;

public class SwpModuleVisitUrlHandler extends AbstractHandler {
    /**
     * Active view Page.
     */
    private static PageSWPConfigurator fActivePage;

    @Override
    public Object execute(ExecutionEvent event)
            throws ExecutionException {
        if (fActivePage != null) {
            ISelection selection = HandlerUtil.getActiveWorkbenchWindowChecked(event).getActivePage().getSelection();
            fActivePage.visitUrlEvent(selection);
        }
        return null;
    }

    public static void setActivePage(PageSWPConfigurator page) {
        fActivePage = page;
    }
}
