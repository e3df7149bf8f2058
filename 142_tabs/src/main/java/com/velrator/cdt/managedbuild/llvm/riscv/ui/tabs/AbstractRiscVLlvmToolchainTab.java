/*
 * Provides a RISC-V clang toolchain properties tab that adds three check boxes, for objcopy
 * output, objdump output and command display, to the base toolchain tab. The boxes are built in
 * createAdditionalSettingControls, loaded from boolean toolchain options whenever a configuration
 * is shown through updateData, and written back to the destination configuration on apply. Reading
 * and writing use the same three option superclass ids, so those strings must stay in step between
 * updateControlsForConfig and updateOptions.
 */
package com.velrator.cdt.managedbuild.llvm.riscv.ui.tabs;

import com.velrator.cdt.managedbuild.llvm.core.internal.LlvmPluginUtils;
import com.velrator.cdt.managedbuild.llvm.core.utils.Options;
import com.velrator.cdt.managedbuild.ui.properties.AbstractToolchainTab;

import org.eclipse.cdt.core.settings.model.ICResourceDescription;
import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.ui.properties.AbstractCBuildPropertyTab;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

public abstract class AbstractRiscVLlvmToolchainTab extends AbstractToolchainTab {
	/**
	 * The check boxes stay null until createAdditionalSettingControls runs, so
	 * updateControlsForConfig and updateOptions depend on that method having run first.
	 */
	private Button objcopy;
	private Button objdump;
	private Button command;

	public AbstractRiscVLlvmToolchainTab() {
		// Passes the single toolchain identifier clang_riscv to the base tab.
		super(new String[] { "clang_riscv" }); //$NON-NLS-1$
	}

	@Override
	protected void createAdditionalSettingControls(Composite parent) {
		parent.setLayout(new FillLayout());
		// The group is added to the base class's usercomp, not to the parent argument.
		Group fgrpAdditionalSettings = new Group(usercomp, SWT.NONE);
		fgrpAdditionalSettings.setText(Messages.RiscToolchainTabAdditionalTools);
		fgrpAdditionalSettings.setLayout(new GridLayout(1, false));
		// These starting selections are replaced by updateControlsForConfig at the end of this
		// method, using the current configuration.
		objcopy = new Button(fgrpAdditionalSettings, SWT.CHECK | SWT.LEFT);
		objcopy.setText(Messages.RiscToolchainTabCreateObjcopy);
		objcopy.setSelection(true);
		objdump = new Button(fgrpAdditionalSettings, SWT.CHECK | SWT.LEFT);
		objdump.setText(Messages.RiscToolchainTabCreateObjdump);
		objdump.setSelection(false);
		command = new Button(fgrpAdditionalSettings, SWT.CHECK | SWT.LEFT);
		command.setText(Messages.RiscToolchainTabCreateCommand);
		command.setSelection(false);
		IConfiguration mConfig = getCfg();
		updateControlsForConfig(mConfig);
	}

	/**
	 * Copies each boolean option into its check box. When an option has no value for the
	 * configuration (null), its box is checked, so a configuration lacking all three options shows
	 * every box checked.
	 */
	private void updateControlsForConfig(IConfiguration config) {
		Boolean isCreateObjcopy = Options.getOptionBooleanValue(config,
				"com.velrator.cdt.managedbuild.llvm.core.option.cpu.createObjcopy"); //$NON-NLS-1$
		if (isCreateObjcopy != null) {
			objcopy.setSelection(isCreateObjcopy);
		} else {
			objcopy.setSelection(true);
		}
		Boolean isCreateObjdump = Options.getOptionBooleanValue(config,
				"com.velrator.cdt.managedbuild.llvm.core.option.cpu.createObjdump"); //$NON-NLS-1$
		if (isCreateObjdump != null) {
			objdump.setSelection(isCreateObjdump);
		} else {
			objdump.setSelection(true);
		}
		Boolean isCreateCommand = Options.getOptionBooleanValue(config,
				"com.velrator.cdt.managedbuild.llvm.core.option.settings.showcommand"); //$NON-NLS-1$
		if (isCreateCommand != null) {
			command.setSelection(isCreateCommand);
		} else {
			command.setSelection(true);
		}
	}

	@Override
	public void updateData(ICResourceDescription cfgd) {
		super.updateData(cfgd);
		// Resolves the managed-build configuration for the given description before the check box
		// states are refreshed from it.
		IConfiguration configuration = AbstractCBuildPropertyTab.getCfg(cfgd.getConfiguration());
		updateControlsForConfig(configuration);
	}

	/**
	 * Looks up each option on the configuration's toolchain by superclass id and stores the
	 * current check box state in it.
	 */
	private void updateOptions(IConfiguration config) {
		IToolChain toolchain = config.getToolChain();
		IOption option = toolchain
				.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.option.cpu.createObjcopy"); //$NON-NLS-1$
		IOption dump = toolchain
				.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.option.cpu.createObjdump"); //$NON-NLS-1$
		IOption commandSetting = toolchain
				.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.option.settings.showcommand"); //$NON-NLS-1$
		// A BuildException from any setOption is logged and not rethrown. The options after the
		// failing one are left unchanged, and the apply still completes.
		try {
			config.setOption(toolchain, option, objcopy.getSelection());
			config.setOption(toolchain, dump, objdump.getSelection());
			config.setOption(toolchain, commandSetting, command.getSelection());
		} catch (BuildException e) {
			LlvmPluginUtils.logException("Unable to find option", e); //$NON-NLS-1$
		}

	}

	@Override
	protected void performApply(IConfiguration src, IConfiguration dst) {
		super.performApply(src, dst);
		// Writes the check box states into the destination configuration after the base class has
		// applied its own settings.
		updateOptions(dst);
	}
}
