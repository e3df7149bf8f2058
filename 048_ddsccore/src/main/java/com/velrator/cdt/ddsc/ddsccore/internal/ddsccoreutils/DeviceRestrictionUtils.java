package com.velrator.cdt.ddsc.ddsccore.internal.ddsccoreutils;

import com.velrator.cdt.ddsc.coreutils.simple.StringPair;
import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.ddsccore.Activator;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

import projgen.BuilderOptions;
import projgen.Cpu;
import projgen.CpuType;
import projgen.Device;
import projgen.IHoldsPGOptions;
import projgen.PinCountRZTC;

/**
 * Removes devices that fail a filter from a CpuType tree and restricts devices by toolchain and
 * FSP version options found on the device or its containers.
 */
public class DeviceRestrictionUtils {

	private static final String PG_DEVICE_TC_RESTRICT = "TC_RESTRICT";
	private static final String PG_DEVICE_TC_ALLOW_MINVER_INCL = "TC_ALLOW_MINVER_INCLUSIVE";
	private static final String PG_DEVICE_TC_ALLOW_MAXVER_EXCL = "TC_ALLOW_MAXVER_EXCLUSIVE";

	private static final String PG_DEVICE_FSP_MINVER_INCL = "FSP_MINVER_INCLUSIVE";
	private static final String PG_DEVICE_FSP_MAXVER_EXCL = "FSP_MAXVER_EXCLUSIVE";
	private static final String DEFAULT_TOOLCHAIN_VERSION_REGEX = "[0-9]+(\\.[0-9]+)*";
	private static final Pattern TOOLCHAIN_VERSION_EXTRACTION_PATTERN = Pattern.compile("^[^0-9]*([0-9]+(?:\\.[0-9]+)*).*");

	private DeviceRestrictionUtils() {

	}

	/**
	 * Each level is walked with its own iterator so removal goes through Iterator.remove, which
	 * avoids a ConcurrentModificationException. A pin count, cpu or cpu type that ends up with no
	 * children is removed as well, so the caller's collection and the EMF lists are changed in
	 * place.
	 */
	public static void filterDevices(Collection<CpuType> cpuTypes, IDeviceFilterPredicate deviceFilter) {

		//unorthodox use of nested iterators
		Iterator<CpuType> itCpuType = cpuTypes.iterator();
		while (itCpuType.hasNext()) {
			CpuType cpuType = itCpuType.next();

			Iterator<Cpu> itCpu = cpuType.getCpu().listIterator();
			while (itCpu.hasNext()) {
				Cpu cpu = itCpu.next();

				Iterator<PinCountRZTC> itPinCount = cpu.getPinCountRZTC().listIterator();

				while (itPinCount.hasNext()) {
					PinCountRZTC pinCount = itPinCount.next();

					Iterator<Device> itDevice = pinCount.getDevice().listIterator();
					while (itDevice.hasNext()) {
						Device device = itDevice.next();

						if (!deviceFilter.test(device)) {
							itDevice.remove();
						}
					}

					// The emptiness check runs only after the inner loop, so a level that was
					// already empty before filtering is removed too.
					if (pinCount.getDevice().isEmpty()) {

						itPinCount.remove();
					}
				}

				if (cpu.getPinCountRZTC().isEmpty()) {

					itCpu.remove();
				}
			}

			if (cpuType.getCpu().isEmpty()) {

				itCpuType.remove();
			}
		}
	}

	/**
	 * Check device restriction against tool chain and FSP Version.
	 * 
	 * @param device
	 *            device whose builder options (and those of its containers) are checked
	 * @param toolchainID tool chain ID Name
	 * @param toolchainVersion tool chain version as plain String
	 * @param fspVersion instance of SemVersion which represents device.fsp selected
	 *            version. Or null if SemVersion can´t be found.
	 * @return true, when Device is restricted and false if not device is not restricted. If at least
	 *         one condition is not fulfilled, the device will be restricted.
	 */
	public static boolean isDeviceRestricted(Device device, final String toolchainID, String toolchainVersion, SemVersion fspVersion) {
		// The version is reduced to its leading dotted number, so "v7.10.0.20171109" becomes
		// "7.10.0.20171109". The result is null when no digit is present, and every toolchain
		// version check then passes.
		toolchainVersion = getStrippedToolchainVersion(toolchainVersion);

		boolean restricted = false;

		Map<String, BuilderOptions> mapElementOptions = getBuilderOptionsMapForDevice(device);

		if (!mapElementOptions.isEmpty()) {
			// The first failed condition ends the loop. HashMap order is unspecified, but the
			// result does not depend on it because any single failure restricts the device.
			for (Map.Entry<String, BuilderOptions> entryBuilderOption : mapElementOptions.entrySet()) {
				BuilderOptions options = entryBuilderOption.getValue();
				// An option name such as "TC_ALLOW_MINVER_INCLUSIVE|gcc.*" splits into a type and
				// a toolchain id pattern. For TC_RESTRICT the pattern comes from the option value
				// instead.
				StringPair pairTcTypeAndId = splitToolchainTypeAndIdPair(options.getOptionName());
				String optionName = pairTcTypeAndId.getKey();

				if (optionName.equals(PG_DEVICE_TC_RESTRICT))
					if (checkMatchToolchainId(toolchainID, options.getValue())) {
						restricted = true;
						break;
					}

				if (optionName.equals(PG_DEVICE_TC_ALLOW_MINVER_INCL))
					if (checkMatchToolchainId(toolchainID, pairTcTypeAndId.getValue())) {
						if (!checkValidMinToolchainVersion(toolchainVersion, options.getValue())) {
							restricted = true;
							break;
						}
					}

				if (optionName.equals(PG_DEVICE_TC_ALLOW_MAXVER_EXCL))
					if (checkMatchToolchainId(toolchainID, pairTcTypeAndId.getValue())) {
						if (!checkValidMaxToolchainVersion(toolchainVersion, options.getValue())) {
							restricted = true;
							break;
						}
					}

				if (optionName.equals(PG_DEVICE_FSP_MINVER_INCL)) {
					SemVersion minVersion = SemVersion.getValidatedVersion(options.getValue());
					if (!checkValidMinFSPVersion(fspVersion, minVersion)) {
						restricted = true;
						break;
					}
				}

				if (optionName.equals(PG_DEVICE_FSP_MAXVER_EXCL)) {
					SemVersion maxVersion = SemVersion.getValidatedVersion(options.getValue());
					if (!checkValidMaxFSPVersion(fspVersion, maxVersion)) {
						restricted = true;
						break;
					}
				}
			}

		}
		return restricted;
	}

	private static Map<String, BuilderOptions> getBuilderOptionsMapForDevice(Device dev) {
		Map<String, BuilderOptions> optionsMap = new HashMap<String, BuilderOptions>();
		collectBuilderOptions(dev, optionsMap);
		return optionsMap;
	}

	/**
	 * Options are collected from the device first and then from each EMF container up to the root.
	 * With computeIfAbsent the innermost object keeps a key, so a device option overrides the same
	 * tool.option key on a pin count, cpu or cpu type.
	 */
	private static void collectBuilderOptions(EObject obj, Map<String, BuilderOptions> map) {
		if (obj instanceof IHoldsPGOptions) {
			collectBuilderOptions(((IHoldsPGOptions) obj).getBuilderOptions(), map);
		}

		if (obj.eContainer() != null) {
			collectBuilderOptions(obj.eContainer(), map);
		}
	}

	private static void collectBuilderOptions(EList<BuilderOptions> options, Map<String, BuilderOptions> map) {
		for (BuilderOptions option : options) {
			// The key includes the tool name, so the same option name under different tools is
			// kept as separate entries.
			String key = option.getToolName() + "." + option.getOptionName();
			map.computeIfAbsent(key, k -> option);
		}
	}

	/**
	 * Returns the first device in tree order whose short name equals devName, or null if none
	 * matches. A device with a null short name throws a NullPointerException here.
	 */
	public static Device getDevice(List<CpuType> cpuTypes, String devName) {

		TreeIterator<EObject> it = EcoreUtil.getAllContents(cpuTypes);

		while (it.hasNext()) {
			EObject eObj = it.next();
			if (eObj instanceof Device) {
				Device device = (Device) eObj;
				if (device.getShortName().equals(devName)) {
					return device;
				}
			}
		}
		return null;
	}

	/**
	 * An exact match is tried first. Otherwise the id is compiled as a regex and a match anywhere
	 * counts, so "gcc" matches "arm-gcc-10".
	 */
	private static boolean checkMatchToolchainId(String toolchainID, String restrictedToolchainId) {
		if (restrictedToolchainId != null) {
			if (restrictedToolchainId.equals(toolchainID))
				return true;

			Pattern patternToolchainId = Pattern.compile(restrictedToolchainId);
			Matcher matcher = patternToolchainId.matcher(toolchainID);
			if (matcher.find())
				return true;
		}
		return false;
	}

	private static boolean checkValidMinToolchainVersion(String toolchainVersion, String minVersionInclusive) {
		// A null bound, a null version or a version with non-digit parts leaves the device
		// allowed.
		if ((minVersionInclusive != null) && (toolchainVersion != null)) {
			if (isExpectedToolchainVersionFormat(toolchainVersion, DEFAULT_TOOLCHAIN_VERSION_REGEX)) {
				try {
					if (compareDotSeparatedToolchainVersion(toolchainVersion, minVersionInclusive) >= 0) {
						return true;
					} else {
						return false;
					}
				} catch (NumberFormatException e) {
					// on parsing failure revert to default behaviour which is: device is available
					Activator.logException(e);
					return true;
				}
			}
		}
		return true;
	}

	private static boolean checkValidMaxToolchainVersion(String toolchainVersion, String maxVersionExclusive) {

		if ((maxVersionExclusive != null) && (toolchainVersion != null)) {
			if (isExpectedToolchainVersionFormat(toolchainVersion, DEFAULT_TOOLCHAIN_VERSION_REGEX)) {
				try {
					// The upper bound is exclusive: version 7.10 against a maximum of 7.10 is
					// rejected.
					if (compareDotSeparatedToolchainVersion(toolchainVersion, maxVersionExclusive) < 0) {
						return true;
					} else {
						return false;
					}
				} catch (NumberFormatException e) {
					// on parsing failure revert to default behaviour which is: device is available
					Activator.logException(e);
					return true;
				}
			}
		}
		return true;
	}

	/**
	 * @return false when FSP version is lower than min version. Return true when min
	 *         version requirements are met or when min version is not set. Return true when minVersion set, but fspVersion
	 *         missing.
	 */
	public static boolean checkValidMinFSPVersion(final SemVersion fspVersion, final SemVersion minVersionInclusive) {
		if (minVersionInclusive != null && fspVersion != null) {
			if (SemVersion.isVersionEqualOrHigher(fspVersion, minVersionInclusive)) {
				return true;
			} else {
				return false;
			}
		}
		return true;
	}

	/**
	 * @return false when FSP version is same value or higher as max version. Return true when max
	 *         version requirement are met or when max version is not set. Return true when maxVersion set, but fspVersion missing.
	 */
	public static boolean checkValidMaxFSPVersion(final SemVersion fspVersion, final SemVersion maxVersionExclusive) {
		if (maxVersionExclusive != null && fspVersion != null) {
			if (SemVersion.isVersionEqualOrHigher(fspVersion, maxVersionExclusive)) {
				return false;
			}
		}
		return true;
	}

	private static boolean isExpectedToolchainVersionFormat(String tcVersion, String regexVersionFormat) {
		Pattern patternExpected = Pattern.compile(regexVersionFormat);
		return patternExpected.matcher(tcVersion).matches();
	}

	/**
	 * Missing parts count as zero, so "7.10" and "7.10.0" compare equal. Parts too
	 * large for an int throw NumberFormatException, and the callers treat that as allowed.
	 */
	private static final int compareDotSeparatedToolchainVersion(String version1, String version2) throws NumberFormatException {
		assert version1 != null && !version1.isEmpty();
		assert version2 != null && !version2.isEmpty();

		Integer i1, i2;

		String[] verParts1 = version1.split("\\.");
		String[] verParts2 = version2.split("\\.");

		for (int index = 0; index < Math.max(verParts1.length, verParts2.length); index++) {
			i1 = index < verParts1.length ? Integer.parseInt(verParts1[index]) : 0;
			i2 = index < verParts2.length ? Integer.parseInt(verParts2[index]) : 0;

			if (i1 > i2)
				return 1;
			else if (i1 < i2)
				return -1;
		}

		return 0;
	}

	/**
	 * Some toolchain version can be of format e.g. v7.10.0.20171109, we need to trim unwanted characters from START and END of input string.
	 */
	public static final String getStrippedToolchainVersion(String currentTcVersion) {
		if ((currentTcVersion != null) && (!currentTcVersion.isEmpty())) {
			Matcher matcher = TOOLCHAIN_VERSION_EXTRACTION_PATTERN.matcher(currentTcVersion);
			// The capture group covers only the first run of digits and dots, so "v7.10.0-rc1"
			// yields "7.10.0".
			if (matcher.matches() && (matcher.groupCount() == 1)) {
				return matcher.group(1);
			}
		}
		return null;
	}

	private static StringPair splitToolchainTypeAndIdPair(String potentialCombinedTcPair) {

		if ((potentialCombinedTcPair != null) && (!potentialCombinedTcPair.isEmpty())) {
			String restrictionType = potentialCombinedTcPair;
			String toolchainId = null;

			int index = potentialCombinedTcPair.indexOf('|');
			// A '|' at index 0 is ignored, so the whole string stays the type and the id is null.
			if ((index != -1) && (index > 0)) {
				restrictionType = potentialCombinedTcPair.substring(0, index);
				toolchainId = potentialCombinedTcPair.substring(index + 1);
			}
			return new StringPair(restrictionType, toolchainId);
		}
		// With a null or empty name the key is null, and the equals calls in isDeviceRestricted
		// then throw a NullPointerException.
		return new StringPair(null, null);
	}

}
