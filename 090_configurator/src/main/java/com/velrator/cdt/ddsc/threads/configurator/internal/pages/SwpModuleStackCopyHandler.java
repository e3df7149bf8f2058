package com.velrator.cdt.ddsc.threads.configurator.internal.pages;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Copy (and cut) in the module stack: the selected module becomes the selection that the paste
 * handler hands to the page; cut also removes the module from its stack.
 */
public class SwpModuleStackCopyHandler extends AbstractHandler {

	/** The id of the workbench's cut command, handled here as copy followed by removal. */
	private static final String CUT_COMMAND_ID = "org.eclipse.ui.edit.cut"; //$NON-NLS-1$

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		SwpModuleStackPasteHandler.setSelection(HandlerUtil.getCurrentSelection(event));
		PageSWPConfigurator page = SwpModuleStackPasteHandler.getActivePage();
		if (page != null && CUT_COMMAND_ID.equals(event.getCommand().getId())) {
			page.cutEvent(SwpModuleStackPasteHandler.getSelection(), false);
		}
		return null;
	}
}
