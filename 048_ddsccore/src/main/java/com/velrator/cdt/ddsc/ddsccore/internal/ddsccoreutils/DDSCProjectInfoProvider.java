/*
 * Answers CMSIS condition queries for one project by combining settings-provider strings,
 * properties of the project object and device data files. Device name, core and FSP version come
 * from fixed settings keys; FPU, MPU and DSP flags are read from the device's .rzone file under a
 * versioned support location and matched against the configured core. TrustZone and
 * pin-config-reference support come from capability descriptors held in a static cache shared by
 * all instances, keyed by FSP version plus device name.
 */
package com.velrator.cdt.ddsc.ddsccore.internal.ddsccoreutils;

import com.velrator.cdt.ddsc.cmsis.zone.api.CmsisZoneAssignments;
import com.velrator.cdt.ddsc.cmsis.zone.api.CmsisZoneException;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneAssignments;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneDeviceCore;
import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.ddsccore.internal.deviceinfosupport.DDSCDeviceCapabilityDescriptor;
import com.velrator.cdt.ddsc.ddsccore.internal.deviceinfosupport.DDSCDeviceInfoUtils;
import com.velrator.cdt.ddsc.ddsccore.internal.deviceinfosupport.IDDSCDeviceCapabilityDescriptor;
import com.velrator.cdt.ddsc.ddsccore.internal.deviceinfosupport.IDdscDeviceInfo;
import com.velrator.cdt.ddsc.internal.commonutils.supportlocations.DDSCSupportLocationsFactory;
import com.velrator.cdt.ddsc.internal.commonutils.supportlocations.IDDSCSupportLocations;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.settings.IConfigurationSettingsProviderCore;
import com.velrator.cdt.ddsc.packscore.conditions.ConditionsEnum;
import com.velrator.cdt.ddsc.packscore.conditions.ConditionsEnum.DCompilerType;
import com.velrator.cdt.ddsc.packscore.conditions.ConditionsEnum.DDSPEnum;
import com.velrator.cdt.ddsc.packscore.conditions.ConditionsEnum.DEndianEnum;
import com.velrator.cdt.ddsc.packscore.conditions.ConditionsEnum.DFPUEnum;
import com.velrator.cdt.ddsc.packscore.conditions.ConditionsEnum.DMPUEnum;
import com.velrator.cdt.ddsc.packscore.conditions.ConditionsEnum.DSecureEnum;
import com.velrator.cdt.ddsc.packscore.conditions.ConditionsEnum.DTZEnum;
import com.velrator.cdt.ddsc.packscore.conditions.IProjectCmsisInfoProvider;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.project.enums.CompilerType;
import com.velrator.cdt.ddsc.project.enums.EndianEnum;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;

public class DDSCProjectInfoProvider implements IProjectCmsisInfoProvider
{

	/**
	 * Keyed by the string built in createFspAndDeviceNameKey; entries are never removed, so a
	 * descriptor lives for the rest of the session once created.
	 */
	private static final Map<String, IDDSCDeviceCapabilityDescriptor> deviceDescriptorCache = new HashMap<String, IDDSCDeviceCapabilityDescriptor>();

	private IConfigurationSettingsProviderCore settingsProvider;
	private IDDSCProject project;
	private DDSCDeviceInfoUtils fDeviceInfoUtils;

	public DDSCProjectInfoProvider(final IConfigurationSettingsProviderCore settings, final IDDSCProject project)
	{
		this.settingsProvider = settings;
		this.project = project;

		// Both arguments are required; the fields are assigned first, but the exception means no
		// half-built provider reaches a caller.
		if (settingsProvider == null || project == null)
		{
			throw new IllegalArgumentException("RAProjectInfoProvider constructor has null argument");
		}

		// Built once from the project's family context and reused by the sub-family and variant
		// lookups.
		fDeviceInfoUtils = new DDSCDeviceInfoUtils(project.getDeviceFamilyContext());

	}

	@Override
	public String getDeviceFamily()
	{
		return project.getDeviceFamilyContext().getFamilyTag();
	}

	@Override
	public String getDeviceSubFamily()
	{
		String subFamily = null;

		// The full device name comes from the settings, so the sub-family is null when that
		// setting is null or empty or the device is unknown to the info utils.
		String projectFullDeviceName = getDeviceName();
		if (projectFullDeviceName != null && !projectFullDeviceName.isEmpty())
		{
			IDdscDeviceInfo deviceInfo = fDeviceInfoUtils.getDeviceInfo(projectFullDeviceName);
			if (deviceInfo != null)
				subFamily = deviceInfo.getSeries();
		}

		return subFamily;

	}

	@Override
	public String getDeviceVariant()
	{
		String deviceVariant = null;

		String projectFullDeviceName = getDeviceName();
		if (projectFullDeviceName != null && !projectFullDeviceName.isEmpty())
		{
			IDdscDeviceInfo deviceInfo = fDeviceInfoUtils.getDeviceInfo(projectFullDeviceName);
			// The variant is the device info's group, resolved the same way as the sub-family.
			if (deviceInfo != null)
				deviceVariant = deviceInfo.getGroup();
		}

		return deviceVariant;
	}

	@Override
	public String getDeviceVendor()
	{
		// We can always use the fixed value VELRATOR
		return ConditionsEnum.DeviceVendorEnum.VENDOR_VELRATOR.toString();
	}

	@Override
	public String getDeviceName()
	{
		return settingsProvider.getSettingString("#TargetName#");

	}

	@Override
	public String getDeviceCore()
	{
		return settingsProvider.getSettingString("#TargetARCHITECTURE#");
	}

	@Override
	public DCompilerType getDCompilerType()
	{
		CompilerType compilerType = null;

		// Several project compiler types collapse onto one condition value; a null compiler type
		// or any type not listed returns null.
		compilerType = project.getCompilerType();

		if (compilerType != null)
		{
			switch (compilerType)
			{
			case IAR:
			case IAR_RX:
			case IAR_RH850:
				return DCompilerType.COMPILER_IAR;

			case GCC:
			case GCCRX:
				return DCompilerType.COMPILER_GCC;

			case GHS_RH850:
			case GHS_ARM:
				return DCompilerType.COMPILER_GHS;

			case CCRX:
			case CCRH:
				return DCompilerType.COMPILER_VELRATOR;

			// ARMv6 is converted to the ARM compiler value for CMSIS projects.
			case ARMv6:
				return DCompilerType.COMPILER_ARMCC;
			case LLVMARM:
			case LLVMRISCV:
				return DCompilerType.COMPILER_CLANG_LLVM;
			default:
				return null;
			}
		}

		return null;
	}

	@Override
	public DFPUEnum getDFPUEnum()
	{
		// An absent core or FPU value yields NO_FPU. The digit replacements must run in this
		// order: "0" becomes "NO_FPU", which holds no "1", so the second replace leaves it alone,
		// and "1" becomes "FPU". Any other string reaches valueOf unchanged and makes it throw
		// IllegalArgumentException.
		return getCmsisZoneDeviceCore()
				.map(ICmsisZoneDeviceCore::getFpu)
				.map(fpu -> fpu.replace("0", "NO_FPU"))
				.map(fpu -> fpu.replace("1", "FPU"))
				.map(DFPUEnum::valueOf)
				.orElse(DFPUEnum.NO_FPU);
	}

	@Override
	public DMPUEnum getDMPUEnum()
	{
		// A missing .rzone file or no matching core gives NO_MPU rather than null.
		return getCmsisZoneDeviceCore()
				.map(ICmsisZoneDeviceCore::getHasMpu)
				.map(mpu -> mpu ? DMPUEnum.MPU : DMPUEnum.NO_MPU)
				.orElse(DMPUEnum.NO_MPU);
	}

	@Override
	public DEndianEnum getDEndianEnum()
	{
		// Each project endianness maps one-to-one to a condition value; a null endianness returns
		// null.
		EndianEnum deviceEndian = project.getDeviceEndian();
		if (deviceEndian != null)
		{
			switch (deviceEndian)
			{
			case ENDIAN_LITTLE:
				return DEndianEnum.ENDIAN_LITTLE;
			case ENDIAN_BIG:
				return DEndianEnum.ENDIAN_BIG;
			case ENDIAN_CONFIGURABLE:
				return DEndianEnum.ENDIAN_CONFIGURABLE;
			default:
				return null;
			}
		}
		return null;
	}

	@Override
	public DTZEnum getDTZEnum()
	{
		// TrustZone is reported only when a descriptor exists for this version and device and says
		// it is supported; a missing setting gives NO_TZ.
		String version = settingsProvider.getSettingString("#FSPVersion#");
		String projectDeviceName = settingsProvider.getSettingString("#TargetName#");

		IDDSCDeviceCapabilityDescriptor deviceCap = getCachedDeviceCapabilityDescriptor(version, projectDeviceName);
		return deviceCap != null && deviceCap.getTrustZoneSupport() ? DTZEnum.TZ : DTZEnum.NO_TZ;
	}

	@Override
	public DSecureEnum getDSecureEnum()
	{
		// The secure check runs first; a project that is neither secure nor non-secure yields
		// null.
		if (project.isSecureProject())
		{
			return DSecureEnum.SECURE;
		}
		else if (project.isNonSecureProject())
		{
			return DSecureEnum.NO_SECURE;
		}
		else
		{
			return null;
		}

	}

	@Override
	public DDSPEnum getDDSPEnum()
	{
		// As with FPU and MPU, absence of data means NO_DSP.
		return getCmsisZoneDeviceCore()
				.map(ICmsisZoneDeviceCore::getHasDsp)
				.map(dsp -> dsp ? DDSPEnum.DSP : DDSPEnum.NO_DSP)
				.orElse(DDSPEnum.NO_DSP);
	}

	@Override
	public String getProcessorName()
	{
		// Unlike the other settings, this one uses the plain key "Core" rather than a #...#
		// placeholder.
		return settingsProvider.getSettingString("Core");
	}

	/**
	 * Creates a unique key for the given fsp version and device name.
	 *
	 * @param version
	 *            FSP version
	 * @param projectDeviceName
	 *            Name of device
	 * @return unique map key specific combination of fsp version and device name. Returns null if fspVersion or device
	 *         name is null.
	 */
	private String createFspAndDeviceNameKey(String version, String projectDeviceName)
	{
		// For version "v" and device "d" the key is "v|d"; a null in either part makes the
		// descriptor lookup return null without touching the cache.
		return (version != null && projectDeviceName != null) ? (version + "|" + projectDeviceName) : null;
	}

	private IDDSCDeviceCapabilityDescriptor getCachedDeviceCapabilityDescriptor(String version, String projectDeviceName)
	{
		String key = createFspAndDeviceNameKey(version, projectDeviceName);
		if (key == null)
		{
			return null;
		}

		// If the factory returns null, computeIfAbsent stores nothing, so the next call tries to
		// create the descriptor again. The version string is validated into a SemVersion only when
		// a new entry is built.
		return deviceDescriptorCache.computeIfAbsent(key, k -> DDSCDeviceCapabilityDescriptor.createCapabilityDescriptor(project.getDeviceFamilyContext(),
				SemVersion.getValidatedVersion(version), projectDeviceName));
	}

	private List<ICmsisZoneDeviceCore> getDeviceCores(final String deviceFamily, final SemVersion fspVersion, final String deviceName)
	{
		// A version that failed validation arrives here as null and yields no cores.
		if (fspVersion == null || deviceName == null)
		{
			return Collections.emptyList();
		}

		IDDSCSupportLocations supportLocations = DDSCSupportLocationsFactory.getInstance().getSupportLocations(deviceFamily);
		IPath zonePath = supportLocations.getVersionedCMSISZoneResourceLocation(fspVersion);
		if (zonePath != null)
		{
			// The expected file is <versioned CMSIS zone location>/<deviceName>.rzone; if that
			// path is not a regular file, the method falls through to an empty list.
			File rzoneFile = zonePath.append(deviceName).addFileExtension("rzone").toFile();
			if (rzoneFile.isFile())
			{
				try (FileInputStream rzoneStream = new FileInputStream(rzoneFile))
				{
					// The input stream is closed when this block ends.
					ICmsisZoneAssignments azone = new CmsisZoneAssignments(rzoneFile.getName(), rzoneStream);
					return azone.getDevice().getCores();
				}
				catch (CmsisZoneException | IOException e)
				{
					// Parse and I/O errors are logged and then fall through to the empty list, so
					// the FPU, MPU and DSP queries fall back to their negative defaults.
					ILog.get().error("Error getting device cores", e);
				}
			}
		}
		return Collections.emptyList();
	}

	private Optional<ICmsisZoneDeviceCore> getCmsisZoneDeviceCore()
	{
		final String deviceFamily = getDeviceFamily();
		final String deviceName = getDeviceName();
		final String deviceCore = getDeviceCore();
		// The raw FSP version string is validated here; getDeviceCores treats a null result as no
		// data.
		final String fspVersion = settingsProvider.getSettingString("#FSPVersion#");
		final SemVersion semVersion = SemVersion.getValidatedVersion(fspVersion);

		// Picks the first core in the file whose name equals the configured architecture setting,
		// ignoring case; a null setting matches nothing.
		return getDeviceCores(deviceFamily, semVersion, deviceName).stream()
				.filter(core -> core.getCore().equalsIgnoreCase(deviceCore))
				.findFirst();
	}

	@Override
	public boolean isSupportPincfgRef()
	{
		String version = settingsProvider.getSettingString("#FSPVersion#");
		String projectDeviceName = settingsProvider.getSettingString("#TargetName#");

		IDDSCDeviceCapabilityDescriptor deviceCap = getCachedDeviceCapabilityDescriptor(version, projectDeviceName);
		// True only when a descriptor exists and reports support; a missing version or device name
		// gives false.
		if (deviceCap != null && deviceCap.isSupportPincfgRef())
		{
			return true;
		}
		return false;

	}

}
