/*
 * Wizard page for ARM processor options. createControl wraps an RzCpuComposite in a titled group.
 * updateFromModel pushes defaults into that composite from the model's project type and device
 * group, and saveSettings copies the composite's values back into the model. Both model methods
 * use the composite, so they rely on createControl having run.
 */
package com.velrator.cdt.managedbuild.gcc.rz.ui.wizardpages;

import com.velrator.cdt.managedbuild.gcc.rz.management.Fpu;
import com.velrator.cdt.managedbuild.gcc.rz.management.IManagedBuildCpuRzProjectGenerationModel;
import com.velrator.cdt.managedbuild.gcc.rz.ui.projectgenerator.internal.RzCpuComposite;
import com.velrator.cdt.managedbuild.gcc.rz.utils.RZUtils;
import com.velrator.cdt.managedbuild.ui.projectgenerator.IVelratorMBWizardPage;
import com.velrator.common.utils.DeviceNameUtils;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

/**
 * Wizard Page to be displayed for configuring the ARM Processor settings
 */
public class RzCpuOptionsPage extends WizardPage implements IVelratorMBWizardPage<IManagedBuildCpuRzProjectGenerationModel> {

    private RzCpuComposite fCpuComposite;

    /**
     * Constructor
     * 
     * @param pageName
     */
    protected RzCpuOptionsPage(String pageName) {
        super(pageName);
        setDescription(Messages.RzCpuOptionsPageTitle);
    }

    public void createControl(Composite parent) {
        Composite container = new Composite(parent, SWT.NULL);
        setControl(container);
        container.setLayout(new GridLayout());
        
        Group cpuOptions = new Group(container, SWT.NONE);
        cpuOptions.setLayout(new FillLayout(SWT.HORIZONTAL));
        cpuOptions.setLayoutData(
            new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
        cpuOptions.setText(Messages.RzCpuOptionsPageTitle);
        fCpuComposite = new RzCpuComposite(cpuOptions, SWT.NONE);

    }

    @Override
    public void saveSettings(IManagedBuildCpuRzProjectGenerationModel model) {
        model.setInstructionSet(fCpuComposite.getInstructionSet());
        model.setInterWorking(fCpuComposite.getInterWorking());
        // Device groups containing RZ/A2 always get NEON, whatever FPU the composite shows. Other
        // devices, or devices with no group found, use the composite's choice. The null check
        // guards contains, since getDeviceGroup can return null.
        if (DeviceNameUtils.getDeviceGroup(model.getDevice().getBuilderDeviceName()) != null
                && DeviceNameUtils.getDeviceGroup(model.getDevice().getBuilderDeviceName()).contains("RZ/A2")) {
            model.setTargetFpu(Fpu.NEON);
        } else {
            model.setTargetFpu(fCpuComposite.getFpu());
        }
        model.setFloatingABI(fCpuComposite.getFloatingABI());
        model.setWarnStack(fCpuComposite.getLimit());
        // Stores the group string as found, which may be null for an unrecognized device.
        model.setDeviceGroup(DeviceNameUtils.getDeviceGroup(model.getDevice().getBuilderDeviceName()));
    }

    @Override
    public void updateFromModel(@NonNull IManagedBuildCpuRzProjectGenerationModel model) {

        // Remembers the project type. When it changes, any custom instruction set choice is
        // dropped, so the defaults below apply to the new type.
        if (fCpuComposite.getActiveProjectType() == null) {
        	fCpuComposite.setActiveProjectType(model.getProjectType());
        } else if (!fCpuComposite.getActiveProjectType().equals(model.getProjectType())) {
        	fCpuComposite.setCustomInstructionSet(false);
        	fCpuComposite.setActiveProjectType(model.getProjectType());
		}
    	
    	// Any type except cm3 that has no custom choice defaults to ARM, with interworking on and
    	// the selector enabled.
    	if (!fCpuComposite.isCustomInstructionSet() && !"cm3".equals(model.getProjectType())) {
    		fCpuComposite.setInstructionSetByProjectType(RZUtils.InstructionSet.ARM.getIndexValue());
    		fCpuComposite.setBtnInterWorking(true);
    		fCpuComposite.enableInstructionSet(true);
		}
		
		// cm3 always overrides the user's choice: Thumb, no interworking, the selector locked, and
		// the soft floating ABI.
		if ("cm3".equals(model.getProjectType())) {
			fCpuComposite.setInstructionSetByProjectType(RZUtils.InstructionSet.THUMB.getIndexValue());
			fCpuComposite.setBtnInterWorking(false);
			fCpuComposite.enableInstructionSet(false);
			fCpuComposite.setFloatingABI(RZUtils.FloatingPoint.SOFT.getIndexValue());
		}
    	
        // Same RZ/A2 group test as in saveSettings, which stores NEON for these devices whatever
        // index is shown.
        if (DeviceNameUtils.getDeviceGroup(model.getDevice().getBuilderDeviceName()) != null
        		&& DeviceNameUtils.getDeviceGroup(model.getDevice().getBuilderDeviceName()).contains("RZ/A2")) {
            // fixed FPU selection index for RZ/A2 devices
            fCpuComposite.setTargetFpu(3);
        }
    }

}
