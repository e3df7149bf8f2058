/*
 * Toolchain property tab for RX projects that adds an additional-tools group with two checkboxes,
 * one for the objcopy option and one for the show-command option. The checkboxes are loaded from
 * the configuration when they are created and each time updateData runs. They are written to the
 * destination configuration on apply. During a toolchain version migration, the tab validates
 * option applicability when the version instance changes. For toolchains not greater than a fixed
 * version, it also switches the library generator to newlib and may set linker archives.
 */
package com.velrator.cdt.managedbuild.gcc.rx.ui.tabs;

import com.velrator.cdt.managedbuild.gcc.core.internal.RGccMBPluginUtils;
import com.velrator.cdt.managedbuild.gcc.core.utils.Options;
import com.velrator.cdt.managedbuild.gcc.rx.internal.ui.RxGccMBUIPluginUtils;
import com.velrator.cdt.managedbuild.gcc.rx.projectgenerator.RXProjectGenerator;
import com.velrator.cdt.managedbuild.gcc.rx.utils.GCCRXPluginUtils;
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

public class RXToolchainTab extends AbstractToolchainTab {

	private Button objcopy;
	private Button command;

	public RXToolchainTab() {
		super(new String[] { "VELRATOR_GCC_RX", "GNU_RX" });
	}

	/**
	 * Uses the bundle containing RXProjectGenerator, unlike RXDeviceTab, which uses the library
	 * generator's bundle.
	 */
	@Override
	protected Bundle getSourceBundle() {
		return FrameworkUtil.getBundle(RXProjectGenerator.class);
	}

	/**
	 * The selections set below are only initial states: updateControlsForConfig, called at the
	 * end, replaces them with the values stored in the current configuration.
	 */
	@Override
	protected void createAdditionalSettingControls(Composite parent) {
		parent.setLayout(new FillLayout());
		Group fgrpAdditionalSettings = new Group(usercomp, SWT.NONE);
		fgrpAdditionalSettings.setText(Messages.RXToolchainTabAdditionalTools);
		{
			GridLayout gridLayout = new GridLayout(1, false);
			fgrpAdditionalSettings.setLayout(gridLayout);
		}

		objcopy = new Button(fgrpAdditionalSettings, SWT.CHECK | SWT.LEFT);
		objcopy.setText(Messages.RXToolchainTabCreateObjcopy);
		objcopy.setSelection(true);

		command = new Button(fgrpAdditionalSettings, SWT.CHECK | SWT.LEFT);
		command.setText(Messages.RXToolchainTabCreateCommand);
		command.setSelection(false);

		IConfiguration config = getCfg();
		updateControlsForConfig(config);
	}

	private void updateControlsForConfig(IConfiguration config) {
		// A null result falls back to a checked box.
		Boolean isCreateObjcopy = Options.getOptionBooleanValue(config, "com.velrator.cdt.managedbuild.gcc.core.option.cpu.createObjcopy");
		if (isCreateObjcopy != null) {
			objcopy.setSelection(isCreateObjcopy.booleanValue());
		} else {
			objcopy.setSelection(true);
		}
		// A null result also falls back to checked, which replaces the unchecked state set when
		// the control was created.
		Boolean isCreateCommand = Options.getOptionBooleanValue(config, "com.velrator.cdt.managedbuild.gcc.core.option.settings.showcommand");
			if (isCreateCommand != null) {
				command.setSelection(isCreateCommand.booleanValue());
			} else {
				command.setSelection(true);
			}
	}

	/**
	 * Writes both checkbox states into toolchain-level options of config. If the first setOption
	 * throws, the second write is skipped and only the error is logged; if the second throws, the
	 * objcopy value is already stored.
	 */
	private void updateOptions(IConfiguration config) {

		IToolChain toolchain = config.getToolChain();
		IOption option = toolchain.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.cpu.createObjcopy");
		IOption commandSetting = toolchain.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.settings.showcommand");
		try {
			config.setOption(toolchain, option, objcopy.getSelection());
			config.setOption(toolchain, commandSetting, command.getSelection());
		} catch (BuildException e) {
			RGccMBPluginUtils.logException("Unable to find option", e);
		}

	}

	/**
	 * Selects newlib in the library generator. When the library type's selected enum id contains
	 * preBuilt, it also sets every linker's archive list to m, c and gcc. Only the first libgen
	 * tool is used, so the toolchain must contain at least one, or the index access throws.
	 */
	private void updateOptionsForNewerToolchains(IConfiguration config) {
		String[] preBuildNewlib = new String[] { "m", "c", "gcc" };
		IToolChain toolchain = config.getToolChain();
		ITool[] libgen = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.tool.libgen");
		IOption selectLib = libgen[0].getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.librarygenerator.common.selectLibrary");
		IOption libType = libgen[0].getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.librarygenerator.settings.libraryType");
		try {
			config.setOption(libgen[0], selectLib, "com.velrator.cdt.managedbuild.gcc.core.option.librarygenerator.settings.selectLibrary.newLib");
			String value = libType.getSelectedEnum();
			// The check is a substring match, so any enum id containing preBuilt anywhere
			// qualifies; the selected enum must be non-null for contains to run.
			if (value.contains("preBuilt")) {
				ITool[] linkers = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.tool.Linker");
				for (ITool linker : linkers) {
					IOption archiveFiles = linker.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.linker.archives.archiveLibraryFiles");
					config.setOption(linker, archiveFiles, preBuildNewlib);
				}
			}
		} catch (BuildException e) {
			RxGccMBUIPluginUtils.logException("Unable to find option", e);
		}
	}

	@Override
	public void updateData(ICResourceDescription cfgd) {
		super.updateData(cfgd);
		IConfiguration configuration = AbstractCBuildPropertyTab.getCfg(cfgd.getConfiguration());
		// The checkboxes are reloaded from the configuration's stored options each time data is
		// refreshed.
		updateControlsForConfig(configuration);
	}

	@Override
	protected void performApply(IConfiguration src, IConfiguration dst) {
		super.performApply(src, dst);
		// Options are written to dst after the base class has applied its settings.
		updateOptions(dst);
	}

	@Override
	protected void performToolchainVersionMigration(@NonNull IConfiguration srcConfig,
			@Nullable IToolchainInstance oldVersion, @NonNull IConfiguration destConfig,
			@NonNull IToolchainInstance newVersion) {
		// The instances are compared by reference, so two distinct objects describing the same
		// version still trigger validation.
		if (oldVersion != newVersion) {
			// Toolchain version changed: check option applicability for the new version
			GCCRXPluginUtils.validateOptionApplicability(newVersion, destConfig);
		}
		// The library update runs only when the destination toolchain is not greater than the
		// fixed version string, that is, equal to or older than it; greater versions keep their
		// library settings.
		if (!GCCRXPluginUtils.isToolchainGreaterThan(destConfig, "8.3.0.202102")) {
			updateOptionsForNewerToolchains(destConfig);
		}

	}

}
