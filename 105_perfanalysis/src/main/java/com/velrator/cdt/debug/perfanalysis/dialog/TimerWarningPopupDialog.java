package com.velrator.cdt.debug.perfanalysis.dialog;

import org.eclipse.jface.dialogs.PopupDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Popup that tells the user a timer eventpoint was added while the performance analysis view is
 * closed, or while its timer is not enabled. It shows the title, an optional image and the message,
 * in the bottom right corner of the parent shell.
 */
public class TimerWarningPopupDialog extends PopupDialog {

    private final Image image;
    private final String message;

    public TimerWarningPopupDialog(Shell parent, String title, Image image, String message) {
        super(parent, PopupDialog.INFOPOPUP_SHELLSTYLE, false, false, false, false, false, title, null);
        this.image = image;
        this.message = message;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite composite = (Composite) super.createDialogArea(parent);
        composite.setLayout(new GridLayout(image == null ? 1 : 2, false));
        if (image != null) {
            Label imageLabel = new Label(composite, SWT.NONE);
            imageLabel.setImage(image);
            imageLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.TOP, false, false));
        }
        Label messageLabel = new Label(composite, SWT.WRAP);
        messageLabel.setText(message == null ? "" : message); //$NON-NLS-1$
        messageLabel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        return composite;
    }

    @Override
    protected Point getDefaultLocation(Point initialSize) {
        Rectangle area = getParentShell() != null ? getParentShell().getBounds() : getShell().getDisplay().getClientArea();
        return new Point(area.x + area.width - initialSize.x - 10, area.y + area.height - initialSize.y - 10);
    }
}
