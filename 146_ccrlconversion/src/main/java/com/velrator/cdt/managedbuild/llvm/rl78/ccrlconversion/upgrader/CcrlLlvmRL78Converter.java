/*
 * Converts a project by filling the hooks of AbstractVelratorProjectConverter.
 * updateProjectNatures decides whether the project is C++. generateCustomFiles writes the standard
 * project files. doAdditionlConfigConversion removes includes, stores toolchain info and sets the
 * artifact type on each new configuration. The calculator maps old option settings to new ones.
 * The C++ decision lives in static state in LlvmUpgraderOptionUtils, so it must be set before
 * doAdditionlConfigConversion reads it through isCpp.
 */
package com.velrator.cdt.managedbuild.llvm.rl78.ccrlconversion.upgrader;

import com.velrator.cdt.managedbuild.core.projectconversion.IMBConfigurationConversionModel;
import com.velrator.cdt.managedbuild.core.projectconversion.IMBProjectConversionBuildSettingsCalculator;
import com.velrator.cdt.managedbuild.core.projectconversion.IMBResourceConfigurationConversionModel;
import com.velrator.cdt.managedbuild.core.projectconversion.legacy.VelratorLegacyMBConfigurationConversionModel;
import com.velrator.cdt.managedbuild.core.projectgenerator.IPGBuildSetting;
import com.velrator.cdt.managedbuild.core.toolchain.ToolchainInfoStore;
import com.velrator.cdt.managedbuild.llvm.core.projectconversion.AbstractVelratorProjectConverter;
import com.velrator.cdt.managedbuild.llvm.core.upgrader.helper.LlvmUpgraderMBOptionsData;
import com.velrator.cdt.managedbuild.llvm.core.upgrader.helper.LlvmUpgraderOptionParser;
import com.velrator.cdt.managedbuild.llvm.core.upgrader.helper.LlvmUpgraderOptionUtils;
import com.velrator.cdt.managedbuild.llvm.core.upgrader.helper.LlvmUpgraderResourceOptionParser;
import com.velrator.cdt.managedbuild.llvm.core.upgrader.logger.ILoggingConverter;
import com.velrator.cdt.managedbuild.llvm.core.utils.PluginUtils;
import com.velrator.cdt.managedbuild.llvm.rl78.ccrlconversion.filegeneration.CcrlLlvmFileUtils;
import com.velrator.cdt.managedbuild.llvm.rl78.ccrlconversion.filegeneration.CcrlLlvmPGConversionFilesGeneration;
import com.velrator.cdt.managedbuild.llvm.rl78.ccrlconversion.internal.CcrlLlvmConversionUtilities;
import com.velrator.cdt.managedbuild.llvm.rl78.ccrlconversion.internal.CcrlRL78LlvmPluginUtils;
import com.velrator.cdt.managedbuild.llvm.rl78.ccrlconversion.upgrader.helper.CcrlLlvmRL78ConversionUtilities;
import com.velrator.cdt.managedbuild.llvm.rl78.ccrlconversion.upgrader.helper.CcrlLlvmRL78ResourceXMLGenerator;
import com.velrator.cdt.managedbuild.llvm.rl78.ccrlconversion.upgrader.helper.CcrlLlvmRL78UpgraderOptionParser;
import com.velrator.cdt.managedbuild.llvm.rl78.ccrlconversion.upgrader.helper.CcrlLlvmRL78UpgraderOptionUtils;
import com.velrator.cdt.managedbuild.llvm.rl78.ccrlconversion.upgrader.helper.CcrlLlvmRL78UpgraderResourceOptionParser;
import com.velrator.cdt.managedbuild.llvm.rl78.ccrlconversion.upgrader.helper.CcrlLlvmRL78UpgraderXMLGenerator;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import java.util.Iterator;
import java.util.Set;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.NonNullByDefault;

@NonNullByDefault
public class CcrlLlvmRL78Converter extends AbstractVelratorProjectConverter<CcrlLlvmRL78ConverisonModel, CcrlLlvmRL78MBOptionsData> {

  /**
   * Passed to CcrlLlvmRL78UpgraderOptionParser; only the two-argument constructor assigns it.
   */
  private ILoggingConverter log;

  public CcrlLlvmRL78Converter(@NonNull final CcrlLlvmRL78ConverisonModel model) {
    // Both constructors give the base converter the same RL78 project type id.
    super(model, "com.velrator.cdt.managedbuild.llvm.rl78.projectType.Id");
  }

  public CcrlLlvmRL78Converter(@NonNull final CcrlLlvmRL78ConverisonModel model, final ILoggingConverter logger) {
    super(model, "com.velrator.cdt.managedbuild.llvm.rl78.projectType.Id");
    this.log = logger;
  }

  /**
   * Marks the conversion as C++ if a setting of the first configuration has a C++ trail or the project
   * contains C++ files.
   */
  @Override
  protected void updateProjectNatures(final CcrlLlvmRL78ConverisonModel model,
      final IProject project,
      final SubMonitor monitor) throws CoreException {
    model.getConfigurationModels();
    Set<IMBConfigurationConversionModel<CcrlLlvmRL78MBOptionsData>> configModels = model.getConfigurationModels();
    // The flag is static and keeps its value between conversions. Resetting it here stops a C
    // project converted after a C++ one from staying C++.
    LlvmUpgraderOptionUtils.setCpp(false);
    Iterator<IMBConfigurationConversionModel<CcrlLlvmRL78MBOptionsData>> iterator = configModels.iterator();
    // Only the first configuration the set yields is inspected. With no configurations the flag
    // stays false.
    if (iterator.hasNext()) {
      IMBConfigurationConversionModel<CcrlLlvmRL78MBOptionsData> configModel = iterator.next();
      CcrlLlvmRL78MBOptionsData optionsData = configModel.getOptionsData();

      ITER_OPTIONS: for (IPGBuildSetting<?> setting : optionsData.getOldSettings()) {
        // The file scan runs only inside this loop. If the first configuration has no old
        // settings, project files are never checked and the flag stays false.
        if (LlvmUpgraderOptionUtils.checkCPPTrail(setting)
            || LlvmUpgraderOptionUtils.containsCppFiles(project.getLocation().toOSString())) {
          LlvmUpgraderOptionUtils.setCpp(true);
          break ITER_OPTIONS;
        }
      }
    }
    monitor.done();
  }

  /**
   * Generates the standard files of the converted project.
   */
  @Override
  protected void generateCustomFiles(final CcrlLlvmRL78ConverisonModel projectModel,
      final IProject project,
      final SubMonitor monitor) {

    // Each pass replaces fileUtils, so only the last configuration's additional data reaches file
    // generation. With no configurations, the value passed on is null.
    CcrlLlvmFileUtils fileUtils = null;
    Set<IMBConfigurationConversionModel<CcrlLlvmRL78MBOptionsData>> configModels = projectModel.getConfigurationModels();
    for (IMBConfigurationConversionModel<CcrlLlvmRL78MBOptionsData> configModel : configModels) {
      CcrlLlvmRL78MBOptionsData optionsData = configModel.getOptionsData();
      optionsData.getOldSettings();
      fileUtils = new CcrlLlvmFileUtils(optionsData.getAdditional());
    }

    // generate default project structure including project files
    CcrlLlvmPGConversionFilesGeneration migration = new CcrlLlvmPGConversionFilesGeneration(project);
    CcrlLlvmConversionUtilities utils = new CcrlLlvmConversionUtilities(project, fileUtils);
    try {
      // The attributes come from the project plus the additional data wrapped in fileUtils.
      migration.createChange(utils.getAttributes(), monitor);
    } catch (OperationCanceledException | CoreException e) {
      CcrlRL78LlvmPluginUtils.logException("Error when generating standard files", e); //$NON-NLS-1$
    }
    monitor.done();
  }

  @Override
  protected void doAdditionlConfigConversion(final IConfiguration config,
      final IMBConfigurationConversionModel<CcrlLlvmRL78MBOptionsData> configModel) throws CoreException {

    // Remove the include entries from the configuration
    PluginUtils.removeIncludes(config, LlvmUpgraderOptionUtils.isCpp());
    IToolchainInstance toolchainInstance = null;
    // Only legacy configuration models get toolchain info; other models skip straight to the
    // artifact settings.
    if (configModel instanceof VelratorLegacyMBConfigurationConversionModel<?>) {
      VelratorLegacyMBConfigurationConversionModel<@NonNull CcrlLlvmRL78MBOptionsData> legacyConfigModel = (VelratorLegacyMBConfigurationConversionModel<@NonNull CcrlLlvmRL78MBOptionsData>) configModel;
      // The cast goes through Object because the declared type of getParent does not convert
      // directly. It relies on the parent being this converter's model.
      CcrlLlvmRL78ConverisonModel rl78ConfigModel = (CcrlLlvmRL78ConverisonModel) (Object) legacyConfigModel.getParent();
      toolchainInstance = rl78ConfigModel.getToolchain();
      // Assert.isNotNull throws a runtime exception when no enabled toolchain of the type exists,
      // which stops this configuration's conversion.
      Assert.isNotNull(toolchainInstance);
      ToolchainInfoStore.putToolchainInfo(config, toolchainInstance);
    }

    // Set artifact type & extension from the project type
    try {
      // If setting the type throws, the extension below is not set either; both come from the
      // options data's project type.
      config.setBuildArtefactType(configModel.getOptionsData().getpType().getArtifactType());
      config.setArtifactExtension(configModel.getOptionsData().getpType().getArtifactExtension());

    } catch (BuildException e) {
      CcrlRL78LlvmPluginUtils.logException("Error on setting Artifact.", e); //$NON-NLS-1$
    }

  }

  @Override
  protected @NonNull
  IMBProjectConversionBuildSettingsCalculator<@NonNull CcrlLlvmRL78ConverisonModel, @NonNull CcrlLlvmRL78MBOptionsData> getBuildSettingsCalculator() {

    // One overload handles whole configurations and the other handles per-resource configurations.
    // Each builds a fresh utils and parser on every call.
    return new IMBProjectConversionBuildSettingsCalculator<CcrlLlvmRL78ConverisonModel, CcrlLlvmRL78MBOptionsData>() {

      @Override
      public IPGBuildSetting<?> @NonNull [] getBuildSettingsForConfig(
          @NonNull final CcrlLlvmRL78ConverisonModel projectModel,
          @NonNull final IMBConfigurationConversionModel<@NonNull CcrlLlvmRL78MBOptionsData> configModel) {
        // The call is made only for its effect, before getContainer is read; its result is
        // discarded.
        CcrlLlvmRL78UpgraderXMLGenerator.getDefault();
        LlvmUpgraderOptionUtils upgraderUtils = new CcrlLlvmRL78UpgraderOptionUtils(configModel,
            CcrlLlvmRL78UpgraderXMLGenerator.getContainer());

        LlvmUpgraderOptionParser upgraderParser = new CcrlLlvmRL78UpgraderOptionParser(upgraderUtils, log);
        // The mapping works on the same options data that getNewSettings is read from next, so
        // these calls must stay in this order.
        upgraderParser.initiateMapping(configModel.getOptionsData(), CcrlLlvmRL78ConversionUtilities.getPath());

        IPGBuildSetting<?>[] settings = configModel.getOptionsData().getNewSettings();

        // Fails fast rather than hand the base converter a null array against the @NonNull return
        // type.
        Assert.isNotNull(settings);

        return settings;
      }

      @Override
      public IPGBuildSetting<?> @NonNull [] getBuildSettingsForConfig(
          @NonNull final CcrlLlvmRL78ConverisonModel projectModel,
          @NonNull final IMBResourceConfigurationConversionModel<@NonNull CcrlLlvmRL78MBOptionsData> configModel) {
        // Unlike the configuration overload, this one uses the resource XML container and a
        // resource parser, with no logger and no path.
        CcrlLlvmRL78UpgraderXMLGenerator.getDefault();

        LlvmUpgraderOptionUtils upgraderUtils = new CcrlLlvmRL78UpgraderOptionUtils(configModel,
            CcrlLlvmRL78ResourceXMLGenerator.getContainer());

        LlvmUpgraderResourceOptionParser upgraderParser = new CcrlLlvmRL78UpgraderResourceOptionParser(upgraderUtils);
        upgraderParser.initiateMapping(configModel.getOptionsData());

        IPGBuildSetting<?>[] settings = configModel.getOptionsData().getNewSettings();

        Assert.isNotNull(settings);

        return settings;
      }
    };
  }
}
