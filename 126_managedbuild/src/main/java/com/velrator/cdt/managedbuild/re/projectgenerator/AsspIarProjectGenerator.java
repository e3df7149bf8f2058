/*
 * Generates an IAR-toolchain managed-build project for an Assp model, then adds its own settings
 * on top of the base generator's output. After the base contents are written, each configuration's
 * PATH gets the utility directories prepended, and the project info is logged. setBuildSettings
 * visits every managed configuration. For each one it builds a mapping from the base id and name,
 * pushes the calculated settings into the external toolchain settings object, and then replaces
 * the source entries. Settings are dispatched on base id: known IAR ids go through the toolchain
 * settings API, ids containing ".dsp" become managed-build tool options, and any other id aborts
 * with a CoreException.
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

public class AsspIarProjectGenerator extends AbstractManagedBuildFMGenerator<AsspProjectGenerationModel> {

  /**
   * Holds the same factory that was handed to the base class, so setBuildSettings can ask it for
   * the settings calculator.
   */
  private IManagedBuildProjectGenerationModelAdapterFactory<AsspProjectGenerationModel> fAdapterFactory;
  private static final String PATH_ENVVAR = "PATH";
  private static final String FAIL_CONFIG_SETTING_MESSAGE = "Failed to set option {0} on config {1}";
  public static final String EXECUTABLE_PROJECT_MANIFEST = "bundle:templates/ExampleCProject/manifest.xml";

  public AsspIarProjectGenerator(String manifestPath, @NonNull AsspProjectGenerationModel pgModel,
    @NonNull IManagedBuildProjectGenerationModelAdapterFactory<AsspProjectGenerationModel> adapterFactory) {
    // The string literal is passed to the base generator as the project type id.
    super(manifestPath, pgModel, "com.velrator.cdt.managedbuild.assp.iar.projectType", adapterFactory);
    this.fAdapterFactory = adapterFactory;
  }

  @Override
  public void generateProjectContents(@NonNull IProject project, @NonNull Map<String, Object> model, @Nullable IProgressMonitor pMonitor)
    throws CoreException {
    // Runs after base generation so that prependUtilitiesToPath can find build info and
    // configurations; if there is no build info, that method does nothing.
    super.generateProjectContents(project, model, pMonitor);
    prependUtilitiesToPath(project);
    VelratorToolUtilities.logProjectInfo(project, false);
  }

  /**
   * For each configuration, contributes a PATH value in prepend mode. The value is the utilities
   * path and the DSP assembler debug utilities path joined by AsspUtils' delimiter, so these tools
   * are found ahead of existing PATH entries. A project without managed build info is left
   * untouched.
   */
  private void prependUtilitiesToPath(IProject project) {
    IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);
    if (buildInfo != null) {
      IEnvironmentVariableManager mngr = CCorePlugin.getDefault().getBuildEnvironmentManager();
      for (IConfiguration config : buildInfo.getManagedProject().getConfigurations()) {
        ICConfigurationDescription cfgDes = ManagedBuildManager.getDescriptionForConfiguration(config);
        String path = AsspUtils.getUtilitiesPath() + AsspUtils.getDelimiter() + AsspUtils.getDspAsmDebugUtilitiesPath();
        // ENVVAR_PREPEND places the value before the existing PATH instead of replacing it, and
        // cfgDes scopes the variable to this one configuration.
        mngr.getContributedEnvironment().addVariable(PATH_ENVVAR, path, IEnvironmentVariable.ENVVAR_PREPEND, null, cfgDes);
      }
    }
  }

  protected Bundle getSourceBundle() {
    // Resolves to the OSGi bundle that contains this class.
    return FrameworkUtil.getBundle(AsspIarProjectGenerator.class);
  }

  @Override
  protected void setupToolchain(IConfiguration config) throws CoreException {
  }

  /**
   * Returns early, without touching configurations or the monitor, if the factory gives no
   * calculator or the project has no managed build info. Otherwise each configuration gets its
   * settings first and then its source paths, with one unit of work each.
   */
  protected void setBuildSettings(@NonNull IProject project, SubMonitor monitor) throws CoreException {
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
    // One unit per configuration, so a project with Debug and Release configurations reports 2
    // units.
    monitor.setWorkRemaining(configs.length);

    for (IConfiguration config : configs) {
      String configBaseId = config.getBaseId();
      // The mapping is built from the base id, so a configuration without one fails the assertion
      // instead of producing a mapping with no key.
      Assert.isNotNull(configBaseId);

      // Only the base id and the configuration name are given to the mapping; the last two
      // arguments are null.
      IBuildConfigurationMapping mapping = new MBSBuildConfigMapping(configBaseId, config.getName(), null, null);

      setSettingsForConfig(project, settingsCalculator, config, mapping);
      setSourcePathsForConfigInternal(project, config);
      monitor.worked(1);
    }
    monitor.done();
  }

  /**
   * Overwrites the configuration's source entries, in this order: "src", then each generated
   * source directory from the file calculator, then the default base generated directory if there
   * is one. With no file calculator, only "src" remains. Duplicates are not filtered out.
   */
  private void setSourcePathsForConfigInternal(@NonNull IProject project, @NonNull IConfiguration config) {
    List<ICSourceEntry> paths = new ArrayList<>();
    paths.add(new CSourceEntry(new Path("src"), null, 0));
    IProjectGenerationFileCalculator<AsspProjectGenerationModel> fileCalc = getFileCalculator(fPgModel);
    if (fileCalc != null) {
      for (IPath path : fileCalc.getGeneratedSourceDirectories(fPgModel)) {
        paths.add(new CSourceEntry(path, null, 0));
      }
      IPath defaultBaseGeneratedSourceDirectory = fileCalc.getDefaultBaseGeneratedSourceDirectory(fPgModel);
      if (defaultBaseGeneratedSourceDirectory != null) {
        paths.add(new CSourceEntry(defaultBaseGeneratedSourceDirectory, null, 0));
      }
    }
    config.setSourceEntries(paths.toArray(size -> new ICSourceEntry[size]));
  }

  /**
   * Looks up the external toolchain settings for the configuration and initializes them against an
   * IarBuildConfiguration named after it. It then applies each calculated setting, and finally
   * sets the map file, log file and language, and saves. A SynergyToolchainSettingsException is
   * logged and rethrown as a CoreException. An EnumValueException becomes an
   * IllegalArgumentException carrying only its message.
   */
  private void setSettingsForConfig(@NonNull IProject project,
    @NonNull IProjectGenerationBuildSettingsCalculator<AsspProjectGenerationModel> settingsCalculator, IConfiguration config,
    @NonNull IBuildConfigurationMapping mapping) throws CoreException {
    ISynergyToolchainSettings iarSettings;
    iarSettings = ExternalToolchainSettingsManager.getToolchainSettings(config);
    if (iarSettings == null) {
      throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.managedbuild.re", "Error: can't find toolchain settings."));
    }
    IBuildConfiguration buildConfig = new IarBuildConfiguration(project, config.getName());

    try {
      // Initialization must come before any setter call on buildConfig.
      iarSettings.initialize(buildConfig);

      for (IPGBuildSetting<?> setting : settingsCalculator.getBuildSettingsForConfig(fPgModel, mapping)) {
        if (setting.getBaseId().equals(Device.getApiName())) {
          // setDevice falls back to a default device instead of failing when the name is rejected.
          setDevice(setting, buildConfig, iarSettings);
        } else if (setting.getBaseId().equals(ProcessorIar.getApiName())) {
          // The casts assume each of these settings is an MbsStringPGBuildSetting; any other
          // runtime type throws ClassCastException.
          iarSettings.setProcessor(buildConfig, ProcessorIar.findApiValue(((MbsStringPGBuildSetting) setting).getValue()));
        } else if (setting.getBaseId().equals(FloatingPointIar.getApiName())) {
          iarSettings.setFloatingPoint(buildConfig, FloatingPointIar.findApiValue(((MbsStringPGBuildSetting) setting).getValue()));
        } else if (setting.getBaseId().equals(OptimizationIar.getApiName())) {
          iarSettings.setOptimization(buildConfig, OptimizationIar.findApiValue(((MbsStringPGBuildSetting) setting).getValue()));
        } else if (setting.getBaseId().equals(IncludePath.getApiName())) {
          // Null or empty entries are skipped; the remaining entries are appended in list order.
          for (String path : ((MbsStringListPGBuildSetting) setting).getValue()) {
            if (path != null && !path.isEmpty()) {
              IPath includePath = new Path(path);
              iarSettings.appendIncludePath(buildConfig, includePath);
            }
          }
        } else if (setting.getBaseId().equals(LinkerScript.getApiName())) {
          String path = ((MbsStringPGBuildSetting) setting).getValue();
          if (path != null && !path.isEmpty()) {
            iarSettings.setLinkerScriptPath(buildConfig, new Path(path), true);
          }
        } else if (setting.getBaseId().equals(EntryPointIar.getApiName())) {
          String symbol = ((MbsStringPGBuildSetting) setting).getValue();
          if (symbol != null && !symbol.isEmpty()) {
            iarSettings.setEntrySymbol(buildConfig, symbol);
          }
        } else // dsp asm tool options
        if (setting.getBaseId().contains(".dsp")) {
          setOption(config, setting);
        } else {
          // Throwing here leaves the rest of this configuration unapplied and skips the map file,
          // log file and save steps below, so nothing for this configuration is saved.
          throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.managedbuild.re",
            MessageFormat.format(FAIL_CONFIG_SETTING_MESSAGE, setting.getBaseId(), config.getId())));
        }
      }

      // The build macro is kept unexpanded and quoted, so an artifact whose base name is "app"
      // produces "app.map", even if the name contains spaces.
      iarSettings.setMapFile(buildConfig, "\"${BuildArtifactFileBaseName}.map\"");
      iarSettings.setLogFile(buildConfig, "\"${BuildArtifactFileBaseName}.log\"");
      iarSettings.setLanguageByFileSuffix(buildConfig);
      // Runs only after every setting has been applied without error.
      iarSettings.save(buildConfig);
    } catch (SynergyToolchainSettingsException e) {
      AsspMBPluginUtils.logException(e);
      throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.managedbuild.re", e.getMessage(), e));
    } catch (EnumValueException e) {
      // Enum errors leave as an unchecked exception rather than a CoreException, and the original
      // exception is not attached as the cause.
      throw new IllegalArgumentException(String.format("Build Options Error: %s", e.getMessage()));
    }
  }

  /**
   * Finds the first tool in the configuration that declares an option whose id equals the
   * setting's base id, sets the boolean or string value on it, and returns. If no tool declares
   * the option, or the setting is some other type such as a string list, nothing is set and no
   * error is raised.
   */
  private void setOption(IConfiguration config, IPGBuildSetting<?> setting) throws CoreException {
    if (setting instanceof MbsBooleanPGBuildSetting) {
      MbsBooleanPGBuildSetting booleanSetting = (MbsBooleanPGBuildSetting) setting;
      String optionId = booleanSetting.getBaseId();
      boolean value = booleanSetting.getValue();

      for (ITool tool : config.getTools()) {
        IOption option = tool.getOptionById(optionId);
        if (option != null) {
          try {
            config.setOption(tool, option, value);
          } catch (BuildException e) {
            throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.managedbuild.re",
              MessageFormat.format(FAIL_CONFIG_SETTING_MESSAGE, setting.getBaseId(), config.getId())));
          }
          // Stops at the first match, so a later tool that declares the same option id keeps its
          // old value.
          return;
        }
      }
    } else if (setting instanceof MbsStringPGBuildSetting) {
      MbsStringPGBuildSetting stringSetting = (MbsStringPGBuildSetting) setting;
      String optionId = stringSetting.getBaseId();
      String value = stringSetting.getValue();

      for (ITool tool : config.getTools()) {
        IOption option = tool.getOptionById(optionId);
        if (option != null) {
          try {
            config.setOption(tool, option, value);
          } catch (BuildException e) {
            throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.managedbuild.re",
              MessageFormat.format(FAIL_CONFIG_SETTING_MESSAGE, setting.getBaseId(), config.getId())));
          }
          return;
        }
      }
    }
  }

  /**
   * Tries the requested device name first. If that is rejected, it sets Device.DEFAULT and logs
   * both names. If the default is also rejected, that exception propagates to
   * setSettingsForConfig, where it is logged and wrapped.
   */
  private void setDevice(IPGBuildSetting<?> setting, IBuildConfiguration buildConfig, ISynergyToolchainSettings iarSettings)
    throws SynergyToolchainSettingsException {
    try {
      iarSettings.setDeviceLong(buildConfig, ((MbsStringPGBuildSetting) setting).getValue());
    } catch (SynergyToolchainSettingsException e) {
        // The default is set before logging, so a failure here propagates without the fallback
        // message being logged.
        iarSettings.setDeviceLong(buildConfig, Device.DEFAULT.getValue());
        AsspMBPluginUtils.logException(String.format("Device %s not recognised. Setting default, %s, device instead.",
            ((MbsStringPGBuildSetting) setting).getValue(), Device.DEFAULT.getValue()), e);
    }
  }
}
