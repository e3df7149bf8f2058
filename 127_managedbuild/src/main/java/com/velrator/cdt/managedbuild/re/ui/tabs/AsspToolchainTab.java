/*
 * Toolchain property tab for ASSP GCC configurations, adding check boxes for libgen and flash
 * image creation. Each box is kept in step with one boolean toolchain option. On load and on data
 * updates the boxes are refreshed from the options. If libgen is not installed, its box is
 * disabled and forced off, and the options are rewritten to match. On apply, the check box states
 * are written to both the source and the destination configuration.
 */
package com.velrator.cdt.managedbuild.re.ui.tabs;

import com.velrator.cdt.managedbuild.gcc.core.internal.RGccMBPluginUtils;
import com.velrator.cdt.managedbuild.gcc.core.utils.Options;
import com.velrator.cdt.managedbuild.re.projectgenerator.AsspGccProjectGenerator;
import com.velrator.cdt.managedbuild.re.utils.AsspUtils;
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
import org.osgi.framework.FrameworkUtil;

/**
 * Toolchain settings tab for ASSP projects, with options for the
 * additional libgen and flash image tools.
 *
 */
public class AsspToolchainTab extends AbstractToolchainTab {


	/**
	 * Check box mirrored to the create-libgen option; it is disabled whenever libgen is not
	 * installed for the configuration in view.
	 */
	private Button libgen;
	/**
	 * Check box mirrored to the create-flash option.
	 */
	private Button flash;

	/**
	 * This id is used for both reading and writing, so the two always refer to the same option.
	 */
	private static final String OPTION_CREATE_LIBGEN = "com.velrator.cdt.managedbuild.assp.option.common.createlibgen";

	public AsspToolchainTab() {
		super(new String[] { "gcc-arm-embedded" });
	}

	@Override
	protected Bundle getSourceBundle() {
		return FrameworkUtil.getBundle(AsspGccProjectGenerator.class);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.velrator.cdt.managedbuild.ui.properties.AbstractToolchainTab#createAdditionalSettingControls(org
	 * .eclipse.swt.widgets.Composite)
	 */
	@Override
	protected void createAdditionalSettingControls(Composite parent) {
		parent.setLayout(new FillLayout());

		// The group is parented to the inherited usercomp composite, not to the parent argument.
		Group fgrpAdditionalSettings = new Group(usercomp, SWT.NONE);

		fgrpAdditionalSettings.setText(Messages.AsspToolchainTabAdditionalTools);
		fgrpAdditionalSettings.setLayout(new GridLayout(1, false));

		libgen = new Button(fgrpAdditionalSettings, SWT.CHECK | SWT.LEFT);
		libgen.setText(Messages.AsspToolchainTabCreateLibgen);

		flash = new Button(fgrpAdditionalSettings, SWT.CHECK | SWT.LEFT);
		flash.setText(Messages.AsspToolchainTabCreateFlash);
		IConfiguration config = getCfg();
		// create flash binary by default
		flash.setSelection(true);
		// This overrides the default of true set just above whenever the create-flash option holds
		// a value.
		updateControlsForConfig(config);
	}

	@Override
	protected boolean isApplicableToToolchain(IConfiguration config) {
		// Unlike AsspDeviceTab, there is no null check on the toolchain here.
		IToolChain toolchain = config.getToolChain();
		String baseToolchainId = toolchain.getBaseId();
		return (baseToolchainId.contains("com.velrator.cdt.managedbuild.assp.toolchain.gcc"));
	}

	/**
	 * It checks and enables the box only when libgen is installed, then runs
	 * updateOptionWhenNoLibgen, which writes false to the libgen option regardless.
	 */
	private void setLibgenSelection(IConfiguration config) {
		boolean enabled = AsspUtils.isLibgenInstalled(config);
		libgen.setSelection(enabled);
		libgen.setEnabled(enabled);
		updateOptionWhenNoLibgen(config);
	}

	private void updateControlsForConfig(IConfiguration config) {
		// An unset option reads as null and falls back to checked.
		Boolean isCreateFlash = Options.getOptionBooleanValue(config, "ilg.gnuarmeclipse.managedbuild.cross.option.addtools.createflash");
		if (isCreateFlash != null) {
			flash.setSelection(isCreateFlash);
		} else {
			flash.setSelection(true);
		}
		// If libgen is installed and its option is unset, the box defaults to checked, the same as
		// flash.
		if (AsspUtils.isLibgenInstalled(config)) {
			// Read create libgen value from option
			Boolean isCreateLibgen = Options.getOptionBooleanValue(config, OPTION_CREATE_LIBGEN);
			if (isCreateLibgen != null) {
				libgen.setSelection(isCreateLibgen);
			} else {
				libgen.setSelection(true);
			}
		} else {
			// Without libgen the stored option is also rewritten here (flash with the state just
			// read), so simply showing the tab can change the configuration.
			setLibgenSelection(config);
		}
	}

	private void updateOptions(IConfiguration config) {
		IToolChain toolchain = config.getToolChain();
		try {
			// Update operations for toolchain options
			IOption option = toolchain.getOptionBySuperClassId(OPTION_CREATE_LIBGEN);
			// Both options are written from the current check box states. A BuildException on
			// either write skips the rest and is only logged.
			config.setOption(toolchain, option, libgen.getSelection());
			option = toolchain.getOptionBySuperClassId("ilg.gnuarmeclipse.managedbuild.cross.option.addtools.createflash");
			config.setOption(toolchain, option, flash.getSelection());
		} catch (BuildException e) {
			RGccMBPluginUtils.logException("Unable to find option", e);
		}
	}

	@Override
	public void updateData(ICResourceDescription cfgd) {
		super.updateData(cfgd);
		// The static getCfg converts the resource description's configuration into the
		// managed-build IConfiguration that the helpers need.
		IConfiguration configuration = AbstractCBuildPropertyTab.getCfg(cfgd.getConfiguration());
		updateControlsForConfig(configuration);
		// Re-enabling is needed because an earlier configuration without libgen may have left the
		// box disabled.
		if (AsspUtils.isLibgenInstalled(configuration)) {
			libgen.setEnabled(true);
			// The check boxes, refreshed from the configuration above, are written back. Without
			// libgen, the refresh above has already forced libgen off.
			updateOptions(configuration);
		}
	}

	@Override
	protected void performApply(IConfiguration src, IConfiguration dst) {
		super.performApply(src, dst);
		// Libgen availability is judged by the destination, yet the outcome is applied to both src
		// and dst.
		if (AsspUtils.isLibgenInstalled(dst)) {
			libgen.setEnabled(true);
			libgen.setSelection(libgen.getSelection());
			// Writing to both keeps the source and destination options identical to the check
			// boxes after apply.
			updateOptions(src);
			updateOptions(dst);
		} else {
			// Each configuration is forced to libgen off, with the flash option set from the
			// current flash box.
			setLibgenSelection(src);
			setLibgenSelection(dst);
		}
	}

	private void updateOptionWhenNoLibgen(IConfiguration config) {
		IToolChain toolchain = config.getToolChain();
		try {
			// Update operations for toolchain options
			IOption option = toolchain.getOptionBySuperClassId(OPTION_CREATE_LIBGEN);
			// Missing options are skipped here, unlike in updateOptions, so toolchains lacking
			// either option are left untouched.
			if (option != null) {
				config.setOption(toolchain, option, false);
			}
			option = toolchain.getOptionBySuperClassId("ilg.gnuarmeclipse.managedbuild.cross.option.addtools.createflash");
			if (option != null) {
				config.setOption(toolchain, option, flash.getSelection());
			}
		} catch (BuildException e) {
			RGccMBPluginUtils.logException("Unable to find option", e);
		}
	}
}
