/*
 * Creates an IAR C library project. The base generation runs first, then PATH is prepended in
 * every configuration and the project info is logged. When build settings are applied, each
 * configuration gets its settings from the adapter factory's calculator. Each setting is routed by
 * its base id either to the external toolchain settings object (device, processor, FPU,
 * optimization, include paths, linker script, entry point) or, for ids containing ".dsp", to a
 * managed-build tool option. The toolchain settings are then saved, and the configuration's source
 * entries are set. A setting with an unrecognised base id stops the whole run with a
 * CoreException.
 */
package com.velrator.cdt.managedbuild.re.projectgenerator;

import com.velrator.cdt.build.core.projectgenerator.IProjectGenerationFileCalculator;
import com.velrator.cdt.managedbuild.core.projectgenerator.AbstractManagedBuildFMGenerator;
import com.velrator.cdt.managedbuild.core.projectgenerator.IBuildConfigurationMapping;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.core.projectgenerator.IPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.IProjectGenerationBuildSettingsCalculator;
import com.velrator.cdt.managedbuild.core.projectgenerator.MBSBuildConfigMapping;
import com.velrator.cdt.managedbuild.core.projectgenerator.build.MbsBooleanPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.build.MbsStringListPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.build.MbsStringPGBuildSetting;
import com.velrator.cdt.managedbuild.re.internal.AsspMBPluginUtils;
import com.velrator.cdt.managedbuild.re.projectgenerator.iar.Device;
import com.velrator.cdt.managedbuild.re.projectgenerator.iar.ExternalToolchainSettingsManager;
import com.velrator.cdt.managedbuild.re.projectgenerator.iar.IarBuildConfiguration;
import com.velrator.cdt.managedbuild.re.projectgenerator.iar.xmi.EntryPointIar;
import com.velrator.cdt.managedbuild.re.projectgenerator.iar.xmi.FloatingPointIar;
import com.velrator.cdt.managedbuild.re.projectgenerator.iar.xmi.IncludePath;
import com.velrator.cdt.managedbuild.re.projectgenerator.iar.xmi.LinkerScript;
import com.velrator.cdt.managedbuild.re.projectgenerator.iar.xmi.OptimizationIar;
import com.velrator.cdt.managedbuild.re.projectgenerator.iar.xmi.ProcessorIar;
import com.velrator.cdt.managedbuild.re.utils.AsspUtils;
import com.velrator.cdt.managedbuild.re.utils.VelratorToolUtilities;
import com.velrator.cdt.synergy.toolchain.core.ISynergyToolchainSettings;
import com.velrator.cdt.synergy.toolchain.settings.SynergyToolchainSettingsException;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.envvar.IEnvironmentVariable;
import org.eclipse.cdt.core.envvar.IEnvironmentVariableManager;
import org.eclipse.cdt.core.settings.model.CSourceEntry;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICSourceEntry;
import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IBuildConfiguration;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * 
 * Generates an IAR C library project based on the given project generation model which MUST be of the AsspProjectGenerationModel type.
 * 
 *
 */
public class AsspIarLibraryProjectGenerator extends AbstractManagedBuildFMGenerator<AsspProjectGenerationModel>{

	//@formatter:off
	private IManagedBuildProjectGenerationModelAdapterFactory<AsspProjectGenerationModel> fAdapterFactory;
	private static final String PATH_ENVVAR = "PATH";
	/**
	 * MessageFormat pattern: {0} receives the setting's base id and {1} the configuration id.
	 */
	private static final String FAIL_CONFIG_SETTING_MESSAGE = "Failed to set option {0} on config {1}";
	public static final String LIBRARY_PROJECT_MANIFEST = "bundle:templates/ExampleCLibraryProjectIAR/manifest.xml";       //$NON-NLS-1$
	//@formatter:on


	/**
	 * Creates the generator for the IAR library project type.
	 */
	public AsspIarLibraryProjectGenerator(String manifestPath, @NonNull AsspProjectGenerationModel pgModel
            , @NonNull IManagedBuildProjectGenerationModelAdapterFactory<AsspProjectGenerationModel> adapterFactory) {
		// The project type id is fixed for this generator. The adapter factory is kept here as
		// well because setBuildSettings asks it for the settings calculator.
		super(manifestPath, pgModel, "com.velrator.cdt.managedbuild.assp.iar.lib.projectType", adapterFactory); //$NON-NLS-1$
		fAdapterFactory = adapterFactory;
	}

    /* (non-Javadoc)
     * @see com.velrator.cdt.managedbuild.core.projectgenerator.AbstractManagedBuildFMGenerator#generateProjectContents(org.eclipse.core.resources.IProject, java.util.Map, org.eclipse.core.runtime.IProgressMonitor)
     */
    @Override
    public void generateProjectContents(@NonNull IProject project, @NonNull Map<String, Object> model, @Nullable IProgressMonitor pMonitor) throws CoreException {
        // PATH is prepended only after the base generation has run. prependUtilitiesToPath reads
        // the project's managed build info and adds nothing when that is null.
        super.generateProjectContents(project, model, pMonitor);
        prependUtilitiesToPath(project);
        VelratorToolUtilities.logProjectInfo(project, false);
    }

    /**
     * For every configuration, adds a PATH contribution with ENVVAR_PREPEND. The utilities
     * directory and then the DSP asm debug utilities directory come ahead of the existing PATH,
     * joined by AsspUtils' delimiter. For example, utilities "U" and DSP path "D" give "U",
     * delimiter, "D".
     */
    private void prependUtilitiesToPath(IProject project) 
    {
        IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);
        // A project without managed build info is left unchanged, and no error is raised.
        if (buildInfo != null) {
            IEnvironmentVariableManager mngr = CCorePlugin.getDefault().getBuildEnvironmentManager();

            for (IConfiguration config : buildInfo.getManagedProject().getConfigurations()) {
                ICConfigurationDescription cfgDes = ManagedBuildManager.getDescriptionForConfiguration(config);
                String path = AsspUtils.getUtilitiesPath() + AsspUtils.getDelimiter() + AsspUtils.getDspAsmDebugUtilitiesPath();
                // The contribution is scoped to cfgDes, so each configuration receives its own
                // entry rather than one shared workspace value.
                mngr.getContributedEnvironment().addVariable(PATH_ENVVAR, path, IEnvironmentVariable.ENVVAR_PREPEND, null, cfgDes);
            }
        }
    }

	/**
	 * Resolves the OSGi bundle that holds this class, which is where bundle-relative template
	 * resources are found.
	 */
	protected Bundle getSourceBundle() {
        return FrameworkUtil.getBundle(AsspIarLibraryProjectGenerator.class);
	}

    /* (non-Javadoc)
     * @see com.velrator.cdt.managedbuild.core.projectgenerator.AbstractManagedBuildFMGenerator#setupToolchain(org.eclipse.cdt.managedbuilder.core.IConfiguration)
     */
    @Override
    protected void setupToolchain(IConfiguration config) throws CoreException {
        // nothing to set up
    }

	/**
	 * For each configuration in the given project, get the build settings using the fAdapterFactory.getBuildSettingsCalculator
	 * and set the currently selected build settings on the configuration for the project generation model (fPgModel) of this class.
	 * @throws CoreException 
	 */
    protected void setBuildSettings(@NonNull IProject project, SubMonitor monitor) throws CoreException
    {
        // Without a calculator the method returns at once. No toolchain settings and no source
        // entries are written for any configuration.
        IProjectGenerationBuildSettingsCalculator<AsspProjectGenerationModel> settingsCalculator =
                fAdapterFactory.getBuildSettingsCalculator(fPgModel);
        if (settingsCalculator == null) {
            return;
        }
        
        IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);
        if (buildInfo == null) {
            return;
        }
        IConfiguration[] configs = buildInfo.getManagedProject().getConfigurations();
        // The monitor gets one unit of work per configuration, consumed by worked(1) in the loop.
        monitor.setWorkRemaining(configs.length);

        for (IConfiguration config : configs) {
            String configBaseId = config.getBaseId();
            // The base id must be non-null because it becomes the key the calculator receives
            // through the mapping. A null id fails the assertion here.
            Assert.isNotNull(configBaseId);
            IBuildConfigurationMapping mapping = new MBSBuildConfigMapping(configBaseId, config.getName(), null, null);
            // A CoreException from here leaves this configuration without its source entries and
            // skips every later configuration.
            setSettingsForConfig(project, settingsCalculator, config, mapping);
            // Source paths are set after the toolchain settings, for every configuration.
            setSourcePathsForConfigInternal(project, config);
            monitor.worked(1);
        }
        monitor.done();
    }


    /**
     * Define src and all generated source directories as source directories rather
     * than just src.
     * @param project
     * @param config
     */
    private void setSourcePathsForConfigInternal(
            @NonNull IProject project, @NonNull IConfiguration config) {
        // The entry list always starts with "src". The file calculator's generated source
        // directories follow, then its default base generated directory when that is non-null.
        // Without a file calculator, only "src" is set. Each entry has no exclusion patterns and
        // flags 0.
        List<ICSourceEntry> paths = new ArrayList<ICSourceEntry>();
        paths.add(new CSourceEntry(new Path("src"), null, 0)); //$NON-NLS-1$
        IProjectGenerationFileCalculator<AsspProjectGenerationModel> fileCalc = this.getFileCalculator(fPgModel);
        if (fileCalc != null) {
            for (IPath path : fileCalc.getGeneratedSourceDirectories(fPgModel)) {
                paths.add(new CSourceEntry(path, null, 0));
            }
            IPath defaultBaseGeneratedSourceDirectory = fileCalc.getDefaultBaseGeneratedSourceDirectory(fPgModel);
            if (defaultBaseGeneratedSourceDirectory != null) {
                paths.add(
                        new CSourceEntry(defaultBaseGeneratedSourceDirectory, null, 0));
            }
        }
        // All entries are passed in one call, built as a typed array through the generator
        // function.
        config.setSourceEntries(paths.toArray(i -> new ICSourceEntry[i]));
    }



    /**
     * Applies one configuration's calculated settings through the external toolchain settings API,
     * while ".dsp" settings go to managed-build options instead. Every setter works on the same
     * IarBuildConfiguration. Nothing is stored until save succeeds at the end.
     */
    private void setSettingsForConfig(@NonNull IProject project,
            @NonNull IProjectGenerationBuildSettingsCalculator<AsspProjectGenerationModel> settingsCalculator,
            IConfiguration config, @NonNull IBuildConfigurationMapping mapping) throws CoreException {

        // The settings object is looked up per configuration. Its absence is treated as fatal
        // rather than skipped.
        ISynergyToolchainSettings iarSettings = ExternalToolchainSettingsManager.getToolchainSettings(config);
        if (iarSettings == null) {
            throw new CoreException(
                    new Status(IStatus.ERROR, "com.velrator.cdt.managedbuild.re", "Error: can't find toolchain settings."));
        }

        // The wrapper pairs the project with the configuration name. Every later call receives
        // this same object, so all values land on that one configuration.
        IBuildConfiguration buildConfig = new IarBuildConfiguration(project, config.getName());
        try {
            // initialize runs before any setter so that the values are applied to this build
            // configuration.
            iarSettings.initialize(buildConfig);

            for (IPGBuildSetting<?> setting: settingsCalculator.getBuildSettingsForConfig(fPgModel, mapping)) {
                
                // Settings are dispatched by exact base id first; the ".dsp" substring test comes
                // only after every exact match. Each branch casts to the setting type it expects,
                // so a setting of another type raises ClassCastException.
                if (setting.getBaseId().equals( Device.getApiName()) ) {
                    setDevice(setting, buildConfig, iarSettings);
                    
                } else if (setting.getBaseId().equals( ProcessorIar.getApiName()) ) {
                    // findApiValue turns the calculator's string into the toolchain value. A value
                    // it does not know raises EnumValueException, which the catch below turns into
                    // an IllegalArgumentException.
                    iarSettings.setProcessor(buildConfig, ProcessorIar.findApiValue(((MbsStringPGBuildSetting)setting).getValue()));
                    
                } else if (setting.getBaseId().equals( FloatingPointIar.getApiName()) ) {
                    iarSettings.setFloatingPoint(buildConfig, FloatingPointIar.findApiValue(((MbsStringPGBuildSetting)setting).getValue()));
                    
                } else if (setting.getBaseId().equals( OptimizationIar.getApiName()) ) {
                    iarSettings.setOptimization(buildConfig, OptimizationIar.findApiValue(((MbsStringPGBuildSetting)setting).getValue()));
                    
                } else if (setting.getBaseId().equals( IncludePath.getApiName()) ) {
                    MbsStringListPGBuildSetting asspSettings = (MbsStringListPGBuildSetting)setting;
                    // Null and empty list entries are skipped, so a list such as "a", "", "b" adds
                    // two include paths.
                    for (String path: asspSettings.getValue()) {
                        if (path != null && !path.isEmpty()) {
                            IPath includePath = new Path(path);
                            iarSettings.appendIncludePath(buildConfig, includePath);
                        }
                    }
                    
                } else if (setting.getBaseId().equals( LinkerScript.getApiName()) ) {
                    MbsStringPGBuildSetting asspSettings = (MbsStringPGBuildSetting)setting;
                    String path = asspSettings.getValue();
                    // A null or empty linker script value leaves the linker script unset rather
                    // than failing.
                    if (path != null && !path.isEmpty()) {
                        iarSettings.setLinkerScriptPath(buildConfig, new Path(path),true);
                    }

                } else if (setting.getBaseId().equals( EntryPointIar.getApiName()) ) {
                    MbsStringPGBuildSetting asspSettings = (MbsStringPGBuildSetting)setting;
                    String symbol = asspSettings.getValue();
                    // The entry symbol is set only when the value is non-empty.
                    if (symbol != null && !symbol.isEmpty()) {
                        iarSettings.setEntrySymbol(buildConfig, symbol);
                    }
                    
                } else if (setting.getBaseId().contains(".dsp")) {
                    // Ids containing ".dsp" bypass the toolchain settings API and are written
                    // straight into the managed build configuration's tool options.
                    setOption(config, setting);
                    
                }  else {
                    // Any other base id ends generation, with the message naming both the setting
                    // id and the configuration id.
                    throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.managedbuild.re",
                            MessageFormat.format(FAIL_CONFIG_SETTING_MESSAGE, setting.getBaseId(), config.getId())));
                }
            }
            
            // The map and log file names derive from the build artifact's base-name macro. The
            // surrounding double quotes are part of the stored value.
            iarSettings.setMapFile(buildConfig, "\"${BuildArtifactFileBaseName}.map\"");
            iarSettings.setLogFile(buildConfig, "\"${BuildArtifactFileBaseName}.log\"");
            iarSettings.setLanguageByFileSuffix(buildConfig);
             
            // Nothing above is persisted until this save; a settings exception before it leaves
            // the configuration unsaved and stops generation with an error.
            iarSettings.save(buildConfig);
            
        } catch (SynergyToolchainSettingsException e) {
            // The exception is logged, then rethrown as a CoreException that keeps the original as
            // its cause.
            AsspMBPluginUtils.logException(e);
            throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.managedbuild.re", e.getMessage(), e));

        } catch (EnumValueException e) {
            // Enum conversion failures leave as an unchecked IllegalArgumentException that carries
            // only the message text.
            throw new IllegalArgumentException(String.format("Build Options Error: %s", e.getMessage()));
        }
        
    }

    /**
     * Handles only boolean and string settings; other setting types fall through with no effect.
     * The option is set on the first tool whose option id matches, and the method then returns. If
     * no tool has the option, nothing is set and no error is raised.
     */
    private void setOption(IConfiguration config, IPGBuildSetting<?> setting) throws CoreException {
        
        if (setting instanceof MbsBooleanPGBuildSetting) {
            MbsBooleanPGBuildSetting mbsSetting = (MbsBooleanPGBuildSetting)setting;
            String optionId = mbsSetting.getBaseId();
            boolean value = mbsSetting.getValue();
            for (ITool tool: config.getTools()) {
                IOption option = tool.getOptionById(optionId);
                if (option != null) {
                    try {
                        // A BuildException here becomes a CoreException built from the shared
                        // failure message.
                        config.setOption(tool, option, value);
                        return;
                    } catch (BuildException e) {
                        throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.managedbuild.re",
                                MessageFormat.format(FAIL_CONFIG_SETTING_MESSAGE, setting.getBaseId(), config.getId())));
                    }
                }
            }

        } else if (setting instanceof MbsStringPGBuildSetting) {
            MbsStringPGBuildSetting mbsSetting = (MbsStringPGBuildSetting)setting;
            String optionId = mbsSetting.getBaseId();
            String value = mbsSetting.getValue();
            for (ITool tool: config.getTools()) {
                IOption option = tool.getOptionById(optionId);
                if (option != null) {
                    try {
                        config.setOption(tool, option, value);
                        return;
                    } catch (BuildException e) {
                        throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.managedbuild.re",
                                MessageFormat.format(FAIL_CONFIG_SETTING_MESSAGE, setting.getBaseId(), config.getId())));
                    }
                }
            }
        }
    }

    /**
     * Sets the device named by the setting. If the toolchain rejects it, the method falls back to
     * Device.DEFAULT and logs both names. A failure in that fallback call reaches the caller,
     * where it becomes a CoreException.
     */
    private void setDevice(IPGBuildSetting<?> setting, IBuildConfiguration buildConfig, ISynergyToolchainSettings iarSettings) throws SynergyToolchainSettingsException {
        try {
            iarSettings.setDeviceLong(buildConfig, ((MbsStringPGBuildSetting)setting).getValue());
        } catch (SynergyToolchainSettingsException e) {
            iarSettings.setDeviceLong(buildConfig, Device.DEFAULT.getValue());
            AsspMBPluginUtils.logException(String.format("Device %s not recognised. Setting default, %s, device instead.",
                    ((MbsStringPGBuildSetting)setting).getValue(), Device.DEFAULT.getValue()), e);
        }
    }
}
