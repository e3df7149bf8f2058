package com.velrator.cdt.ddsc.internal.ddsccommon.ui.dialogs;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IconAndMessageDialog;
import org.eclipse.jface.dialogs.MessageDialog;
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
 * Dialog that displays a message together with a multi-line text.
 * 
 */
public class InfoMessageDialog extends IconAndMessageDialog {

    private String title;

    private String multiLineMessage;

    private int messageType = MessageDialog.INFORMATION;

    private Composite composite;

    private Text textArea;

    /**
     * @param parentShell
     * @param dialogTitle
     * @param message
     * @param multiLineInfoMessage
     * @param messageType
     */
    public InfoMessageDialog(Shell parentShell, String dialogTitle,
            String message, String multiLineInfoMessage, int messageType) {
        super(parentShell);
        this.title = dialogTitle;
        this.message = message;

        this.multiLineMessage = multiLineInfoMessage;

        this.messageType = messageType;
    }

    /**
     * Opens the dialog and always returns OK.
     * 
     */
    public int open() {
        // The base result is ignored: there is only an OK button, and closing the window also
        // reports OK.
        super.open();
        setReturnCode(OK);
        return OK;
    }

    /**
     * Configures a dialog to have the standard dialog image, title, and help
     * context id. Subclasses can override.
     * 
     * @param shell - the dialog's shell.
     */
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText(title);
    }

    /**
     * Create the dialog area content.
     * 
     */
    protected Control createDialogArea(Composite parent) {

        composite = new Composite(parent, SWT.NONE);

        // Font metrics give the text area a size in characters; the GC is disposed at once to
        // release its native handle.
        GC gc = new GC(composite);
        int charWidth = gc.getFontMetrics().getAverageCharWidth();
        int charHeight = gc.getFontMetrics().getHeight();
        gc.dispose();

        GridLayout gl_composite = new GridLayout();
        gl_composite.numColumns = 2;
        gl_composite.marginHeight = convertVerticalDLUsToPixels(7);
        gl_composite.marginWidth = convertHorizontalDLUsToPixels(7);
        gl_composite.verticalSpacing = 4;
        gl_composite.horizontalSpacing = convertHorizontalDLUsToPixels(4);
        composite.setLayout(gl_composite);

        GridData childData = new GridData(GridData.FILL_BOTH);
        childData.horizontalSpan = 2;
        childData.grabExcessVerticalSpace = false;
        composite.setLayoutData(childData);
        composite.setFont(parent.getFont());

        createMessageArea(composite);

        textArea = new Text(composite, SWT.MULTI | SWT.WRAP | SWT.READ_ONLY
                | SWT.BORDER);
        GridData gdTextArea = new GridData(SWT.FILL, SWT.TOP, false, false, 1,
                1);
        // Sized to about 90 average characters wide and 15 lines high, e.g. 7 px chars give 630
        // px.
        gdTextArea.minimumWidth = charWidth * 90;
        gdTextArea.widthHint = charWidth * 90;

        gdTextArea.minimumHeight = charHeight * 15;
        gdTextArea.horizontalSpan = 2;
        textArea.setLayoutData(gdTextArea);

        // A null text leaves the area empty rather than failing in setText.
        if (multiLineMessage != null) {
            textArea.setText(multiLineMessage);
        }

        return composite;
    }

    /**
     * Override the super class as a hack to stop each button from being given a
     * constrained width.
     */
    protected void createDialogAndButtonArea(Composite parent) {
        super.createDialogAndButtonArea(parent);
        if (dialogArea instanceof Composite) {
            Composite dialogComposite = (Composite) dialogArea;
            if (dialogComposite.getChildren().length == 0) {
                // We have no children so we need to add a spacer
                // to ensure that the buttons are not adjacent to each
                // other.
                new Label(dialogComposite, SWT.NONE);
            }
        }
    }

    /**
     * Add buttons to the dialog's button bar.
     * 
     * 
     * @param parent
     *            the button bar composite
     */
    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL,
                true);
    }

    /**
     * Returns the icon image to be displayed in the dialog, based on the
     * dialog type.
     * 
     * @return the icon image
     * 
     */

    protected Image getImage() {
        Image image = null;
        // Any type other than error or warning, including unknown values, falls back to the
        // information icon.
        switch (messageType) {

        case MessageDialog.ERROR:
            image = getErrorImage();
            break;
        case MessageDialog.INFORMATION:
            image = getInfoImage();
            break;
        case MessageDialog.WARNING:
            image = getWarningImage();
            break;

        default:
            image = getInfoImage();
            break;
        }
        return image;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.dialogs.Dialog#isResizable()
     */
    @Override
    protected boolean isResizable() {
        return true;
    }

}
