/*
 * Collects the API header files of each NSC module's stack and registers them with a
 * DDSCApiProcessor. collectNscStackFactories picks the NSC root modules among the HAL's module
 * references and gathers the factories of each root's reference tree through the recursive
 * findStackFactories. getComponentHeaders reads the project's component file preferences and maps
 * each component name to its files ending in ".h". exportNscApiFiles merges, per NSC module, the
 * factories' declared API files, or those component headers as a fallback, plus config file paths,
 * into one ordered list. All of these read the project and SwpConfiguration given to the
 * constructor.
 */
package com.velrator.cdt.ddsc.internal.contentgen.export;

import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModule;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModuleFactory;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModuleReference;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.utils.AvailableDDSCComponent;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.utils.ExtractableFile;
import com.velrator.cdt.ddsc.internal.trustzone.api.DDSCApiProcessor;
import com.velrator.cdt.ddsc.packs.utils.ProjectPackUtils;
import com.velrator.cdt.ddsc.project.IDDSCProject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NscApiExportHelper {

  private static final Logger logger = org.slf4j.LoggerFactory.getLogger(NscApiExportHelper.class);
  private static final String C_HEADER_SUFFIX = ".h";
  private IDDSCProject fDDSCProject;
  private SwpConfiguration fSwpConfiguration;

  public NscApiExportHelper(IDDSCProject ddscProject, SwpConfiguration configuration) {
    super();
    fDDSCProject = ddscProject;
    fSwpConfiguration = configuration;
  }

  /**
   * Preorder walk: the factory of the referenced module is added first, then each of that module's
   * references is visited in turn. A LinkedHashSet passed by the caller keeps that visiting order
   * and holds a factory shared by several modules once.
   */
  public void findStackFactories(SwpModuleReference rootReference, Set<SwpModuleFactory> stackFactories) {
    stackFactories.add(rootReference.getModule().getFactory());
    for (SwpModuleReference ref : rootReference.getModule().getModuleReferences()) {
      findStackFactories(ref, stackFactories);
    }
  }

  /**
   * The map follows the order of the preference child nodes, and a component gets an entry only if
   * at least one header was found. On BackingStoreException the error is logged and the headers
   * gathered so far are returned.
   */
  public Map<String, List<String>> getComponentHeaders() {
    ProjectPackUtils packUtils = new ProjectPackUtils(fDDSCProject);
    IEclipsePreferences componentsFilesPreferences = packUtils.getComponentFilesPreferences();

    Map<String, List<String>> allHeaders = new LinkedHashMap<>();
    try {
      for (String componentName : componentsFilesPreferences.childrenNames()) {
        Preferences componentPreferences = componentsFilesPreferences.node(componentName);
        // The "all" value is a '|'-separated list of file entries; a missing or empty value skips
        // the component.
        String componentFiles = componentPreferences.get("all", null);
        if (componentFiles != null && !componentFiles.isEmpty())
          collectComponentHeaders(componentName, componentFiles, allHeaders);
      }
    } catch (BackingStoreException e) {
      logger.error("Preferences error ", e);
    }
    return allHeaders;
  }

  /**
   * Nothing is registered when no factory yields any file. Otherwise the files go to the processor
   * under the NSC module's factory id. The LinkedHashSet keeps first-seen order and drops a path
   * that several factories share.
   */
  public void exportNscApiFiles(DDSCApiProcessor apiProcessor, SwpModule nscModule, Set<SwpModuleFactory> stackFactories,
      Map<String, List<String>> componentHeaders, IPath configFolderPath) {
    Set<String> apiFiles = new LinkedHashSet<>();
    for (SwpModuleFactory factory : stackFactories) {
      List<String> factoryApiFiles = factory.getApiFiles();
      // A factory that declares no API files falls back to the headers recorded for its own
      // component. If nothing is recorded, the empty list is kept.
      if (factoryApiFiles.isEmpty()) {
        AvailableDDSCComponent component = fSwpConfiguration.getAvailableDDSCComponent(factory.getId());
        if (component != null) {
          String componentKey = component.getKey();
          // If the component has no recorded headers, getOrDefault hands back the factory's empty
          // list unchanged.
          factoryApiFiles = componentHeaders.getOrDefault(componentKey, factoryApiFiles);
        }
      }

      apiFiles.addAll(factoryApiFiles);
      if (factory.isApiConfigurable()) {
        // The module's config path is resolved against configFolderPath, so the processor receives
        // it in the same path form as the headers.
        IPath configFilePath = configFolderPath.append(factory.getModuleConfig().getConfigPath());
        apiFiles.add(configFilePath.toString());
      }
    }

    if (!apiFiles.isEmpty()) {
      apiProcessor.addModule(nscModule.getFactory().getId(), new ArrayList<>(apiFiles));
    }
  }

  /**
   * Entries that ExtractableFile.fromString cannot turn into a file (null) are skipped, as are
   * files not ending in ".h". On the first header getOrDefault yields a new list and putIfAbsent
   * stores it; later headers are added to that stored list. For entries giving "a.c", "b.h" and
   * "c.h", the component maps to [b.h, c.h].
   */
  private void collectComponentHeaders(String componentName, String componentFiles, Map<String, List<String>> allHeaders) {
    for (String crc32Str : componentFiles.split("\\|")) {
      ExtractableFile extractableFile = ExtractableFile.fromString(crc32Str);
      if (extractableFile != null) {
        String file = extractableFile.getFile();
        if (file.endsWith(C_HEADER_SUFFIX)) {
          List<String> componentHeaders = allHeaders.getOrDefault(componentName, new ArrayList<>());
          componentHeaders.add(file);
          allHeaders.putIfAbsent(componentName, componentHeaders);
        }
      }
    }
  }

  /**
   * Each NSC root module maps to the factories of its whole subtree, its own factory included.
   * Non-NSC roots are left out, and the map keeps the HAL's reference order.
   */
  public Map<SwpModule, Set<SwpModuleFactory>> collectNscStackFactories() {
    Map<SwpModule, Set<SwpModuleFactory>> nscStackFactories = new LinkedHashMap<>();
    for (SwpModuleReference rootModuleReference : fSwpConfiguration.getHal().findAllModuleReferences()) {
      if (rootModuleReference.getModule().isNSC()) {
        Set<SwpModuleFactory> stackFactories = new LinkedHashSet<>();
        findStackFactories(rootModuleReference, stackFactories);
        nscStackFactories.put(rootModuleReference.getModule(), stackFactories);
      }
    }
    return nscStackFactories;
  }

}
