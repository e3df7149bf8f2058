/*
 * Supplies the project generator's inputs for one device family. Most lookups go straight to a
 * ProjectGenerationUtils built from the same family context. Two results are memoized for the
 * provider's lifetime: toolchain lists per project type id and project options per FSP version
 * string. Only updateToolchainsCache clears an entry, and only one project type's entry at a time.
 * The options helper is created lazily on the first options cache miss. Device cores come from the
 * family's toolchain settings contributor rather than from the utils.
 */
package com.velrator.cdt.ddsc.internal.projectwizard.model;

import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneDeviceCore;
import com.velrator.cdt.ddsc.contentgen.projectsettings.ToolchainSettingsContributorFactory;
import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.ddsccore.internal.deviceinfosupport.IDDSCDeviceCapabilityDescriptor;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectType;
import com.velrator.cdt.ddsc.internal.projectgen.helper.ProjectGenerationUtils;
import com.velrator.cdt.ddsc.pagescore.utils.ProjectOptionsHelper;
import com.velrator.cdt.ddsc.project.enums.CompilerType;
import com.velrator.cdt.ddsc.projectwizard.model.ToolchainInfo;
import com.velrator.hardwaredebug.launch.device.GDBServerContribution;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import projgen.CpuType;
import projgen.Device;

/**
 * Provider of inputs for the project generator algorithms.
 *
 */
public class DdscPgInputsProvider implements IDdscPgInputsProvider {

	private final IDeviceFamilyContext familyContext;
	private final Predicate<String> devNameTester;
	/**
	 * Keyed by project type id; each value is built once from that type's toolchain id map and
	 * then reused as the same list instance.
	 */
	private final Map<String, List<ToolchainInfo>> toolchainsCache = new HashMap<>();
	/**
	 * Keyed by SemVersion.toString(), so two version objects with the same string form share one
	 * entry.
	 */
	private final Map<String, ProjectOptionsHelper.ProjectOptions> projOptsCache = new HashMap<>();
	private final ProjectGenerationUtils projectGenerationUtils;
	/**
	 * Stays null until getOptions first misses its cache.
	 */
	private ProjectOptionsHelper projOptsHelper;

	/**
	 * @param familyContext-
	 *            device family context
	 * @param devNameTester-
	 *            device name tester for the inputs provider
	 */
	public DdscPgInputsProvider(final IDeviceFamilyContext familyContext, final Predicate<String> devNameTester) {
		this.familyContext = familyContext;
		this.devNameTester = devNameTester;
		// Built eagerly from the same context, so every delegating method works on the same
		// family.
		projectGenerationUtils = new ProjectGenerationUtils(familyContext);
	}

	@Override
	public IDeviceFamilyContext getFamilyContext() {
		return familyContext;
	}

	@Override
	public List<IIdeProjectType> getIdeProjectTypes() {
		return projectGenerationUtils.getIdeProjectTypes();
	}

	@Override
	public List<ToolchainInfo> getAvailableToolchains(final IIdeProjectType projectType) {
		// A null type yields an empty list and leaves the cache untouched.
		if (projectType == null) {
			return Collections.emptyList();
		}
		// On the first call for an id, each key/value pair of the type's toolchain map becomes one
		// ToolchainInfo, in the map's iteration order. Later calls return the cached list even if
		// the type's map has changed since.
		return toolchainsCache.computeIfAbsent(projectType.getId(),
				key -> projectType.getToolchainIds().entrySet().stream()
				.map(e -> new ToolchainInfo(e.getKey(), e.getValue())).collect(Collectors.toList()));
	}

	@Override
	public List<String> getToolchainVersions(final String tcId) {
		return projectGenerationUtils.getToolchainVersions(tcId);
	}

	@Override
	public List<SemVersion> getAvailableFspVersions() {
		return projectGenerationUtils.getAvailableFspVersions();
	}

	@Override
	public ProjectOptionsHelper.ProjectOptions getOptions(final SemVersion fspVersion) {
		// A null version returns the shared EMPTY_OPTIONS and is not cached.
		if (fspVersion == null) {
			return ProjectOptionsHelper.EMPTY_OPTIONS;
		}
		// The helper is only touched on a miss, so versions that are already cached never force
		// its creation.
		return projOptsCache.computeIfAbsent(fspVersion.toString(),
				v -> getProjectOptionsHelper().getOptions(fspVersion));
	}

	/**
	 * Being synchronized makes the null check and the creation one step, so concurrent callers
	 * share a single helper.
	 */
	private synchronized ProjectOptionsHelper getProjectOptionsHelper() {
		if (projOptsHelper == null) {
			projOptsHelper = new ProjectOptionsHelper(familyContext);
		}
		return projOptsHelper;
	}

	@Override
	public List<CpuType> getAvailableDevices(final SemVersion fspVersion) {
		return projectGenerationUtils.getAvailableDevices(fspVersion);
	}

	@Override
	public Device getDevice(final SemVersion fspVersion, final String deviceName) {
		return projectGenerationUtils.getDevice(fspVersion, deviceName);
	}

	@Override
	public IDDSCDeviceCapabilityDescriptor getCapabilityDescriptor(final Device device) {
		return projectGenerationUtils.getCapabilityDescriptor(device);
	}

	@Override
	public List<GDBServerContribution> getAvailableDebuggers(final String deviceCommand) {
		return projectGenerationUtils.getAvailableDebuggers(deviceCommand);
	}

	@Override
	public CompilerType getCompilerType(final String toolchainId) {
		return projectGenerationUtils.getCompilerType(toolchainId);
	}

	@Override
	public Predicate<String> getDeviceNameTester() {
		return this.devNameTester;
	}

	@Override
	public List<ICmsisZoneDeviceCore> getDeviceCores(final SemVersion fspVer, final String deviceName) {
		// Resolves the contributor through the factory on every call, with no caching, and passes
		// the family id along with the version and device name.
		return ToolchainSettingsContributorFactory.getInstance().getToolchainSettingsContributor(getFamilyContext())
				.getDeviceCores(fspVer, deviceName, getFamilyContext().getFamilyId());
	}

	/**
	 * @param projectType-
	 *            selected project type to change the available toolchains
	 *            cache
	 */
	public void updateToolchainsCache(final IIdeProjectType projectType) {
		// Removing the entry and then calling getAvailableToolchains rebuilds it at once from the
		// type's current toolchain ids. projectType must be non-null here, because getId is called
		// before the null guard.
		toolchainsCache.remove(projectType.getId());
		getAvailableToolchains(projectType);
	}
}
