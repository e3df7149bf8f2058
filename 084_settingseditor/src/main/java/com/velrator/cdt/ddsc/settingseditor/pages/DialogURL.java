/*
 * Modal JFace dialog with one label and one text field for editing a URL. The value given to the
 * constructor or to setURL fills the field when the dialog area is built. OK copies the field text
 * back into the stored value, so getURL returns the edited text. Cancel leaves the stored value as
 * it was.
 */
package com.velrator.cdt.ddsc.settingseditor.pages;

import com.velrator.cdt.ddsc.settingseditor.internal.pages.Messages;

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
 * Dialog for entering a URL.
 */
public class DialogURL extends Dialog {

    /**
     * URL text value
     */
    private Text textURL;
    /**
     * URL value
     */
    private String url;

    public DialogURL(Shell parentShell, String defaultURL) {
        super(parentShell);
        url = defaultURL;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        // The base class creates the container with the standard dialog margins; its layout is
        // then replaced with a single column.
        Composite container = (Composite) super.createDialogArea(parent);
        container.setLayout(new GridLayout(1, false));

        Label lblURL = new Label(container, SWT.NONE);
        lblURL.setText(Messages.DialogURL_SpecifyUrl);

        textURL = new Text(container, SWT.BORDER);
        GridData gd_textURL = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
        // A 350-pixel width hint keeps the field inside the fixed 450-pixel initial dialog width.
        gd_textURL.widthHint = 350;
        textURL.setLayoutData(gd_textURL);
        // With no default URL the field starts empty.
        if (url != null) {
            textURL.setText(url);
        }
        container.pack();
        return container;
    }

    @Override
    protected void okPressed() {
        // The text is read before super.okPressed, because the base class closes the dialog and
        // disposes the field.
        url = textURL.getText();
        super.okPressed();
    }

    /**
     * Returns URL value.
     *
     * @return url info address.
     */
    public String getURL() {
        // Before the dialog opens, and after Cancel, this is the default or the last value set.
        return url;
    }

    /**
     * Sets URL value.
     *
     * @param url info address.
     */
    public void setURL(String url) {
        // Affects the text field only when called before the dialog area is created.
        this.url = url;
    }

    /**
     * Create contents of the button bar.
     *
     * @param parent the parent
     */
    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // OK is the default button, so pressing Enter in the field confirms the dialog.
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
    }

    @Override
    protected Point getInitialSize() {
        // Fixed initial size; it does not depend on the computed preferred size of the contents.
        return new Point(450, 151);
    }
}
