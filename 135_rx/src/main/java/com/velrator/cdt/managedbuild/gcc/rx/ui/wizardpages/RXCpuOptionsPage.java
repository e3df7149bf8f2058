/*
 * Wizard page holding the RX CPU options composite. The wizard builds the control first.
 * updateFromModel then adjusts the composite from the chosen device and toolchain, and
 * saveSettings copies the composite's values back into the model. Both of these use fCpuComposite,
 * so they depend on createControl having run.
 */
package com.velrator.cdt.managedbuild.gcc.rx.ui.wizardpages;

import com.velrator.cdt.build.core.internal.utils.TargetXmiHelper;
import com.velrator.cdt.build.core.projectgenerator.IPGDevice;
import com.velrator.cdt.build.core.projectgenerator.devicedb.DdbPGDevice;
import com.velrator.cdt.build.core.projectgenerator.targetxmi.XmiPGDevice;
import com.velrator.cdt.managedbuild.gcc.core.utils.PluginUtils;
import com.velrator.cdt.managedbuild.gcc.rx.management.IManagedBuildCpuRXProjectGenerationModel;
import com.velrator.cdt.managedbuild.gcc.rx.projectgenerator.RxGccPgToolAttributes;
import com.velrator.cdt.managedbuild.gcc.rx.ui.projectgenerator.internal.RXCpuComposite;
import com.velrator.cdt.managedbuild.gcc.rx.utils.GCCRXPluginUtils;
import com.velrator.cdt.managedbuild.ui.projectgenerator.IVelratorMBWizardPage;

import java.util.Map;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

import projgen.BuilderOptions;

public class RXCpuOptionsPage extends WizardPage implements IVelratorMBWizardPage<IManagedBuildCpuRXProjectGenerationModel> {

	/**
	 * Created in createControl and read by every other method.
	 */
	private RXCpuComposite fCpuComposite;

	protected RXCpuOptionsPage(String pageName) {
		super(pageName);
		setDescription(Messages.RXCpuOptionsPageTitle);
	}

	@Override
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		setControl(container);
		container.setLayout(new GridLayout());

		Group cpuOptionsGroup = new Group(container, SWT.NONE);
		cpuOptionsGroup.setLayout(new FillLayout(SWT.HORIZONTAL));
		// The group spans two grid columns and fills horizontally, inside a container that uses a
		// default GridLayout.
		cpuOptionsGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
		cpuOptionsGroup.setText(Messages.RXCpuOptionsPageTitle);

		fCpuComposite = new RXCpuComposite(cpuOptionsGroup, SWT.NONE);
	}

	@Override
	public void updateFromModel(@NonNull IManagedBuildCpuRXProjectGenerationModel model) {
		disableFpu(model);
		disableStackUsage(model);
	}

	@Override
	public void saveSettings(@NonNull IManagedBuildCpuRXProjectGenerationModel model) {
		model.setFpuInstructions(fCpuComposite.getFpuInstructions());
		model.set64Double(fCpuComposite.get64Double());
		model.setAs100(fCpuComposite.getAs100());
		model.setWarnStack(fCpuComposite.getLimit());
	}

	/**
	 * Finds out whether the device has an FPU, using one of two sources depending on the device
	 * type. If it does, the composite's FPU instructions setting is reset to its default. Devices
	 * of any other type, and devices without an FPU, leave the composite unchanged.
	 */
	private void disableFpu(IManagedBuildCpuRXProjectGenerationModel model) {
		IPGDevice device = model.getDevice();
		if (device instanceof XmiPGDevice) {
			XmiPGDevice xmiDevice = (XmiPGDevice) device;
			Map<String, BuilderOptions> builderMapOptions = TargetXmiHelper.getBuilderOptionsMapForDevice(xmiDevice.getXmiDevice());
			String HasFpu = ".HasFPU"; //$NON-NLS-1$
			// For a target XMI device, the builder option ".HasFPU" must hold exactly "TRUE".
			if ("TRUE".equals(builderMapOptions.get(HasFpu).getValue())) { //$NON-NLS-1$
				fCpuComposite.setFpuInstructionsToDefault();
			}
		} else if (device instanceof DdbPGDevice) {
			DdbPGDevice ddbDevice = (DdbPGDevice) device;
			// For a device-database device, the answer comes from the tool attributes. If there
			// are no attributes, it counts as no FPU.
			RxGccPgToolAttributes attributes = GCCRXPluginUtils.getToolAttributes(ddbDevice);
			if ((attributes != null) && attributes.getHasFpu()) {
				fCpuComposite.setFpuInstructionsToDefault();
			}
		}
	}

	private void disableStackUsage(@NonNull IManagedBuildCpuRXProjectGenerationModel model) {
		// If the toolchain passes the v14.02 check, the current stack warning control is used.
		// Otherwise the legacy variant is used.
		if (PluginUtils.isApplicable(model.getToolchainInstance(), "v14.02")) { //$NON-NLS-1$
			fCpuComposite.setWarnStack();
		} else {
			fCpuComposite.setWarnStackForLegacy();
		}
	}

}
