/*
 * Command handler that runs the find action of whichever page was last passed to setActivePage.
 * That page is kept in a static field shared by every handler instance, and execute does nothing
 * while it is null.
 */
package com.velrator.cdt.ddsc.threads.configurator.internal.pages;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class PageSWPConfiguratorFindHandler extends AbstractHandler {
	
	private static PageSWPConfigurator fActivePage;

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		PageSWPConfigurator page = getActivePage();
		if (null != page) {
			page.findEvent();
		}
		return null;
	}
	
	public static void setActivePage(PageSWPConfigurator page) {
		fActivePage = page;
	}
	
	public static PageSWPConfigurator getActivePage() {
		return fActivePage;
	}

}
