/*
 * Supplies fixed build settings while a project is created: release optimization, Reset_Handler as
 * entry symbol, and, for GNU ARM embedded toolchains only, a set of managed-build tool options
 * written into every configuration. Storing the toolchain, processor and floating point, and
 * additional options are left empty. Option ids are regular expressions; setToolOption walks each
 * configuration's toolchain and tools and sets every option whose base id matches, converting the
 * value for boolean options. The application project type is a fixed type for GNU ARM and
 * otherwise looked up by toolchain type id.
 */
package com.velrator.cdt.ddsc.projectwizardexternalfsp.generate;

import com.velrator.cdt.ddsc.commonutils.toolchain.DdscToolchainAssist;
import com.velrator.cdt.ddsc.internal.commonutils.toolchain.ExternalManagedBuildToolchainManager;
import com.velrator.cdt.ddsc.internal.projectwizardexternalfsp.PWEBundleUtils;
import com.velrator.cdt.ddsc.toolchain.core.IDdscToolchainSettings;
import com.velrator.cdt.ddsc.toolchain.settings.DdscToolchainSettingsException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IProjectType;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IBuildConfiguration;
import org.eclipse.core.resources.IProject;

/**
 * Default implementation of {@link IDdscExternalFspProjectCreationHelper}.
 */
public class DefaultDdscExternalFspProjectCreationHelper implements IDdscExternalFspProjectCreationHelper {

    @Override
    public void storeToolchain(
        List<IConfiguration> configs,
        String toolchainId,
        String toolchainVersion) {
        /*
         * DO NOTHING
         */
    }

    @Override
    public void setProcessorAndFloatingPoint(IDdscToolchainSettings ddscToolchainSettings,
        IBuildConfiguration buildConfiguration,
        IDdscToolchainSettings ddscToolchainSettingsLib,
        IBuildConfiguration buildConfigurationLib) throws DdscToolchainSettingsException {
    }

    @Override
    public void setOptimization(IDdscToolchainSettings ddscToolchainSettings, IBuildConfiguration buildConfiguration)
        throws DdscToolchainSettingsException {
        ddscToolchainSettings.setOptimization(buildConfiguration, IDdscToolchainSettings.OptimizationOption2.RELEASE);
    }

    @Override
    public void setEntrySymbol(IDdscToolchainSettings ddscToolchainSettings, IBuildConfiguration buildConfiguration)
        throws DdscToolchainSettingsException {
        ddscToolchainSettings.setEntrySymbol(buildConfiguration, "Reset_Handler");
    }

    @Override
    public void setAdditionalOptions(IDdscToolchainSettings ddscToolchainSettings, IBuildConfiguration buildConfiguration)
        throws DdscToolchainSettingsException {
        /*
         * DO NOTHING
         */
    }

    @Override
    public void setDdscTemplateOptions(IProject project,
        String toolchainId) {

        // Other toolchain ids get no template options. All six calls share one try, so a
        // BuildException from one skips the calls after it; the error is logged, not rethrown.
        if (DdscToolchainAssist.isGnuArmEmbeddedToolchainTypeId(toolchainId)) {
            try {
                // The negative lookahead makes this match every warnings option except those whose
                // remaining id starts with syntaxonly, pedantic, nowarn, padded, toerrors or
                // other, and turns each match on.
                setToolOption(project,
                    "ilg.gnuarmeclipse.managedbuild.cross.option.warnings.(?!syntaxonly|pedantic|nowarn|padded|toerrors|other).*",
                    "true");
                setToolOption(project, "ilg.gnuarmeclipse.managedbuild.cross.option.optimization.level",
                    "ilg.gnuarmeclipse.managedbuild.cross.option.optimization.level.more");
                setToolOption(project, "ilg.gnuarmeclipse.managedbuild.cross.option.c.compiler.std",
                    "ilg.gnuarmeclipse.managedbuild.cross.option.c.compiler.std.c99");
                setToolOption(project, "ilg.gnuarmeclipse.managedbuild.cross.option.cpp.compiler.std",
                    "ilg.gnuarmeclipse.managedbuild.cross.option.cpp.compiler.std.cpp11");
                // The .* spans any middle part, so for example both option.c.linker.usenewlibnano
                // and option.cpp.linker.usenewlibnano under this prefix match.
                setToolOption(project, "ilg.gnuarmeclipse.managedbuild.cross.option.*.linker.usenewlibnano", "true");
                setToolOption(project, "ilg.gnuarmeclipse.managedbuild.cross.option.createflash.choice",
                    "ilg.gnuarmeclipse.managedbuild.cross.option.createflash.choice.srec");
            } catch (BuildException e) {
                PWEBundleUtils.logException("Error setting DDSC template option", e);
            }
        }
    }

    /**
     * Applies the setting to every configuration of the managed project; a project without managed
     * build info is skipped without error. Dots in optionId are regex wildcards, so a plain id
     * still matches itself.
     */
    protected final void setToolOption(IProject project, String optionId, String optionValue) throws BuildException {
        IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);
        if (buildInfo != null) {
            for (IConfiguration config : buildInfo.getManagedProject().getConfigurations()) {
                setToolOption(config, optionId, optionValue);
            }
        }
    }

    private void setToolOption(IConfiguration config, String optionId, String optionValue) throws BuildException {
        // The toolchain is edited together with the configuration's filtered tools, so options
        // held by the toolchain itself are covered as well as per-tool ones.
        List<IHoldsOptions> toolsToEdit = new ArrayList<>();
        toolsToEdit.add(config.getToolChain());
        toolsToEdit.addAll(Arrays.asList(config.getFilteredTools()));

        // optionId is a regular expression matched against each option's base id
        for (IHoldsOptions holder : toolsToEdit) {
            for (IOption o : holder.getOptions()) {
                // String.matches requires the whole base id to match, not just a substring.
                if (o.getBaseId().matches(optionId)) {
                    if (o.getValueType() == IOption.BOOLEAN) {
                        // Boolean.valueOf yields true only for "true" in any letter case; any
                        // other text, including null, sets false.
                        ManagedBuildManager.setOption(config.getRootFolderInfo(), holder, o,
                            Boolean.valueOf(optionValue).booleanValue());
                    } else {
                        // Non-boolean options receive the text as is; enumerated choices get the
                        // full choice id, as the calls above pass.
                        ManagedBuildManager.setOption(config.getRootFolderInfo(), holder, o, optionValue);
                    }
                }
            }
        }
    }

    @Override
    public IProjectType getApplicationProjectType(String toolchainTypeId) {

        if (DdscToolchainAssist.isGnuArmEmbeddedToolchainTypeId(toolchainTypeId)) {
            // Every GNU ARM toolchain type id maps to this one project type; any other id is
            // resolved through the external toolchain manager.
            return ManagedBuildManager.getProjectType("com.velrator.cdt.managedbuild.gnuarm.target.elf");
        } else {
            return ExternalManagedBuildToolchainManager.getInstance().getProjectType(toolchainTypeId, false);
        }
    }
}
