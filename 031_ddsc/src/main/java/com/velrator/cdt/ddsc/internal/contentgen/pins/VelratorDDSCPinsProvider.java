/*
 * Answers pin queries (selectable pin ids, pin names, alternate-function options) from the
 * pin-configurator info provider registered under the key, and drives pin code generation for a
 * project. getPinIds fills a pin-name cache and records which peripherals have been scanned, and
 * getPinName reads that cache and scans only the remaining peripherals on a miss. generateFiles
 * builds a configurator instance under the same key from the pin mapping file and the
 * configuration documents, generates pin code, may seed .secure_xml and assigns CMSIS-Zone
 * security to locked IO ports. Every exit of generateFiles calls removeInstance for the key, but
 * only when the build reported success.
 */
package com.velrator.cdt.ddsc.internal.contentgen.pins;

import com.velrator.cdt.ddsc.cmsis.zone.api.CmsisZoneException;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneAssignments;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZonePeripheralPartitionSlot;
import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettingsProviderAdapter;
import com.velrator.cdt.ddsc.contentgen.internal.config.IPinsProvider;
import com.velrator.cdt.ddsc.contentgen.internal.config.ProjectInfoProvider;
import com.velrator.cdt.ddsc.ddsccommon.settings.IConfigurationSettingsProvider;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspConfiguration;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.settings.ConfigurationSettingsCore;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.utils.AvailableDDSCComponent;
import com.velrator.cdt.ddsc.internal.ddsccommon.simpleutils.DocumentUtils;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.tools.pinconfigurator.api.IAltInfo;
import com.velrator.tools.pinconfigurator.api.IPeripheralInfo;
import com.velrator.tools.pinconfigurator.api.IPinConfiguratorBuilder;
import com.velrator.tools.pinconfigurator.api.IPinInfoProvider;
import com.velrator.tools.pinconfigurator.api.PinConfiguratorFacade;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.ServiceCaller;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Implementation of the IPinsProvider interface for Velrator DDSC projects (and
 * solutions)
 */
public class VelratorDDSCPinsProvider implements IPinsProvider {
  /** Peripheral identifier used for IO ports in pin configuration */
  private static final String IO_PERIPHERAL_NAME = "PORT"; //$NON-NLS-1$

  /** Error message on CMSIS-Zone failure */
  private static final String CMSSIS_ZONE_ERROR_MSG = "Error making IO port CMSIS-Zone assignments"; //$NON-NLS-1$

  /** Flag enabling multi-core handling, on unless the system property says otherwise */
  private static final boolean MULTICORE_ENABLED =
      Boolean.TRUE
          .toString()
          .equals(
              System.getProperty(
                  "com.velrator.cdt.ddsc.enableMulticore", Boolean.TRUE.toString())); //$NON-NLS-1$

  /**
   * Ties this provider to one configurator instance: it is used both for the facade lookups and
   * for the builder's mapTo call.
   */
  protected Object key;

  /**
   * Looked up once at construction, whereas getLockedPorts fetches the provider from the facade
   * again on each call.
   */
  private IPinInfoProvider provider;
  /**
   * Pin id to pin name, filled only as a side effect of getPinIds.
   */
  private Map<String, String> nameMap;
  /**
   * Peripherals already scanned that had at least one selectable pin, so getPinName does not scan
   * them again.
   */
  private Set<String> processedPeripherals;

  /**
   * Constructs a pin provider instance using the provided key
   *
   * @param key The key for querying the Velrator pinConfigurator API
   */
  public VelratorDDSCPinsProvider(Object key) {
    super();
    this.key = key;
    this.provider = PinConfiguratorFacade.getPinInfoProvider(key);
    this.nameMap = new HashMap<>();
    processedPeripherals = new HashSet<>();
  }

  protected Object getKey() {
    return key;
  }

  protected IPinInfoProvider getPinInfoProvider() {
    return provider;
  }

  @Override
  public List<String> getPinIds(String peripheralId) {
    // Pins with a fixed connection are dropped, and each kept pin's name is cached under its id on
    // the way through.
    List<String> pinIds =
        provider
            .getPinInfo(peripheralId)
            .stream()
            // only keep pins without a fixed connection
            .filter(pin -> !pin.isFixedConnection())
            .map(
                info -> {
                  nameMap.put(info.getId(), info.getName());
                  return info.getId();
                })
            .collect(Collectors.toList());
    // A peripheral with no selectable pins is not marked, so a later getPinName miss scans it
    // again.
    if (!pinIds.isEmpty()) {
      processedPeripherals.add(peripheralId);
    }
    return pinIds;
  }

  @Override
  public String getPinName(String pinId) {
    if (nameMap.containsKey(pinId)) {
      return nameMap.get(pinId);
    }
    // On a cache miss, each unscanned peripheral goes through getPinIds, which caches its names,
    // and findFirst stops at the first one containing the pin. For example, with peripherals A
    // (scanned) and B, looking up an uncached pin of B skips A, scans B and returns B's id.
    String periphId =
        provider
            .getPeripheralInfo()
            .stream()
            .map(IPeripheralInfo::getId)
            .filter(id -> !processedPeripherals.contains(id) && getPinIds(id).contains(pinId))
            .findFirst()
            .orElse(null);

    // Null when no peripheral lists the pin, which includes a pin that has only a fixed
    // connection.
    return periphId == null ? null : nameMap.get(pinId);
  }

  @Override
  public String getPinOptionId(String pinId) {
    // The pin id itself is the lookup key for the alternate-function info, and null means there is
    // none.
    IAltInfo info = provider.getAltInfo(pinId);
    return info == null ? null : info.getId();
  }

  @Override
  public String getPinOptionName(String optionId) {
    IAltInfo info = provider.getAltInfo(optionId);
    return info == null ? null : info.getName();
  }

  @Override
  public void generateFiles(
           IDDSCProject project,
           Document config,
           Document secure,
           ICmsisZoneAssignments azone,
           ConfigurationSettingsCore settings,
           IPath source,
           IPath header,
           boolean inProjectGeneration)
           throws IOException, CoreException {

    // The "Core" value is used later both to select the device and as the target of the CMSIS-Zone
    // security assignments.
    String deviceName = (String) settings.getPropertyValue("#TargetName#"); //$NON-NLS-1$
    String device = (String) settings.getPropertyValue("Core"); //$NON-NLS-1$
    String version = (String) settings.getPropertyValue("#FSPVersion#"); //$NON-NLS-1$

    // Find the PinMapping file
    PinMappingLocator locator = new PinMappingLocator(project.getDeviceFamilyContext());
    // May be null. It is still passed to the builder and is otherwise used only to word the error
    // message.
    File mapping = locator.getMappingFile(deviceName, version);

    // Construct the PinConfigurator API
    IPinConfiguratorBuilder pinfg = PinConfiguratorFacade.buildPinConfigurator();
    // The one-element array lets the lambda store the workspace root. If no IWorkspace service is
    // available, callOnce does not run the lambda and the current directory is used.
    final Path[] cwd = new Path[1];
    ServiceCaller.callOnce(getClass(), IWorkspace.class, ws -> cwd[0] = Paths.get(ws.getRoot().getLocation().toOSString()));
    if (cwd[0] == null) {
      cwd[0] = Paths.get("."); //$NON-NLS-1$
    }

     // Adapter for the configuration settings
    IConfigurationSettingsProvider adapter = null;
    // For any other settings type the adapter stays null and ProjectInfoProvider receives null.
    if (settings instanceof ConfigurationSettings) {
        adapter = new ConfigurationSettingsProviderAdapter((ConfigurationSettings) settings);
    }

    // Records whether an instance was built. Each later exit removes it only when this is true.
    boolean success =
        pinfg
            .mapTo(this.key)
            .parsing(mapping)
            .loadConfiguration(PinConfigFactory.createLoader(config, project.getLocation()).getConfigNode())
            .loadSecureConfiguration(secure)
            .setWorkingDirectory(cwd[0])
            .queryProjectInfoFrom(new ProjectInfoProvider(project, adapter))
            .build();

    // Generate Pin Codes
     List<AvailableDDSCComponent> comps = (List<AvailableDDSCComponent>) settings.getPropertyValue("#AvailableDDSCComponents#"); //$NON-NLS-1$
     // The board and device narrow the available components, and the list returned by selectDevice
     // supplies the documents that pin code is generated from.
     String board =  (String) settings.getPropertyValue("#Board#"); //$NON-NLS-1$
     BspConfiguration bspConfig = new BspConfiguration("bsp"); //$NON-NLS-1$
     bspConfig.init(comps);
     bspConfig.selectBoard(board);
     comps = bspConfig.selectDevice(deviceName, device);
      try {
        CodeGenerateUtil.generatePinCodes(this.key, project,  comps.stream().map(AvailableDDSCComponent::getDocument).collect(Collectors.toList()));
    } catch (IOException e) {
        String message = "Error generating files."; //$NON-NLS-1$
        // Tells a missing mapping file apart from other generation failures.
        if (mapping == null) {
            message += " Could not find pinmapping file for device "+ //$NON-NLS-1$
                deviceName + " and fsp version: " + version; //$NON-NLS-1$
          } else {
            message += " Pin codes could not be generated"; //$NON-NLS-1$
          }
          // The instance is released before rethrowing so that no instance is left registered
          // under the key.
          if (success) {
              PinConfiguratorFacade.removeInstance(this.key);
          }
          throw new IOException(message, e);
    }

    // Add an initial pin configuration to .secure_xml
    if (inProjectGeneration) {
        // Seeding runs only during project generation, and it needs the built instance, so it
        // comes before any removal.
        try {
            generateInitialSecurePinConfig(project);
        } catch (IOException e) {
            if (success) {
                PinConfiguratorFacade.removeInstance(this.key);
            }
            throw e;
        }
    }

    // Multi-core bundle with a secure configuration
    boolean tee = MULTICORE_ENABLED && azone != null && secure != null;

    // CMSIS-Zone assignments without a secure configuration, or a multi-core bundle
    if ((azone != null && secure == null) || tee) {
        // Make unmanaged IO port CMSIS-Zone assignments
        Set<String> assigned =
                azone
                    .getPeripherals()
                    .stream()
                    .
                    // Identify all assigned slot names
                    flatMap(p -> p.getSlots().stream())
                    .map(ICmsisZonePeripheralPartitionSlot::getName)
                    .collect(Collectors.toSet());

        // Locked IO ports whose names match no slot name in any CMSIS-Zone peripheral.
        List<String> unassigned =
                this.getLockedPorts()
                    .values()
                    .stream()
                    .flatMap(Collection::stream)
                    .filter(port -> !assigned.contains(port))
                    .collect(Collectors.toList());

        // A project that is neither secure nor non-secure gets UNDEFINED.
        ICmsisZoneAssignments.Security mode =
                project.isSecureProject() ? ICmsisZoneAssignments.Security.SECURE :
                project.isNonSecureProject() ? ICmsisZoneAssignments.Security.NON_SECURE :
                ICmsisZoneAssignments.Security.UNDEFINED;

        // The first failing assignment releases the instance and stops the loop with a
        // CoreException, so the ports after it stay unassigned.
        for (String port : unassigned) {
            try {
                azone.setPeripheralSecurity(port, device, mode);
            } catch (CmsisZoneException e) {
                if (success) {
                    PinConfiguratorFacade.removeInstance(this.key);
                }
                throw new CoreException(
                        Status.error(CMSSIS_ZONE_ERROR_MSG,  e));
            }
        }
    }

    // Normal exit, reached after all assignments succeed or when none were needed.
    if (success) {
        PinConfiguratorFacade.removeInstance(this.key);
    }
  }

  /**
   * Groups locked port names by port, with names sorted first so each list is in name order, and
   * the LinkedHashMap keeps ports in order of their first sorted name. For example, P101 and P100
   * on port 1 and P000 on port 0 give {0: [P000], 1: [P100, P101]}.
   */
  private Map<String, List<String>> getLockedPorts() {
      Map<String, List<String>> map = new LinkedHashMap<>();

      PinConfiguratorFacade.getPinInfoProvider(this.key)
          .getLockedPortInfo()
          .stream()
          .sorted((p1, p2) -> p1.getName().compareTo(p2.getName()))
          .forEach(p -> map.computeIfAbsent(p.getPort(), i -> new ArrayList<>()).add(p.getName()));

      return map;
  }

  protected void generateInitialSecurePinConfig(IDDSCProject project) throws IOException {
      // A missing .secure_xml is not an error: nothing is created.
      File file = project.getLocation().append(".secure_xml").toFile(); //$NON-NLS-1$
      if (!file.exists()) {
          return;
      }

      Document secure = null;

      try {
          secure = DocumentUtils.parseDocument(file);
      } catch (SAXException e) {
          throw new IOException("Error loading " + file.getPath(), e); //$NON-NLS-1$
      }

      // Searches all descendants of the root, so any existing raPinConfiguration element leaves
      // the file untouched.
      NodeList config = secure.getDocumentElement().getElementsByTagName("raPinConfiguration"); //$NON-NLS-1$

      if (config.getLength() == 0) {
          // Writes the configuration of the instance under the key into the document, so it must
          // run while that instance is still registered.
          PinConfigFactory.createSecureSaver().save(this.key, secure);

          try {
              // Rewrites the file in place with two-space indentation. The indent-amount key is
              // the Apache XSLT extension property.
              Transformer xformer = TransformerFactory.newInstance().newTransformer();

              xformer.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
              xformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2"); //$NON-NLS-1$ //$NON-NLS-2$

              xformer.transform(new DOMSource(secure), new StreamResult(file));
          } catch (TransformerException e) {
              throw new IOException("Error saving " + file.getPath(), e); //$NON-NLS-1$
          }
      }
  }
}
