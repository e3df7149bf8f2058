package com.velrator.cdt.ddsc.internal.projectgen.helper;

import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.ddsccore.internal.ddsccoreutils.DDSCCoreUtils;
import com.velrator.cdt.ddsc.ddsccore.internal.deviceinfosupport.DDSCDeviceCapabilityDescriptor;
import com.velrator.cdt.ddsc.ddsccore.internal.deviceinfosupport.IDDSCDeviceCapabilityDescriptor;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IdeProjectFamilyType;
import com.velrator.cdt.ddsc.devicefamilycontext.manager.DeviceFamilyContextManager;
import com.velrator.cdt.ddsc.external.toolchain.ToolchainUtils;
import com.velrator.cdt.ddsc.internal.commonutils.compilertypes.ICompilerTypeInfo;
import com.velrator.cdt.ddsc.internal.commonutils.utility.CommonToolchainUtils;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspBoard;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectType;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IdeProjectTypeManager;
import com.velrator.cdt.ddsc.internal.projectgen.BundleUtils;
import com.velrator.cdt.ddsc.internal.projectgen.helper.ProjectRtosAndBoardOptionProvider.BoardAndRtostOptions;
import com.velrator.cdt.ddsc.internal.projectgen.helper.ProjectRtosAndBoardOptionProvider.RtosOption;
import com.velrator.cdt.ddsc.internal.projectgen.template.PredefinedProjectTemplate;
import com.velrator.cdt.ddsc.internal.projectgen.template.ProjectTemplateModel;
import com.velrator.cdt.ddsc.packs.io.IPackIOManager;
import com.velrator.cdt.ddsc.packs.io.PackIOManagerFactory;
import com.velrator.cdt.ddsc.project.enums.CompilerType;
import com.velrator.hardwaredebug.launch.device.GDBServerContribution;
import com.velrator.hardwaredebug.launch.device.GDBServerContributionFactory;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.util.EcoreUtil;

import projgen.CpuType;
import projgen.Device;

/**
 * Common class containing utility methods for generation of projects
 */
public class ProjectGenerationUtils {
    private static final String LANG_CPP = "cpp";
    private static final String LANG_C = "c";
    private static final String RZONE_FILE_SUFFIX = "rzone";

    /**
     * Shared sentinel for "no debugger"; getAvailableDebuggers appends this same instance to every
     * result.
     */
    private static final GDBServerContribution DEBUGGER_NONE = new GDBServerContribution();
    /**
     * Default project types sort first (reversed so true precedes false), then by name.
     */
    private static final Comparator<IIdeProjectType> IDE_PROJ_TYPE_COMPARATOR = Comparator.comparing(IIdeProjectType::isDefault).reversed()
        .thenComparing(IIdeProjectType::getName);

    static {
        // Enable selection of no debugger
        DEBUGGER_NONE.setServerName("");
    }

    private final IDeviceFamilyContext familyContext;
    /**
     * Caches are keyed by version string and never evicted, so results stay fixed for the lifetime
     * of this instance.
     */
    private final Map<String, BoardAndRtostOptions> projOptsCache = new HashMap<>();
    private final Map<String, List<CpuType>> cpuTypesCache = new HashMap<>();
    private ProjectRtosAndBoardOptionProvider projOptsHelper;
    /**
     * Guarded by synchronizing on this in getAvailableTemplates; the other HashMap caches have no
     * locking.
     */
    private Map<String, ProjectTemplateModel> templateModelCache = new HashMap<>();

    /**
     * Creates a new instance of this class with the specified family context
     * 
     * @param familyContext
     *            The family context
     */
    public ProjectGenerationUtils(IDeviceFamilyContext familyContext) {
        this.familyContext = familyContext;
    }

    /**
     * Creates a new instance of this class with the specified family context id
     * 
     * @param familyContextId
     *            The family context id
     */
    public ProjectGenerationUtils(String familyContextId) {
        this(DeviceFamilyContextManager.getInstance().getFamilyContext(familyContextId));
    }

    /**
     * @return the familyContext
     */
    public IDeviceFamilyContext getFamilyContext() {
        return familyContext;
    }

    /**
     * Created lazily on first use; synchronized so concurrent callers share one provider.
     */
    private synchronized ProjectRtosAndBoardOptionProvider getProjectOptionsHelper() {
        if (projOptsHelper == null) {
            projOptsHelper = new ProjectRtosAndBoardOptionProvider(familyContext);
        }
        return projOptsHelper;
    }

    /**
     * @return all available IDE project types, default project type first
     */
    public List<IIdeProjectType> getIdeProjectTypes() {
        return IdeProjectTypeManager.getInstance().getProjectTypes().stream().sorted(IDE_PROJ_TYPE_COMPARATOR).toList();
    }

    /**
     * Filters the available IDE project types and returns in a sorted list of default project type first
     * 
     * @param predicate
     *            filter predicate for IDE project type
     * @return all available IDE project types for selected family that matches the provided predicate
     */
    public List<IIdeProjectType> getIdeProjectTypes(Predicate<? super IIdeProjectType> predicate) {
        // Unlike the no-argument overload, this keeps only types whose IDE family is supported by
        // this family context.
        Set<IdeProjectFamilyType> ideFamilies = familyContext.getSupportedIdeProjectFamilies();
        return IdeProjectTypeManager.getInstance().getProjectTypes().stream()
            .filter(e -> ideFamilies.contains(e.getIdeProjectFamily()))
            .filter(predicate)
            .sorted(IDE_PROJ_TYPE_COMPARATOR)
            .toList();
    }

    /**
     * Get the map of available (id to name) toolchains for generation of project. The list of the toolchains can be filter using <code>predicate</code>
     * applied on IdeProjectType
     * 
     * @param predicate
     *            filter predicate for IDE project type
     * 
     * @return the map of available (id to name) toolchains for generation of project
     */
    public Map<String, String> getAvailableToolchainIdToNameMap(Predicate<? super IIdeProjectType> predicate) {
        // Entries from later project types overwrite earlier ones that use the same toolchain id.
        Map<String, String> toolchainMap = new HashMap<>();
        getIdeProjectTypes(predicate).stream()
            .forEach(e -> toolchainMap.putAll(e.getToolchainIds()));
        return toolchainMap;
    }

    /**
     * @return available toolchains for the given project type
     */
    public List<String> getAvailableToolchains(IIdeProjectType projectType) {
        if (projectType == null) {
            return Collections.emptyList();
        }

        return new ArrayList<>(projectType.getToolchainIds().keySet());
    }

    /**
     * @return the version for provided (existing) toolchain
     */
    public List<String> getToolchainVersions(String tcId) {
        if (tcId == null) {
            return Collections.emptyList();
        }

        return ToolchainUtils.getAvailableToolchainVersions(tcId);
    }

    /**
     * @return available FSP versions
     */
    public List<SemVersion> getAvailableFspVersions() {
        IPackIOManager packManager = PackIOManagerFactory.getInstance().getPackManager(familyContext);
        if (packManager == null) {
            BundleUtils.logError(MessageFormat.format("Error retrieving Pack Manager for Velrator {0} family", familyContext.getFamilyDisplayName()));
            return new ArrayList<>();
        }

        // Several pack files can share a version, so duplicates are dropped before parsing.
        return packManager.getFSPPackFilesVersions()
            .values().stream()
            .distinct()
            .map(SemVersion::getValidatedVersion)
            .collect(Collectors.toList());
    }

    /**
     * @return available FSP versions
     */
    public Collection<String> getAvailableFspVersionStrings() {
        IPackIOManager packManager = PackIOManagerFactory.getInstance().getPackManager(familyContext);
        if (packManager == null) {
            BundleUtils.logError(MessageFormat.format("Error retrieving Pack Manager for Velrator {0} family", familyContext.getFamilyDisplayName()));
            return new ArrayList<>();
        }

        return packManager.getFSPPackFilesVersions().values();
    }

    /**
     * @param fspVersion
     *            the FSP version
     * @return the project options related to the specified FSP version
     */
    public BoardAndRtostOptions getOptions(SemVersion fspVersion) {
        if (fspVersion == null) {
            return ProjectRtosAndBoardOptionProvider.EMPTY_OPTIONS;
        }

        // Caches the same kind of data as getBoardAndRtosOptions, but in a separate map keyed by
        // SemVersion.toString().
        return projOptsCache.computeIfAbsent(fspVersion.toString(), v -> getProjectOptionsHelper().getOptions(fspVersion));
    }

    /**
     * Get list of devices supported for the specified FSP version
     * 
     * @param fspVersion
     *            the FSP version
     * @return a collection of CpuTypes
     */
    public List<CpuType> getAvailableDevices(SemVersion fspVersion) {
        if (fspVersion == null) {
            return Collections.emptyList();
        }

        // A null result is cached as well, so a failed lookup for a version is not retried.
        List<CpuType> cpuTypes = cpuTypesCache.computeIfAbsent(fspVersion.toString(), v -> new DDSCCoreUtils(familyContext).getCpuTypes(fspVersion));
        if (cpuTypes == null) {
            return Collections.emptyList();
        }

        return cpuTypes;
    }

    /**
     * Get the device available for the selected FSP version
     * 
     * @param fspVersion
     *            the FSP version
     * @param deviceName
     *            the short name of the device
     * @return the device, or null if not found
     */
    public Device getDevice(SemVersion fspVersion, String deviceName) {
        if (deviceName == null) {
            return null;
        }

        // Walks the whole EMF containment tree of the CPU types, so devices nested at any depth
        // are found; matching is by exact short name.
        TreeIterator<Object> it = EcoreUtil.getAllContents(getAvailableDevices(fspVersion));
        while (it.hasNext()) {
            Object obj = it.next();
            if (obj instanceof Device device) {
                if (deviceName.equals(device.getShortName())) {
                    return device;
                }
            }
        }

        return null;
    }

    /**
     * @return the device that is first in the list
     */
    public Device getFirstDevice(SemVersion fspVersion) {
        // Returns the first Device met in tree order, or null when the version is null or has no
        // devices.
        TreeIterator<Object> it = EcoreUtil.getAllContents(getAvailableDevices(fspVersion));
        while (it.hasNext()) {
            Object obj = it.next();
            if (obj instanceof Device device) {
                return device;
            }
        }

        return null;
    }

    /**
     * @return the capabilities of specified device
     */
    public IDDSCDeviceCapabilityDescriptor getCapabilityDescriptor(Device device) {
        return DDSCDeviceCapabilityDescriptor.createCapabilityDescriptor(device);
    }

    /**
     * Get the debuggers supporting selected device
     * 
     * @return list of debuggers supporting selected device
     */
    public List<GDBServerContribution> getAvailableDebuggers(String deviceCommand) {
        List<GDBServerContribution> debuggers = new ArrayList<>();
        if (deviceCommand != null) {
            debuggers.addAll(getDebuggersList(deviceCommand));
        }
        // Always added last, even when deviceCommand is null, so the list is never empty.
        debuggers.add(DEBUGGER_NONE);
        return debuggers;
    }

    /**
     * Get compiler type based on selected toolchain
     * 
     * @param toolchainId
     *            The toolchain ID
     * @return selected compiler type
     */
    public CompilerType getCompilerType(String toolchainId) {
        return Optional.ofNullable(CommonToolchainUtils.getCompilerTypeInfo(toolchainId))
            .map(ICompilerTypeInfo::getCompilerType)
            .orElse(null);
    }

    /**
     * @return list of supported project types as per selected device
     */
    public List<String> getProjectTypes(String fspVersion, String deviceName) {
        Device device = getDevice(SemVersion.getValidatedVersion(fspVersion), deviceName);
        // Assumes the descriptor factory accepts the null device that getDevice returns for an
        // unknown name.
        IDDSCDeviceCapabilityDescriptor capabilityDescriptor = getCapabilityDescriptor(device);
        // if trustZone is supported and is not flat only - then all options are applicable
        if (capabilityDescriptor.getTrustZoneSupport() && !capabilityDescriptor.isTrustZoneFlatOnly()) {
            // Both conditions are needed: TrustZone support alone allows only FLAT when the device
            // is flat-only.
            return List.of("FLAT", "NONSECURE", "SECURE");
        }
        return List.of("FLAT");
    }

    /**
     * @param fspVersion
     * @return RTOSes available for the given FSP version
     */
    public List<RtosOption> getAvailableRtoses(String fspVersion) {
        BoardAndRtostOptions options = getBoardAndRtosOptions(fspVersion);
        return Collections.unmodifiableList(options.rtosOptionList);
    }

    /**
     * @param fspVersion
     * @return Boards available for the given FSP version
     */
    public List<BspBoard> getAvailableBoards(String fspVersion) {
        BoardAndRtostOptions options = getBoardAndRtosOptions(fspVersion);
        return Collections.unmodifiableList(options.boardsList);
    }

    /**
     * @param fspVersion
     * @return the board matching the given id or name for the given FSP version, or null
     */
    public BspBoard getBoard(String fspVersion, String boardName) {
        // Matches the id, the full display string, or the last "|" segment of the display, in that
        // order per board.
        return getBoardAndRtosOptions(fspVersion).boardsList.stream()
            .filter(b -> b.getId().equals(boardName) || b.getDisplay().equals(boardName) || getBoardName(b).equals(boardName))
            .findFirst()
            .orElse(null);
    }

    private String getBoardName(BspBoard board) {
        // Example: a display of "A|B|C" gives "C"; a display with no "|" is returned whole.
        String[] name = board.getDisplay().split("\\|");
        return name[name.length - 1];
    }

    /**
     * @param fspVersion
     * @return device available for the given BSP board
     */
    public Device getDevice(String fspVersion, BspBoard bspBoard) {
        return getDevice(SemVersion.getValidatedVersion(fspVersion), bspBoard.getDefaultDeviceId());
    }

    /**
     * Keyed by the raw version string, so "1.0" and "1.0.0" are cached separately even if they
     * parse to the same version.
     */
    private final HashMap<String, BoardAndRtostOptions> optionCache = new HashMap<>();

    private BoardAndRtostOptions getBoardAndRtosOptions(String fspVersion) {
        if (fspVersion == null) {
            return ProjectRtosAndBoardOptionProvider.EMPTY_OPTIONS;
        }

        return optionCache.computeIfAbsent(fspVersion, f -> {
            SemVersion version = SemVersion.getValidatedVersion(fspVersion);
            ProjectRtosAndBoardOptionProvider provider = getProjectOptionsHelper();
            return provider.getOptions(version);
        });
    }

    /**
     * @param fspVersion
     * @param rtosName
     * @param rtosVersion
     * @return the matching RTOS option, or null if none is found
     */
    public RtosOption findRtos(String fspVersion, String rtosName, String rtosVersion) {
        // Orders options by parsed semantic version so max() picks the newest one.
        Comparator<RtosOption> comparatorRtosVersion = (r1, r2) -> SemVersion.compareVersions(SemVersion.getValidatedVersion(r1.getVersion()),
            SemVersion.getValidatedVersion(r2.getVersion()), true);
        RtosOption rtosOption;
        // A null version or "latest" selects the newest version whose name matches; any other
        // value must match the version string exactly.
        if (rtosVersion == null || "latest".equals(rtosVersion)) {
            // RTOS version is unknown or should be resolved as version 'latest' - lookup latest version of RTOS
            rtosOption = getAvailableRtoses(fspVersion).stream()
                .filter(r -> r.getNonVersionedDisplay().equals(rtosName))
                .max(comparatorRtosVersion)
                .orElse(null);
        } else {
            // RTOS version is known perform lookup using rtosName and version
            rtosOption = getAvailableRtoses(fspVersion).stream()
                .filter(r -> r.getNonVersionedDisplay().equals(rtosName) && r.getVersion().equals(rtosVersion))
                .findFirst()
                .orElse(null);
        }

        // Fallback compares the name with the swp display instead, again taking the newest
        // version; null if neither matches.
        if (rtosOption == null) {
            // RTOS could not be found - try to find rtosName in 'swp'
            rtosOption = getAvailableRtoses(fspVersion).stream()
                .filter(r -> r.swpRtos.getDisplay().equals(rtosName))
                .max(comparatorRtosVersion)
                .orElse(null);
        }

        return rtosOption;
    }

    /**
     * Validates and finds proper toolchain id having given id or name
     * 
     * @param toolchainIdOrName
     *            name or id of the toolchain
     * @return the toolchain id if such exists otherwise empty
     */
    public static Optional<String> getToolchainId(String toolchainIdOrName) {
        return getToolchainId(toolchainIdOrName, false);
    }

    /**
     * Validates and finds proper toolchain id having given id or name
     * 
     * @param toolchainIdOrName
     *            name or id of the toolchain
     * @param isLibrary
     *            the library project flag
     * @return the toolchain id if such exists otherwise empty
     */
    public static Optional<String> getToolchainId(String toolchainIdOrName, boolean isLibrary) {
        Map<String, String> availableTcs = ToolchainUtils.getAvailableToolchains(isLibrary);
        // An exact id match wins over a display name that happens to equal the same text.
        if (availableTcs.containsKey(toolchainIdOrName)) {
            // a toolchain ID was provided
            return Optional.of(toolchainIdOrName);
        } else {
            // check if the toolchain name was provided
            return availableTcs.entrySet().stream()
                .filter(e -> e.getValue().equals(toolchainIdOrName))
                .findFirst()
                .map(Map.Entry::getKey);
        }
    }

    /**
     * Get available toolchain versions for specified toolchain
     * 
     * @param toolchain
     *            toolchain ID or display name
     * @return list of available versions
     */
    public static List<String> getAvailableToolchainVersions(String toolchain, boolean isLibraryProject) {
        return getToolchainId(toolchain, isLibraryProject)
            .map(ToolchainUtils::getAvailableToolchainVersions)
            .orElse(Collections.emptyList());
    }

    /**
     * Gets available debugger IDs for specified toolchain
     * 
     * @param toolchainId
     *            The toolchain ID
     * @return list of available debugger IDs for provided toolchain
     */
    public static List<String> getAvailableDebuggerIds(String toolchainId) {
        ICompilerTypeInfo info = CommonToolchainUtils.getCompilerTypeInfo(toolchainId);
        List<GDBServerContribution> debuggers = Optional.ofNullable(info)
            .map(ICompilerTypeInfo::getCompilerType)
            .map(ToolchainUtils::getDebuggersList)
            .orElse(Collections.emptyList());
        return debuggers.stream().map(GDBServerContribution::getServerId).collect(Collectors.toList());
    }

    /**
     * Gets the list of available debuggers for provided toolchain
     * 
     * @param toolchain
     *            The toolchain ID or display name
     * 
     * @return list of available debuggers for provided toolchain
     */
    public static List<String> getAvailableDebuggerNames(String toolchain) {
        // Falls back to the raw input when no id or name matches, so the compiler-type lookup
        // still gets a value.
        String toolchainId = getToolchainId(toolchain).orElse(toolchain);
        ICompilerTypeInfo info = CommonToolchainUtils.getCompilerTypeInfo(toolchainId);
        List<GDBServerContribution> debuggers = Optional.ofNullable(info)
            .map(ICompilerTypeInfo::getCompilerType)
            .map(ToolchainUtils::getDebuggersList)
            .orElse(Collections.emptyList());
        return debuggers.stream().map(GDBServerContribution::getServerName).collect(Collectors.toList());
    }

    /**
     * Filters and returns list of project templates matching the filter
     * 
     * @param fspVersionString
     *            the FSP version
     * @param filter
     *            the filter
     * @return list of project templates matching the filter
     */
    public List<PredefinedProjectTemplate> getAvailableTemplates(String fspVersionString, Predicate<? super PredefinedProjectTemplate> filter) {
        ProjectTemplateModel model;
        synchronized (this) {
            // Each model is initialised once per FSP version while holding the lock, so concurrent
            // callers never build it twice.
            model = templateModelCache.computeIfAbsent(fspVersionString, f -> {
                ProjectTemplateModel templateModel = new ProjectTemplateModel(familyContext);
                templateModel.initialise(fspVersionString);
                return templateModel;
            });
        }
        List<PredefinedProjectTemplate> allTemplates = model.getAllProjectTemplatesByFspVersion(fspVersionString);
        return allTemplates.stream().filter(filter).collect(Collectors.toList());
    }

    /**
     * Get the list of available project templates for the selected project type.
     * 
     * @param projectGenerationParameters
     *            the project generation parameters
     * @return list of available project templates for the selected project type
     */
    public List<String> getAvailableTemplateNames(IProjectGenerationParameters projectGenerationParameters) {
        return getAvailableTemplates(projectGenerationParameters).stream().map(PredefinedProjectTemplate::getName).collect(Collectors.toList());
    }

    /**
     * Get the list of available project templates for the selected project type.
     * 
     * @param projectGenerationParameters
     *            the project generation parameters
     * @return list of available project templates for the selected project type
     */
    public List<PredefinedProjectTemplate> getAvailableTemplates(IProjectGenerationParameters projectGenerationParameters) {
        Set<String> capabilities = Collections.emptySet();
        String familyId = familyContext.getFamilyId();
        String fspVersion = projectGenerationParameters.fspVersion();
        String device = projectGenerationParameters.device();
        // A known board overrides the device passed in with its default device and provides its
        // capabilities; an unknown board leaves both unchanged.
        if (projectGenerationParameters.board() != null) {
            BspBoard bspBoard = getBoard(fspVersion, projectGenerationParameters.board());
            if (bspBoard != null) {
                device = bspBoard.getDefaultDeviceId();
                capabilities = bspBoard.getCapabilities();
            }
        }
        String rtosId = null;
        RtosOption rtosOption = findRtos(fspVersion, projectGenerationParameters.rtos(), projectGenerationParameters.rtosVersion());
        if (rtosOption != null) {
            rtosId = rtosOption.getId();
        }
        // Selects the template language key: "cpp" for C++ projects, otherwise "c".
        String language = projectGenerationParameters.isCpp() ? LANG_CPP : LANG_C;
        // The family context is looked up again by id rather than taken from this instance.
        ProjectTemplateFilterPredicate templateFilterPredicate = new ProjectTemplateFilterPredicate(DeviceFamilyContextManager.getInstance().getFamilyContext(familyId),
            SemVersion.getValidatedVersion(fspVersion), projectGenerationParameters.board(), device, rtosId, projectGenerationParameters.projectType(), language, capabilities);
        return getAvailableTemplates(fspVersion, templateFilterPredicate);
    }

    /**
     * Get list of debuggers supporting the selected device.
     * 
     * @param deviceCommand
     *            command for selected device and board
     * @return list of debuggers supporting the selected device.
     */
    private static List<GDBServerContribution> getDebuggersList(String deviceCommand) {
        // Keeps only the GDB server contributions whose server reports support for this device
        // command.
        return Arrays.stream(GDBServerContributionFactory.getInstance().getGDBServerContribution()).filter(con -> con.getServer().supportsTargetDevice(deviceCommand)).toList();
    }
}
