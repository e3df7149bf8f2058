package com.velrator.cdt.synergy.synergycommon.ui.dialogs;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IconAndMessageDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * InfoMessageDialog extends {@link IconAndMessageDialog} and allows for the
 * displaying of a long length message in a read-only text area. For a short
 * message passed as a string, the {@link IconAndMessageDialog} message area
 * will be used. The multi-line message will be wrapped and displayed in a
 * text area below it.
 * 
 */
public class InfoMessageDialog extends IconAndMessageDialog {
  private String title; // dialog's title

  private String multiLineMessage; // multi-line message to output
  private int messageType = MessageDialog.INFORMATION;

  private Composite composite;
  private Text textArea;

  /**
   * Create an InfoMessageDialog on a generic title with a string of
   * information.
   * 
   * @param parentShell
   *          the parent shell
   * @param dialogTitle
   *          the title of the dialog
   * @param message
   *          the short message to display
   * @param multiLineInfoMessage
   *          the multi-line information to display in the text area
   * @param messageType
   *          one of the following values: {@link MessageDialog#ERROR},
   *          {@link MessageDialog#INFORMATION} or {@link MessageDialog#WARNING};
   *          any other value shows the information image
   */
  public InfoMessageDialog(Shell parentShell, 
                           String dialogTitle,
                           String message,
                           String multiLineInfoMessage,
                           int messageType) {
    super(parentShell);
    this.title = dialogTitle;
    this.message = message;
    this.multiLineMessage = multiLineInfoMessage;
    this.messageType = messageType;
  }

  /*
   * (non-Javadoc) Method declared in Window.
   */
  public int open() {
    super.open();
    // Since only one button they can only press ok
    setReturnCode(Window.OK);
    return Window.OK;
  }

  /*
   * (non-Javadoc) Method declared in Window.
   */
  protected void configureShell(Shell shell) {
    super.configureShell(shell);
    shell.setText(title);
  }

  /*
   * (non-Javadoc) Method declared on Dialog.
   */
  protected Control createDialogArea(Composite parent) {
    // create composite
    composite = new Composite(parent, SWT.NONE);
    // The font metrics are read from a GC on the composite so sizes follow the dialog font; the GC
    // is disposed straight away because it holds a native resource.
    GC gc = new GC(composite); 
    int charWidth = gc.getFontMetrics().getAverageCharWidth();
    int charHeight = gc.getFontMetrics().getHeight();
    gc.dispose();
    GridLayout gl_composite = new GridLayout();
    gl_composite.numColumns = 2;
    gl_composite.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
    gl_composite.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
    gl_composite.verticalSpacing = 4;
    gl_composite.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
    composite.setLayout(gl_composite);

    // create layout for the composite
    GridData childData = new GridData(GridData.FILL_BOTH);
    childData.horizontalSpan = 2;
    childData.grabExcessVerticalSpace = false;
    composite.setLayoutData(childData);
    composite.setFont(parent.getFont());

    // create message
    createMessageArea(composite);

    // create remainder of dialog
    textArea = new Text(composite, SWT.WRAP | SWT.MULTI
        | SWT.READ_ONLY | SWT.BORDER);
    GridData gdTextArea = new GridData(SWT.FILL, SWT.TOP, false, false, 1, 1);
    // The width is fixed at about 90 average characters; for example, with 7-pixel characters that
    // is 630 pixels, and the area cannot shrink below it.
    gdTextArea.minimumWidth = charWidth * 90;    
    gdTextArea.widthHint = charWidth * 90;    
    // There is room for at least 15 lines of text; with a 16-pixel line height that is 240 pixels.
    gdTextArea.minimumHeight = charHeight * 15;
    // The text area spans both columns, icon and message, so it sits under both.
    gdTextArea.horizontalSpan = 2;
    textArea.setLayoutData(gdTextArea);

    // A null message leaves the text area empty instead of passing null to setText.
    if (multiLineMessage != null) {
      textArea.setText(multiLineMessage);
    }
    return composite;
  }

  protected void createDialogAndButtonArea(Composite parent) {
    super.createDialogAndButtonArea(parent);
    if (dialogArea instanceof Composite) {
      Composite dialogComposite = (Composite) dialogArea;
      // If the dialog area ended up with no children, an empty label is added to it so it still
      // holds a control.
      if (dialogComposite.getChildren().length == 0) {
        new Label(dialogComposite, SWT.NONE);
      }
    }
  }

  /*
   * (non-Javadoc) Method declared on Dialog.
   */
  protected void createButtonsForButtonBar(Composite parent) {
    createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL,
        true);
  }

  /*
   * (non-Javadoc) Method declared on IconAndMessageDialog.
   */
  protected Image getImage() {
    switch (messageType) {
    case MessageDialog.ERROR:
      return getErrorImage();
    case MessageDialog.INFORMATION:
      return getInfoImage();
    case MessageDialog.WARNING:
      return getWarningImage();
    default:
      return getInfoImage();
    }
  }

  protected boolean isResizable() {
    return true;
  }
}
