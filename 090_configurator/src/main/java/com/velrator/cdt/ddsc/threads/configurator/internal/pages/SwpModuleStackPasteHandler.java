package com.velrator.cdt.ddsc.threads.configurator.internal.pages;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;

/**
 * Paste handler that works through static state shared by all editors. The page and selection must
 * be set before execution, or execute throws NullPointerException on a missing page.
 */
public class SwpModuleStackPasteHandler extends AbstractHandler {

	// The selection that will be sent to the page for processing
	private static ISelection fSelection;

	// The active page of the editor
	private static PageSWPConfigurator fActivePage;

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// The stored selection is passed through even when it is null; hasSelection is the check
		// callers use.
		fActivePage.pasteEvent(fSelection);
		return null;
	}

	// Sets the selection that will be made available to the page for processing
	public static void setSelection(ISelection selection) {
		fSelection = selection;
	}

	// Returns the selection that will be made available to the page  for processing
	public static ISelection getSelection() {
		return fSelection; 
	}
	
	// Returns whether or not the handler currently has a valid selection
	public static boolean hasSelection() {
		if (fSelection != null) {
			return true;
		}
		return false;
	}

	// Sets the active page of the editor
	public static void setActivePage(PageSWPConfigurator page) {
		fActivePage = page;
	}
	
	// Gets the active page of the editor
	public static PageSWPConfigurator getActivePage() {
		return fActivePage;
	}

}
