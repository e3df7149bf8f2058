package com.velrator.cdt.synergy.settingseditor.pages;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * The DialogURL class asks user for URL/link
 * 
 */
public class DialogURL extends Dialog {

  private Text textURL;
  private String url;

  /**
   * Create the dialog.
   * 
   * @param parentShell
   *          Parent shell
   * @param defaultURL
   *          Default value for URL text box
   * 
   */
  public DialogURL(Shell parentShell, String defaultURL) {
    super(parentShell);

    url = defaultURL;
  }

  /**
   * Create contents of the dialog.
   * 
   * @param parent
   *          Parent
   */
  @Override
  protected Control createDialogArea(Composite parent) {
    final Composite container = (Composite) super.createDialogArea(parent);
    // A single column places the label above the text box.
    container.setLayout(new GridLayout(1, false));

    final Label lblURL = new Label(container, SWT.NONE);
    lblURL.setText("Specify URL:");

    textURL = new Text(container, SWT.BORDER);
    final GridData gd_textURL = new GridData(SWT.LEFT, SWT.CENTER, true, false,
        1, 1);
    // A fixed width hint keeps the text box wide even when the URL is short or empty.
    gd_textURL.widthHint = 350;
    textURL.setLayoutData(gd_textURL);

    // A null default leaves the text box empty.
    if (url != null) {
      textURL.setText(url);
    }

    container.pack();
    return container;
  }

  /**
   * Notes that OK button was pressed
   */
  @Override
  protected void okPressed() {
    // The text is read here because the widget is disposed once the dialog closes. On cancel, url
    // keeps its earlier value.
    url = textURL.getText();
    super.okPressed();
  }

  /**
   * Returns URL stored in dialog
   * 
   * @return URL string
   */
  public String getURL() {
    return url;
  }

  /**
   * Sets URL string to be displayed
   * 
   * @param url
   *          URL string
   */
  public void setURL(String url) {
    this.url = url;
  }

  /**
   * Create contents of the button bar.
   * 
   * @param parent
   *          Parent
   */
  @Override
  protected void createButtonsForButtonBar(Composite parent) {
    createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL,
        true);
    createButton(parent, IDialogConstants.CANCEL_ID,
        IDialogConstants.CANCEL_LABEL, false);
  }

  /**
   * Return the initial size of the dialog.
   */
  @Override
  protected Point getInitialSize() {
    // This size is fixed and does not follow the packed container size.
    return new Point(450, 151);
  }
}
