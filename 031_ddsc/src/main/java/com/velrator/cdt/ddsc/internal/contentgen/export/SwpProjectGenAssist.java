/*
 * Fills a new project during generation: a BSP configuration is built first and handed to the ICU,
 * ELC, link map and SWP configurations before they load the configuration documents. The SWP
 * configuration then drives the export of generated sources, and any .c, .h or module config
 * header the export did not produce again is deleted. setInitialPgConfig uses the same BSP set-up
 * to write initial BSP settings back into the configuration documents.
 */
package com.velrator.cdt.ddsc.internal.contentgen.export;

import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneAssignments;
import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettingsProviderAdapter;
import com.velrator.cdt.ddsc.contentgen.internal.config.PinConfiguration;
import com.velrator.cdt.ddsc.ddsccommon.settings.IConfigurationSettingsProvider;
import com.velrator.cdt.ddsc.devicefamilycontext.constants.DeviceFamilyConstants;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspResourceOverride;
import com.velrator.cdt.ddsc.internal.configurator.model.elc.ElcConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.icu.IcuConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.linkmap.LinkMapConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpModuleConfig;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpConfiguration;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.utils.AvailableDDSCComponent;
import com.velrator.cdt.ddsc.internal.pagecommon.genassist.IDDSCProjectGeneratorContentAssist;
import com.velrator.cdt.ddsc.project.IDDSCProject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.w3c.dom.Document;

public class SwpProjectGenAssist implements IDDSCProjectGeneratorContentAssist {

  /**
   * Configuration problems are only printed to standard output; they do not stop generation.
   */
  @Override
  public void addProjectContents(IDDSCProject ddscProject, ConfigurationSettings projGenData, Document configDoc, Document secureDoc,
      Document coreDoc, ICmsisZoneAssignments azone, IProgressMonitor monitorIn, boolean isProjectGenerator) throws Exception {
    monitorIn.subTask(Messages.SwpProjectGenAssist_Task_Threads_HAL);

    // The property must hold a List of AvailableDDSCComponent; any other type fails on first use,
    // as the cast is unchecked.
    List<AvailableDDSCComponent> availableDDSCComponents = (List<AvailableDDSCComponent>) projGenData
        .getPropertyValue("#AvailableDDSCComponents#");

    String selectedRTOS = ((String) projGenData.getPropertyValue("#RTOS#"));

    BspConfiguration bspConfig = new BspConfiguration("bsp");
    // The secure document is passed as the secondary document and loaded before configDoc. The
    // component list that initializeBspConfig returns is not used here.
    initializeBspConfig(bspConfig, configDoc, secureDoc, projGenData);

    IcuConfiguration icuConfig = new IcuConfiguration();
    // Each configuration receives the BSP configuration before its load call, so the BSP data is
    // in place when the document is read.
    icuConfig.setBspConfiguration(bspConfig);
    icuConfig.load(configDoc, azone);

    ElcConfiguration elcConfig = new ElcConfiguration();
    elcConfig.setBspConfiguration(bspConfig);
    elcConfig.load(configDoc, azone);

    LinkMapConfiguration linkMapConfig = new LinkMapConfiguration();
    linkMapConfig.setBspConfiguration(bspConfig);
    linkMapConfig.load(configDoc);

    // read pin configuration
    IConfigurationSettingsProvider settingsProvider = new ConfigurationSettingsProviderAdapter(projGenData);
    PinConfiguration pinConfig = new PinConfiguration(ddscProject, settingsProvider);
    pinConfig.init();
    pinConfig.load(configDoc);

    IDeviceFamilyContext deviceFamilyContext = ddscProject.getDeviceFamilyContext();
    SwpConfiguration swpConfig = new SwpConfiguration("swp", deviceFamilyContext, ddscProject.isSecureProject(),
        ddscProject.isNonSecureProject(), ddscProject.getCompilerType().name());
    // The secure context and RTOS are set before init receives the component list.
    swpConfig.setSecureContext(azone);
    swpConfig.setRtos(selectedRTOS);
    swpConfig.init(availableDDSCComponents);

    swpConfig.setBspConfiguration(bspConfig);
    swpConfig.setPinConfiguration(pinConfig);
    swpConfig.setIcuConfiguration(icuConfig);
    swpConfig.setEventLinkConfiguration(elcConfig);
    swpConfig.setLinkMapConfiguration(linkMapConfig);
    // Load order matters: the secure and core documents come first, and configDoc is loaded last.
    // postLoadInitialization runs only after all three.
    if (secureDoc != null)
      swpConfig.load(secureDoc, null, true);
    if (coreDoc != null)
      swpConfig.load(coreDoc, null, true);
    swpConfig.load(configDoc);
    swpConfig.postLoadInitialization();

    // apply BSP resource overrides to the memory assignments
    applyResourceOverrides(azone, bspConfig);

    DeviceFamilyConstants familyConstants = new DeviceFamilyConstants(deviceFamilyContext);
    String sourceFolderName = familyConstants.getGeneratedFolderName();
    IPath sourceFolderPath = new Path(sourceFolderName);

    // create the generated source folder and the user entry source folder
    ddscProject.createSourceFolder(sourceFolderPath);
    ddscProject.createSourceFolder(ddscProject.getUserEntrySourcePath());

    // check for existing generated files and delete old files if they are not exported again
    File sourceFolder = ddscProject.getLocation().append(sourceFolderPath).toFile();
    // Export and stale-file cleanup both run only when the generated folder exists as a directory
    // on disk.
    if (sourceFolder.isDirectory() == true) {
      // Export source and header files and receive a list of the exported files
      IPath buildPath = (IPath) projGenData.getPropertyValue("buildPath");
      String core = (String) projGenData.getPropertyValue("Core");
      // Matching relies on File.equals, which compares path names. The exporter's File objects
      // must therefore use the same path form as the ones built from the folder listing below.
      Set<File> exportedFiles = new HashSet<>(exportSourceFiles(sourceFolderPath, ddscProject, buildPath, core, azone, swpConfig));

      // Delete old files that weren't exported now
      for (String filename : sourceFolder.list()) {
        if (filename.endsWith(".c") || filename.endsWith(".h")) {
          File file = new File(sourceFolder, filename);
          if (!exportedFiles.contains(file))
            Files.deleteIfExists(file.toPath());
        }
      }

      List<SwpModuleConfig> moduleConfigs = swpConfig.getModuleConfigs();
      for (File configFiles : getAllModuleConfigHeaderFiles(ddscProject, moduleConfigs)) {
        // canWrite is false for missing or read-only files, so those config headers are never
        // deleted.
        if (configFiles.canWrite() && !exportedFiles.contains(configFiles))
          Files.deleteIfExists(configFiles.toPath());
      }

      List<SwpModuleConfig> bspModuleConfigs = bspConfig.getModuleConfigs();
      for (File configFiles : getAllModuleConfigHeaderFiles(ddscProject, bspModuleConfigs)) {
        if (configFiles.canWrite() && !exportedFiles.contains(configFiles))
          Files.deleteIfExists(configFiles.toPath());
      }

      // delete old linker source files in the build folders that weren't exported now
      handleExportedLinkerSourceFile(ddscProject, exportedFiles);
    }

    // print configuration errors to the console
    for (String problem : swpConfig.evaluateProblems(null).keySet()) {
      System.out.println("Configuration Error: " + problem);
    }
  }

  private List<File> exportSourceFiles(IPath sourceFolderPath, IDDSCProject ddscProject, IPath buildPath, String core, ICmsisZoneAssignments azone,
      SwpConfiguration swpConfig) throws IOException, CoreException {
    SwpConfigurationContentExporter contentExporter = new SwpConfigurationContentExporter(swpConfig, ddscProject);
    return contentExporter.exportSourceFiles(sourceFolderPath, buildPath, core, azone);
  }

  /**
   * The BSP is set up from both documents, then each selected component's configuration fragment
   * loads its BSP settings and clocks. The result is saved into configDoc and configDocSmart.
   * hasPrecedingBundle is true only when either property is Boolean.TRUE; null or any other value
   * counts as false.
   */
  @Override
  public List<AvailableDDSCComponent> setInitialPgConfig(IDeviceFamilyContext deviceFamilyContext, Document configDoc, Document configDocSmart,
      Document referencedDoc, ConfigurationSettings projGenDataCurrent) {
    BspConfiguration bspConfig = new BspConfiguration("bsp");
    List<AvailableDDSCComponent> ddscComps = initializeBspConfig(bspConfig, configDoc, configDocSmart, projGenDataCurrent);

    for (AvailableDDSCComponent ddscComp : ddscComps) {
      Document configFragment = ddscComp.getConfigurationFragment();
      if (configFragment != null) {
        bspConfig.load(configFragment);
        bspConfig.loadClocks(configFragment);
      }
    }

    boolean hasPrecedingBundle = Boolean.TRUE.equals(projGenDataCurrent.getPropertyValue("secureRefIsProject"))
        || Boolean.TRUE.equals(projGenDataCurrent.getPropertyValue("secureRefIsBundle"));
    bspConfig.save(configDoc, configDocSmart, hasPrecedingBundle);
    return ddscComps;
  }

  /**
   * Each path is built as project location, then the family's config folder, then the module's
   * config path. Configs with an empty path are skipped, and the files need not exist.
   */
  private List<File> getAllModuleConfigHeaderFiles(IDDSCProject ddscProject, Collection<SwpModuleConfig> configs) {
    String configFolderName = new DeviceFamilyConstants(ddscProject.getDeviceFamilyContext()).getConfigFolderName();

    List<File> allConfigFiles = new ArrayList<>();

    for (SwpModuleConfig config : configs) {
      if (!config.getConfigPath().isEmpty()) {
        IPath configFilePath = ddscProject.getLocation().append(configFolderName).append(config.getConfigPath());
        allConfigFiles.add(configFilePath.toFile());
      }
    }
    return allConfigFiles;
  }

  /**
   * Nothing happens when azone is null. An override with attribute "start" passes its value as the
   * start, and one with "size" passes it as the size. Overrides with any other attribute are
   * ignored.
   */
  private void applyResourceOverrides(ICmsisZoneAssignments azone, BspConfiguration bspConfig) {
    if (azone != null) {
      for (BspResourceOverride resourceOverride : bspConfig.getResourceOverrides()) {
        if ("start".equals(resourceOverride.getAttribute())) {
          azone.setMemoryResource(resourceOverride.getMemory(), null, resourceOverride.getValue(), null);
        } else if ("size".equals(resourceOverride.getAttribute())) {
          azone.setMemoryResource(resourceOverride.getMemory(), null, null, resourceOverride.getValue());
        }
      }
    }
  }

  /**
   * Steps run in a fixed order: init, board selection, then device selection, whose returned list
   * replaces the one from the property. The secondary document, when given, is loaded with false
   * before configDoc is loaded with true, so configDoc is read last. The caller receives the list
   * from selectDevice.
   */
  private static List<AvailableDDSCComponent> initializeBspConfig(BspConfiguration bspConfig, Document configDoc, Document configDocSmart,
      ConfigurationSettings projGenDataCurrent) {
    List<AvailableDDSCComponent> ddscComps = (List<AvailableDDSCComponent>) projGenDataCurrent
        .getPropertyValue("#AvailableDDSCComponents#");

    String boardDefault = (String) projGenDataCurrent.getPropertyValue("#Board#");
    String device = (String) projGenDataCurrent.getPropertyValue("#TargetName#");
    String core = (String) projGenDataCurrent.getPropertyValue("Core");
    bspConfig.init(ddscComps);
    bspConfig.selectBoard(boardDefault);
    ddscComps = bspConfig.selectDevice(device, core);
    if (configDocSmart != null) {
      bspConfig.load(configDocSmart, false);
      bspConfig.loadClocks(configDocSmart);
    }
    bspConfig.load(configDoc, true);
    bspConfig.loadClocks(configDoc);
    return ddscComps;
  }

  /**
   * Each build configuration's folder is taken directly under the project location. list() returns
   * null for a missing folder, so the null check prevents iterating it. Only top-level ".c" files
   * that were not exported are deleted.
   */
  private void handleExportedLinkerSourceFile(IDDSCProject ddscProject, Set<File> exportedFiles) throws Exception {
    List<String> configNames = ddscProject.getToolchainSettingsDelegate().getBuildConfigNames();
    for (String configName : configNames) {
      File buildPathFolder = ddscProject.getLocation().append(configName).toFile();
      String[] foundFiles = buildPathFolder.list();
      if (buildPathFolder.isDirectory() == true && foundFiles != null) {
        // Delete old files that weren't exported now
        for (String filename : foundFiles) {
          if (filename.endsWith(".c")) {
            File file = new File(buildPathFolder, filename);
            if (!exportedFiles.contains(file)) {
              Files.deleteIfExists(file.toPath());
            }
          }
        }
      }
    }
  }

}
