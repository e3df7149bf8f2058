/*
 * Base page that builds a right-aligned row of two icon buttons for saving and loading wizard
 * settings, and gives that row's container to subclasses as the page control. Each button hands
 * its work to the owning wizard. The page also registers a help context on the control and
 * releases its two images when disposed.
 */
package com.velrator.cdt.synergy.utility.wizards.ui.exportpack.pages;

import com.velrator.cdt.synergy.synergycommon.ui.resources.SynergySharedImages;
import com.velrator.cdt.synergy.utility.wizards.ui.exportpack.AbstractSynergyExportUserPackWizard;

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

/**
 * Base wizard page for Synergy "user pack" export. Provides buttons to save and load the wizard settings.
 */
public class PageExportUserPackBase extends WizardPage {

    /**
     * Toolbar icons for the two buttons; dispose() releases both when the page is disposed.
     */
    private Image imageTBExportSetting = SynergySharedImages.getImageSaveFile();
    private Image imageTBImportSetting = SynergySharedImages.getImageOpenFile();

    private final static String EXPORT_SETTINGS_TOOLTIP = "Save wizard settings.\nSave the wizard settings to file for later restoration";
    private final static String IMPORT_SETTINGS_TOOLTIP = "Load wizard settings.\nLoad previously saved wizard settings from file";

    /**
     * Help context registered on the page control in createControl, only when a workbench is
     * running.
     */
    private static final String PACKEXPORTER_HELP_CONTEXT_ID = "com.velrator.cdt.synergy.help.packCreatorContext";

    /**
     * Only subclasses construct this page; the name is passed unchanged to WizardPage.
     */
    protected PageExportUserPackBase(String pageName) {
        super(pageName);
    }

    @Override
    public void dispose() {
        super.dispose();
        // Images are released after the page's widgets are disposed; the null checks cover a
        // getter that returned no image.
        if (imageTBExportSetting != null)
            imageTBExportSetting.dispose();
        if (imageTBImportSetting != null)
            imageTBImportSetting.dispose();
    }

    /**
     * Create main page controls.
     */
    @Override
    public void createControl(Composite parent) {
        // This single-column container becomes the page control, and subclasses fetch it with
        // getControl() and append their own sections below the button row.
        Composite container = new Composite(parent, SWT.NONE);
        setControl(container);
        container.setLayout(new GridLayout(1, false));

        // Export settings
        Composite compositeImportExport = new Composite(container, SWT.RIGHT);
        // Two columns put the export and import buttons side by side on one row, and the zeroed
        // margins keep that row close to the page content.
        GridLayout gl_ImportExport = new GridLayout(2, false);
        gl_ImportExport.marginHeight = 0;
        gl_ImportExport.marginTop = 0;
        gl_ImportExport.marginBottom = 0;
        compositeImportExport.setLayout(gl_ImportExport);
        // Right alignment combined with grabbing horizontal space pushes the button row to the
        // right edge of the page.
        compositeImportExport.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false));

        Button btnExport = new Button(compositeImportExport, SWT.PUSH);
        btnExport.setImage(imageTBExportSetting);
        btnExport.setToolTipText(EXPORT_SETTINGS_TOOLTIP);
        btnExport.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // The cast requires the owning wizard to be an
                // AbstractSynergyExportUserPackWizard, otherwise the click throws
                // ClassCastException; saving is delegated to the wizard's openExportDialog.
                AbstractSynergyExportUserPackWizard wizard = (AbstractSynergyExportUserPackWizard) getWizard();
                wizard.openExportDialog();
            }
        });

        Button btnImport = new Button(compositeImportExport, SWT.PUSH);
        btnImport.setImage(imageTBImportSetting);
        btnImport.setToolTipText(IMPORT_SETTINGS_TOOLTIP);
        btnImport.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // The same wizard-type requirement applies here; loading is delegated to
                // openImportDialog.
                AbstractSynergyExportUserPackWizard wizard = (AbstractSynergyExportUserPackWizard) getWizard();
                wizard.openImportDialog();
            }
        });

        // Guarded so the page can still be built when no workbench is running, because asking for
        // the workbench would then fail.
        if (PlatformUI.isWorkbenchRunning()) {
            PlatformUI.getWorkbench().getHelpSystem().setHelp(getControl(), PACKEXPORTER_HELP_CONTEXT_ID);
        }
    }

}
