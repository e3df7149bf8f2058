/*
 * Toolchain property tab for RZ projects that adds three checkboxes, for libgen, create flash and
 * show command, and keeps them in step with matching toolchain options. updateControlsForConfig
 * fills the boxes from the configuration. updateOptions writes their states back, or
 * updateOptionWhenNoLibgen does so when libgen is not installed, in which case the libgen option
 * is forced off. Both write paths end in updateDebugFormat, which can switch the debugging format
 * to DWARF 4 for newer GNU Arm Embedded toolchains.
 */
package com.velrator.cdt.managedbuild.gcc.rz.ui.tabs;

import com.velrator.cdt.managedbuild.core.toolchain.ToolchainInfoStore;
import com.velrator.cdt.managedbuild.gcc.core.internal.RGccMBPluginUtils;
import com.velrator.cdt.managedbuild.gcc.rz.projectgenerator.RzProjectGenerator;
import com.velrator.cdt.managedbuild.gcc.rz.toolchain.management.KpitGnuArmNoneToolchainType;
import com.velrator.cdt.managedbuild.gcc.rz.utils.RZUtils;
import com.velrator.cdt.managedbuild.gnuarm.internal.management.GnuArmEmbeddedToolchainVersion;
import com.velrator.cdt.managedbuild.gnuarm.management.GnuArmEmbeddedToolchainType;
import com.velrator.cdt.managedbuild.ui.properties.AbstractToolchainTab;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.newtoolchainmanagement.IToolchainVersion;

import org.eclipse.cdt.core.settings.model.ICResourceDescription;
import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.ui.properties.AbstractCBuildPropertyTab;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

@SuppressWarnings("restriction")
public class RzToolchainTab extends AbstractToolchainTab {

    private Button libgen;
    private Button flash;
    private Button command;

    /**
     * Passes two ids to the base class. The other constructor lets a subclass such as
     * Rz64ToolchainTab supply a single id of its own.
     */
    public RzToolchainTab() {
        super(new String[] { "gcc-arm-embedded", "ARM_NONE"});
    }

    public RzToolchainTab(@NonNull String id) {
        super(new String[] { id});

    }

    @Override
    protected Bundle getSourceBundle() {
        return FrameworkUtil.getBundle(RzProjectGenerator.class);
    }

    @Override
    protected void createAdditionalSettingControls(Composite Parent) {
        // Create outer container - a group
        Parent.setLayout(new FillLayout());
        // The group is parented to usercomp, the base class's user composite, and not to the
        // Parent argument.
        Group fgrpAdditionalSettings = new Group(usercomp, SWT.NONE);
        fgrpAdditionalSettings.setText(Messages.RzToolchainTabAdditionalTools);
        fgrpAdditionalSettings.setLayout(new GridLayout(1, false));

        libgen = new Button(fgrpAdditionalSettings, SWT.CHECK | SWT.LEFT);
        libgen.setText(Messages.RzToolchainTabCreateLibgen);

        flash = new Button(fgrpAdditionalSettings, SWT.CHECK | SWT.LEFT);
        flash.setText(Messages.RzToolchainTabCreateFlash);
        IConfiguration config = getCfg();
        // These initial states hold only until updateControlsForConfig below reads the
        // configuration's options.
        flash.setSelection(true);

        command = new Button(fgrpAdditionalSettings, SWT.CHECK | SWT.LEFT);
        command.setText(Messages.RzToolchainTabCreateCommand);
        command.setSelection(false);

        updateControlsForConfig(config);

    }

    /**
     * Checks and enables the libgen box when libgen is installed, and clears and disables it
     * otherwise. It then writes the options through updateOptionWhenNoLibgen, which sets the
     * libgen option false whatever the box shows.
     */
    private void setLibgenSelection(IConfiguration config) {
        boolean enabled = RZUtils.isLibgenInstalled(config);
        libgen.setSelection(enabled);
        libgen.setEnabled(enabled);
        updateOptionWhenNoLibgen(config);
    }

    /**
     * Options are found by superclass id. When an option is missing, libgen is checked if
     * installed, flash is checked and command is unchecked. If libgen is not installed its box is
     * cleared and disabled. The installed branch leaves the enabled state alone, and updateData
     * re-enables the box.
     */
    private void updateControlsForConfig(IConfiguration config) {
        IToolChain toolchain = config.getToolChain();
        boolean isLibgenInstalled = RZUtils.isLibgenInstalled(config);
        try {
            // if libgen present, update from option.
            if (isLibgenInstalled) {
                IOption isCreateLibgen = toolchain.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.rz.option.common.createlibgen");
                if (isCreateLibgen != null) {
                	libgen.setSelection(isCreateLibgen.getBooleanValue());
                } else {
                	libgen.setSelection(isLibgenInstalled);
                }
            } else {
                libgen.setSelection(isLibgenInstalled);
                libgen.setEnabled(isLibgenInstalled);
            }

            IOption isCreateFlash = toolchain.getOptionBySuperClassId("ilg.gnuarmeclipse.managedbuild.cross.option.addtools.createflash");
            if (isCreateFlash != null) {
            	flash.setSelection(isCreateFlash.getBooleanValue());
            } else {
            	flash.setSelection(true);
            }
            
            IOption isCreateCommand = toolchain.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.settings.showcommand");
            if (isCreateCommand != null) {
            	command.setSelection(isCreateCommand.getBooleanValue());
            } else {
            	command.setSelection(false);
            }
            
            
		} catch (BuildException e) {
			RGccMBPluginUtils.logException("Unable to find option", e);
		}
	}

	/**
	 * Only options present on the toolchain are written; a missing one is skipped without error.
	 * The debug format update runs even when no option was written.
	 */
	private void updateOptions(IConfiguration config) {
		IToolChain toolchain = config.getToolChain();
		try {
			IOption option = toolchain.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.rz.option.common.createlibgen");
			if (option != null) {
				config.setOption(toolchain, option, libgen.getSelection());
			}

			option = toolchain.getOptionBySuperClassId("ilg.gnuarmeclipse.managedbuild.cross.option.addtools.createflash");
			if (option != null) {
				config.setOption(toolchain, option, flash.getSelection());
			}
			
			option = toolchain.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.settings.showcommand");
			if (option != null) {
				config.setOption(toolchain, option, command.getSelection());
			}
			
			updateDebugFormat(config);
			
		} catch (BuildException e) {
			RGccMBPluginUtils.logException("Unable to find option", e);
		}
	}

	@Override
	public void updateData(ICResourceDescription cfgd) {
		super.updateData(cfgd);
		IConfiguration configuration = AbstractCBuildPropertyTab.getCfg(cfgd.getConfiguration());
		updateControlsForConfig(configuration);
		if (RZUtils.isLibgenInstalled(configuration)) {
			libgen.setEnabled(true);
			updateOptions(configuration);
		} else {
			updateOptionWhenNoLibgen(configuration);
		}
	}

	@Override
	protected void performApply(IConfiguration src, IConfiguration dst) {
		super.performApply(src, dst);

		if (RZUtils.isLibgenInstalled(dst)) {
			libgen.setEnabled(true);
			libgen.setSelection(libgen.getSelection());
			updateOptions(src);
			updateOptions(dst);
		} else {
			setLibgenSelection(src);
			setLibgenSelection(dst);
		}
	}
	
	/**
	 * Sets the libgen option false whatever the box shows. Flash and command still follow their
	 * boxes.
	 */
	private void updateOptionWhenNoLibgen(IConfiguration config) {
		IToolChain toolchain = config.getToolChain();
		try {
			IOption option = toolchain.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.rz.option.common.createlibgen");
			if (option != null) {
				config.setOption(toolchain, option, false);
			}

			option = toolchain.getOptionBySuperClassId("ilg.gnuarmeclipse.managedbuild.cross.option.addtools.createflash");
			if (option != null) {
				config.setOption(toolchain, option, flash.getSelection());
			}
			
			option = toolchain.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.settings.showcommand");
			if (option != null) {
				config.setOption(toolchain, option, command.getSelection());
			}
			
			updateDebugFormat(config);
			
		} catch (BuildException e) {
			RGccMBPluginUtils.logException("Unable to find option", e);
		}
	}
	
	/**
	 * Changes only GNU Arm Embedded instances whose version compares at or above 11.0.0; for
	 * example, 12.2 gets dwarf4. Lower versions, KPIT instances and configurations with no
	 * instance keep their current debug format.
	 */
	private void updateDebugFormat(IConfiguration config) {
		IToolChain toolchain = config.getToolChain();
		try {
			IToolchainInstance instance = ToolchainInfoStore.getToolchainInfo(config);
					
			if (instance instanceof GnuArmEmbeddedToolchainType.GnuArmEmbeddedToolchainInstance) {
				IToolchainVersion version = instance.getVersion();					
				IToolchainVersion gccVersion = new GnuArmEmbeddedToolchainVersion("11.0.0", "0");
				
				if (version.compareTo(gccVersion) >= 0) {
					IOption option = toolchain.getOptionBySuperClassId("ilg.gnuarmeclipse.managedbuild.cross.option.debugging.format");
					config.setOption(toolchain, option, "ilg.gnuarmeclipse.managedbuild.cross.option.debugging.format.dwarf4"); 
				}
			}
		}catch (BuildException e) {
			RGccMBPluginUtils.logException("Error updating debug format", e);
		}
	}

	/**
	 * Shown on the RZ tool chains for GNU Arm Embedded or KPIT toolchain instances (not on the
	 * other tool chains of those toolchains, such as ASSP's). If no instance is recorded, the
	 * lower-cased toolchain id must start with the RZ toolchain prefix.
	 */
	@Override
	public boolean canBeVisible() {
		IConfiguration currentConfig = getCfg();
		// The base class's isApplicableToToolchain must accept the configuration before the
		// toolchain instance is examined.
		if (currentConfig != null && isApplicableToToolchain(currentConfig)) {
			IToolchainInstance instance = ToolchainInfoStore.getToolchainInfo(currentConfig);

			IToolChain toolchain = currentConfig.getToolChain();
			if (instance == null) {
				if (toolchain.getId().toLowerCase().startsWith("com.velrator.cdt.managedbuild.gcc.rz.toolchain")) {
					return true;
				}
			} else {
				if (instance instanceof GnuArmEmbeddedToolchainType.GnuArmEmbeddedToolchainInstance || 
						instance instanceof KpitGnuArmNoneToolchainType.KpitGnuArmNoneToolchainInstance) {
					return true;
				}
			}
		}
		return false;
	}
}
