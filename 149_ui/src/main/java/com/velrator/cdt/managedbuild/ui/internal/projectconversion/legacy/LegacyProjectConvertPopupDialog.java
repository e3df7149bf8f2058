package com.velrator.cdt.managedbuild.ui.internal.projectconversion.legacy;

import org.eclipse.jface.dialogs.PopupDialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

/**
 * Popup shown when the workspace scan finds projects that can be converted: its body links to the
 * legacy project conversion wizard, and the ignore link closes it (the projects keep their marker).
 */
public class LegacyProjectConvertPopupDialog extends PopupDialog {

    public LegacyProjectConvertPopupDialog(Shell parent) {
        super(parent, PopupDialog.INFOPOPUP_SHELLSTYLE, false, false, false, false, false,
                LegacyProjectConverterMessages.LegacyProjectConvertPopupDialog_Title, null);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite composite = (Composite) super.createDialogArea(parent);

        Link body = new Link(composite, SWT.WRAP);
        body.setText(LegacyProjectConverterMessages.LegacyProjectConvertPopupDialog_BodyText);
        body.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        body.addListener(SWT.Selection, e -> {
            Shell parentShell = getParentShell();
            close();
            WizardDialog dialog = new WizardDialog(parentShell, new LegacyProjectConversionWizard());
            dialog.setHelpAvailable(false);
            dialog.create();
            dialog.open();
        });

        Link ignore = new Link(composite, SWT.NONE);
        ignore.setText(LegacyProjectConverterMessages.LegacyProjectConvertPopupDialog_IgnoreLink);
        ignore.setLayoutData(new GridData(SWT.END, SWT.BOTTOM, true, false));
        ignore.addListener(SWT.Selection, e -> close());
        return composite;
    }

    /**
     * The popup sits in the bottom right corner of the parent shell (or of the display without one).
     */
    @Override
    protected Point getDefaultLocation(Point initialSize) {
        Rectangle area = getParentShell() != null ? getParentShell().getBounds() : getShell().getDisplay().getClientArea();
        return new Point(area.x + area.width - initialSize.x - 10, area.y + area.height - initialSize.y - 10);
    }
}
