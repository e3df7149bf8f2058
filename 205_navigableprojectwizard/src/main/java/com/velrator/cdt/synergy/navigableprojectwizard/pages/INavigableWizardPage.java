package com.velrator.cdt.synergy.navigableprojectwizard.pages;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.w3c.dom.Document;

/**
 * Navigable wizard page interface.
 * 
 */
@Deprecated
public interface INavigableWizardPage extends INavigableWizardPageInternal {

  /**
   * @return the pageId
   */
  public String getPageId();

  /**
   * @return pageName
   */
  public String getPageName();

  /**
   * @return pageDescription
   */
  public String getPageDescription();

  /**
   * @return image for displaying in Title band
   */
  public ImageDescriptor getIcon();

  /**
   * @return ID of preceding page.
   */
  public String getPageIdPreceding();

  /**
   * @param parent Parent composite where this page should be
   * @return The page content
   */
  public Control createContents(Composite parent);

  /**
   * Check if data in the page is valid.
   * 
   * @param errorMessage StringBuilder to hold error message. It will be empty, if this method is
   *        called. This must be filled, if this method return false.
   * @return true, if data is valid; false, otherwise.
   */
  public boolean isDataValid(StringBuilder errorMessage);

  /**
   * Lets each page add its content to the new project and the configuration document.
   */
  public void generateProjectContent(IProject project, Document configDoc);
}
