/*
 * Looks up device information by short name in project-generator CPU models built from versioned
 * device support files. Each lookup first builds one CpuType list: support files are merged
 * through WSXMIUtilities_DDSC for one FSP version, or for every stored version when none is given.
 * findFirstDevice then walks CpuType, Cpu, PinCount and PinCountRZTC entries and fills a
 * DeviceInfoLocal with the series, group, architecture and pin count. The builder-option and
 * debug-device queries read the same models: builder options are collected by walking a device's
 * container chain, and debug devices are the device commands of every CPU.
 */
package com.velrator.cdt.ddsc.ddsccore.internal.deviceinfosupport;

import com.velrator.cdt.ddsc.coreutils.simple.StringPair;
import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.ddsccore.Activator;
import com.velrator.cdt.ddsc.ddsccore.internal.ddsccoreutils.DDSCCoreUtils;
import com.velrator.cdt.ddsc.devicefamilycontext.constants.DeviceFamilyConstants;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.commonutils.supportlocations.DDSCSupportLocationsFactory;
import com.velrator.cdt.ddsc.internal.commonutils.supportlocations.DDSCSupportLocationsHelper;
import com.velrator.cdt.ddsc.internal.commonutils.supportlocations.IDDSCSupportLocations;
import com.velrator.cdt.ddsc.packs.io.IPackIOManager;
import com.velrator.cdt.ddsc.packs.io.IPackSupportFilesManager;
import com.velrator.cdt.ddsc.packs.io.PackIOManagerFactory;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;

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

public class DDSCDeviceInfoUtils {

	// Pincount == 0 implies no pin count to fill in, not actually 0 pins
	private static final Integer NO_PINCOUNT = 0;
	// Pincount == -1 implies the pin number could not be parsed
	private static final Integer ERROR_PINCOUNT = -1;

	/**
	 * Maps an FSP version to its PG and PGWS device support files. Both getToolchainFamilies
	 * overloads use it.
	 */
	private final DDSCSupportLocationsHelper supportLocationsHelper;
	/**
	 * Used only to reach the pack support file manager, which lists the stored FSP versions for
	 * the all-versions search.
	 */
	private final IPackIOManager packManager;
	private final IDeviceFamilyContext familyContext;

	/**
	 * Target id of the family. It is passed to the merger so that only the Target with this short
	 * name is read from each support file.
	 */
	private final String toolchainKey;

	/**
	 * Fails fast with IllegalArgumentException when the context, its support locations or its pack
	 * manager is null, so the other methods use these fields without null checks.
	 */
	public DDSCDeviceInfoUtils(IDeviceFamilyContext context){
		if (context == null)
			throw new IllegalArgumentException("Device family context is null");
		familyContext = context;
		toolchainKey = new DeviceFamilyConstants(familyContext).getTargetId();

		IDDSCSupportLocations supportLocations = DDSCSupportLocationsFactory.getInstance().getSupportLocations(context);
		if(supportLocations == null)
			throw new IllegalArgumentException(MessageFormat.format("Support locations is null for family Velrator \"{0}\"", context.getFamilyDisplayName()));

		supportLocationsHelper = new DDSCSupportLocationsHelper(supportLocations);

		packManager = PackIOManagerFactory.getInstance().getPackManager(context);
		if(packManager == null)
			throw new IllegalArgumentException(MessageFormat.format("Pack manager is null for family Velrator \"{0}\"", context.getFamilyDisplayName()));
	}

	/**
	 * Find device info using the device support files of all stored FSP versions
	 *
	 * @param deviceName - short name of device to find
	 * @return IDdscDeviceInfo for device with shortname deviceName or null if not found.
	 */

	public IDdscDeviceInfo getDeviceInfo(String deviceName) {
			// A null version makes fetchTarget merge the models of every stored version before
			// searching.
			return findFirstDevice( deviceName, null);
		}

	/**
	 * Find device info for the given FSP version
	 *
	 * @param deviceName - short name of device to find
	 * @param fspVersion - FSP version to use for search
	 * @return IDdscDeviceInfo for device with shortname deviceName or null if not found.
	 */

	public IDdscDeviceInfo getDeviceInfo(final String deviceName, SemVersion fspVersion) {
		return findFirstDevice( deviceName, fspVersion);
	}

	/**
	 * Get pincount for device with shortName of deviceName
	 *
	 * @param deviceName - short name of device to find
	 * @param fspVersion - FSP version to use for search
	 * @return Integer for pincount for device with shortname deviceName or null if not found.
	 */

	public Integer getPincountForDevice( String deviceName, SemVersion fspVersion) {

		// Null means no device matched. A matched device may still report 0 (nothing to fill in)
		// or -1 (unparsable), so callers may need hasValidPincount.
		final IDdscDeviceInfo deviceInfo = findFirstDevice (deviceName, fspVersion);
		if (deviceInfo == null)
			return null;
		return deviceInfo.getPincount();
	}

	/**
	 * A null version routes to the all-versions overload, because the versioned overload returns
	 * null for null.
	 */
	private EList<CpuType> fetchTarget(SemVersion fspVersion) {
		EList<CpuType> targetCpuList;
		if (fspVersion != null)
			targetCpuList = getToolchainFamilies(fspVersion);
		else
			targetCpuList = getToolchainFamilies();
		return targetCpuList;
	}

	// Find First device with short name deviceName.
	private IDdscDeviceInfo findFirstDevice(final String deviceName, SemVersion fspVersion) {
		// Search order per CpuType: its direct CPUs first, then the CPUs inside its PinCount
		// groups. The first CpuType in merged-list order that matches wins.
		final EList<CpuType> targetCpuList = fetchTarget(fspVersion);

		DeviceInfoLocal found = null;

		// A null or empty list leaves found as null, so the method returns null.
		if (targetCpuList != null && !targetCpuList.isEmpty()) {

			for (final CpuType type : targetCpuList) {
				for (final Cpu cpuDev : type.getCpu()) {
						found = getPgXmiCpuPincount(cpuDev, deviceName);
						if (found != null)
							break;
				}
				// PinCount groups are searched only when no direct CPU matched. A direct match is
				// therefore never replaced by one carrying a PinCount pin number.
				if (found == null) {
					for (final PinCount pc : type.getPinCount()) {
						found = getPinCountDeviceInfo(pc,deviceName);
							if (found != null)
								break;
					}
				}
				if (found != null) {
					// Series is always the enclosing CpuType's short name. The CpuType's compiler
					// CPU type is used as arch only when the CPU supplied none.
					found.setSeries(type.getShortName());
					// Fall back to the CPU type's architecture when the CPU itself has none
					if ((found.getArch() == null) && (type.getCompilerCpuType() != null) && (!type.getCompilerCpuType().isEmpty()))
						found.setArch(type.getCompilerCpuType());
					return found;
				}
			}
		}
		return found;

	}

	// Convert a count as string to an integer. Return NO_PINCOUNT if
	// count is null or empty.
	private Integer parsePincount(String count) {
		// For example, "100" gives 100, null or "" gives NO_PINCOUNT (0), and "100A" gives
		// ERROR_PINCOUNT (-1).
		if ((count == null) || (count.isEmpty()))
			return NO_PINCOUNT;
		try {
			return Integer.parseInt(count);
		} catch (NumberFormatException ex) {
			return ERROR_PINCOUNT;
		}
	}

	/**
	 * Matches the CPU's own short name first, giving both names equal to it and no pin count.
	 * Otherwise it scans the CPU's PinCountRZTC groups for a Device with that short name and stops
	 * at the first hit.
	 */
	private DeviceInfoLocal getPgXmiCpuPincount(Cpu cpu, String debugName) {

		DeviceInfoLocal found = null;
		if (debugName.equals(cpu.getShortName()))
			found = new DeviceInfoLocal(cpu.getShortName(), cpu.getShortName(), NO_PINCOUNT);

		if (found == null) {
			for (final PinCountRZTC pinCountRz : cpu.getPinCountRZTC()) {
				for (final Device dev : pinCountRz.getDevice()) {
					if (debugName.equals(dev.getShortName())) {
						// Full name is the device's short name, while short name is its device
						// command. The pin count comes from the enclosing RZTC group.
						found = new DeviceInfoLocal(dev.getShortName(), dev.getDeviceCommand(), parsePincount(pinCountRz.getPinNumber()));
						break;
					}
				}
				if (found != null)
					break;
			}
		}
		if (found != null) {
			// Group is the CPU's short name. Arch is set only from a non-empty compiler CPU type,
			// so findFirstDevice can fall back to the CpuType's value.
			found.setGroup(cpu.getShortName());
			if ((cpu.getCompilerCpuType() != null) && (!cpu.getCompilerCpuType().isEmpty()))
				found.setArch(cpu.getCompilerCpuType());
		}

		return found;
	}

	/**
	 * Searches the group's CPUs in order. On a match, the group's pin number replaces whatever pin
	 * count the CPU-level search produced.
	 */
	private DeviceInfoLocal getPinCountDeviceInfo(PinCount pc, String deviceName) {

		DeviceInfoLocal found = null;
		for (final Cpu cpu : pc.getCpu()) {
			found = getPgXmiCpuPincount(cpu, deviceName);
			if (found != null)
				break;
		}
		if (found != null)
			found.setPincount(parsePincount(pc.getPinNumber()));

		return found;
	}

	/**
	 * Merges all PG files for every stored version first, then all PGWS files, so entries from PG
	 * files are placed in the list before any PGWS entries. Returns an empty list when no pack
	 * support file manager exists.
	 */
	public EList<CpuType> getToolchainFamilies() {
		EList<CpuType> listCpuTypes = new BasicEList<CpuType>();
		IPackSupportFilesManager psfManager = packManager.getPackSupportFileManager();
		if (psfManager != null) {
			SortedSet<SemVersion> fspDescendingVersions = psfManager.getPackSupportVersions(false);

			for (SemVersion fspVersion : fspDescendingVersions) {

				final File[] xmlPGFiles = supportLocationsHelper.getVersionedPGDeviceSupportFiles(fspVersion);
				mergePGFiles(xmlPGFiles,listCpuTypes);

			}

			for (SemVersion fspVersion : fspDescendingVersions) {

				final File[] xmlPGWSFiles = supportLocationsHelper.getVersionedPGWSDeviceSupportFiles(fspVersion);
				mergePGFiles(xmlPGWSFiles,listCpuTypes);

			}
		}

		return listCpuTypes;
	}

	/**
	 * Returns null for a null version. Otherwise it merges that version's PG files, then its PGWS
	 * files, into a fresh list.
	 */
	public EList<CpuType> getToolchainFamilies(SemVersion fspVersion) {
		if(fspVersion == null) return null;

		EList<CpuType> listCpuTypes = new BasicEList<CpuType>();

		final File[] versionedPGFiles = supportLocationsHelper.getVersionedPGDeviceSupportFiles(fspVersion);
		mergePGFiles(versionedPGFiles,listCpuTypes);

		final File[] versionedPGWSFiles = supportLocationsHelper.getVersionedPGWSDeviceSupportFiles(fspVersion);
		mergePGFiles(versionedPGWSFiles,listCpuTypes);

		return listCpuTypes;
	}

	/**
	 * Null or empty file arrays are skipped. Any exception from merging is logged and swallowed,
	 * so the list keeps whatever was merged before the failure.
	 */
	private void mergePGFiles(File[] xmlPGFiles,EList<CpuType> pgListCpuTypes) {
		if(xmlPGFiles == null || xmlPGFiles.length <= 0)
			return;
		try{
			new com.velrator.cdt.ddsc.ddsccore.internal.deviceinfosupport.WSXMIUtilities_DDSC(familyContext).mergeCPUList(xmlPGFiles, toolchainKey, pgListCpuTypes);
		}catch (Exception e){
			Activator.logException(e);
		}
	}

	/**
	 * Resolves the Device through DDSCCoreUtils rather than the merged lists above. An unknown
	 * device yields an empty list, not null.
	 */
	public List<StringPair> getDeviceBuilderOptions(final SemVersion fspVersion, final String deviceName) {
		final Device device = getDeviceByName(fspVersion, deviceName);
		return getDeviceBuilderOptions(device);
	}

	public static List<StringPair> getDeviceBuilderOptions(final Device device) {
		final List<StringPair> listDeviceOptions = new ArrayList<StringPair>();
			if (device != null)
				collectBuilderOptions(device,listDeviceOptions);
		return listDeviceOptions;
	}

	/**
	 * Walks every object under the version's CpuTypes depth-first and returns the first Device
	 * whose short name equals deviceName exactly. The name matched here is what findFirstDevice
	 * reports as the full name for RZTC devices. Returns null for a null version, a null or empty
	 * name, or no match.
	 */
	public Device getDeviceByName(final SemVersion fspVersion, final String deviceName) {
		if (fspVersion != null) {
			DDSCCoreUtils ddscCoreUtils = new DDSCCoreUtils(familyContext);
			final List<CpuType> listCpuTypes = ddscCoreUtils.getCpuTypes(fspVersion);
			if (listCpuTypes != null && deviceName != null && !deviceName.isEmpty()) {
				final TreeIterator<EObject> it = EcoreUtil.getAllContents(listCpuTypes);
				while (it.hasNext()) {
					final EObject eObj = it.next();
					if (eObj instanceof Device) {
						final Device device = ((Device) eObj);
						if (device.getShortName().equals(deviceName))
							return device;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Adds the options of obj and then of each container up to the root. The list is therefore
	 * ordered from the device outward, and the same option name may appear more than once.
	 */
	private static void collectBuilderOptions(EObject obj, List<StringPair> listBuilderOptions) {
		if (obj instanceof IHoldsPGOptions) {
			for (final BuilderOptions options : ((IHoldsPGOptions) obj).getBuilderOptions())
				listBuilderOptions.add(new StringPair(options.getOptionName(), options.getValue()));
		}
		if (obj.eContainer() != null)
			collectBuilderOptions(obj.eContainer(), listBuilderOptions);
	}

	/**
	 * Gathers the device commands of all RZTC devices from every stored version's models. The set
	 * removes duplicates, and CPUs without RZTC groups add nothing.
	 */
	public Set<String> getDebugDevices() {
		Set<String> debugDevices = new HashSet<>();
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

	/**
	 * Returns only device commands; CPU short names are not included.
	 */
	private Set<String> getDebugDevices(Cpu cpu) {
		Set<String> debugDevices = new HashSet<>();
		for (final PinCountRZTC pinCountRz : cpu.getPinCountRZTC()) {
			for (final Device device : pinCountRz.getDevice()) {
				debugDevices.add(device.getDeviceCommand());
			}
		}
		return debugDevices;
	}


	// Implementation of IDdscDeviceInfo
	private static class DeviceInfoLocal implements IDdscDeviceInfo {

		// Constructor
		public DeviceInfoLocal(String fullname, String shortname, Integer pinCount) {
			fFullName = fullname;
			fShortName = shortname;
			fPinCount = pinCount;
		}

		@Override
		public String getFullName() {
			return fFullName;
		}

		@Override
		public String getShortName() {
			return fShortName;
		}

		/**
		 * Only a positive count is valid, so NO_PINCOUNT, ERROR_PINCOUNT and null all give false.
		 */
		@Override
		public boolean hasValidPincount() {

			if ((fPinCount != null) && (fPinCount > 0))
				return true;
			return false;
		}

		@Override
		public Integer getPincount() {
			return fPinCount;
		}

		public void setPincount(Integer pinCount) {
			this.fPinCount = pinCount;
		}

		@Override
		public String getGroup() {
			return fGroup;
		}

		public void setGroup(String group) {
			this.fGroup = group;
		}

		@Override
		public String getArch() {
			return fArch;
		}

		public void setArch(String arch) {
			this.fArch = arch;
		}

		@Override
		public String getSeries() {
			return fSeries;
		}

		public void setSeries(String series) {
			this.fSeries = series;
		}

		/**
		 * Group, series and arch stay null until findFirstDevice and getPgXmiCpuPincount set them.
		 * Pin count can be replaced by setPincount.
		 */
		private String fFullName;
		private String fShortName;
		private String fGroup;
		private String fSeries;
		private String fArch;
		private Integer fPinCount;
	};


}
