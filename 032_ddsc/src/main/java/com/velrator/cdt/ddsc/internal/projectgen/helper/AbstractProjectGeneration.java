/*
 * Collects the settings for one generated project through chained setters that each return this,
 * checking values against lists looked up for the fixed family id and FSP version. Setters affect
 * each other. Selecting a board also picks that board's default device and the device's first
 * core. Selecting a device resets the core and clears the board. A SECURE project type pins the
 * RTOS to "No RTOS" and its version to the FSP version, and a secure bundle location and a
 * preceding project exclude each other. Call order matters: core, projectType and the core reset
 * all need a device, and rtosVersion is checked against the current RTOS. The getters then expose
 * the values as IProjectGenerationParameters.
 */
package com.velrator.cdt.ddsc.internal.projectgen.helper;

import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneDeviceCore;
import com.velrator.cdt.ddsc.contentgen.projectsettings.ToolchainSettingsContributorFactory;
import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.devicefamilycontext.manager.DeviceFamilyContextManager;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspBoard;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectType;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IdeProjectTypeManager;
import com.velrator.cdt.ddsc.internal.projectgen.BundleUtils;
import com.velrator.cdt.ddsc.projectgen.helper.IProjectGeneration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Status;

import projgen.Device;
import projgen.Identifier;

public abstract class AbstractProjectGeneration implements IProjectGenerationParameters, IProjectGeneration {

	/**
	 * Display name used as the no-RTOS choice; it is the default RTOS and the only one offered or
	 * accepted for secure projects.
	 */
	private static final String NO_RTOS = "No RTOS"; //$NON-NLS-1$
	
	private static final String TZ_FLAT_PROJECT_TYPE = "FLAT"; //$NON-NLS-1$
	private static final String TZ_NON_SECURE_PROJECT_TYPE = "NONSECURE"; //$NON-NLS-1$
	private static final String TZ_SECURE_PROJECT_TYPE = "SECURE"; //$NON-NLS-1$
	/**
	 * Only used in the error message of projectType; the check itself uses the device-specific
	 * list from getProjectTypes.
	 */
	private static final Set<String> VALID_PROJECT_TYPES = Set.of(TZ_FLAT_PROJECT_TYPE, TZ_SECURE_PROJECT_TYPE, TZ_NON_SECURE_PROJECT_TYPE);

	/**
	 * Defaults to a flat project, so the RTOS checks allow any listed RTOS until projectType
	 * switches to SECURE.
	 */
	private String projectType = TZ_FLAT_PROJECT_TYPE;
	private boolean isLibraryProject = false;
	private boolean isCpp = false;

	private final String familyId;
	private final String fspVersion;
	private final ProjectGenerationUtils projectGenerationUtils;

	private String projectName;
	private String fProjectLocation;
	private String board;
	private String device;
	private String rtos = NO_RTOS;
	private String rtosVersion;
	private String template;
	private String toolchainName;
	private String toolchainVersion;
	private String secureBundleLocation;
	private String fPrecedingProject;
	private String core;
	private String debuggerId;
	private String ide;
	private String toolchainId;
	private Map<String, Object> fCustomSettings;

	/**
	 * Family id and FSP version are fixed per instance; the board, device, RTOS, project type and
	 * template lookups go through the ProjectGenerationUtils made here for that family.
	 */
	protected AbstractProjectGeneration(String familyId, String fspVersion) {
		this.familyId = familyId;
		this.fspVersion = fspVersion;
		projectGenerationUtils = new ProjectGenerationUtils(familyId);
		this.fCustomSettings = new HashMap<>();
	}

	@Override
	public IProjectGeneration projectName(String name) {
		this.projectName = name;
		return this;
	}

	@Override
	public IProjectGeneration projectLocation(String location) {
		this.fProjectLocation = location;
		return this;
	}

	@Override
	public IProjectGeneration board(String boardName) {
		// A null name leaves board, device and core unchanged.
		if (boardName == null) {
			return this;
		}
		BspBoard bspBoard = projectGenerationUtils.getBoard(fspVersion, boardName);
		if (bspBoard == null) {
			// An unknown name throws, listing the names from getAvailableBoards.
			throw new IllegalArgumentException("Invalid board, valid values are " + getAvailableBoards()); //$NON-NLS-1$
		}
		this.board = boardName;
		// The board's default device id is resolved to a device; if that lookup gives null, the
		// board is kept but device and core keep their previous values.
		Device dev = projectGenerationUtils.getDevice(SemVersion.getValidatedVersion(fspVersion),
				bspBoard.getDefaultDeviceId());
		if (dev == null) {
			return this;
		}
		this.device = dev.getShortName();
		// Picking a board also changes the device, so the core resets to that device's first core,
		// or null if it has none.
		this.core = getFirstOrNull(getAvailableCores());
		return this;
	}

	@Override
	public IProjectGeneration device(String deviceName) {
		// deviceName must be non-null: with null, the field is cleared and getAvailableCores then
		// throws IllegalArgumentException.
		this.device = deviceName;
		this.core = getFirstOrNull(getAvailableCores());
		// Choosing a device drops any board, so board() then returns null.
		if (deviceName != null) {
			this.board = null;
		}
		return this;
	}

	private String getFirstOrNull(List<String> list) {
		if (!list.isEmpty()) {
			return list.get(0);
		}
		return null;
	}

	@Override
	public IProjectGeneration core(String coreName) {
		// Requires a device; getAvailableCores throws IllegalArgumentException when none is set.
		List<String> cores = getAvailableCores();
		if (!cores.contains(coreName)) {
			throw new IllegalArgumentException("Invalid core, valid values are " + cores); //$NON-NLS-1$
		}
		this.core = coreName;
		return this;
	}

	@Override
	public IProjectGeneration rtos(String rtosName) {
		// Secure projects accept only "No RTOS"; this check runs first, so the error states the
		// secure rule rather than listing choices.
		if (!NO_RTOS.equals(rtosName) && TZ_SECURE_PROJECT_TYPE.equals(projectType)) {
			throw new IllegalArgumentException("You cannot assign RTOS to secure projects"); //$NON-NLS-1$
		}
		List<String> availableRtoses = getAvailableRtosNames();
		if (!availableRtoses.contains(rtosName)) {
			throw new IllegalArgumentException("Invalid rtosName, valid values are " + availableRtoses); //$NON-NLS-1$
		}
		this.rtos = rtosName;
		return this;
	}

	@Override
	public IProjectGeneration rtosVersion(String rtosVersion) {
		// For secure projects the only accepted version is the FSP version itself, matching what
		// getAvailableRtosVersions returns in that case.
		if (!fspVersion.equals(rtosVersion) && TZ_SECURE_PROJECT_TYPE.equals(projectType)) {
			throw new IllegalArgumentException("You cannot assign RTOS version to a secure project"); //$NON-NLS-1$
		}
		// Versions are filtered by the currently set RTOS, so rtos should be called before
		// rtosVersion.
		List<String> availableRtosVersions = getAvailableRtosVersions();
		if (!availableRtosVersions.contains(rtosVersion)) {
			throw new IllegalArgumentException(
					"Invalid rtosVersion, it must be one of the followings " + availableRtosVersions); //$NON-NLS-1$
		}
		this.rtosVersion = rtosVersion;
		return this;
	}

	@Override
	public IProjectGeneration projectType(String projectType) {
		// Needs a device; getProjectTypes throws IllegalArgumentException when none is set.
		List<String> validTypes = getProjectTypes();
		if (!validTypes.contains(projectType)) {
			throw new IllegalArgumentException(
					"Project type is not valid, it must be one of the followings " + VALID_PROJECT_TYPES.toString()); //$NON-NLS-1$
		}
		this.projectType = projectType;
		// Switching to SECURE overwrites the RTOS and its version; switching back later does not
		// restore the old values.
		if (TZ_SECURE_PROJECT_TYPE.equals(projectType)) {
			this.rtos = NO_RTOS;
			this.rtosVersion = fspVersion;
		}
		return this;
	}

	@Override
	public IProjectGeneration template(String template) {
		this.template = template;
		return this;
	}

	@Override
	public IProjectGeneration toolchain(String toolchainName, String toolchainVersion) {
		this.toolchainName = toolchainName;
		this.toolchainVersion = toolchainVersion;
		return this;
	}

	@Override
	public IProjectGeneration secureBundleLocation(String secureBundleLocation) {
		this.secureBundleLocation = secureBundleLocation;
		// Setting a non-null location clears the preceding project, while setting null leaves it
		// as it is; precedingProject mirrors this.
		if (this.secureBundleLocation != null) {
			this.fPrecedingProject = null;
		}
		return this;
	}

	@Override
	public IProjectGeneration precedingProject(String projectName) {
		this.fPrecedingProject = projectName;
		if (this.fPrecedingProject != null) {
			this.secureBundleLocation = null;
		}
		return this;
	}

	@Override
	public IProjectGeneration debugger(String debuggerId) {
		this.debuggerId = debuggerId;
		return this;
	}

	@Override
	public IProjectGeneration cpp(boolean isCpp) {
		this.isCpp = isCpp;
		return this;
	}

	@Override
	public IProjectGeneration ide(String ideId) {
		// The id is stored before the lookup, so it stays set even when no project type matches.
		ide = ideId;
		List<IIdeProjectType> projectTypes = IdeProjectTypeManager.getInstance().getProjectTypes().stream()
				.collect(Collectors.toList());
		// Matches either the project type's name or its id; a null ideId throws
		// NullPointerException as soon as one project type is checked.
		IIdeProjectType newIdeProjectType = projectTypes.stream().filter(ideProjectType -> {
			return ideId.equals(ideProjectType.getName()) || ideId.equals(ideProjectType.getId());
		}).findAny().orElse(null);
		if (newIdeProjectType == null) {
			BundleUtils.logException(new CoreException(new Status(Status.ERROR, "com.velrator.cdt.ddsc.projectgen", //$NON-NLS-1$
					"No project type exists for " + ideId))); //$NON-NLS-1$
			// An unknown IDE is logged and gives null instead of this, so callers chaining further
			// setters must check the result.
			return null;
		}
		return this;
	}

	@Override
	public IProjectGeneration toolchainId(String toolchainId) {
		this.toolchainId = toolchainId;
		return this;
	}

	@Override
	public IProjectGeneration customSetting(String key, Object value) {
		// Null values are accepted here but make initialSettings throw, since Map.copyOf rejects
		// null keys and values.
		fCustomSettings.put(key, value);
		return this;
	}

	@Override
	public String projectName() {
		return projectName;
	}

	@Override
	public String projectLocation() {
		return fProjectLocation;
	}

	@Override
	public String board() {
		return board;
	}

	@Override
	public String device() {
		return device;
	}

	@Override
	public String core() {
		return core;
	}

	@Override
	public String rtos() {
		return rtos;
	}

	@Override
	public String rtosVersion() {
		return rtosVersion;
	}

	@Override
	public String projectType() {
		return projectType;
	}

	@Override
	public String template() {
		return this.template;
	}

	@Override
	public String toolchainName() {
		return this.toolchainName;
	}

	@Override
	public String toolchainVersion() {
		return this.toolchainVersion;
	}

	@Override
	public String familyId() {
		return familyId;
	}

	@Override
	public String fspVersion() {
		return fspVersion;
	}

	@Override
	public boolean isLibraryProject() {
		return isLibraryProject;
	}

	@Override
	public String secureBundleLocation() {
		return secureBundleLocation;
	}

	@Override
	public String precedingProject() {
		return fPrecedingProject;
	}

	@Override
	public String debugger() {
		return this.debuggerId;
	}

	@Override
	public String ide() {
		return this.ide;
	}

	@Override
	public String toolchainId() {
		return this.toolchainId;
	}

	@Override
	public Map<String, Object> initialSettings() {
		// Returns an unmodifiable snapshot; later customSetting calls do not change maps already
		// returned.
		return Map.copyOf(fCustomSettings);
	}

	@Override
	public boolean isCpp() {
		return isCpp;
	}

	@Override
	public List<String> getAvailableDevices() {
		return projectGenerationUtils.getAvailableDevices(SemVersion.getValidatedVersion(fspVersion)).stream()
				.map(Identifier::getShortName)
				.collect(Collectors.toList());
	}

	@Override
	public List<String> getAvailableBoards() {
		return projectGenerationUtils.getAvailableBoards(fspVersion).stream()
				.map(this::getBoardName)
				.collect(Collectors.toList());
	}

	private String getBoardName(BspBoard board) {
		// The display string is split on '|' and the last part kept, e.g. "Group|Kit X" gives "Kit
		// X"; a display without '|' is returned whole.
		String[] name = board.getDisplay().split("\\|"); //$NON-NLS-1$
		return name[name.length - 1];
	}

	@Override
	public List<String> getAvailableRtosNames() {
		if (TZ_SECURE_PROJECT_TYPE.equals(projectType)) {
			return List.of(NO_RTOS);
		}
		// Several versions of one RTOS share a non-versioned name; the LinkedHashSet keeps one
		// entry per name in first-seen order, e.g. two versions of one RTOS give a single name.
		Set<String> result = new LinkedHashSet<>();
		projectGenerationUtils.getAvailableRtoses(fspVersion).stream().forEach(e -> result.add(e.getNonVersionedDisplay()));
		return new ArrayList<>(result);
	}

	@Override
	public List<String> getAvailableRtosVersions() {
		if (TZ_SECURE_PROJECT_TYPE.equals(projectType)) {
			return List.of(fspVersion);
		}
		if (this.rtos != null) {
			// Lists the version of every entry whose non-versioned display equals the selected
			// RTOS name.
			return projectGenerationUtils.getAvailableRtoses(fspVersion).stream()
					.filter(r -> r.getNonVersionedDisplay().equals(rtos))
					.map(ProjectRtosAndBoardOptionProvider.RtosOption::getVersion)
					.collect(Collectors.toList());
		}
		throw new IllegalArgumentException("RTOS is not selected"); //$NON-NLS-1$
	}

	@Override
	public List<String> getProjectTypes() {
		if (this.device != null) {
			return projectGenerationUtils.getProjectTypes(fspVersion, device);
		}
		throw new IllegalArgumentException("Device is not selected, unable to retrieve available project types"); //$NON-NLS-1$
	}

	@Override
	public List<String> getAvailableCores() {
		if (this.device != null) {
			// Cores come from the toolchain settings contributor of this family's context, queried
			// with the validated FSP version, the device name and the family id.
			List<ICmsisZoneDeviceCore> cmsisZoneDeviceCores = ToolchainSettingsContributorFactory.getInstance()
					.getToolchainSettingsContributor(DeviceFamilyContextManager.getInstance().getFamilyContext(familyId))
					.getDeviceCores(SemVersion.getValidatedVersion(fspVersion), device, familyId);
			return cmsisZoneDeviceCores.stream()
					.map(ICmsisZoneDeviceCore::getName)
					.collect(Collectors.toList());
		}
		throw new IllegalArgumentException("Device is not selected, unable to retrieve available cores"); //$NON-NLS-1$
	}

	@Override
	public List<String> getAvailableTemplateNames() {
		return projectGenerationUtils.getAvailableTemplateNames(this);
	}

	@Override
	public List<String> getAvailableDebuggers(String toolchainId) {
		// Ignores this instance's state and asks the static lookup for the debuggers of the given
		// toolchain.
		return ProjectGenerationUtils.getAvailableDebuggerIds(toolchainId);
	}

}
