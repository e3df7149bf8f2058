/*
 * Holds the fixed settings used to generate IDE project files for one DDSC project and serves them
 * through simple getters. The first constructor reads a saved project configuration and build
 * information. The second takes a key/value map and a capability-descriptor callback, and it
 * rejects missing or wrongly typed required values. Both constructors fill the same shared
 * ConfigurationSettings and finish by asking the device-family contributor for its IDE settings,
 * passing the TrustZone result found earlier. The project chain is the only setting added after
 * construction, through withProjectChain.
 */
package com.velrator.cdt.ddsc.internal.project.idegeneric;

import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettingsProviderAdapter;
import com.velrator.cdt.ddsc.contentgen.projectsettings.IDeviceFamilyIdeSettings;
import com.velrator.cdt.ddsc.contentgen.projectsettings.IdeSettingsContributorFactory;
import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.ddsccore.internal.deviceinfosupport.IDDSCDeviceCapabilityDescriptor;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.commonutils.utility.CommonProjectUtils;
import com.velrator.cdt.ddsc.internal.ddsccommon.utils.PlatformUtils;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.project.IDDSCProjectBuildInformation;
import com.velrator.cdt.ddsc.project.IDDSCProjectBuildInformationProvider;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.ServiceCaller;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.URIUtil;

@SuppressWarnings("restriction")
public class IdeProjectGenSettings implements IIdeProjectGenSettings {
	/**
	 * Callback used by the map-based constructor to find the device capability descriptor for a
	 * context, FSP version and device name; only its TrustZone support is read.
	 */
	@FunctionalInterface
	public interface ICapabilityDescriptorGetter {
		IDDSCDeviceCapabilityDescriptor get(IDeviceFamilyContext ctx, SemVersion fspVersion, String deviceName);
	}

	private final IDeviceFamilyContext fContext;
	private final String fName;
	private final File fLocation;
	private final SemVersion fFspVer;
	private final boolean fIsSecure;
	private final boolean fIsNonSecure;
	private final IPath fSecureBundleLoc;
	private final String fToolchainId;
	private final String fDeviceName;
	private final String fDeviceCommand;
	private final String fTargetArch;
	private final String fCore;
	private final String fCpu;
	private final String fBoard;
	private final String fBoardName;
	private final boolean fDeviceHasTrustZone;
	/**
	 * Filled either by loading the project or from the constructor map; the device-family IDE
	 * settings receive this same instance, and later lookups such as isPartOfSolutionGeneration
	 * read from it.
	 */
	private final ConfigurationSettings fConfigurationSettings = new ConfigurationSettings();
	private final IDDSCProject fDdscProject;

	private IDeviceFamilyIdeSettings fDeviceFamilyIdeSettings;
	/**
	 * Set only by the setBuildInformation callback that getDdscProjectBuildInformation triggers,
	 * so it holds whatever the last matching service returned.
	 */
	private IDDSCProjectBuildInformation fBuildInformation;
	/**
	 * Stays null until withProjectChain is called; getProjectChain treats null as an empty chain.
	 */
	private List<IDDSCProject> fProjectChain;

	/** Constructor. */
	public IdeProjectGenSettings(final IDDSCProject ddscProject,
	                             final String buildConfigurationName)
			throws CoreException {
		this.fDdscProject = ddscProject;
		// Loads the project into fConfigurationSettings and wraps it, so every value read below
		// comes from the same loaded configuration.
		final ConfigurationSettingsProviderAdapter settings = getConfigurationSettings(ddscProject);

		fContext = ddscProject.getDeviceFamilyContext();
		fName = ddscProject.getName();
		fLocation = ddscProject.getConfigurationFile().getParentFile();
		fSecureBundleLoc = ddscProject.getSecureBundlePath(buildConfigurationName);
		fIsSecure = ddscProject.isSecureProject();
		fIsNonSecure = ddscProject.isNonSecureProject();
		fToolchainId = settings.getSettingString("ToolchainType");
		fDeviceName = settings.getSettingString("#TargetName#");
		fDeviceCommand = settings.getSettingString("#DeviceCommand#");
		fTargetArch = settings.getSettingString("#TargetARCHITECTURE#");
		// Core, CPU, board and board name are optional and become null when the setting is absent,
		// while the keys above are read without an existence check.
		fCore = settings.getSettingExist("Core") ? settings.getSettingString("Core") : null;
		fCpu = settings.getSettingExist("CPU") ? settings.getSettingString("CPU") : null;
		fBoard = settings.getSettingExist("#Board#") ? settings.getSettingString("#Board#") : null;
		fBoardName = settings.getSettingExist("BoardName") ? settings.getSettingString("BoardName") : null;
		fFspVer = SemVersion.getValidatedVersion(settings.getSettingString("#FSPVersion#"));
		// The TrustZone flag must be known before the contributor call below, which takes it as an
		// argument.
		fDeviceHasTrustZone = getDdscProjectBuildInformation().isTargetDeviceSupportsTrustZone();
		fDeviceFamilyIdeSettings = IdeSettingsContributorFactory.getInstance()
		                                                        .getIdeSettingsContributor(fContext)
		                                                        .getDeviceFamilyIdeSettings(
		                                                        		ddscProject, fConfigurationSettings,
																		fDeviceHasTrustZone);
	}

	/** Constructor. */
	public IdeProjectGenSettings(final IDDSCProject ddscProject,
	                             final Map<String, Object> settings,
	                             final ICapabilityDescriptorGetter capGetter)
			throws CoreException {
		// Checked first so that neither constructor field nor the contributor lookup at the end
		// runs with a null context.
		if (ddscProject.getDeviceFamilyContext() == null) {
			throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.project.idegeneric", "Invalid device family context"));
		}
		this.fDdscProject = ddscProject;
		fConfigurationSettings.setPropertyValues(settings);
		fContext = ddscProject.getDeviceFamilyContext();
		// Each get call throws a CoreException naming the key when the value is absent or not a
		// String, so all of these keys are required.
		fName = get(settings, "projectName", String.class);

		try {
			final URI locUri = URIUtil.fromString(get(settings, "locationURI", String.class));
			// URIUtil.toFile gives null when the URI does not map to a local file, which the check
			// below turns into the same error as a syntax failure.
			fLocation = URIUtil.toFile(locUri);
		} catch (final URISyntaxException e) {
			throw invalidProjectLocationException(e);
		}
		if (fLocation == null) {
			throw invalidProjectLocationException(null);
		}

		final String fspVerString = get(settings, "#FSPVersion#", String.class);
		fFspVer = SemVersion.getValidatedVersion(fspVerString);
		if (fFspVer == null) {
			throw new CoreException(new Status(IStatus.ERROR,
			                                   "com.velrator.cdt.ddsc.project.idegeneric",
			                                   "Invalid FSP version '" + fspVerString + "'"));
		}

		final String tzMode = get(settings, "#TrustZoneSecurity#", String.class);		
		// Only the exact strings SECURE and NONSECURE set a flag; any other mode leaves both
		// false, and the two can never both be true.
		fIsSecure = "SECURE".equals(tzMode);
		fIsNonSecure = "NONSECURE".equals(tzMode);
		fSecureBundleLoc = getSecureBundlePath(settings, ddscProject);

		fToolchainId = get(settings, "#SELECTED_TOOLCHAIN#", String.class);
		fDeviceName = get(settings, "#TargetName#", String.class);
		fDeviceCommand = get(settings, "#DeviceCommand#", String.class);
		fTargetArch = get(settings, "#TargetARCHITECTURE#", String.class);

		final String core;		
		// Optional values: an absent key or a value that is not a String gives null instead of an
		// error.
		if (settings.get("Core") instanceof final String coreString) {
			core = coreString;
		} else {
			core = null;
		}
		fCore = core;
		
		final String cpu;
		if (settings.get("CPU") instanceof final String cpuString) {
			cpu = cpuString;
		} else {
			cpu = null;
		}
		fCpu = cpu;
		
		final String board;
		if (settings.get("#Board#") instanceof final String boardString) {
			board = boardString;
		} else {
			board = null;
		}
		fBoard = board;
		
		final String boardName;
		if (settings.get("BoardName") instanceof final String boardNameString) {
			boardName = boardNameString;
		} else {
			boardName = null;
		}
		fBoardName = boardName;

		// The TrustZone flag comes from the supplied callback and not from build information,
		// unlike the first constructor.
		fDeviceHasTrustZone = capGetter.get(fContext, fFspVer, fDeviceName).getTrustZoneSupport();
		fDeviceFamilyIdeSettings = IdeSettingsContributorFactory.getInstance()
															.getIdeSettingsContributor(fContext)
															.getDeviceFamilyIdeSettings(
																	ddscProject,
																	fConfigurationSettings,
																	fDeviceHasTrustZone);
	}

	/**
	 * An IPath stored under secureBundleLocation wins; any other value, or none, falls back to the
	 * project's path for a null build configuration name.
	 */
	private IPath getSecureBundlePath(final Map<String, Object> settings, final IDDSCProject ddscProject) {
		final Object sbdLocation = settings.get("secureBundleLocation");
		if (sbdLocation instanceof IPath secureBundlePath) {
			return secureBundlePath;
		}
		return ddscProject.getSecureBundlePath(null);
	}

	/** Callback. */
	private void setBuildInformation(final IDDSCProjectBuildInformationProvider buildInformationProvider) {
		fBuildInformation = buildInformationProvider.getIDDSCProjectBuildInformation(fDdscProject);
	}


	private static CoreException invalidProjectLocationException(final Exception e) {
		return new CoreException(new Status(IStatus.ERROR,
		                                   "com.velrator.cdt.ddsc.project.idegeneric",
		                                   "Invalid project location", e));
	}

	/** {@inheritDoc} */
	@Override
	public IDeviceFamilyContext getFamilyContext() {
		return fContext;
	}

	/** {@inheritDoc} */
	@Override
	public String getName() {
		return fName;
	}

	/** {@inheritDoc} */
	@Override
	public File getLocation() {
		return fLocation;
	}

	/** {@inheritDoc} */
	@Override
	public SemVersion getFspVersion() {
		return fFspVer;
	}

	/** {@inheritDoc} */
	@Override
	public boolean isSecure() {
		return fIsSecure;
	}

	/** {@inheritDoc} */
	@Override
	public boolean isNonSecure() {
		return fIsNonSecure;
	}

	/** {@inheritDoc} */
	@Override
	public IPath getSecureBundleLoc() {
		return fSecureBundleLoc;
	}

	/** {@inheritDoc} */
	@Override
	public String getToolchainId() {
		return fToolchainId;
	}

	/** {@inheritDoc} */
	@Override
	public String getTargetDevice() {
		return fDeviceName;
	}

	/** {@inheritDoc} */
	@Override
	public String getTargetDeviceCommand() {
		return fDeviceCommand;
	}

	/** {@inheritDoc} */
	@Override
	public String getTargetArch() {
		return fTargetArch;
	}

	/** {@inheritDoc} */
	@Override
	public String getCore() {
		return fCore;
	}

	/** {@inheritDoc} */
	@Override
	public String getCpu() {
		return fCpu;
	}

	/** {@inheritDoc} */
	@Override
	public String getBoard() {
		return fBoard;
	}

	/** {@inheritDoc} */
	@Override
	public String getBoardName() {
		return fBoardName;
	}

	/** {@inheritDoc} */
	@Override
	public boolean getTargetDeviceSupportsTrustZone() {
		return fDeviceHasTrustZone;
	}

	/** {@inheritDoc} */
	@Override
	public IDeviceFamilyIdeSettings getDeviceFamilyIdeSettings() {
		return fDeviceFamilyIdeSettings;
	}

	/** {@inheritDoc} */
	@Override
	public IDDSCProject getDdscProject() {
		return fDdscProject;
	}

	/** {@inheritDoc} */
	@Override
	public IDDSCProjectBuildInformation getDdscProjectBuildInformation() {
		// Picks the provider service whose isStandalone property matches the current platform
		// mode.
		String filter;
		if (PlatformUtils.isStandalone()) {
			filter = "(isStandalone=true)";
		} else {
			filter = "(isStandalone=false)";
		}		
		// callOnce invokes setBuildInformation synchronously on a matching service and releases
		// it; if none matches, the field keeps its earlier value, which is null on the first call.
		ServiceCaller.callOnce(IdeProjectGenSettings.class, IDDSCProjectBuildInformationProvider.class, filter,
				this::setBuildInformation);
		return fBuildInformation;
	}

	private static <T> T get(final Map<String, Object> settings, final String key, final Class<T> clazz) throws CoreException {
		final Object value = settings.get(key);
		// isInstance is false for null, so a missing key also ends in the exception, for example
		// "Unexpected project generator value 'null' for key 'projectName'".
		if (clazz.isInstance(value)) {
			return clazz.cast(value);
		}
		throw new CoreException(new Status(IStatus.ERROR,
		                                   "com.velrator.cdt.ddsc.project.idegeneric",
		                                   "Unexpected project generator value '" + value +
				                                   "' for key '" + key + "'"));
	}

	private ConfigurationSettingsProviderAdapter getConfigurationSettings(final IDDSCProject ddscProject)
			throws CoreException {
		fConfigurationSettings.load(ddscProject);
		return new ConfigurationSettingsProviderAdapter(fConfigurationSettings);
	}

	/** {@inheritDoc} */
	@Override
	public boolean isSolutionProject() { 
		// Detects a solution project by its configuration file name alone; a project without a
		// configuration file is never treated as one.
		final File configurationFile = getDdscProject().getConfigurationFile();
		if (configurationFile != null) {
			return CommonProjectUtils.getSolutionConfigurationFileName().equals(configurationFile.getName());
		}
		return false;
	}

	/** {@inheritDoc} */
	@Override
	public List<IDDSCProject> getProjectChain() {
		if (fProjectChain != null) {
			// Wrapped on each call so callers cannot change the stored chain.
			return Collections.unmodifiableList(fProjectChain);
		}
		return Collections.emptyList();
	}

	/** 
	 * Sets the project chain.
	 * @param projectChain The project chain
	 * @return This instance.
	 */
	public IdeProjectGenSettings withProjectChain(final List<IDDSCProject> projectChain) {
		// Copied so that later changes to the caller's list do not reach this object.
		fProjectChain = new ArrayList<>(projectChain);
		return this;
	}

	/** {@inheritDoc} */
	@Override
	public boolean isPartOfSolutionGeneration() {
		// Only a Boolean TRUE counts; an absent value or the string "true" gives false.
		return Boolean.TRUE.equals(fConfigurationSettings.getPropertyValue(
				"isSolutionGeneration"));
	}

	/** {@inheritDoc} */
	@Override
	public String getJLinkDeviceName() {
		final GdbDebugDeviceFileProcessor gdbDebugDeviceFileProcessor = new GdbDebugDeviceFileProcessor();
		final Map<String, String> map = gdbDebugDeviceFileProcessor.getGdbDeviceNameMap(fContext, fFspVer);
		// Looks up the most specific name first: with command DEV and core C0, the keys tried are
		// DEV_C0, then DEV, and DEV itself is returned if neither is present. A null core yields
		// the key DEV_null.
		final String key = fDeviceCommand + "_" + fCore;
		if (map.containsKey(key)) {
			return map.get(key);
		} else if (map.containsKey(fDeviceCommand)) {
			return map.get(fDeviceCommand);
		} else {
			return fDeviceCommand;
		}
	}

	/** {@inheritDoc} */
	@Override
	public List<SolutionProjectNames> getSolutionProjectNames() {
		// Yields an empty list when the property is absent or is not a List; every element is
		// cast, so an element of another type throws ClassCastException, and toList returns an
		// unmodifiable list.
		return
				Stream.ofNullable(
						fConfigurationSettings.getPropertyValue("solutionProjectAttributes"))
				      .filter(List.class::isInstance)
				      .map(List.class::cast)
				      .flatMap(List::stream)
				      .map(SolutionProjectNames.class::cast)
				      .toList();
	}
}
