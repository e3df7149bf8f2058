/*
 * Runs a paste command against the configurator page that was last registered, using the selection
 * stored earlier. Both values are held in static fields, so every instance of the handler shares
 * them. setActivePage must be called before execute, which uses the page without checking it.
 */
package com.velrator.cdt.synergy.threads.configurator.internal.pages;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;

public class SwpModuleStackPasteHandler extends AbstractHandler {
  
  private static ISelection fSelection;
  private static PageSWPConfigurator fActivePage;

  @Override
  public Object execute(ExecutionEvent event) throws ExecutionException {
    fActivePage.pasteEvent(fSelection);
    return null;
  }

  public static void setSelection(ISelection selection) {
    fSelection = selection;
  }
  
  public static ISelection getSelection() {
    return fSelection;
  }
  
  public static boolean hasSelection() {
    // Reports only whether a selection has been stored; it does not check what the selection
    // contains.
    return (fSelection != null) ? true : false;
  }

  public static void setActivePage(PageSWPConfigurator page) {
    fActivePage = page;
  }
  
  public static PageSWPConfigurator getActivePage() {
    return fActivePage;
  }
}
