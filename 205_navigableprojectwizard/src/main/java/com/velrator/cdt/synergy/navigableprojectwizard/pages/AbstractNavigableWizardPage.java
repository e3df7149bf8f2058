package com.velrator.cdt.synergy.navigableprojectwizard.pages;

import com.velrator.cdt.synergy.navigableprojectwizard.ui.NavigationBarComposite;
import com.velrator.cdt.synergy.navigableprojectwizard.wizard.NavigableNewProjectWizard;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.w3c.dom.Document;

/**
 * Base page for navigable wizards: lays the page out beside a step navigation bar when the wizard
 * has more than one page, and keeps page completion and error state in step with validation.
 */
@Deprecated
public abstract class AbstractNavigableWizardPage extends WizardPage implements INavigableWizardPage {

  /**
   * Page size in dialog characters, not pixels; converted through the dialog units set up in
   * createControl.
   */
  protected static final int DEFAULT_WIDTH = 170;
  protected static final int DEFAULT_HEIGHT = 33;
  protected static final int DEFAULT_INDENT = 10;

  private NavigationBarComposite navigationBar = null;
  private String pageName;
  private String pageDescription;
  private Composite pageArea;
  private Composite pageClientArea;
  private Font boldFont;

  /**
   * Creates a wizard page with specified name,description and title.
   * 
   * @param pageName the name of the page
   * @param pageDescription the description of the page
   * @param title the title of the page
   */
  protected AbstractNavigableWizardPage(String pageName, String pageDescription, String title) {
    super(pageName, title, null);
    setPageName(pageName);
    setPageDescription(pageDescription);
  }

  @Override
  public void dispose() {
    if (boldFont != null)
      boldFont.dispose();
    super.dispose();
  }

  @Override
  public final void createControl(Composite parent) {
    // Must run before computeSize can convert the character sizes to pixels.
    initializeDialogUnits(parent);

    // Decided once, when the control is built; pages added to the wizard later do not bring back
    // the navigation bar.
    boolean isOnlyOneWizardPage = getWizard().getPages().length == 1;

    // A fixed preferred size stops the dialog from growing or shrinking with the content of each
    // page.
    Composite area = new Composite(parent, SWT.NONE) {
      @Override
      public Point computeSize(int wHint, int hHint, boolean changed) {
        return new Point(convertWidthInCharsToPixels(DEFAULT_WIDTH),
            convertHeightInCharsToPixels(DEFAULT_HEIGHT));
      }
    };

    GridData areaData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
    area.setLayoutData(areaData);

    // Two columns hold the navigation bar and the page; a single page gets one column and no bar.
    GridLayout layout = new GridLayout(isOnlyOneWizardPage ? 1 : 2, false);
    layout.marginHeight = 0;
    layout.marginWidth = 0;
    area.setLayout(layout);

    if (!isOnlyOneWizardPage) {
      navigationBar = new NavigationBarComposite(area, SWT.BORDER);
      navigationBar.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, false, true, 1, 1));
    }

    pageArea = new Composite(area, SWT.NONE);
    pageArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
    layout = new GridLayout(1, false);
    layout.marginHeight = 0;
    layout.marginWidth = 0;
    pageArea.setLayout(layout);

    pageClientArea = new Composite(pageArea, SWT.NONE);
    pageClientArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
    layout = new GridLayout(1, false);
    layout.marginHeight = 0;
    layout.marginWidth = 0;
    pageClientArea.setLayout(layout);

    // Subclass content goes into the innermost client area, so getPageArea returns the composite
    // subclasses fill.
    createContents(pageClientArea);
    // Validates before setControl so the first display already shows the page complete flag and
    // any error.
    validate();
    setControl(area);

    // Steps are added after this page's own control exists, because building a label reads each
    // page's error message.
    if (!isOnlyOneWizardPage) {
      setNavigationBarSteps();
    }
  }

  /**
   * Creates this wizard page contents under the supplied composite as parent.
   * 
   * @param parent parent composite under which page contents is to be created
   * @return the page content composite
   */
  public abstract Control createContents(Composite parent);

  /**
   * Gets the bold font.
   * 
   * @return the bold font.
   */
  protected final Font getBoldFont() {
    // Created lazily on first use and released in dispose; callers must not dispose the returned
    // font.
    if (boldFont == null) {
      FontData fd[] = getFont().getFontData();
      // Only the first font data entry is made bold and used.
      fd[0].setStyle(SWT.BOLD);
      boldFont = new Font(getShell().getDisplay(), fd[0]);
    }
    return boldFont;
  }

  /**
   * Gets the name of this page.
   * 
   * @return the page name
   */
  public final String getPageName() {
    return pageName;
  }

  /**
   * Gets the page description.
   * 
   * @return the page description
   */
  public final String getPageDescription() {
    return pageDescription;
  }

  /**
   * Gets the ID of this page.
   * 
   * @return the page ID
   */
  public abstract String getPageId();

  /**
   * @return image for displaying in Title band
   */
  public abstract ImageDescriptor getIcon();

  /**
   * Sets page name for this wizard page.
   * 
   * @param pageName the string containing name
   */
  private void setPageName(String pageName) {
    this.pageName = pageName;
  }

  /**
   * Sets page description for this wizard page.
   * 
   * @param pageDescription the string containing page description
   */
  private void setPageDescription(String pageDescription) {
    this.pageDescription = pageDescription;
    // The description is shown as the plain page message until an error replaces it.
    setMessage(pageDescription, WizardPage.NONE);
  }

  /**
   * Returns the page area composite holding the page client area.
   * 
   * @return the page area composite
   */
  protected final Composite getPageContainer() {
    return pageArea;
  }

  /**
   * Returns the page client area composite containing page content.
   * 
   * @return the page client area composite
   */
  protected final Composite getPageArea() {
    return pageClientArea;
  }

  private void setNavigationBarSteps() {
    IWizardPage[] pages = getWizard().getPages();
    for (IWizardPage page : pages) {
      // Every page of the wizard must be an AbstractNavigableWizardPage, or this cast throws
      // ClassCastException.
      AbstractNavigableWizardPage wizardPage = (AbstractNavigableWizardPage) page;
      // The current step is matched by page name, so page names should be unique within the
      // wizard.
      boolean isCurrentPage = getPageName().compareTo(page.getName()) == 0;
      navigationBar.addStep(page.getName(), wizardPage, isCurrentPage);
    }
  }

  @Override
  public final void activatePage() {
    getContainer().showPage(this);
  }

  @Override
  public final void notifySiblingStateChanged(INavigableWizardPageInternal wizardPage) {
    if (navigationBar != null) {
      navigationBar.notifyStepStatusChanged(wizardPage.getName());
    }
  }

  @Override
  public final void setVisible(boolean visible) {
    super.setVisible(visible);
    // Runs validation every time the page is shown or hidden.
    notifyPageActivationChanged(visible);
  }

  /**
   * Subclasses that override this should call it too, or the page is no longer validated on
   * activation.
   */
  public void notifyPageActivationChanged(boolean active) {
    validate();
  }

  /**
   * Can flip to next page.
   * 
   * @return true if there is next page; otherwise false
   */
  public final boolean canFlipToNextPage() {
    // A page can move forward only when a next page exists, whatever its complete state.
    if (getNextPage() != null)
      return true;
    else
      return false;
  }

  @Override
  public final void setErrorMessage(String newMessage) {
    super.setErrorMessage(newMessage);
    // Every page is told of the error change so each navigation bar can redraw its error icons;
    // all pages must implement INavigableWizardPage.
    IWizardPage[] pages = getWizard().getPages();
    for (IWizardPage page : pages) {
      ((INavigableWizardPage) page).notifySiblingStateChanged(this);
    }
  }

  public final void updateNavigationBarStates() {
    // Single-page wizards have no navigation bar
    if (navigationBar == null) {
      return;
    }
    if (navigationBar != null) {
      navigationBar.notifyStepStatusChanged(getPageName());
    }
  }

  @Override
  public final void setPreviousPage(IWizardPage page) {
    // The previous page is always cleared, so Back does not follow the order in which pages were
    // visited.
    super.setPreviousPage(null);
  }

  @Override
  public final void validate() {
    StringBuilder errorMessage = new StringBuilder();
    if (isDataValid(errorMessage)) {
      setPageComplete(true);
      setErrorMessage(null);
    }
    else {
      setPageComplete(false);
      // An empty message still counts as an error, because getErrorMessage then returns a non-null
      // value.
      setErrorMessage(errorMessage != null ? errorMessage.toString() : "");
    }
  }

  /**
   * Returns the ID of the preceding page.
   * 
   * @return ID of preceding page
   */
  @Override
  public String getPageIdPreceding() {
    return null;
  }

  /**
   * Validate data in the page.
   * 
   * @param errorMessage StringBuilder to hold error message. It will be empty, if this method is
   *        called. This must be filled, if this method return false.
   * @return true, if data is valid; false, otherwise.
   */
  public abstract boolean isDataValid(StringBuilder errorMessage);

  /**
   * Runs the given operation through the owning wizard.
   * 
   * @param message message shown while the operation runs
   * @param runnable the operation to run
   */
  protected final void runOperation(final String message, final Runnable runnable) {
    // Works only when the owning wizard is a NavigableNewProjectWizard; otherwise the cast throws.
    NavigableNewProjectWizard wizard = (NavigableNewProjectWizard) getWizard();
    wizard.runOperation(this, message, runnable);
  }

  @Override
  public void generateProjectContent(IProject project, Document configDoc) {}
}
