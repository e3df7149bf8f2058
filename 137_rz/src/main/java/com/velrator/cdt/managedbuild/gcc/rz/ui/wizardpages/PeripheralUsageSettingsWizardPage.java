/*
 * Wizard page that shows the RZ peripheral choices inside a titled group and copies them into the
 * project generation model. createControl builds the container, the group and an
 * RzPeripheralComposite. saveSettings then reads the two USB and two RTC values from that
 * composite and writes them to the model, so it must run only after createControl has created the
 * composite.
 */
package com.velrator.cdt.managedbuild.gcc.rz.ui.wizardpages;

import com.velrator.cdt.managedbuild.gcc.rz.management.IManagedBuildPeripheralRzProjectGenerationModel;
import com.velrator.cdt.managedbuild.gcc.rz.ui.projectgenerator.internal.RzPeripheralComposite;
import com.velrator.cdt.managedbuild.ui.projectgenerator.IVelratorMBWizardPage;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

/**
 * Wizard Page to be displayed for configuring the peripheral usage settings
 */
public class PeripheralUsageSettingsWizardPage 
    extends WizardPage 
    implements IVelratorMBWizardPage<IManagedBuildPeripheralRzProjectGenerationModel> {

    /**
     * Assigned only in createControl and null until then, which is why saveSettings depends on the
     * control having been built first.
     */
    private RzPeripheralComposite fPeripheralComposite;

    /**
     * Constructor
     * 
     * @param pageName
     */
    protected PeripheralUsageSettingsWizardPage(String pageName) {
        super(pageName);
        setDescription(Messages.RzPeripheralOptionsPageTitle);
    }

    public void createControl(Composite parent) {
        Composite container = new Composite(parent, SWT.NULL);
        setControl(container);
        container.setLayout(new GridLayout());
        
        Group peripheralOptions = new Group(container, SWT.NONE);
        peripheralOptions.setLayout(new FillLayout(SWT.HORIZONTAL));
        // Fills the row horizontally but does not grab extra vertical space, so the group keeps
        // its natural height.
        peripheralOptions.setLayoutData(
            new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
        peripheralOptions.setText(Messages.RzPeripheralOptionsPageTitle);
        fPeripheralComposite = new RzPeripheralComposite(peripheralOptions, SWT.NONE);

    }

    @Override
    public void saveSettings(@NonNull IManagedBuildPeripheralRzProjectGenerationModel model) {
        model.setUsb0(fPeripheralComposite.getUsb0());
        model.setUsb1(fPeripheralComposite.getUsb1());
        model.setRtc0(fPeripheralComposite.getRtc0());
        model.setRtc1(fPeripheralComposite.getRtc1());
    }

}
