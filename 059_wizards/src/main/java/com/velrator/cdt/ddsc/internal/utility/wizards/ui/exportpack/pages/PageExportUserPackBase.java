/*
 * Supplies the shared base for the export-pack wizard pages: createControl builds a one-column
 * container and places a two-button toolbar at its top right, with each button passing control to
 * the owning wizard's export or import settings dialog. The buttons reach the wizard through
 * getWizard(), so they only work once the page belongs to an AbstractDDSCExportUserPackWizard.
 * When a workbench is running, the page also attaches the pack-creator help context to its
 * control.
 */
package com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack.pages;

import com.velrator.cdt.ddsc.internal.ddsccommon.ui.resources.DDSCSharedImages;
import com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack.AbstractDDSCExportUserPackWizard;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;

public class PageExportUserPackBase extends WizardPage {
    /** Export Settings toolbar */
    private Image   imageTBExportSetting = DDSCSharedImages.getImageSaveFile();
    /** Import Settings toolbar */
    private Image   imageTBImportSetting = DDSCSharedImages.getImageOpenFile();

    /** Tooltips */
    private static final String EXPORT_SETTINGS_TOOLTIP = Messages.PageExportUserPackBase_ExportSettings_Tooltip;
    private static final String IMPORT_SETTINGS_TOOLTIP = Messages.PageExportUserPackBase_ImportSettings_Tooltip;
    /**
     * Concatenates to "com.velrator.cdt.ddsc.help.packCreatorContext", the help context id bound
     * to this page's control below.
     */
    private static final String PACKEXPORTER_HELP_CONTEXT_ID = "com.velrator.cdt.ddsc.help."+"packCreatorContext";  //$NON-NLS-1$//$NON-NLS-2$

    /**
     * Protected, so pages are created through subclasses or from this package; pageName is passed
     * to WizardPage as the page's name.
     */
    protected PageExportUserPackBase(final String pageName) {
        super(pageName);
    }

    public void createControl(final Composite parent) {

        final Composite container = new Composite (parent, SWT.NULL);
        // Registered as the page control before any children exist; the help binding at the end
        // reads it back through getControl().
        setControl (container);

        // A single column makes each later child take a full row, with the toolbar first.
        container.setLayout(new GridLayout(1, false));

        /** Import/Export settings toolbar buttons */
        Composite compositeImportExport = new Composite(container, SWT.RIGHT);
        // Two columns place the export and import buttons side by side.
        final GridLayout gl_ImportExport = new GridLayout(2, false);
        // Zero vertical margins keep the toolbar row no taller than its buttons.
        gl_ImportExport.marginHeight = 0;
        gl_ImportExport.marginTop = 0;
        gl_ImportExport.marginBottom = 0;
        compositeImportExport.setLayout(gl_ImportExport);
        // Grabbing the extra horizontal space and aligning RIGHT pushes the button pair to the
        // right edge of the page.
        compositeImportExport.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false));
        /** Export button */
        Button btnExport = new Button(compositeImportExport, SWT.PUSH);
        btnExport.setImage(imageTBExportSetting);
        btnExport.setToolTipText(EXPORT_SETTINGS_TOOLTIP);
        btnExport.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                // The cast throws ClassCastException if the page is hosted by any other wizard
                // type.
                final AbstractDDSCExportUserPackWizard wizard = (AbstractDDSCExportUserPackWizard) getWizard();
                wizard.openExportDialog();
            }
        });
        /** Import button */
        Button btnImport = new Button(compositeImportExport, SWT.PUSH);
        btnImport.setImage(imageTBImportSetting);
        btnImport.setToolTipText(IMPORT_SETTINGS_TOOLTIP);
        btnImport.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                // Same cast as for export; import reads the settings in through the wizard, not
                // the page.
                final AbstractDDSCExportUserPackWizard wizard = (AbstractDDSCExportUserPackWizard) getWizard();
                wizard.openImportDialog();
            }
        });

        // PlatformUI.getWorkbench() throws IllegalStateException when no workbench is running, so
        // the help binding is skipped in that case and the controls still build.
        if(PlatformUI.isWorkbenchRunning()) {
            PlatformUI.getWorkbench().getHelpSystem().setHelp(getControl(), PACKEXPORTER_HELP_CONTEXT_ID);
        }
    }
}
