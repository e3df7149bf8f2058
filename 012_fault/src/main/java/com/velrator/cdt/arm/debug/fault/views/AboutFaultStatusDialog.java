/*
 * Shows a title-area dialog with a title image, title, message and a wrapping link whose text
 * embeds a fixed URL. Selecting the link opens that URL with the system's associated program. Only
 * a Close button is offered. The title image is created per dialog and disposed along with the
 * dialog's parent.
 */
package com.velrator.cdt.arm.debug.fault.views;

import com.velrator.cdt.arm.debug.fault.CortexMFaultUtils;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

public class AboutFaultStatusDialog extends TitleAreaDialog {

    /**
     * Used twice: as the format argument of the link text and as the address opened on selection.
     */
    private static final String LINK_URL = "http://www.vendor.example/consulting"; //$NON-NLS-1$

    /**
     * The descriptor is loaded once per class, and each dialog creates and disposes its own Image
     * from it.
     */
    private static final ImageDescriptor TITLE_IMAGE_DESCRIPTOR = CortexMFaultUtils
            .getImageDescriptor("icons/debug_wiz.png"); //$NON-NLS-1$

    public AboutFaultStatusDialog(Shell parentShell) {
        super(parentShell);
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // Close uses OK_ID, is the default button and takes focus.
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.CLOSE_LABEL, true).setFocus();
    }

    @Override
    protected Control createContents(Composite parent) {
        // This has to precede super.createContents, because the button bar, including any help
        // control, is built there.
        setHelpAvailable(false);

        Image image = TITLE_IMAGE_DESCRIPTOR.createImage();
        setTitleImage(image);
        // Without this listener, the Image created above would never be released after the dialog
        // closes.
        parent.addDisposeListener(e -> {
            // Dispose local images on close
            if (image != null) {
                image.dispose();
            }
        });
        // Title and message are set afterwards because the title area widgets exist only once
        // super.createContents has run.
        Control control = super.createContents(parent);

        setTitle(Messages.AboutFaultStatusDialog_title);
        setMessage(Messages.AboutFaultStatusDialog_message);

        return control;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite control = (Composite) super.createDialogArea(parent);
        Composite container = new Composite(control, SWT.NONE);
        container.setLayout(new GridLayout());

        Link link = new Link(container, SWT.WRAP | SWT.READ_ONLY);
        link.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        link.setText(String.format(Messages.AboutFaultStatusDialog_text, LINK_URL));
        link.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                // Every link selection opens LINK_URL, whichever anchor in the text was clicked.
                Program.launch(LINK_URL);
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
                // do nothing
            }
        });
        return control;
    }
}
