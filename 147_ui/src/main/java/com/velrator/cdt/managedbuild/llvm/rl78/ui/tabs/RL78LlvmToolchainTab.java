/*
 * Property tab for the "clang_rl78" toolchain that adds checkboxes for extra build outputs and
 * settings: objcopy, objdump, the FAA assembler and command display. The controls are built once
 * in createAdditionalSettingControls. updateControlsForConfig loads their state from the
 * configuration, and updateData runs it again whenever the shown configuration changes.
 * performApply copies the boxes back into the destination configuration's options through
 * updateOptions. On a toolchain version change, performToolchainVersionMigration may clear the far
 * option and recomputes the FAA availability flag.
 */
package com.velrator.cdt.managedbuild.llvm.rl78.ui.tabs;

import com.velrator.cdt.managedbuild.llvm.core.internal.LlvmPluginUtils;
import com.velrator.cdt.managedbuild.llvm.core.utils.Options;
import com.velrator.cdt.managedbuild.llvm.rl78.projectgenerator.RL78LlvmProjectGenerator;
import com.velrator.cdt.managedbuild.llvm.rl78.ui.internal.RL78LlvmUIPluginUtils;
import com.velrator.cdt.managedbuild.llvm.rl78.utils.RL78LlvmUtilities;
import com.velrator.cdt.managedbuild.llvm.rl78.utils.RL78Options;
import com.velrator.cdt.managedbuild.ui.properties.AbstractToolchainTab;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import org.eclipse.cdt.core.settings.model.ICResourceDescription;
import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.ui.properties.AbstractCBuildPropertyTab;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

public class RL78LlvmToolchainTab extends AbstractToolchainTab {

	/**
	 * The faa field stays null unless the FAA tool reports hasFaa when the controls are built, so
	 * every use of faa checks for null first.
	 */
	private Button objcopy;
	private Button objdump;
	private Button faa;
	private Button command;

	public RL78LlvmToolchainTab() {
		// Limits the tab to the same toolchain type the converter page uses.
		super(new String[] { "clang_rl78" }); //$NON-NLS-1$
	}

	@Override
	protected Bundle getSourceBundle() {
		return FrameworkUtil.getBundle(RL78LlvmProjectGenerator.class);
	}

	@Override
	protected void createAdditionalSettingControls(Composite parent) {
		IConfiguration mConfig = getCfg();
		parent.setLayout(new FillLayout());
		// The group is parented to the inherited usercomp, not to the parent argument whose layout
		// was just set.
		Group fgrpAdditionalSettings = new Group(usercomp, SWT.NONE);
		fgrpAdditionalSettings.setText(Messages.RL78ToolchainTabAdditionalTools);
		fgrpAdditionalSettings.setLayout(new GridLayout(1, false));

		objcopy = new Button(fgrpAdditionalSettings, SWT.CHECK | SWT.LEFT);
		objcopy.setText(Messages.RL78ToolchainTabCreateObjcopy);
		// The selections given while building the controls are only initial values;
		// updateControlsForConfig at the end of this method replaces them with values from the
		// configuration.
		objcopy.setSelection(true);

		objdump = new Button(fgrpAdditionalSettings, SWT.CHECK | SWT.LEFT);
		objdump.setText(Messages.RL78ToolchainTabCreateObjdump);
		objdump.setSelection(false);

		// A null result, meaning the option was not found, is treated the same as false: no FAA
		// checkbox is created.
		Boolean hasFaa = RL78Options.getOptionBooleanValueFromTool(
				mConfig, "com.velrator.cdt.managedbuild.llvm.rl78.faa", //$NON-NLS-1$
				"com.velrator.cdt.managedbuild.llvm.rl78.option.faaAssembler.hasFaa"); //$NON-NLS-1$

		if ((hasFaa != null) && (hasFaa)) {
			faa = new Button(fgrpAdditionalSettings, SWT.CHECK | SWT.LEFT);
			faa.setText(Messages.RL78ToolchainTabCreateFaa);
			faa.setSelection(false);
		}
		command = new Button(fgrpAdditionalSettings, SWT.CHECK | SWT.LEFT);
		command.setText(Messages.RL78ToolchainTabCreateCommand);
		command.setSelection(false);
		updateControlsForConfig(mConfig);
	}

	/**
	 * For each option, a stored value wins; a null result, meaning the option is absent, checks
	 * the box. For example, a configuration without createObjdump shows objdump checked, even
	 * though the control was created unchecked.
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

		if (faa != null) {
			Boolean isCreateFaa = RL78Options.getOptionBooleanValueFromTool(config,
					 "com.velrator.cdt.managedbuild.llvm.rl78.faa", //$NON-NLS-1$
					 "com.velrator.cdt.managedbuild.llvm.rl78.option.faaAssembler.isFaaEnabled"); //$NON-NLS-1$
			if (isCreateFaa != null) {
				faa.setSelection(isCreateFaa);
			} else {
				faa.setSelection(true);
			}
		}

		Boolean isCreateCommand = Options.getOptionBooleanValue(config,
				"com.velrator.cdt.managedbuild.llvm.core.option.settings.showcommand"); //$NON-NLS-1$
		if (isCreateCommand != null) {
			command.setSelection(isCreateCommand);
		} else {
			command.setSelection(true);
		}
	}

	/**
	 * Writes the checkbox states back into config. The FAA option belongs to the first tool whose
	 * superclass is the FAA tool, so it is written against that tool, while the other three
	 * options are written against the toolchain.
	 */
	private void updateOptions(IConfiguration config) {
		IToolChain toolchain = config.getToolChain();

		ITool[] tools = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.llvm.rl78.faa"); //$NON-NLS-1$

		IOption option = toolchain.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.option.cpu.createObjcopy"); //$NON-NLS-1$
		IOption dump = toolchain.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.option.cpu.createObjdump"); //$NON-NLS-1$
		IOption faaOption = tools[0].getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.rl78.option.faaAssembler.isFaaEnabled"); //$NON-NLS-1$
		IOption commandSetting = toolchain.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.option.settings.showcommand"); //$NON-NLS-1$
		// All writes share one try block, so a BuildException on one option is logged and every
		// later write in the block is skipped.
		try {
			config.setOption(toolchain, option, objcopy.getSelection());
			config.setOption(toolchain, dump, objdump.getSelection());
			// Skipped when the FAA checkbox was never created, so the stored isFaaEnabled value is
			// left unchanged.
			if (faa != null) {
				config.setOption(tools[0], faaOption, faa.getSelection());
			}
			config.setOption(toolchain, commandSetting, command.getSelection());
		} catch (BuildException e) {
			LlvmPluginUtils.logException("Unable to find option", e); //$NON-NLS-1$
		}
	}

	@Override
	public void updateData(ICResourceDescription cfgd) {
		super.updateData(cfgd);
		// The checkboxes are reloaded from the newly selected configuration so they never show
		// values from the previous one.
		IConfiguration configuration = AbstractCBuildPropertyTab.getCfg(cfgd.getConfiguration());
		updateControlsForConfig(configuration);
	}

	@Override
	protected void performApply(IConfiguration src, IConfiguration dst) {
		super.performApply(src, dst);
		// Options are written to dst after the base class applies its changes.
		updateOptions(dst);
	}

	@Override
	protected void performToolchainVersionMigration(@NonNull IConfiguration srcConfig, @Nullable IToolchainInstance oldVersion,
	        @NonNull IConfiguration destConfig, @NonNull IToolchainInstance newVersion) {
		// The far option is cleared only when the destination toolchain is not newer than the
		// given version. FAA availability is recomputed after every migration.
		if (!RL78LlvmUtilities.isToolchainGreaterThan(destConfig, "10.0.0.202203")) { //$NON-NLS-1$
			updateOptionsForNewerToolchains(destConfig);
		}
		updateFAAOptions(destConfig);
	}

	private void updateOptionsForNewerToolchains(@NonNull IConfiguration config) {
		IToolChain toolchain = config.getToolChain();
		IOption farRom = toolchain.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.rl78.option.cpu.far"); //$NON-NLS-1$
		try {
			// Writes false into the far option of the destination configuration's toolchain; a
			// BuildException is logged and the option stays as it was.
			config.setOption(toolchain, farRom, false);
		} catch (BuildException e) {
			RL78LlvmUIPluginUtils.logException("Unable to find option", e); //$NON-NLS-1$
		}
	}

	private void updateFAAOptions(@NonNull IConfiguration config) {
		IToolChain toolchain = config.getToolChain();
		ITool[] tool = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.llvm.rl78.faa"); //$NON-NLS-1$
		IOption HasFAA = tool[0].getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.rl78.option.faaAssembler.hasFaa"); //$NON-NLS-1$
		try {
			// hasFaa stays true only when it was already true and the toolchain is newer than the
			// given version. With hasFaa true on an older toolchain it becomes false, and with
			// hasFaa false it stays false. So migration can clear the flag but never set it.
			if (HasFAA.getBooleanValue() && RL78LlvmUtilities.isToolchainGreaterThan(config, "10.0.0.202305")) { //$NON-NLS-1$
				config.setOption(tool[0], HasFAA, true);
			} else {
				config.setOption(tool[0], HasFAA, false);
			}
		} catch (BuildException e) {
			RL78LlvmUIPluginUtils.logException("Unable to find option", e); //$NON-NLS-1$
		}
	}
}
