/*
 * Resolves device information for a project, or for a target ID and device name, by searching the
 * CpuType entries that the target XMI service returns. On activation, two lookup tables are filled
 * from the "com.velrator.cdt.core.toolchainMapping" extension point: one maps nature IDs to XMI
 * target IDs, the other maps toolchain-ID patterns to XMI target IDs. For a project, the target
 * key comes first from its natures and otherwise from the superclass ID of the active
 * configuration's toolchain, while the device name comes from DeviceNameUtils. Key and name then
 * drive a first-match search through the CpuType's nested CPU, device and pin-count structures.
 * The resulting DeviceInfo has its series, group, arch and pin count filled in on the way back
 * out.
 */
package com.velrator.cdt.managedbuild.core.internal.deviceinfo;

import com.velrator.cdt.managedbuild.core.internal.utils.RMBuildPluginUtils;
import com.velrator.common.utils.DeviceNameUtils;
import com.velrator.projgen.model.IDeviceInfo;
import com.velrator.projgen.model.IDeviceInfoService;
import com.velrator.projgen.model.ITargetXmiService;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.jdt.annotation.NonNull;
import org.osgi.service.component.annotations.Activate;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Reference;

import projgen.Cpu;
import projgen.CpuType;
import projgen.Device;
import projgen.PinCount;
import projgen.PinCountRXTC;
import projgen.PinCountRZTC;
import projgen.Velrator_Cpu;
import projgen.Velrator_RX_Cpu;
import projgen.Velrator_RZ_Cpu;

/**
 * Service that receives device information by providing a SoC name and
 * retrieving values from the correct XMI
 * 
 */
@Component(service = { DeviceInfoService.class, IDeviceInfoService.class }, immediate = false)
public class DeviceInfoService implements IDeviceInfoService {

  // Pin count used when a device is found outside any pin-count group, or when the matching group
  // has no pin number.
  private final static Integer NO_PINCOUNT = Integer.valueOf(0);
  // Returned by parsePinCount when a pin number is present but is not a valid integer, so a bad
  // value can be told apart from a missing one.
  private final static Integer ERROR_PINCOUNT = Integer.valueOf(-1);

  /**
   * Key: Nature ID, Value: XMI target ID
   */
  private final Map<@NonNull String, @NonNull String> natureToToolchainKeyMapping =
      new HashMap<>();
  // Key: regular expression matched with String.matches against a toolchain superclass ID, value:
  // XMI target ID. HashMap iteration order is unspecified, so if several patterns match one ID,
  // which target is chosen is not fixed.
  private final Map<@NonNull String, @NonNull String> toolchainIdToToolchainKeyMapping =
      new HashMap<>();

  // Injected by Declarative Services; getDeviceInfo(String, String) returns null while it is null.
  @Reference
  private ITargetXmiService targetXmiService;

  // Runs once on component activation. Both maps must be filled before any project lookup, or
  // every such lookup finds no key and returns null.
  @Activate
  private void initialize() {
    collectNatureToToolchainKeyMapping();
    collectToolchainIdToToolchainKeyMapping();
  }

  // Keeps only "natureMapping" elements that have both attributes. A later element with the same
  // nature ID overwrites an earlier one. With no registry the map stays empty.
  private void collectNatureToToolchainKeyMapping() {
    final IExtensionRegistry extensionRegistry = RegistryFactory.getRegistry();
    if (extensionRegistry != null) {
      for (final IConfigurationElement configurationElement : extensionRegistry
          .getConfigurationElementsFor("com.velrator.cdt.core.toolchainMapping")) {
        if ("natureMapping".equals(configurationElement.getName())) {
          final String natureId = configurationElement.getAttribute("natureId");
          final String xmiTargetId = configurationElement.getAttribute("xmiTargetId");
          if (natureId != null && xmiTargetId != null) {
            natureToToolchainKeyMapping.put(natureId, xmiTargetId);
          }
        }
      }
    }
  }

  // Same scan as the nature mapping, but for "toolchainIdMapping" elements; the toolchainMatch
  // value is stored as a regex pattern, not a literal ID.
  private void collectToolchainIdToToolchainKeyMapping() {
    final IExtensionRegistry extensionRegistry = RegistryFactory.getRegistry();
    if (extensionRegistry != null) {
      for (final IConfigurationElement configurationElement : extensionRegistry
          .getConfigurationElementsFor("com.velrator.cdt.core.toolchainMapping")) {
        if ("toolchainIdMapping".equals(configurationElement.getName())) {
          final String toolchainMatch = configurationElement.getAttribute("toolchainMatch");
          final String xmiTargetId = configurationElement.getAttribute("xmiTargetId");
          if (toolchainMatch != null && xmiTargetId != null) {
			toolchainIdToToolchainKeyMapping.put(toolchainMatch, xmiTargetId);
          }
        }
      }
    }
  }

  // Returns null when either the target key or the device name cannot be determined for the
  // project.
  @Override
  public IDeviceInfo getDeviceInfo(final IProject project) {
    IDeviceInfo deviceInfo = null;
    final String toolchainKey = getToolchainKey(project);
    final String deviceName = DeviceNameUtils.getProjectDevice(project, true, false);
    if (toolchainKey != null && deviceName != null) {
      deviceInfo = getDeviceInfo(toolchainKey, deviceName);
    }
    return deviceInfo;
  }

  // A nature mapping wins; the toolchain ID is only consulted when no nature of the project has a
  // mapping.
  private String getToolchainKey(final IProject project) {
    String toolchainKey = getToolchainKeyByNature(project);
    if (toolchainKey == null) {
      toolchainKey = getToolchainKeyByToolchainId(project);
    }
    return toolchainKey;
  }

  // Natures are tried in the order the project description lists them, and the first mapped one
  // decides the key. A closed project gives null, as does a failing description read, which is
  // also logged.
  private String getToolchainKeyByNature(final IProject project) {
    try {
      if (project.isOpen()) {
        for (final String natureId : project.getDescription().getNatureIds()) {
          if (natureToToolchainKeyMapping.containsKey(natureId)) {
            return natureToToolchainKeyMapping.get(natureId);
          }
        }
      }
    } catch (final CoreException e) {
      RMBuildPluginUtils.logException("Error getting project description", e);
    }
    return null;
  }

  // String.matches needs the whole ID to fit the pattern: with the key "abc\\..*", the ID
  // "abc.release" matches but "xabc.release" does not.
  private String getToolchainKeyByToolchainId(final IProject project) {
    final String toolchainId = getToolchainId(project);
    if (toolchainId != null) {
      for (final Map.Entry<@NonNull String, @NonNull String> entry : toolchainIdToToolchainKeyMapping
          .entrySet()) {
        if (toolchainId.matches(entry.getKey())) {
          return entry.getValue();
        }
      }
    }
    return null;
  }

  // Walks from the read-only CDT project description to the active configuration, then to the
  // managed build configuration, the toolchain and its superclass, returning null as soon as any
  // link is missing. The superclass ID is returned, not the toolchain's own ID.
  private String getToolchainId(final IProject project) {
    final ICProjectDescription projectDescription =
        CCorePlugin.getDefault().getProjectDescription(project, false);
    final ICConfigurationDescription configurationDescription;
    if (projectDescription != null) {
      configurationDescription = projectDescription.getActiveConfiguration();
    } else {
      configurationDescription = null;
    }
    final IConfiguration configuration;
    if (configurationDescription != null) {
      configuration = ManagedBuildManager.getConfigurationForDescription(configurationDescription);
    } else {
      configuration = null;
    }
    final IToolChain toolchain;
    if (configuration != null) {
      toolchain = configuration.getToolChain();
    } else {
      toolchain = null;
    }
    final IToolChain superClass;
    if (toolchain != null) {
      superClass = toolchain.getSuperClass();
    } else {
      superClass = null;
    }
    final String toolchainId;
    if (superClass != null) {
      toolchainId = superClass.getId();
    } else {
      toolchainId = null;
    }
    return toolchainId;
  }

  // CpuTypes are tried in the order the XMI service returns them, and the first one yielding a
  // DeviceInfo is returned. A missing service or no match anywhere gives null.
  @Override
  public IDeviceInfo getDeviceInfo(final String targetId, final String deviceName) {
    if (targetXmiService != null) {
      for (final CpuType cpuType : targetXmiService.getCpuTypesForTarget(targetId)) {
        final IDeviceInfo deviceInfo = getDeviceInfo(cpuType, deviceName);
        if (deviceInfo != null) {
          return deviceInfo;
        }
      }
    }
    return null;
  }

  // Strategies run in a fixed order and the first hit wins: plain Cpu, Velrator_Cpu,
  // Velrator_RX_Cpu, Velrator_RZ_Cpu, then PinCount. A device name listed under several of these
  // gets its values from the earliest one.
  private IDeviceInfo getDeviceInfo(final CpuType cpuType, final String deviceName) {
    DeviceInfo deviceInfo = getCpuDeviceInfo(cpuType, deviceName);
    if (deviceInfo == null) {
      deviceInfo = getVelratorCpuDeviceInfo(cpuType, deviceName);
    }
    if (deviceInfo == null) {
      deviceInfo = getVelratorRXCpuDeviceInfo(cpuType, deviceName);
    }
    if (deviceInfo == null) {
      deviceInfo = getVelratorRZCpuDeviceInfo(cpuType, deviceName);
    }
    if (deviceInfo == null) {
      deviceInfo = getPinCountDeviceInfo(cpuType, deviceName);
    }
    // This post-processing applies whichever of the five strategies matched, so the group they set
    // is kept, while the series always comes from the CpuType.
    if (deviceInfo != null) {
      // Critical field, therefore ensure it's set from the values specified
      // in the cpuType
      deviceInfo.setSeries(cpuType.getShortName());
      // Specific variant in cpuType takes precedence of architecture
      if (deviceInfo.getArch() != null && cpuType.getCompilerCpuType() != null
          && !cpuType.getCompilerCpuType().isEmpty()) {
        // Only an arch that is already set is replaced; a null arch stays null even when the
        // CpuType names a compiler CPU type.
        deviceInfo.setArch(cpuType.getCompilerCpuType());
      }
    }
    return deviceInfo;
  }

  private DeviceInfo getCpuDeviceInfo(final CpuType cpuType, final String deviceName) {
    for (final Cpu cpu : cpuType.getCpu()) {
      final DeviceInfo deviceInfo = getCpuDeviceInfo(cpu, deviceName);
      if (deviceInfo != null) {
        return deviceInfo;
      }
    }
    return null;
  }

  // Match order within one Cpu: its own short name, then its Device children, then its RX and then
  // its RZ pin-count groups. For example, a device name equal to the Cpu short name "A" gives
  // DeviceInfo("A", "A", 0). The group is always the Cpu short name. A non-empty Cpu compiler CPU
  // type sets the arch, but a non-empty CpuType value later replaces it, since the arch is then
  // non-null.
  private DeviceInfo getCpuDeviceInfo(final Cpu cpu, final String deviceName) {
    DeviceInfo deviceInfo = null;
    if (deviceName.equals(cpu.getShortName())) {
      deviceInfo = new DeviceInfo(cpu.getShortName(), cpu.getShortName(), NO_PINCOUNT);
    } else {
      for (final Device dev : cpu.getDevice()) {
        if (deviceName.equals(dev.getShortName())) {
          deviceInfo = new DeviceInfo(dev.getShortName(), dev.getDeviceCommand(), NO_PINCOUNT);
          break;
        }
      }
    }
    if (deviceInfo == null) {
      deviceInfo = getPinCountRXTCDeviceInfo(cpu, deviceName);
    }
    if (deviceInfo == null) {
      deviceInfo = getPinCountRZTCDeviceInfo(cpu, deviceName);
    }
    if (deviceInfo != null) {
      deviceInfo.setGroup(cpu.getShortName());
      // Specific variant in cpu takes precedence of architecture
      if (cpu.getCompilerCpuType() != null && !cpu.getCompilerCpuType().isEmpty()) {
        deviceInfo.setArch(cpu.getCompilerCpuType());
      }
    }
    return deviceInfo;
  }

  // The first RXTC group listing the name wins, and the pin count comes from that group's pin
  // number.
  private DeviceInfo getPinCountRXTCDeviceInfo(final Cpu cpu, final String deviceName) {
    for (final PinCountRXTC pinCountRXTC : cpu.getPinCountRXTC()) {
      final DeviceInfo deviceInfo = getPinCountRXTCDeviceInfo(pinCountRXTC, deviceName);
      if (deviceInfo != null) {
        return deviceInfo;
      }
    }
    return null;
  }

  // The first RZTC group listing the name wins, and the pin count comes from that group's pin
  // number.
  private DeviceInfo getPinCountRZTCDeviceInfo(final Cpu cpu, final String deviceName) {
    for (final PinCountRZTC pinCountRZTC : cpu.getPinCountRZTC()) {
      final DeviceInfo deviceInfo = getPinCountRZTCDeviceInfo(pinCountRZTC, deviceName);
      if (deviceInfo != null) {
        return deviceInfo;
      }
    }
    return null;
  }

  private DeviceInfo getVelratorCpuDeviceInfo(final CpuType cpuType, final String deviceName) {
    for (final Velrator_Cpu velratorCpu : cpuType.getVelrator_Cpu()) {
      final DeviceInfo deviceInfo = getVelratorCpuDeviceInfo(velratorCpu, deviceName);
      if (deviceInfo != null) {
        return deviceInfo;
      }
    }
    return null;
  }

  // Same name and device matching as the Cpu variant, but pin-count groups are not searched and
  // the arch is not overridden here.
  private DeviceInfo getVelratorCpuDeviceInfo(final Velrator_Cpu cpu, final String deviceName) {
    DeviceInfo deviceInfo = null;
    if (deviceName.equals(cpu.getShortName())) {
      deviceInfo = new DeviceInfo(cpu.getShortName(), cpu.getShortName(), NO_PINCOUNT);
    } else {
      for (final Device dev : cpu.getDevice()) {
        if (deviceName.equals(dev.getShortName())) {
          deviceInfo = new DeviceInfo(dev.getShortName(), dev.getDeviceCommand(), NO_PINCOUNT);
          break;
        }
      }
    }
    if (deviceInfo != null) {
      deviceInfo.setGroup(cpu.getShortName());
    }

    return deviceInfo;
  }

  private DeviceInfo getVelratorRXCpuDeviceInfo(final CpuType cpuType, final String deviceName) {
    for (final Velrator_RX_Cpu rxCpu : cpuType.getVelrator_RX_Cpu()) {
      final DeviceInfo deviceInfo = getVelratorRXCpuDeviceInfo(rxCpu, deviceName);
      if (deviceInfo != null) {
        return deviceInfo;
      }
    }
    return null;
  }

  // Unlike the Cpu variants, the CPU's own short name is not matched as a device; only its Device
  // children and its RXTC pin-count groups are.
  private DeviceInfo getVelratorRXCpuDeviceInfo(final Velrator_RX_Cpu cpu, final String deviceName) {
    DeviceInfo deviceInfo = null;
    for (final Device dev : cpu.getDevice()) {
      if (deviceName.equals(dev.getShortName())) {
        deviceInfo = new DeviceInfo(dev.getShortName(), dev.getDeviceCommand(), NO_PINCOUNT);
        break;
      }
    }
    if (deviceInfo == null) {
      deviceInfo = getPinCountRXTCDeviceInfo(cpu, deviceName);
    }
    if (deviceInfo != null) {
      deviceInfo.setGroup(cpu.getShortName());
    }

    return deviceInfo;
  }

  private DeviceInfo getPinCountRXTCDeviceInfo(final Velrator_RX_Cpu cpu, final String deviceName) {
    for (final PinCountRXTC pinCountRXTC : cpu.getPinCountRXTC()) {
      final DeviceInfo deviceInfo = getPinCountRXTCDeviceInfo(pinCountRXTC, deviceName);
      if (deviceInfo != null) {
        return deviceInfo;
      }
    }
    return null;
  }

  private DeviceInfo getVelratorRZCpuDeviceInfo(final CpuType cpuType, final String deviceName) {
    for (final Velrator_RZ_Cpu rzCpu : cpuType.getVelrator_RZ_Cpu()) {
      final DeviceInfo deviceInfo = getVelratorRZCpuDeviceInfo(rzCpu, deviceName);
      if (deviceInfo != null) {
        return deviceInfo;
      }
    }
    return null;
  }

  // Matches only Device children and RZTC pin-count groups, never the CPU's own short name; the
  // group is set to the CPU short name.
  private DeviceInfo getVelratorRZCpuDeviceInfo(final Velrator_RZ_Cpu cpu, final String deviceName) {
    DeviceInfo deviceInfo = null;
    for (final Device dev : cpu.getDevice()) {
      if (deviceName.equals(dev.getShortName())) {
        deviceInfo = new DeviceInfo(dev.getShortName(), dev.getDeviceCommand(), NO_PINCOUNT);
        break;
      }
    }
    if (deviceInfo == null) {
      deviceInfo = getPinCountRZTCDeviceInfo(cpu, deviceName);
    }
    if (deviceInfo != null) {
      deviceInfo.setGroup(cpu.getShortName());
    }

    return deviceInfo;
  }

  private DeviceInfo getPinCountRZTCDeviceInfo(final Velrator_RZ_Cpu cpu, final String deviceName) {
    for (final PinCountRZTC pinCountRZTC : cpu.getPinCountRZTC()) {
      final DeviceInfo deviceInfo = getPinCountRZTCDeviceInfo(pinCountRZTC, deviceName);
      if (deviceInfo != null) {
        return deviceInfo;
      }
    }
    return null;
  }

  private DeviceInfo getPinCountDeviceInfo(final CpuType cpuType, final String deviceName) {
    for (final PinCount pinCount : cpuType.getPinCount()) {
      final DeviceInfo deviceInfo = getPinCountDeviceInfo(pinCount, deviceName);
      if (deviceInfo != null) {
        return deviceInfo;
      }
    }
    return null;
  }

  // Runs the full Cpu search on the Cpu entries nested in the group, then always overwrites the
  // resulting pin count with the group's own pin number. For example, a device found in a nested
  // RXTC group with pin number "100", inside a PinCount whose pin number is empty, ends with a pin
  // count of 0, not 100.
  private DeviceInfo getPinCountDeviceInfo(final PinCount pinCount, final String deviceName) {
    DeviceInfo deviceInfo = null;
    for (final Cpu cpu : pinCount.getCpu()) {
      deviceInfo = getCpuDeviceInfo(cpu, deviceName);
      if (deviceInfo != null) {
        break;
      }
    }
    if (deviceInfo != null) {
      deviceInfo.setPinCount(parsePinCount(pinCount.getPinNumber()));
    }
    return deviceInfo;
  }

  // Returns the first Device whose short name equals the name, using its device command and the
  // group's parsed pin number.
  private DeviceInfo getPinCountRXTCDeviceInfo(final PinCountRXTC pinCountRXTC,
      final String deviceName) {
    for (final Device device : pinCountRXTC.getDevice()) {
      if (deviceName.equals(device.getShortName())) {
        return new DeviceInfo(device.getShortName(), device.getDeviceCommand(),
            parsePinCount(pinCountRXTC.getPinNumber()));
      }
    }

    return null;
  }

  private DeviceInfo getPinCountRZTCDeviceInfo(final PinCountRZTC pinCountRZTC,
      final String deviceName) {
    for (final Device device : pinCountRZTC.getDevice()) {
      if (deviceName.equals(device.getShortName())) {
        return new DeviceInfo(device.getShortName(), device.getDeviceCommand(),
            parsePinCount(pinCountRZTC.getPinNumber()));
      }
    }

    return null;
  }

  // Examples: "64" gives 64, "64pin" gives -1, and null or "" gives 0.
  private Integer parsePinCount(final String pinCount) {
    if (pinCount != null && !pinCount.isEmpty()) {
      try {
        return Integer.parseInt(pinCount);
      } catch (final NumberFormatException e) {
        return ERROR_PINCOUNT;
      }
    } else {
      return NO_PINCOUNT;
    }
  }

  // Returns null when no device matches; otherwise it returns the pin count held by the
  // DeviceInfo, which is a parsed number, 0 (none) or -1 (unparsable).
  @Override
  public Integer getPinCountForDevice(final String targetId, final String deviceName) {
    final IDeviceInfo pinCount = getDeviceInfo(targetId, deviceName);
    if (pinCount != null) {
      return pinCount.getPincount();
    }
    return null;
  }
}
