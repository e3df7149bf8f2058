package com.velrator.cdt.synergy.synergycore.deviceinfosupport;

import com.velrator.cdt.synergy.packs.io.ISynergyMCUSupportFilesManager;
import com.velrator.cdt.synergy.packs.io.PackIOManager;
import com.velrator.cdt.synergy.packs.io.mcusupport.utils.SynergyMCUSupportFileUtils;
import com.velrator.cdt.synergy.synergycommon.simpleutils.StringPair;
import com.velrator.cdt.synergy.synergycommon.version.SynergyVersion;
import com.velrator.cdt.synergy.synergycore.Activator;
import com.velrator.common.utils.DeviceInfoUtils;
import com.velrator.common.utils.IDeviceInfo;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.URIUtil;
import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

import projgen.BuilderOptions;
import projgen.Cpu;
import projgen.CpuType;
import projgen.Device;
import projgen.IHoldsPGOptions;
import projgen.PinCount;
import projgen.PinCountRZTC;

/**
 * This class provides services to allow external plug-ins (and local code)
 * to retrieve information on devices and their capabilities.
 */
@SuppressWarnings("all")
public class SynergyDeviceInfoUtils {
	
	/**
	 * Zero marks a device with no pin count; minus one marks a pin count string that is not an
	 * integer.
	 */
	private static final Integer NO_PINCOUNT = Integer.valueOf(0);
	private static final Integer ERROR_PINCOUNT = Integer.valueOf(-1);

	/**
	 * Subclass re-declares the protected setters so this class can fill in series, group, arch and
	 * pin count after construction.
	 */
	private static class DeviceInfoLocal extends DeviceInfoUtils.DeviceInfo {
		protected DeviceInfoLocal(String fullname, String shortname, Integer pinCount) {
			super(fullname, shortname, pinCount);
		}
		@Override
		protected void setPincount(Integer pinCount) {
			super.setPincount(pinCount);
		}
		@Override
		protected void setSeries(String series) {
			super.setSeries(series);
		}
		@Override
		protected void setGroup(String group) {
			super.setGroup(group);
		}
		@Override
		protected void setArch(String arch) {
			super.setArch(arch);
		}
	}

	private static SynergyDeviceInfoUtils instance = null;

	/**
	 * Lazy initialisation without synchronisation; concurrent first calls may create more than one
	 * instance.
	 */
	public static SynergyDeviceInfoUtils getInstance() {
		if (instance == null) {
			instance = new SynergyDeviceInfoUtils();
		}
		return instance;
	}
	
	private static final String LEGACY_SYNERGY_TARGET_FILE = "platform:/plugin/com.velrator.cdt.synergy.synergycore/legacytarget/Target.xmi"; //$NON-NLS-1$

	/**
	 * Versions at or below this one use the device file bundled with the plug-in instead of pack
	 * files.
	 */
	private static final SynergyVersion SYNERGY_VERSION_LEGACY_1x_MAX = SynergyVersion.getValidatedVersion("1.1.9"); //$NON-NLS-1$


	public IDeviceInfo getDeviceInfo(String deviceName) {
		return findFirstDevice(deviceName, null);

	}

	/**
	 * Returns the device information for the specified device and SSP version.
	 * @param deviceName
	 * @return the device information, or null if not found
	 */
	public IDeviceInfo getDeviceInfo(String deviceName, SynergyVersion sspVersion) {
		return findFirstDevice(deviceName, sspVersion);
	}

	/**
	 * Returns the Builder options for a given device, if defined in the RC.Xmi.
	 * @param deviceName
	 * @return testable list (never a null list)
	 */
	public List<StringPair> getDeviceBuilderOptions(SynergyVersion sspVersion, String deviceName) {

		List<StringPair> listDeviceOptions = new ArrayList<StringPair>();

		EList<CpuType> toolchainFamilies = getToolchainFamilies(sspVersion);
		// Returns an empty list rather than null when the version is null or no name is given.
		if (toolchainFamilies == null || deviceName == null || deviceName.isEmpty()) {
			return listDeviceOptions;
		}
		final TreeIterator<EObject> it = EcoreUtil.getAllContents(toolchainFamilies);
		while (it.hasNext()) {
			final EObject eObj = it.next();
			if (eObj instanceof Device) {
				Device device = (Device) eObj;
				// Every device with a matching short name contributes, so options from several
				// matches are concatenated.
				if (device.getShortName().equals(deviceName)) {
					collectBuilderOptions(device, listDeviceOptions);
				}
			}
		}

		return listDeviceOptions;
	}
	
	// may contain duplicates.
	private void collectBuilderOptions(EObject obj, List<StringPair> listBuilderOptions) {
		if (obj instanceof IHoldsPGOptions) {
			EList<BuilderOptions> builderOptions = ((IHoldsPGOptions)obj).getBuilderOptions();
			for (BuilderOptions options : builderOptions) {
				listBuilderOptions.add(new StringPair(options.getOptionName(), options.getValue()));
			}
		}
		if (obj.eContainer() != null) {
			collectBuilderOptions(obj.eContainer(), listBuilderOptions);
		}
	}

	/**
	 * Gets the number of pins for the named device - if known.
	 *
	 * @param deviceName that is a device name
	 * @return the number of pins, or null if not known.
	 */
	public Integer getPincountForDevice(String deviceName, SynergyVersion sspVersion) {
		IDeviceInfo deviceInfo = this.findFirstDevice(deviceName, sspVersion);
		if (deviceInfo == null) {
			return null;
		}
		return deviceInfo.getPincount();
	}
	
	private String getToolchainKey() {
		return "SYNERGY";
	}

	/**
	 * A null version means the merged list across all installed versions.
	 */
	private EList<CpuType> fetchTarget(SynergyVersion sspVersion) {
		if (sspVersion!=null) {
			return getToolchainFamilies(sspVersion);
		}
		return getToolchainFamilies();
	}

	/**
	 * Return the first device that matches the given name.
	 *
	 * @param deviceName the name of the device
	 *
	 * @return the device, or null if not found
	 */
	private DeviceInfoLocal findFirstDevice(String deviceName, SynergyVersion sspVersion) {

		// The first CpuType with a match wins; direct Cpu children are searched before PinCount
		// groups.
		EList<CpuType> targetCpuList = fetchTarget(sspVersion);
		DeviceInfoLocal found = null;
		if (targetCpuList != null && !targetCpuList.isEmpty()) {
			for (CpuType type : targetCpuList) {
				for (Cpu cpuDev : type.getCpu()) {
					found = getPgXmiCpuPincount(cpuDev, deviceName);
					if (found != null) {
						break;
					}
				}
				if (found == null) {
					for (PinCount pc : type.getPinCount()) {
						found = getPinCountDeviceInfo(pc, deviceName);
						if (found != null) {
							break;
						}
					}
				}
				if (found != null) {
					// Series always comes from the CpuType; arch is overridden only when already
					// set and the type gives a non-empty value.
					found.setSeries(type.getShortName());
					// more accurate compilerCpuType
					if (found.getArch() != null) {
						if (type.getCompilerCpuType() != null && !type.getCompilerCpuType().isEmpty()) {
							found.setArch(type.getCompilerCpuType());
						}
					}
					break;
				}
			}
		}
		return found;
	}

	/**
	 * Example: "100" gives 100, "" or null gives 0, "abc" gives -1.
	 */
	private Integer parsePincount(String count) {
		if (count == null || count.isEmpty()) {
			return NO_PINCOUNT;
		}
		try {
			return Integer.parseInt(count);
		} catch (NumberFormatException ex) {
			// shouldn't get here, but just in case
			return ERROR_PINCOUNT;
		}
	}

	/**
	 * A Cpu short-name match gives a pin count of 0; otherwise the first matching nested device
	 * supplies its command as short name and its group's pin count.
	 */
	private DeviceInfoLocal getPgXmiCpuPincount(Cpu cpu, String debugName) {
		DeviceInfoLocal found = null;
		// Device could be a top-level shortName
		if (debugName.equals(cpu.getShortName())) {
			// no pincount, or need to model the pincount as invalid
			found = new DeviceInfoLocal(cpu.getShortName(), cpu.getShortName(), NO_PINCOUNT);
		}

		if (found == null) {
			for (PinCountRZTC pinCountRz : cpu.getPinCountRZTC()) {
				for (Device dev : pinCountRz.getDevice()) {
					if (debugName.equals(dev.getShortName())) {
						found = new DeviceInfoLocal(dev.getShortName(), dev.getDeviceCommand(), parsePincount(pinCountRz.getPinNumber()));
						break;
					}
				}
				if (found != null) {
					break;
				}
			}
		}
		if (found != null) {
			found.setGroup(cpu.getShortName());
			if (cpu.getCompilerCpuType() != null && !cpu.getCompilerCpuType().isEmpty()) {
				found.setArch(cpu.getCompilerCpuType());
			}
		}
		return found;
	}

	private DeviceInfoLocal getPinCountDeviceInfo(PinCount pc, String deviceName) {
		DeviceInfoLocal found = null;
		for (Cpu cpu : pc.getCpu()) {
			found = getPgXmiCpuPincount(cpu, deviceName);
			if (found != null) {
				break;
			}
		}
		if (found != null) {
			// The enclosing PinCount's number overrides whatever pin count the Cpu match produced.
			found.setPincount(parsePincount(pc.getPinNumber()));
		}
		return found;
	}

	/**
	 * This is the default method for all devices supported by packs.
	 * @return the available target devices (combined)
	 */
	public EList<CpuType> getToolchainFamilies() {
		EList<CpuType> listCpuTypes = new BasicEList<CpuType>();
		
		ISynergyMCUSupportFilesManager psfManager = PackIOManager.getInstance().getPackSupportFilesManager();
		if (psfManager != null) {
			
			// Passes false here, whereas the debug provider passes true; ordering of this set is
			// decided by the manager.
			SortedSet<SynergyVersion> sspVersions = psfManager.getInstalledPackSupportVersions(false);
			
			for (SynergyVersion sspVersion : sspVersions) {
				File xmlPGFiles[] = SynergyMCUSupportFileUtils.getVersionedPGDeviceSupportFiles(sspVersion);
				mergePGFiles(xmlPGFiles, listCpuTypes);
			}
			// now add the WS files so they overwrite/augment
			for (SynergyVersion sspVersion : sspVersions) {
				File xmlPGWSFiles[] = SynergyMCUSupportFileUtils.getVersionedPGWSDeviceSupportFiles(sspVersion);
				mergePGFiles(xmlPGWSFiles, listCpuTypes);
			}
		}
		
		// Empty when no manager exists or no pack files merged, so the bundled legacy list is used
		// instead.
		if (listCpuTypes.isEmpty()) {
			// fallback to the fixed SSP version
			listCpuTypes.addAll(getToolchainFamilies(SYNERGY_VERSION_LEGACY_1x_MAX));
		}

		return listCpuTypes;
	}

	/**
	 * This fetches the device information for the versioned SSP, if present, or loads a fallback set
	 * for backwards compatibility.
	 * @param sspVersion
	 * @return list of CpuTypes for the SSP version
	 */
	public EList<CpuType> getToolchainFamilies(SynergyVersion sspVersion) {
		// Callers relying on a non-null list must not pass null.
		if (sspVersion == null) {
			return null;
		}
		EList<CpuType> listCpuTypes = new BasicEList<CpuType>();
		
		// fallback to versioned SSP, for backwards compatibility
		if (SynergyVersion.isVersionEqualOrHigher(SYNERGY_VERSION_LEGACY_1x_MAX, sspVersion, false)) {
			return getLegacyToolchainFamilies();
		}

		// System
		{
			File versionedPGFiles[] = SynergyMCUSupportFileUtils.getVersionedPGDeviceSupportFiles(sspVersion);
			mergePGFiles(versionedPGFiles, listCpuTypes);
		}
		// WorkingSet
		{
			File versionedPGWSFiles[] = SynergyMCUSupportFileUtils.getVersionedPGWSDeviceSupportFiles(sspVersion);
			mergePGFiles(versionedPGWSFiles, listCpuTypes);
		}
		
		return listCpuTypes;
	}

	private void mergePGFiles(File[] xmlPGFiles, EList<CpuType> pgListCpuTypes) {
		if (xmlPGFiles != null && xmlPGFiles.length > 0) {
			try {
				// A failing merge is logged and skipped, leaving the list with whatever was merged
				// before.
				WSXMIUtilities_Synergy.mergeCPUList(xmlPGFiles, getToolchainKey(), pgListCpuTypes);
			} catch (Exception e) {
				Activator.logException(e);
			}
		}
	}

	/**
	 * This fetches the legacy device information bundled with this plug-in.
	 * @return list of CpuTypes from the legacy target file
	 */
	public EList<CpuType> getLegacyToolchainFamilies() {

		EList<CpuType> listCpuTypes = new BasicEList<CpuType>();
		
		File xmiLegacyDeviceFile = getLegacyDeviceFile();
		if (xmiLegacyDeviceFile != null) {
			mergePGFiles(new File[] { xmiLegacyDeviceFile }, listCpuTypes);
		}
		return listCpuTypes;
	}

	private File getLegacyDeviceFile() {
		File fileLegacyDevices = null;
		try {
			URL url = new URL(LEGACY_SYNERGY_TARGET_FILE);
			// Resolves the platform URL to a local file; on failure null is returned and logged.
			fileLegacyDevices = new File(URIUtil.toURI(FileLocator.toFileURL(url)));
		} catch (URISyntaxException | IOException e) {
			Activator.logException(e);
		}
		return fileLegacyDevices;
	}


	/**
	 * Get a Set of all the debug devices.  We are interested in
	 * the set of *all* debug devices which is why we do not consider a workspace
	 * or its SSP version.
	 *
	 * @return a set of debug devices
	 */
	public Set<String> getDebugDevices() {
		Set<String> debugDevices = new HashSet<>();
		// we do not care about the workspace or its version.  We just want all
		// devices and packs that may or may not be used
		EList<CpuType> cpuTypes = getToolchainFamilies();
		for (CpuType cpuType : cpuTypes) {
			for (Cpu cpu : cpuType.getCpu()) {
				debugDevices.addAll(getDebugDevices(cpu));
			}

			for (PinCount pinCount : cpuType.getPinCount()) {
				for (Cpu cpu : pinCount.getCpu()) {
					debugDevices.addAll(getDebugDevices(cpu));
				}
			}
		}

		return debugDevices;
	}

	private Set<String> getDebugDevices(Cpu cpu) {
		Set<String> debugDevices = new HashSet<>();
		for (PinCountRZTC pinCountRz : cpu.getPinCountRZTC()) {
			for (Device device : pinCountRz.getDevice()) {
				// Collects device commands, not short names; duplicates across CPUs collapse in
				// the set.
				debugDevices.add(device.getDeviceCommand());
			}
		}
		return debugDevices;
	}

}
