package com.velrator.cdt.ddsc.threads.configurator.internal.pages;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Toggles the non-secure callable flag of the module selected in the module stack, and the
 * checked state of the command with it.
 */
public class SwpModuleStackNscHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		PageSWPConfigurator page = SwpModuleStackPasteHandler.getActivePage();
		if (page != null) {
			page.toggleNscEvent(HandlerUtil.getCurrentSelection(event));
			HandlerUtil.toggleCommandState(event.getCommand());
		}
		return null;
	}
}
