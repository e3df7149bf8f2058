/*
 * Adapts an IConfigurationPageSession into a FormPage so that a FormEditor can host it. The
 * constructor only stores the editor callback, selection provider and settings provider; they
 * reach the session when initialize runs. When the form is built, createFormContent prepares the
 * body and lets the session fill it, keeping the returned control for getControl. The remaining
 * methods mostly forward an editor event or query (open, save, apply, activation, validation,
 * close, dispose) to the session, and most of them return a default when no session is held.
 */
package com.velrator.cdt.synergy.settingseditor.pages;

import com.velrator.cdt.synergy.pagecommon.pages.IConfigurationPageSession;
import com.velrator.cdt.synergy.pagecommon.pages.IEditorPageSupport;
import com.velrator.cdt.synergy.pagecommon.settings.IConfigurationSettingsProvider;
import com.velrator.cdt.synergy.pagecommon.settings.SynergyReportRecord;
import com.velrator.cdt.synergy.pagecommon.ui.SelectionProviderIntermediate;
import com.velrator.cdt.synergy.project.ISynergyProject;

import java.beans.PropertyChangeEvent;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.w3c.dom.Document;

/**
 * @brief SWT composite wrapper for class implementing IConfigurationPageSession
 * class.
 * 
 *        Following class extends FormPage class. Its function is to provide
 *        Composites for the page, which are then used by
 *        {@link IConfigurationPageSession} classes
 * 
 */
public class ConfigPageCompositeWrapper extends FormPage {

  private IConfigurationPageSession pageConfiguration = null;
  private IEditorPageSupport parentCallback = null;
  private IConfigurationSettingsProvider settingsProvider;
  private SelectionProviderIntermediate selectionProvider = null;
  /**
   * Control returned by the session in createFormContent; it stays null until the form content is
   * built, or if the session itself returns null.
   */
  Control childControl = null;

  public ConfigPageCompositeWrapper(FormEditor editor,
      IEditorPageSupport parentCallback, IConfigurationPageSession pageContent,
      SelectionProviderIntermediate selectionProvider,
      IConfigurationSettingsProvider settingsProvider) {
    // The page id and short name are read from the session, so a null pageContent throws a
    // NullPointerException here before any field is set.
    super(editor, pageContent.getPageId(), pageContent.getPageShortName());
    this.parentCallback = parentCallback;
    pageConfiguration = pageContent;
    this.selectionProvider = selectionProvider;
    this.settingsProvider = settingsProvider;
  }

  /**
   * Hands the session the selection provider, the editor callback and this page's editor, then the
   * settings provider; does nothing without a session.
   */
  public void initialize() {
    if (pageConfiguration != null) {
      pageConfiguration.initialize(selectionProvider, parentCallback,
          this.getEditor());
      pageConfiguration.setConfigurationSettingsProvider(settingsProvider);
    }
  }

  /**
   * Creates content of a FormPage
   * 
   * @param managedForm
   *          Instance of managed form
   */
  protected void createFormContent(IManagedForm managedForm) {
    FormToolkit toolkit = managedForm.getToolkit();
    ScrolledForm form = managedForm.getForm();
    Composite body = form.getBody();
    // One column with zero margins, plus filling, grabbing layout data on the body, so that the
    // session's content occupies the whole form body.
    GridLayout gdLayout = new GridLayout(1, false);
    gdLayout.marginHeight = 0;
    gdLayout.marginWidth = 0;
    body.setLayout(gdLayout);
    body.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    // save reference for later use
    childControl = createContents(body);
    // Lets the form toolkit draw its borders around the controls created in the body.
    toolkit.paintBordersFor(body);
  }

  /**
   * Returns SWT Composite reference
   * 
   * @return Control ( this is upper class of UI composites )
   */
  public Control getControl() {
    // Null until createFormContent has run.
    return childControl;
  }

  /**
   * Returns null when the body or the session is missing; otherwise returns whatever the session
   * creates under the given parent.
   */
  private Control createContents(Composite parent) {
    Control childControl = null;
    if ((parent != null) && (pageConfiguration != null)) {
      childControl = pageConfiguration.createContents(parent);
    }
    return childControl;
  }

  /**
   * The forwarders from here through generateProjectContent call the session directly, without the
   * null check used by most methods below.
   */
  public void openContent(Document document) {
    pageConfiguration.openContent(document);
  }

  public void openContentDeferred() {
    pageConfiguration.openContentDeferred();
  }

  public void openPagesCompleted() {
    pageConfiguration.openPagesCompleted();
  }

  public void openPagesCompletedDeferred() {
    pageConfiguration.openPagesCompletedDeferred();
  }

  public boolean canBeHidden() {
    return pageConfiguration.canBeHidden();
  }

  public void saveContent(Document document, SynergyReportRecord reportRecord) {
    pageConfiguration.saveContent(document, reportRecord);
  }

  public void applyChanges() {
    pageConfiguration.applyChanges();
  }

  public void generateProjectContent(ISynergyProject synergyProject,
      Document document) {
    pageConfiguration.generateProjectContent(synergyProject, document);
  }

  public Image getPageImage() {
    if (pageConfiguration != null) {
      return pageConfiguration.getPageImage();
    } else {
      return null;
    }
  }

  @Override
  public void setActive(boolean active) {
    // FormPage handles activation first, then the session is told the new state.
    super.setActive(active);
    if (pageConfiguration != null) {
      pageConfiguration.notifyPageActivated(active);
    }
  }

  public void validate() {
    if (pageConfiguration != null) {
      pageConfiguration.validate();
    }
  }

  public String getMessage() {
    if (pageConfiguration != null) {
      return pageConfiguration.getMessage();
    } else
      return null;
  }

  public int getMessageType() {
    if (pageConfiguration != null) {
      return pageConfiguration.getMessageType();
    }
    // Without a session, NONE reports that there is no message.
    return IMessageProvider.NONE;
  }

  public String getPageName() {
    if (pageConfiguration != null) {
      return pageConfiguration.getPageName();
    }
    return null;
  }

  public String getPageShortName() {
    if (pageConfiguration != null) {
      return pageConfiguration.getPageShortName();
    }
    return null;
  }

  public String getPageId() {
    if (pageConfiguration != null) {
      return pageConfiguration.getPageId();
    }
    return null;
  }

  public String getPageIdPreceding() {
    if (pageConfiguration != null) {
      return pageConfiguration.getPageIdPreceding();
    }
    return null;
  }

  public void propertyChange(PropertyChangeEvent evt) {
    if (pageConfiguration != null) {
      // Forwards to the session's propertyChangeNotication; without a session the event is
      // dropped.
      pageConfiguration.propertyChangeNotication(evt);
    }
  }

  /**
   * @return the pageConfiguration
   */
  public IConfigurationPageSession getPageConfiguration() {
    return pageConfiguration;
  }

  public IEditorPart getChildEditor() {
    return pageConfiguration.getPageEditor();
  }

  /**
   * Reports clean when there is no session.
   */
  public boolean isDirty() {
    if (pageConfiguration != null) {
      return pageConfiguration.isDirty();
    } else
      return false;
  }

  public void notifyParentEditorClosed() {
    if (pageConfiguration != null) {
      pageConfiguration.notifyParentEditorClosed();
    }
  }

  @Override
  public void dispose() {
    // The page is disposed through FormPage first, then the session's own dispose is called.
    super.dispose();
    if (pageConfiguration != null) {
      pageConfiguration.dispose();
    }
  }

  public void setFocus() {
    if (pageConfiguration != null) {
      pageConfiguration.setFocus();
    }
  }
}
