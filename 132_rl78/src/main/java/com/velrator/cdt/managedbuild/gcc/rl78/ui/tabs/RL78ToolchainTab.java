package com.velrator.cdt.managedbuild.gcc.rl78.ui.tabs;

import com.velrator.cdt.managedbuild.gcc.core.internal.RGccMBPluginUtils;
import com.velrator.cdt.managedbuild.gcc.core.utils.Options;
import com.velrator.cdt.managedbuild.gcc.rl78.internal.ui.Rl78GccMBUIPluginUtils;
import com.velrator.cdt.managedbuild.gcc.rl78.projectgenerator.RL78ProjectGenerator;
import com.velrator.cdt.managedbuild.gcc.rl78.utils.GCCRL78PluginUtils;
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

/**
 * Toolchain tab with two extra check boxes, one for the objcopy step and one for showing the
 * command; their states are read from toolchain options on update and written back on apply.
 */
public class RL78ToolchainTab extends AbstractToolchainTab {

    private Button objcopy;
    private Button command;

    public RL78ToolchainTab() {
        // Both toolchain type ids are served by this one tab.
        super(new String[] {"VELRATOR_GCC_RL78", "GNU_RL78"}); //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Override
    protected Bundle getSourceBundle() {
        return FrameworkUtil.getBundle(RL78ProjectGenerator.class);
    }

    @Override
    protected void createAdditionalSettingControls(Composite parent) {
        // Group is parented to usercomp, not to the parent argument.
        parent.setLayout(new FillLayout());
        Group fgrpAdditionalSettings = new Group(usercomp, SWT.NONE);
        fgrpAdditionalSettings.setText(Messages.RL78ToolchainTabAdditionalTools);
        fgrpAdditionalSettings.setLayout(new GridLayout(1, false));
        objcopy = new Button(fgrpAdditionalSettings, SWT.CHECK | SWT.LEFT);
        objcopy.setText(Messages.RL78ToolchainTabCreateObjcopy);
        // Defaults set here are overridden at once by the configuration values read below.
        objcopy.setSelection(true);
        command = new Button(fgrpAdditionalSettings, SWT.CHECK | SWT.LEFT);
        command.setText(Messages.RL78ToolchainTabCreateCommand);
        command.setSelection(false);
        IConfiguration mConfig = getCfg();
        updateControlsForConfig(mConfig);
    }

    /**
     * When an option is missing from the configuration both boxes fall back to checked, even
     * though the command box is created unchecked.
     */
    private void updateControlsForConfig(IConfiguration config) {
        Boolean isCreateObjcopy = Options.getOptionBooleanValue(config, "com.velrator.cdt.managedbuild.gcc.core.option.cpu.createObjcopy"); //$NON-NLS-1$
        if (isCreateObjcopy != null) {
            objcopy.setSelection(isCreateObjcopy.booleanValue());
        } else {
            // this is RL78 specific, the option should be here...
            objcopy.setSelection(true);
        }
        Boolean isCreateCommand = Options.getOptionBooleanValue(config, "com.velrator.cdt.managedbuild.gcc.core.option.settings.showcommand"); //$NON-NLS-1$
        if (isCreateCommand != null) {
            command.setSelection(isCreateCommand.booleanValue());
        } else {
            // this is RL78 specific, the option should be here...
            command.setSelection(true);
        }
    }

    /**
     * Reads the check box states, so it must run only after createAdditionalSettingControls has
     * built the buttons.
     */
    private void updateOptions(IConfiguration config) {

        IToolChain toolchain = config.getToolChain();
        IOption option = toolchain.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.cpu.createObjcopy"); //$NON-NLS-1$
        IOption commandSetting = toolchain.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.settings.showcommand"); //$NON-NLS-1$

        // Both options share one try, so a failure on the first leaves the second unset.
        try {
            config.setOption(toolchain, option, objcopy.getSelection());
            config.setOption(toolchain, commandSetting, command.getSelection());
        } catch (BuildException e) {
            RGccMBPluginUtils.logException("Unable to find option", e); //$NON-NLS-1$
        }
    }

    // Since newlib version is greater than 3.x, newlib and libc should use common nolib library source
    // By setting, library select option as GCC' newlib and link option as m, c, gcc.
    private void updateOptionsForNewerToolchains(IConfiguration config) {
        // Archive names passed to the linker when a pre-built library is selected.
        String[] preBuildNewlib = {"m", "c", "gcc"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        IToolChain toolchain = config.getToolChain();
        ITool[] libgen = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.tool.libgen"); //$NON-NLS-1$
        // Uses only the first libgen tool; the array must be non-empty or this throws.
        IOption selectLib = libgen[0].getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.librarygenerator.common.selectLibrary"); //$NON-NLS-1$
        IOption libType = libgen[0].getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.librarygenerator.settings.libraryType"); //$NON-NLS-1$
        try {
            config.setOption(libgen[0], selectLib, "com.velrator.cdt.managedbuild.gcc.core.option.librarygenerator.settings.selectLibrary.newLib"); //$NON-NLS-1$
            // overwrite the link options in case a pre-built library is used
            // (nolibc is rebuild every time)
            if (libType.getSelectedEnum().contains("preBuilt")) { //$NON-NLS-1$
                ITool[] linkers = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.tool.Linker"); //$NON-NLS-1$
                for (ITool linker : linkers) {
                    IOption archiveFiles = linker.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.linker.archives.archiveLibraryFiles"); //$NON-NLS-1$
                    config.setOption(linker, archiveFiles, preBuildNewlib);
                }
            }
        } catch (BuildException e) {
            Rl78GccMBUIPluginUtils.logException("Unable to find option", e); //$NON-NLS-1$
        }
    }

    @Override
    public void updateData(ICResourceDescription cfgd) {
        super.updateData(cfgd);
        IConfiguration configuration = AbstractCBuildPropertyTab.getCfg(cfgd.getConfiguration());
        updateControlsForConfig(configuration);
    }

    @Override
    protected void performApply(IConfiguration src, IConfiguration dst) {
        super.performApply(src, dst);
        // Options are written to dst after the base apply.
        updateOptions(dst);
    }

    @Override
    protected void performToolchainVersionMigration(@NonNull IConfiguration srcConfig,
                                                                                                                                                                                                    @Nullable IToolchainInstance oldVersion,
                                                                                                                                                                                                    @NonNull IConfiguration destConfig,
                                                                                                                                                                                                    @NonNull IToolchainInstance newVersion) {

        // Reference comparison, so two equal but distinct instances still trigger validation.
        if (oldVersion != newVersion) {
            // toolchain version differs, so we need to check if some of the options, which
            // are available now or have changed, are applicable to this version.
            GCCRL78PluginUtils.validateOptionApplicability(newVersion, destConfig);
        }
        // Runs independently of the version check above, so it applies even when the version is
        // unchanged.
        if (GCCRL78PluginUtils.isToolchainGreaterThan(destConfig)) {
            updateOptionsForNewerToolchains(destConfig);
        }
    }
}
