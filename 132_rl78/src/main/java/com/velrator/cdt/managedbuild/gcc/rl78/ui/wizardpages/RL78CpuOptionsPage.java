/*
 * Wizard page that hosts an RL78 CPU composite for extra compiler options. createControl must run
 * before updateFromModel or saveSettings, because both use the composite it creates.
 * updateFromModel uses the toolchain version to choose between the current and legacy variants of
 * the 64-bit double and stack warning controls. saveSettings copies the composite's 64-bit double,
 * code generation and stack limit values into the model.
 */
package com.velrator.cdt.managedbuild.gcc.rl78.ui.wizardpages;

import com.velrator.cdt.managedbuild.gcc.core.utils.PluginUtils;
import com.velrator.cdt.managedbuild.gcc.rl78.management.IManagedBuildCpuRL78ProjectGenerationModel;
import com.velrator.cdt.managedbuild.gcc.rl78.ui.projectgenerator.internal.RL78CpuComposite;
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
 * Provides additional compiler options for the RL78.
 *
 */
public class RL78CpuOptionsPage extends WizardPage implements IVelratorMBWizardPage<IManagedBuildCpuRL78ProjectGenerationModel> {

    /**
     * Created in createControl and null before that call.
     */
    private RL78CpuComposite fCpuComposite;

    protected RL78CpuOptionsPage(String pageName) {
        super(pageName);
        // The same message serves as the page description and as the group title.
        setDescription(Messages.RL78CpuOptionsPageTitle);
    }

    @Override
    public void createControl(Composite parent) {
        Composite container = new Composite(parent, SWT.NONE);
        setControl(container);
        container.setLayout(new GridLayout());

        Group cpuOptions = new Group(container, SWT.NONE);
        cpuOptions.setLayout(new FillLayout(SWT.HORIZONTAL));
        cpuOptions.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
        cpuOptions.setText(Messages.RL78CpuOptionsPageTitle);

        fCpuComposite = new RL78CpuComposite(cpuOptions, SWT.NONE);
    }

    @Override
    public void updateFromModel(@NonNull IManagedBuildCpuRL78ProjectGenerationModel model) {
        disableStackUsage(model);
        disable64Double(model);
    }

    private void disable64Double(@NonNull IManagedBuildCpuRL78ProjectGenerationModel model) {
        // toolchains older than v14.01 get the legacy setting
        if (PluginUtils.isApplicable(model.getToolchainInstance(), "v14.01")) { //$NON-NLS-1$
            fCpuComposite.set64Double();
        } else {
            fCpuComposite.set64DoubleForLegacy();
        }
    }

    private void disableStackUsage(@NonNull IManagedBuildCpuRL78ProjectGenerationModel model) {
        // Same pattern as disable64Double, with v13.01 as the threshold for the stack warning
        // control.
        if (PluginUtils.isApplicable(model.getToolchainInstance(), "v13.01")) { //$NON-NLS-1$
            fCpuComposite.setWarnStack();
        } else {
            fCpuComposite.setWarnStackForLegacy();
        }
    }

    @Override
    public void saveSettings(IManagedBuildCpuRL78ProjectGenerationModel model) {
        model.set64Double(fCpuComposite.get64Double());
        model.setCodeGeneration(fCpuComposite.getCodeGeneration());
        // The composite's stack limit becomes the model's warn-stack value.
        model.setWarnStack(fCpuComposite.getLimit());
    }
}
