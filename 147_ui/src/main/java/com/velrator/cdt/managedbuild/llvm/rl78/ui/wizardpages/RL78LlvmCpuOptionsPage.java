/*
 * Wizard page holding RL78 CPU options inside a single group. createControl builds the composite,
 * updateFromModel pushes device-derived defaults into it, and saveSettings copies the user's
 * choices back into the model. Both updateFromModel and saveSettings use the composite, so
 * createControl has to run before either.
 */
package com.velrator.cdt.managedbuild.llvm.rl78.ui.wizardpages;

import com.velrator.cdt.build.core.internal.utils.TargetXmiHelper;
import com.velrator.cdt.build.core.projectgenerator.IPGDevice;
import com.velrator.cdt.build.core.projectgenerator.targetxmi.XmiPGDevice;
import com.velrator.cdt.managedbuild.llvm.rl78.management.IManagedBuildCpuLlvmRL78ProjectGenerationModel;
import com.velrator.cdt.managedbuild.llvm.rl78.ui.projectgenerator.internal.RL78LlvmCpuComposite;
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

/**
 * Allows the user to set options for the RL78 target that control how
 * the built project will behave.
 *
 */
public class RL78LlvmCpuOptionsPage extends WizardPage implements IVelratorMBWizardPage<IManagedBuildCpuLlvmRL78ProjectGenerationModel> {
    /**
     * Null until createControl runs.
     */
    private RL78LlvmCpuComposite fCpuComposite;

    /**
     * Constructor for the CPU options wizard page
     *
     * @param pageName
     */
    protected RL78LlvmCpuOptionsPage(String pageName) {
        super(pageName);
        setDescription(Messages.RL78CpuOptionsPageTitle);
    }

    /**
     * Builds/draws the page controls
     *
     * @param parent the parent composite
     */
    public void createControl(Composite parent) {

        // Registering the container as the page control lets the wizard show and size it.
        Composite container = new Composite(parent, SWT.NULL);
        setControl(container);
        container.setLayout(new GridLayout());

        Group cpuOptions = new Group(container, SWT.NONE);
        cpuOptions.setLayout(new FillLayout(SWT.HORIZONTAL));
        cpuOptions.setLayoutData(
                new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
        cpuOptions.setText(Messages.RL78CpuOptionsPageTitle);

        fCpuComposite = new RL78LlvmCpuComposite(cpuOptions, SWT.NONE);
    }


    /**
     * Runs both update steps each time the model is pushed into the page.
     */
    @Override
    public void updateFromModel(@NonNull IManagedBuildCpuLlvmRL78ProjectGenerationModel model) {
        disable64Double(model);
        disableCodeGeneration(model);
    }

    /**
     * The model argument is not read; the composite is always told set64Double.
     */
    private void disable64Double(@NonNull  IManagedBuildCpuLlvmRL78ProjectGenerationModel model) {

        fCpuComposite.set64Double();

    }

    /**
     * With no device selected the composite is left unchanged.
     */
    private void disableCodeGeneration(@NonNull IManagedBuildCpuLlvmRL78ProjectGenerationModel model) {

        IPGDevice device = model.getDevice();
        if (device != null) {
            // Reads the device's builder options from its XMI data, which assumes the device is an
            // XmiPGDevice, and looks up the ".cpu" entry.
            Map<String, BuilderOptions> builderMapOptions = TargetXmiHelper.getBuilderOptionsMapForDevice(((XmiPGDevice) device).getXmiDevice());
            BuilderOptions cpuType = builderMapOptions.get(".cpu");
            // code generation is enabled unless the cpu type is known and is not S2
            if (cpuType != null && !cpuType.getValue().contains("S2")) {
                // For example, a ".cpu" value without "S2" turns code generation off, while a
                // value containing "S2" or a missing entry turns it on. Both branches call
                // setCodeGenerationFalse before setCodeGeneration.
                fCpuComposite.setCodeGenerationFalse();
                fCpuComposite.setCodeGeneration(false);
            } else {
                fCpuComposite.setCodeGenerationFalse();
                fCpuComposite.setCodeGeneration(true);
            }
        }

    }


    /**
     * Copies the three composite values into the model; double size, code generation and stack
     * warning are stored as the user left them.
     */
    @Override
    public void saveSettings(IManagedBuildCpuLlvmRL78ProjectGenerationModel model) {
        model.set64Double(fCpuComposite.get64Double());
        model.setCodeGeneration(fCpuComposite.getCodeGeneration());
        model.setWarnStack(fCpuComposite.getWarnStack());
    }
}
