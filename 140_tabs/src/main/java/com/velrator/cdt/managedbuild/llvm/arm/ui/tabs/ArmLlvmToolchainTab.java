/*
 * Adds a project-level property tab with three check boxes for the ARM LLVM toolchain and keeps
 * them in step with three boolean toolchain options. The tab shows only on project pages whose
 * active configuration has a toolchain base id with the ARM LLVM prefix. The controls are built
 * once and filled from the configuration's option values. They are refreshed when another
 * configuration is selected, and their states are written into the destination configuration on
 * apply.
 */
package com.velrator.cdt.managedbuild.llvm.arm.ui.tabs;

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
import org.osgi.framework.Bundle;

public class ArmLlvmToolchainTab extends AbstractToolchainTab {
	private Button objcopy;
	private Button objdump;
	private Button command;
	/**
	 * Reassigned on every visibility check, so it holds the configuration that was current at the
	 * last check.
	 */
	private IConfiguration fConfig;

	public ArmLlvmToolchainTab() {	
		super(new String[] { "clang_arm" }); //$NON-NLS-1$
	}

	protected Bundle getSourceBundle() {
		return null;
	}

	@Override
	public boolean canBeVisible() {
		if (isThisPlugin() && page.isForProject()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The match is by prefix, so any toolchain whose base id starts with the ARM LLVM namespace
	 * passes.
	 */
	private boolean isThisPlugin() {

		fConfig = getCfg(); // Current active configuration
		IToolChain toolchain = fConfig.getToolChain();
		String sToolchainId = toolchain.getBaseId();

		return sToolchainId.startsWith("com.velrator.cdt.managedbuild.llvm.arm."); //$NON-NLS-1$
	}

	@Override
	protected void createAdditionalSettingControls(final Composite parent) {
		parent.setLayout(new FillLayout());
		// The group is attached to the inherited usercomp, not to the parent passed in.
		Group fgrpAdditionalSettings = new Group(usercomp, SWT.NONE);
		fgrpAdditionalSettings.setText(Messages.ArmToolchainTabAdditionalTools);
		fgrpAdditionalSettings.setLayout(new GridLayout(1, false));

		objcopy = new Button(fgrpAdditionalSettings, SWT.LEFT | SWT.CHECK);
		objcopy.setText(Messages.ArmToolchainTabCreateObjcopy);
		objcopy.setSelection(true);
		objdump = new Button(fgrpAdditionalSettings, SWT.LEFT | SWT.CHECK);
		objdump.setText(Messages.ArmToolchainTabCreateObjdump);
		objdump.setSelection(false);
		command = new Button(fgrpAdditionalSettings, SWT.LEFT | SWT.CHECK);

		command.setText(Messages.ArmToolchainTabCreateCommand);

		command.setSelection(false);

		// The stored option values override the initial selections set just above.
		IConfiguration mConfig = getCfg();
		updateControlsForConfig(mConfig);
	}

	/**
	 * For each option, a null result from the lookup leaves the box checked; otherwise the box
	 * shows the stored boolean.
	 */
	private void updateControlsForConfig(IConfiguration config) {
		Boolean isCreateObjcopy = Options.getOptionBooleanValue(config,
				"com.velrator.cdt.managedbuild.llvm.core.option.cpu.createObjcopy"); //$NON-NLS-1$
		if (isCreateObjcopy != null) {
			objcopy.setSelection(isCreateObjcopy.booleanValue());
		} else {
			objcopy.setSelection(true);
		}
		Boolean isCreateObjdump = Options.getOptionBooleanValue(config,
				"com.velrator.cdt.managedbuild.llvm.core.option.cpu.createObjdump"); //$NON-NLS-1$
		if (isCreateObjdump != null) {
			objdump.setSelection(isCreateObjdump.booleanValue());
		} else {
			objdump.setSelection(true);
		}
		Boolean isCreateCommand = Options.getOptionBooleanValue(config,
				"com.velrator.cdt.managedbuild.llvm.core.option.settings.showcommand"); //$NON-NLS-1$
		if (isCreateCommand != null) {
            command.setSelection(isCreateCommand.booleanValue());
		} else {
			command.setSelection(true);
		}
	}

	/**
	 * Each option is looked up on the toolchain by superclass id, then set to the state of its
	 * matching check box.
	 */
	private void updateOptions(IConfiguration config) {
		IToolChain toolchain = config.getToolChain();
		IOption option = toolchain.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.option.cpu.createObjcopy"); //$NON-NLS-1$
		IOption dump = toolchain.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.option.cpu.createObjdump"); //$NON-NLS-1$
		IOption commandSetting = toolchain.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.option.settings.showcommand"); //$NON-NLS-1$

		try {
			config.setOption(toolchain, option, objcopy.getSelection());
			config.setOption(toolchain, dump, objdump.getSelection());
            config.setOption(toolchain, commandSetting, command.getSelection());
		} catch (BuildException e) {
			LlvmPluginUtils.logException("Unable to find option", e);
		}

	}

	@Override
	public void updateData(ICResourceDescription cfgd) {
		super.updateData(cfgd);
		// The boxes are read again from the newly selected configuration, so they do not keep
		// values from the previous one.
		IConfiguration configuration = AbstractCBuildPropertyTab.getCfg(cfgd.getConfiguration());
		updateControlsForConfig(configuration);
	}

	@Override
	protected void performApply(IConfiguration src, IConfiguration dst) {
		// The base apply runs first, then the three box states are written into dst.
		super.performApply(src, dst);
		updateOptions(dst);
	}

}
