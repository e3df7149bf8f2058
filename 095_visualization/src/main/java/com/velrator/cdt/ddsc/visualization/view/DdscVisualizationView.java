/*
 * Shows a visualization page for each workbench part that implements
 * IDdscVisualizationConfigProvider, and falls back to a message page otherwise. Each such part
 * gets its own DdscVisualizationPage, which is initialized with the view's site and built inside
 * the shared page book. When the part's page is torn down, destroy removes the listeners that page
 * registered. The active editor seeds the view when it opens.
 */
package com.velrator.cdt.ddsc.visualization.view;

import com.velrator.cdt.ddsc.settingseditor.internal.visualization.IDdscVisualizationConfigProvider;

import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.IPage;
import org.eclipse.ui.part.MessagePage;
import org.eclipse.ui.part.PageBook;
import org.eclipse.ui.part.PageBookView;

/**
 * DDSC Visualization view.
 *
 */
@SuppressWarnings("restriction")
public class DdscVisualizationView extends PageBookView {
  private static final String HELP_CONTEXT = "com.velrator.cdt.ddsc.help.ddscFSPVisualizationContext"; //$NON-NLS-1$

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.ui.part.PageBookView#createDefaultPage(org.eclipse.ui.part.PageBook)
   */
  @Override
  protected IPage createDefaultPage(PageBook book) {

    // A default page is provided when there is no active editor part
    var page = new MessagePage();
    page.setMessage(Messages.DdscVisualizationView_noSelectionText);
    initPage(page);
    // The help context is attached to the whole page book, so it applies to every page shown in
    // it.
    PlatformUI.getWorkbench()
          .getHelpSystem()
          .setHelp(getPageBook(), HELP_CONTEXT);
    page.createControl(getPageBook());
    return page;
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.ui.part.PageBookView#doCreatePage(org.eclipse.ui.IWorkbenchPart)
   */
  @Override
  protected PageRec doCreatePage(IWorkbenchPart part) {
    var page = new DdscVisualizationPage(part);
    // initPage gives the page its site before createControl, which calls getSite() to register the
    // selection and part listeners; reversing these calls would leave the site unset.
    initPage(page);
    page.createControl(getPageBook());
    return new PageRec(part, page);
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.ui.part.PageBookView#doDestroyPage(org.eclipse.ui.IWorkbenchPart,
   * org.eclipse.ui.part.PageBookView.PageRec)
   */
  @Override
  protected void doDestroyPage(IWorkbenchPart part, PageRec pageRecord) {
    ((DdscVisualizationPage) pageRecord.page).destroy();
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.ui.part.PageBookView#getBootstrapPart()
   */
  @Override
  protected IWorkbenchPart getBootstrapPart() {
    return getSite().getPage()
          .getActiveEditor();
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.ui.part.PageBookView#isImportant(org.eclipse.ui.IWorkbenchPart)
   */
  @Override
  protected boolean isImportant(IWorkbenchPart part) {
    return part instanceof IDdscVisualizationConfigProvider;
  }
}
