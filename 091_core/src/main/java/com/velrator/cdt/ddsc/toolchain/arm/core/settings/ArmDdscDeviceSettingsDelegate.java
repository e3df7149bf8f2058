/*
 * Applies a device's attributes to every managed build configuration of the project whose
 * toolchain settings are ARM settings. The processor comes from the target architecture attribute.
 * FPU, DSP and TrustZone support come from the matching core in the device's CMSIS zone (.rzone)
 * file, which is located from the FSP version, device name and device family. If no core is found,
 * the legacy FpuType/DspType attributes are used for FPU and DSP, and TrustZone is treated as
 * absent. FPU and DSP values come from per-processor defaults unless the core lacks the unit.
 * Failures are logged, not thrown.
 */
package com.velrator.cdt.ddsc.toolchain.arm.core.settings;

import com.velrator.cdt.ddsc.cmsis.zone.api.CmsisZoneAssignments;
import com.velrator.cdt.ddsc.cmsis.zone.api.CmsisZoneException;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneAssignments;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneDeviceCore;
import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.internal.commonutils.supportlocations.DDSCSupportLocationsFactory;
import com.velrator.cdt.ddsc.internal.commonutils.supportlocations.IDDSCSupportLocations;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.project.IDeviceSettingsDelegate;
import com.velrator.cdt.ddsc.project.workspace.config.DDSCBuildConfiguration;
import com.velrator.cdt.ddsc.project.workspace.utils.CommonOptionUtils;
import com.velrator.cdt.ddsc.toolchain.arm.core.BundleUtils;
import com.velrator.cdt.ddsc.toolchain.arm.core.settings.IArmDdscToolchainSettings.DspOption;
import com.velrator.cdt.ddsc.toolchain.arm.core.settings.IArmDdscToolchainSettings.FloatingPointOption;
import com.velrator.cdt.ddsc.toolchain.arm.core.settings.IArmDdscToolchainSettings.ProcessorOption;
import com.velrator.cdt.ddsc.toolchain.core.IDdscToolchainSettings;
import com.velrator.cdt.ddsc.toolchain.settings.DdscToolchainSettingsException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IBuildConfiguration;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

public class ArmDdscDeviceSettingsDelegate implements IDeviceSettingsDelegate {
	private static final String NO_FPU = "NO_FPU"; //$NON-NLS-1$

	private static final String ZERO = "0"; //$NON-NLS-1$

	private static final String NONE = "none"; //$NON-NLS-1$
	
	/**
	 * Keys are target architecture strings. An unknown architecture maps to null, and then no
	 * processor, default FPU or default DSP is applied.
	 */
	private static final Map<String, ProcessorOption> PROCESSOR_OPTION_VALUES = Map.ofEntries(//
			Map.entry("cortex-a55", ProcessorOption.CORTEX_A55),//$NON-NLS-1$
			Map.entry("cortex-m0plus", ProcessorOption.CORTEX_M0PLUS),//$NON-NLS-1$
			Map.entry("cortex-m23", ProcessorOption.CORTEX_M23),//$NON-NLS-1$
			Map.entry("cortex-m33", ProcessorOption.CORTEX_M33),//$NON-NLS-1$
			Map.entry("cortex-m4", ProcessorOption.CORTEX_M4),//$NON-NLS-1$
			Map.entry("cortex-m85", ProcessorOption.CORTEX_M85),//$NON-NLS-1$
			Map.entry("cortex-r52", ProcessorOption.CORTEX_R52),//$NON-NLS-1$
			Map.entry("cortex-r8", ProcessorOption.CORTEX_R8)//$NON-NLS-1$
	);

	private static final Map<String, FloatingPointOption> FLOATING_POINT_OPTION_VALUES = Map.of(//
			"none", FloatingPointOption.NONE,//$NON-NLS-1$
			"fpv4-sp", FloatingPointOption.FPV4_SP,//$NON-NLS-1$
			"fpv5-sp", FloatingPointOption.FPV5_SP,//$NON-NLS-1$
			"neon", FloatingPointOption.NEON,//$NON-NLS-1$
			"neon-fp-armv8", FloatingPointOption.NEON_FP_ARMV8,//$NON-NLS-1$
			"vfpv3-d16", FloatingPointOption.VFPV3_D16//$NON-NLS-1$
	);

	private static final Map<String, DspOption> DSP_OPTION_VALUES = Map.of(//
			"none", DspOption.NONE//$NON-NLS-1$
	);
	
	/**
	 * Default FPU per processor, used only when the core is not marked as having no FPU.
	 */
	private static final Map<ProcessorOption, FloatingPointOption> DEFAULT_FLOATING_POINT_OPTION_VALUES = Map.ofEntries(//
			Map.entry(ProcessorOption.CORTEX_A55, FloatingPointOption.NONE),//
			Map.entry(ProcessorOption.CORTEX_M0PLUS, FloatingPointOption.NONE),//
			Map.entry(ProcessorOption.CORTEX_M23, FloatingPointOption.NONE),//
			Map.entry(ProcessorOption.CORTEX_M33, FloatingPointOption.FPV5_SP),//
			Map.entry(ProcessorOption.CORTEX_M4, FloatingPointOption.FPV4_SP),//
			Map.entry(ProcessorOption.CORTEX_M85, FloatingPointOption.HELIUM_MVE_DP),//
			Map.entry(ProcessorOption.CORTEX_R52, FloatingPointOption.NEON_FP_ARMV8),//
			Map.entry(ProcessorOption.CORTEX_R8, FloatingPointOption.VFPV3_D16)//
	);

	/**
	 * Default DSP per processor, used only when the core is not marked as having no DSP.
	 */
	private static final Map<ProcessorOption, DspOption> DEFAULT_DSP_OPTION_VALUES = Map.ofEntries(//
			Map.entry(ProcessorOption.CORTEX_A55, DspOption.DSP),//
			Map.entry(ProcessorOption.CORTEX_M0PLUS, DspOption.NONE),//
			Map.entry(ProcessorOption.CORTEX_M23, DspOption.NONE),//
			Map.entry(ProcessorOption.CORTEX_M33, DspOption.DSP),//
			Map.entry(ProcessorOption.CORTEX_M4, DspOption.NONE),//
			Map.entry(ProcessorOption.CORTEX_M85, DspOption.DSP),//
			Map.entry(ProcessorOption.CORTEX_R52, DspOption.DSP),//
			Map.entry(ProcessorOption.CORTEX_R8, DspOption.DSP)//
	);

	private static ProcessorOption getProcessorOption(String id) {
		return PROCESSOR_OPTION_VALUES.get(id);
	}

	private static FloatingPointOption getDefaultFloatingPointOption(ProcessorOption processor) {
		// A null processor, or one missing from the table, gives null, and the matching setter is
		// then skipped.
		return Optional.ofNullable(processor).map(DEFAULT_FLOATING_POINT_OPTION_VALUES::get).orElse(null);
	}
	
	private static DspOption getDefaultDspOption(ProcessorOption processor) {
		return Optional.ofNullable(processor).map(DEFAULT_DSP_OPTION_VALUES::get).orElse(null);
	}

	private final IDDSCProject fProject;

	/**
	* Constructs an instance of <code>ArmDdscDeviceSettingsDelegate</code> with its
	* corresponding <code>IDDSCProject</code>.
	*
	* @param project
	*            DDSC project
	*/
	public ArmDdscDeviceSettingsDelegate(IDDSCProject project) {
		fProject = project;
	}

	@Override
	public void setDeviceAttributes(Map<String, String> deviceAttributes) {
		Optional<ICmsisZoneDeviceCore> core = getCmsisZoneDeviceCore(deviceAttributes);
		String processor = deviceAttributes.get("#TargetARCHITECTURE#");
		final ProcessorOption processorOption = Optional.ofNullable(processor).map(ArmDdscDeviceSettingsDelegate::getProcessorOption).orElse(null);
		// Without a workspace project nothing is applied. The problem is logged and the method
		// returns early.
		final IProject project = fProject.getAdapter(IProject.class);
		if (project == null) {
			BundleUtils.log(Status.error("Project not found in workspace: " + fProject.getName()));
			return;
		}

		// Does the core have an FPU/DSP/TrustZone?
		final boolean hasNoDsp = !core.map(ICmsisZoneDeviceCore::getHasDsp).orElseGet(() -> !hasNoDspLegacyOption(deviceAttributes));
		// The FPU value is normalised so that "0" counts as no FPU. For example, "0" becomes
		// "NO_FPU" and so gives true, while "1" stays "1" and gives false. With no core, the
		// legacy FpuType test decides.
		final boolean hasNoFpu = core.map(ICmsisZoneDeviceCore::getFpu).map(o -> o.replace(ZERO, NO_FPU)).map(NO_FPU::equals).orElseGet(() -> hasNoFpuLegacyOption(deviceAttributes));
		// TrustZone is assumed absent when no core is found, because there is no legacy fallback
		// for it.
		final boolean hasTrustZone = core.map(ICmsisZoneDeviceCore::getHasTrustZone).orElse(false);

		// An explicit NONE overrides the processor default. Otherwise the value can still be null
		// if the processor is unknown.
		final DspOption dspOption = hasNoDsp ? DspOption.NONE : getDefaultDspOption(processorOption);
		final FloatingPointOption floatingPointOption = hasNoFpu ? FloatingPointOption.NONE : getDefaultFloatingPointOption(processorOption);

		// A project without managed build info is left unchanged.
		final IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);
		if (buildInfo != null) {
			for (IConfiguration config : buildInfo.getManagedProject().getConfigurations()) {
				IDdscToolchainSettings settings = CommonOptionUtils.getDdscToolchainSettings(config);
				// Configurations whose toolchain settings are not ARM settings are skipped.
				if (settings instanceof IArmDdscToolchainSettings) {
					final IArmDdscToolchainSettings armSettings = (IArmDdscToolchainSettings) settings;
					IBuildConfiguration buildConfig = new DDSCBuildConfiguration(project, config.getName());
					// One exception ends the remaining steps for this configuration only. It is
					// logged, and the loop goes on with the next configuration. The boolean
					// results of the setters are ignored.
					try {
						if (processorOption != null) {
							armSettings.setProcessor(buildConfig, processorOption);
						}
						if (floatingPointOption != null) {
							armSettings.setFloatingPoint(buildConfig, floatingPointOption);
						}
						if (dspOption != null) {
							armSettings.setDsp(buildConfig, dspOption);
						}
						if (hasTrustZone) {
							setTrustZoneOptions(buildConfig, armSettings);
						}
						// The device-constant hook runs for every ARM configuration, after the
						// processor, FPU, DSP and TrustZone steps.
						setDeviceConstants(buildConfig, armSettings);
					} catch (DdscToolchainSettingsException e) {
						BundleUtils.log(Status.error("Error applying ARM device attributes", e));
					}
				}
			}
		}
	}

	private boolean hasNoDspLegacyOption(Map<String, String> deviceAttributes) {
		return NONE.equals(deviceAttributes.get("DspType"));//$NON-NLS-1$
	}

	private boolean hasNoFpuLegacyOption(Map<String, String> deviceAttributes) {
		return NONE.equals(deviceAttributes.get("FpuType"));//$NON-NLS-1$
	}

	/**
	 * Empty here, so it does nothing unless overridden. It runs inside the caller's try, so a
	 * thrown DdscToolchainSettingsException is logged rather than propagated.
	 */
	protected void setDeviceConstants(IBuildConfiguration buildConfig, IArmDdscToolchainSettings toolchainSettings)
			throws DdscToolchainSettingsException {
		// Subclasses can add toolchain supplied device macros here
	}

	private void setTrustZoneOptions(IBuildConfiguration buildConfig, IArmDdscToolchainSettings armSettings) throws DdscToolchainSettingsException {
		boolean isSecureProject = fProject.isSecureProject();
		// CMSE is enabled for secure projects and explicitly disabled otherwise. The import
		// library "secure.o" is set only in the secure case.
		armSettings.enableCompilerCmse(buildConfig, isSecureProject);
		if (isSecureProject) {
			armSettings.setCmseGeneratedImportLibrary(buildConfig, "secure.o"); //$NON-NLS-1$
		}
	}

	@Deprecated(since = "1.1", forRemoval = true)
	public static boolean isApplicable(IDDSCProject ddscProject) {
		// Always answers false, whatever the project.
		return false;
	}
	
	private Optional<ICmsisZoneDeviceCore> getCmsisZoneDeviceCore(Map<String, String> deviceAttributes) {
		// Read the cores and find the one with the matching name
		final String fspVersion = deviceAttributes.get("#FSPVersion#"); //$NON-NLS-1$
		final String coreName = deviceAttributes.get("Core"); //$NON-NLS-1$
		final String deviceName = deviceAttributes.get("#TargetName#"); //$NON-NLS-1$
		// Picks the first core whose name exactly equals the Core attribute. A missing Core
		// attribute matches no core, giving an empty Optional and the legacy fallbacks.
		return getDeviceCores(SemVersion.getValidatedVersion(fspVersion), deviceName, fProject.getDeviceFamilyContext().getFamilyId())
				.stream()
				.filter(core -> core.getName().equals(coreName))
				.findFirst();
	}

	/**
	 * Returns an empty list when the version or device name is null, the zone location is null,
	 * the .rzone file is absent, or reading or parsing fails. Failures are logged, not thrown.
	 */
	private List<ICmsisZoneDeviceCore> getDeviceCores(SemVersion fspVersion, String deviceName, String deviceFamily) {
		if (fspVersion != null && deviceName != null) {
			final IDDSCSupportLocations supportLocations = DDSCSupportLocationsFactory.getInstance().getSupportLocations(deviceFamily);
			final IPath zonePath = supportLocations.getVersionedCMSISZoneResourceLocation(fspVersion);
			if (zonePath != null) {
				// The file is named after the device inside the versioned zone directory. For
				// example, device "DEV1" resolves to the file DEV1.rzone in that directory.
				final File rzoneFile = zonePath.append(deviceName).addFileExtension("rzone").toFile();//$NON-NLS-1$
				if (rzoneFile.isFile()) {
					// Try-with-resources closes the stream whether parsing succeeds or throws.
					try (FileInputStream rzoneStream = new FileInputStream(rzoneFile)) {
						final ICmsisZoneAssignments azone = new CmsisZoneAssignments(rzoneFile.getName(), rzoneStream);
						return azone.getDevice().getCores();
					} catch (CmsisZoneException | IOException e) {
						Platform.getLog(getClass()).log(Status.error("Error reading CMSIS Zone processor data: " + rzoneFile.getPath(), e));
					}
				}
			}
			return Collections.emptyList();
		}
		return Collections.emptyList();
	}
}
