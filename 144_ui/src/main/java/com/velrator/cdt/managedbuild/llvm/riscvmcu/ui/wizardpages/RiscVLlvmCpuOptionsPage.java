/*
 * Wizard page that shows a group holding a RiscVLlvmCpuComposite. On saveSettings it copies each
 * CPU setting read from the composite into the project generation model. createControl must run
 * before saveSettings, because the composite field is only set there.
 */
package com.velrator.cdt.managedbuild.llvm.riscvmcu.ui.wizardpages;

import com.velrator.cdt.managedbuild.llvm.riscvmcu.management.IManagedBuildCpuLlvmRiscVProjectGenerationModel;
import com.velrator.cdt.managedbuild.llvm.riscvmcu.ui.projectgenerator.internal.RiscVLlvmCpuComposite;
import com.velrator.cdt.managedbuild.ui.projectgenerator.IVelratorMBWizardPage;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

/**
 * Wizard Page for selecting the RISC-V CPU options
 */
public class RiscVLlvmCpuOptionsPage extends WizardPage implements
		IVelratorMBWizardPage<IManagedBuildCpuLlvmRiscVProjectGenerationModel> {

	/**
	 * Stays null until createControl runs.
	 */
	private RiscVLlvmCpuComposite fCpuComposite;

	/**
	 * Create constructor<br>
	 *
	 * @param pageName
	 */
	protected RiscVLlvmCpuOptionsPage(String pageName) {
		super(pageName);
		setDescription(Messages.RiscCpuOptionsPageTitle);
	}

	@Override
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		// Calling setControl makes the container the page's control within the wizard.
		setControl(container);
		container.setLayout(new GridLayout());

		Group cpuOptions = new Group(container, SWT.NONE);
		cpuOptions.setLayout(new FillLayout(SWT.HORIZONTAL));
		// The group fills the available width without taking extra vertical space.
		cpuOptions.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
		cpuOptions.setText(Messages.RiscCpuOptionsPageTitle);
		fCpuComposite = new RiscVLlvmCpuComposite(cpuOptions, SWT.NONE);
	}

	@Override
	public void saveSettings(IManagedBuildCpuLlvmRiscVProjectGenerationModel model) {
		// The composite is read at save time, so the model gets whatever the user has selected
		// when saving.
		model.setArch(fCpuComposite.getArch());
		model.setMulDiv(fCpuComposite.getMulDiv());
		model.setAtomicInstructions(fCpuComposite.getAtomic());
		model.setSFP(fCpuComposite.getSfp());
		model.setDFP(fCpuComposite.getDfp());
		model.setFloatingABI(fCpuComposite.getFloatingABI());
	}
}
