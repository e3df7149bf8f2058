/*
 * Validates the parameters for a new project and turns them into keyed properties in one shared
 * ConfigurationSettings map, which a concrete subclass then uses in doGenerate. The constructor
 * resolves the device family context and fails if it is unknown. It also loads the board and RTOS
 * options for the FSP version and copies in the initial settings. setProjectGenerationArguments
 * then runs a fixed sequence of private setters, and each one writes properties and returns a
 * status. Failures are collected rather than stopping the sequence. Setters read what earlier ones
 * wrote: setLocation uses projectName from setName, and setDebugger reads #SELECTED_TOOLCHAIN#,
 * which only setToolchain or setToolchainId write.
 */
package com.velrator.cdt.ddsc.internal.projectgen.helper;

import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.contentgen.projectsettings.ToolchainSettingsContributorFactory;
import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.ddsccore.internal.deviceinfosupport.IDDSCDeviceCapabilityDescriptor;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.devicefamilycontext.manager.DeviceFamilyContextManager;
import com.velrator.cdt.ddsc.external.toolchain.ToolchainUtils;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspBoard;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectType;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IdeProjectTypeManager;
import com.velrator.cdt.ddsc.internal.projectgen.template.PredefinedProjectTemplate;
import com.velrator.cdt.ddsc.projectgen.helper.ProjectCreationHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.URIUtil;

import projgen.Cpu;
import projgen.CpuType;
import projgen.Device;
import projgen.PinCountRZTC;

public abstract class AbstractDdscGenericProjectGenerator {

    /**
     * Puts default IDE project types first, because reversing the boolean order puts true before
     * false, and then sorts by name. This decides which match findAny reports in getIdeProjectType
     * when several types share a name or id.
     */
    private static final Comparator<IIdeProjectType> IDE_PROJ_TYPE_COMPARATOR
            = Comparator.comparing(IIdeProjectType::isDefault).reversed().thenComparing(IIdeProjectType::getName);
    /**
     * The single property map that every setter writes to and that setLocation, setDebugger and
     * setTemplate read back from.
     */
    protected final ConfigurationSettings settings = new ConfigurationSettings();
    
    /**
     * Family context.
     */
    protected final IDeviceFamilyContext familyContext;
    
    /**
     * Selected FSP version.
     */
    private final String fspVersion;
    
    /**
     * Board and RTOS options.
     */
    private final ProjectRtosAndBoardOptionProvider.BoardAndRtostOptions boardAndRtostOptions;
    
    /**
     * Utilities for project generation
     */
    private final ProjectGenerationUtils projectGenerationUtils;

    /**
     * Interface that describes all parameters that user needs to set
     * to initialize project generation class.
     */
	protected final IProjectGenerationParameters projectGenerationParameters;
		
    /**
     * Ctor.
     * @param projectGenerationParameters Object that contains settings to be setup for project creation. 
     * @throws CoreException if family context ID is unknown.
     */          
    public AbstractDdscGenericProjectGenerator(IProjectGenerationParameters projectGenerationParameters) throws CoreException {
        // The family context is resolved first because ProjectGenerationUtils and the RTOS/board
        // option provider are both built from it. A null context would leave them unusable.
        this.familyContext = getFamilyDeviceContextFromId(projectGenerationParameters.familyId());
		if (this.familyContext == null) {
			throw new CoreException(errorStatus(
                    "Unknown family context ID: " + projectGenerationParameters.familyId()));
		}

        this.fspVersion = projectGenerationParameters.fspVersion();
        this.projectGenerationUtils = new ProjectGenerationUtils(this.familyContext);
        // The version string is parsed here, before setFspVersion has checked it against the list
        // of available versions.
        final SemVersion version = SemVersion.getValidatedVersion(this.fspVersion);
        this.boardAndRtostOptions
                = new ProjectRtosAndBoardOptionProvider(this.familyContext).getOptions(version);

		// The initial settings are copied in the constructor, so any key that
		// setProjectGenerationArguments writes later overwrites the value given here.
		settings.setPropertyValues(projectGenerationParameters.initialSettings());
		this.projectGenerationParameters = projectGenerationParameters;
    }

    /**
     * Fills the settings from the parameters and returns a MultiStatus that holds only the failed
     * steps. Callers should check its severity before calling doGenerate.
     */
    protected MultiStatus setProjectGenerationArguments(final IProjectGenerationParameters projectGenerationParameters) {
		// Set default data page values
		settings.setPropertyValue("#isCppProject#", projectGenerationParameters.isCpp()); //$NON-NLS-1$
		settings.setPropertyValue("isLibraryProject", projectGenerationParameters.isLibraryProject()); //$NON-NLS-1$
		settings.setPropertyValues(ProjectCreationHelper.getDefaultPageDataObjects_BuildConfigurationPage());

		// The order matters: setName must run before setLocation, because the default locationURI
		// is built from the stored projectName. Every step runs even when an earlier one fails.
		List<IStatus> statuses = new ArrayList<>();
		statuses.add(setFspVersion()); 
		statuses.add(setName(projectGenerationParameters.projectName()));
		statuses.add(setLocation());
		statuses.add(setBoardAndDevice());
		statuses.add(setRtos()); 
		statuses.add(setDebugger());
		statuses.add(setTemplate());
		statuses.add(setProjectType());
		statuses.add(setIde());
		// collect error statuses
		final MultiStatus mstatus =
				new MultiStatus("com.velrator.cdt.ddsc.projectgen", IStatus.OK, "Project generation status", null);
		// Adding a child to a MultiStatus raises the parent's severity to the child's severity. If
		// every step returned OK, the result stays OK and has no children.
		statuses.stream().filter(s -> !s.isOK()).forEach(mstatus::add);

        return mstatus;
	}

    /**
     * Do the project generation using the previously set arguments
     * @param monitor optional progress monitor
     * @return status of the generation
     */
    public abstract IStatus doGenerate(IProgressMonitor monitor);

    /**
     * Set FSP version to use.
     *
     * @return status result of setting the FSP version.
     */
    private IStatus setFspVersion() {
        // Needs an exact string match against the available version strings. On failure
        // #FSPVersion# is left unset and the message lists every accepted string in quotes.
        Collection<String> versions = projectGenerationUtils.getAvailableFspVersionStrings();
        if (versions.contains(this.fspVersion)) {
            settings.setPropertyValue("#FSPVersion#", this.fspVersion);
            return Status.OK_STATUS;
        }
        return errorStatus(
                "Unsupported FSP version: \"" + this.fspVersion + "\", available versions: " + quotedAvailables(versions));
    }

    /**
     * Builds an ERROR-severity status. Every validation failure in this class is created through
     * this method.
     */
    protected IStatus errorStatus(String message) {
        return Status.error(message);
    }

    /**
     * Set project name.
     *
     * @param name name of the project
     * @return status result of setting the project name.
     */
    private IStatus setName(String name) {
        // Rejects a name that is already used by a workspace project. In that case none of the
        // name properties are written.
        if (ResourcesPlugin.getWorkspace().getRoot().getProject(name).exists()) {
            return errorStatus(
                    "Project \"" + name + "\" already exists");
        }
        settings.setPropertyValue("projectName", name);
        // For example, "a.b.my app" becomes base name "my": first the text after the last dot is
        // kept, then everything from the first space on is cut. The upper-case and lower-case
        // variants use the default locale.
        settings.setPropertyValue("baseName", getBaseName(name));
        settings.setPropertyValue("baseNameUpper", getBaseName(name).toUpperCase(Locale.getDefault()));
        settings.setPropertyValue("baseNameLower", getBaseName(name).toLowerCase(Locale.getDefault()));
        
        return Status.OK_STATUS;
    }
    
    /**
     * Set project location.
     *
     * @return status result of setting the location.
     */
    private IStatus setLocation() {
    	// A null location means the project goes in the workspace root. An explicit location is
    	// turned into a file URI.
    	String projectLocation = projectGenerationParameters.projectLocation();
		if (projectLocation != null) {
			settings.setPropertyValue("location", projectLocation); //$NON-NLS-1$
			settings.setPropertyValue("locationURI", URIUtil.toUnencodedString(new Path(projectLocation).toFile().toURI())); //$NON-NLS-1$
		} else {
			settings.setPropertyValue("location", null); //$NON-NLS-1$
			// Reads the projectName written by setName. If setName failed, this is whatever the
			// initial settings held, and may be missing.
			settings.setPropertyValue("locationURI", URIUtil.toUnencodedString(URIUtil.append( //$NON-NLS-1$
					ResourcesPlugin.getWorkspace().getRoot().getLocationURI(), (String) settings.getPropertyValue("projectName")))); //$NON-NLS-1$
		}
		return Status.OK_STATUS;
    }


    /**
     * Set project type details (project type, preceding project, secure bundle location).
     * 
     * @return status result of setting the project type related properties.
     */
    private IStatus setProjectType() {
    	// The raw project type string, such as SECURE or NONSECURE, is stored under the TrustZone
    	// key. A null type leaves any earlier value unchanged.
    	if(projectGenerationParameters.projectType() != null) {
    		settings.setPropertyValue("#TrustZoneSecurity#", projectGenerationParameters.projectType());
    	}
    	// A preceding project takes priority over a secure bundle location, so at most one of the
    	// two reference flags is set. The project property holds a workspace project handle, not
    	// its name.
    	if(projectGenerationParameters.precedingProject() != null) {
            settings.setPropertyValue("secureProjectName",
            		ResourcesPlugin.getWorkspace().getRoot().getProject(projectGenerationParameters.precedingProject()));
            settings.setPropertyValue("secureRefIsProject", Boolean.TRUE);
    	} else if(projectGenerationParameters.secureBundleLocation() != null){
    		settings.setPropertyValue("secureBundleLocation", Path.fromOSString(projectGenerationParameters.secureBundleLocation()));
            settings.setPropertyValue("secureRefIsBundle", Boolean.TRUE);
    	}
    	
        return Status.OK_STATUS;
    }
 
    
    /**
     * Set target board and device.
     *
     * @return status result of setting the board and device.
     */
    private IStatus setBoardAndDevice() {
        // Chooses the device like this. A named board supplies its default device. A board whose
        // id is board.custom, given together with a non-blank device name, uses that device
        // instead. Without a board, the device parameter is used.
        BspBoard bspBoard = null;
        final String boardName = projectGenerationParameters.board();
        // An empty or null board name means no board, not an error. An unknown non-empty name
        // fails at once.
        if (boardName != null && !boardName.isEmpty()) {
            bspBoard = projectGenerationUtils.getBoard(this.fspVersion, boardName);
            if (bspBoard == null) {
                return errorStatus("Unknown board \"" + boardName + "\"");
            }
        }
        Device device = null;
        String boardOrDeviceName = null;
        if (bspBoard != null) {
            device = projectGenerationUtils.getDevice(
                    SemVersion.getValidatedVersion(this.fspVersion), bspBoard.getDefaultDeviceId());
            boardOrDeviceName = bspBoard.getDefaultDeviceId();
        }
        final String deviceName = projectGenerationParameters.device();
        // Example: board board.custom with device "X" looks up "X". Board board.custom with a
        // blank device keeps the board's default device.
        if (bspBoard == null || (("board.custom".equals(bspBoard.getId())) && deviceName != null && !deviceName.isBlank())) {
            device = projectGenerationUtils.getDevice(
                    SemVersion.getValidatedVersion(this.fspVersion), deviceName);
            boardOrDeviceName = deviceName;
        }
        // When neither a board nor a device was given, boardOrDeviceName is null and the message
        // shows it as null.
        if (device == null) {
            return errorStatus("Unknown board or device: \"" + boardOrDeviceName + "\"");
        } else if (!checkTrustZoneCompatibility(device)) {
            // A device is only checked for TrustZone after it has been resolved successfully.
            return errorStatus("device: \"" + device.getShortName() + "\" does not support TrustZone");
        }
        // The board/device properties are written only after both lookups and the TrustZone check
        // have passed.
        setBoardAndDevice(bspBoard, device);
        return Status.OK_STATUS;
    }
    
    /**
     * Checks whether the device can be used with the requested project type.
     *
     * @param device the selected device
     * @return false if a SECURE or NONSECURE project is requested and the device has no TrustZone support
     *         or supports flat projects only, true in all the other cases
     */
    private boolean checkTrustZoneCompatibility(Device device) {
        // Only SECURE and NONSECURE project types are checked, by exact case-sensitive comparison.
        // Any other type, including null, is accepted. A device fails if it lacks TrustZone
        // support or supports only flat TrustZone projects.
        if ("SECURE".equals(projectGenerationParameters.projectType())
                || "NONSECURE".equals(projectGenerationParameters.projectType())) {

            final IDDSCDeviceCapabilityDescriptor capabilityDescriptor = projectGenerationUtils.getCapabilityDescriptor(device);
            if (isTrustZoneProjectType()) {
                if (!capabilityDescriptor.getTrustZoneSupport()) {
                    return false;
                } else {
                    return !capabilityDescriptor.isTrustZoneFlatOnly();
                }
            }
        }
        return true;
    }

    private boolean isTrustZoneProjectType() {
        if ("SECURE".equals(projectGenerationParameters.projectType())
                || "NONSECURE".equals(projectGenerationParameters.projectType())) {
            return true;
        }
        return false;
    }

    
    private void setBoardAndDevice(BspBoard bspBoard, Device device) {
        // "_none" stands for the missing board, both in #Board# and in the BSP key lookup.
        String boardId = bspBoard == null ? "_none" : bspBoard.getId();
        // Walks up the model's containment chain, from device to pin count to CPU to CPU type.
        // Where a link is not of the expected type, that level and every level above it become
        // null, and their properties are stored as empty strings.
        final PinCountRZTC pinCount
                = device.eContainer() instanceof PinCountRZTC ? (PinCountRZTC)device.eContainer() : null;
        final Cpu cpu = pinCount != null && pinCount.eContainer() instanceof Cpu ? (Cpu)pinCount.eContainer() : null;
        final CpuType type = cpu != null && cpu.eContainer() instanceof CpuType ? (CpuType)cpu.eContainer() : null;
        
        settings.setPropertyValue("#Board#",  boardId);
        
        String boardName = null;
        // The board name is the last "|"-separated part of the board's display text. For example,
        // "Kits|Eval Kit" gives "Eval Kit". A custom board or no board stores null.
        if (!"board.custom".equals(boardId)) {
            boardName = Optional.ofNullable(bspBoard)
                    .map(b -> b.getDisplay().split("\\|"))
                    .map(n -> n[n.length - 1])
                    .orElse(null);
        }
        settings.setPropertyValue("BoardName",  boardName);
        // The key is looked up with the board id lower-cased in the English locale. An id with no
        // mapping stores null.
        settings.setPropertyValue("#BSPKey#",  boardAndRtostOptions.mapBoardIdToComponentKey.get(boardId.toLowerCase(Locale.ENGLISH)));

        settings.setPropertyValue("#TargetName#",  device.getShortName());
        settings.setPropertyValue("#DeviceCommand#", device.getDeviceCommand());

        settings.setPropertyValue("CPUType",  type != null ? type.getShortName() : "");
        settings.setPropertyValue("CPU",  cpu != null ? cpu.getShortName() : "");
        settings.setPropertyValue("pincount", pinCount != null ? pinCount.getShortName() : "");

        // Sets the architecture and core only if a core of that exact name exists for the device.
        // An unmatched core name is silently ignored and no error is reported.
        if (projectGenerationParameters.core() != null) {
            ToolchainSettingsContributorFactory.getInstance().getToolchainSettingsContributor(this.familyContext)
                    .getDeviceCores(
                            SemVersion.getValidatedVersion(this.fspVersion),
                            device.getShortName(), this.familyContext.getFamilyId())
                    .stream()
                    .filter(core -> core.getName().equals(projectGenerationParameters.core()))
                    .findAny()
                    .ifPresent(core -> {
                        settings.setPropertyValue("#TargetARCHITECTURE#", core.getCore().toLowerCase(Locale.ENGLISH));
                        settings.setPropertyValue("Core",  core.getName());
                    });
        }
    }

    /**
     * Set toolchain.
     *
     * @param toolchainStr name of the toolchain
     * @param tcVersion version of the toolchain
     * @return status result of setting the toolchain.
     */
    protected IStatus setToolchain(String toolchainStr, String tcVersion) {
        // Maps toolchain ids to their type names. An unknown toolchain name fails, and the message
        // lists the type names rather than the ids.
        Map<String, String> toolchains = ToolchainUtils.getAvailableToolchains(projectGenerationParameters.isLibraryProject());
        String id = ProjectGenerationUtils.getToolchainId(toolchainStr).orElse(null);
        if (id == null) {
            return errorStatus(
                    "Unknown toolchain: \"" + toolchainStr
                            + "\", available toolchains: " + quotedAvailables(toolchains.values()));
        }

        List<String> versions = ProjectGenerationUtils.getAvailableToolchainVersions(id, projectGenerationParameters.isLibraryProject());
        // A toolchain with no listed versions accepts any requested version and stores it as "".
        // Otherwise the requested version must appear exactly in the list.
        if (versions.isEmpty()) {
            tcVersion = "";
        } else if (!versions.contains(tcVersion)) {
            return errorStatus(
                    "Unsupported toolchain version: \"" + tcVersion + "\", available versions: " + quotedAvailables(versions));
        }
        settings.setPropertyValue("#SELECTED_TOOLCHAIN#", id);
        // Stores null if the resolved id is missing from the available-toolchains map.
        settings.setPropertyValue("ToolchainType", toolchains.get(id));        
        settings.setPropertyValue("#ToolchainVersion#", tcVersion);        
        return Status.OK_STATUS;
    }

    /**
     * Set RTOS to use.
     *
     * @return status result of setting the RTOS.
     */
    private IStatus setRtos() {
        ProjectRtosAndBoardOptionProvider.RtosOption rtosOption = null;
        final String rtosName = projectGenerationParameters.rtos();
        final String rtosVersion = projectGenerationParameters.rtosVersion();
        // Looks up the RTOS by name and version for the selected FSP version. A miss reports the
        // display names of every available RTOS, each in quotes.
        rtosOption = projectGenerationUtils.findRtos(this.fspVersion, rtosName, rtosVersion);
        if (rtosOption == null) {
            return errorStatus(
                    "Unknown RTOS: \"" + rtosName + "  version:" + rtosVersion
                            + " available RTOSes: "
                            + projectGenerationUtils.getAvailableRtoses(this.fspVersion).stream()
                                    .map(ProjectRtosAndBoardOptionProvider.RtosOption::getDisplay)
                                    .collect(Collectors.joining("\", \"", "\"", "\"")));
        }

        
        // Stores both the RTOS id and the whole option object, for later steps that need more than
        // the id.
        settings.setPropertyValue("#RTOS#", rtosOption.swpRtos.getId());
        settings.setPropertyValue("#RTOS_OBJ#", rtosOption);
        return Status.OK_STATUS;
    }

    /**
     * Set debugger to use.
     *
     * @return status result of setting the debugger.
     */
    private IStatus setDebugger() {
        // Picks the first value that works: the requested debugger, then a debugger already in the
        // settings, then the first debugger available for the toolchain, and finally "". It never
        // fails.
        String debugger = projectGenerationParameters.debugger();
        if (debugger == null || debugger.isEmpty()) {
            debugger = stringValueOf("#Debugger#");
        }
        final String toolchain = stringValueOf("#SELECTED_TOOLCHAIN#");
        // With no toolchain selected, the debugger is always cleared to "", whatever was
        // requested.
        if (toolchain != null) {
            List<String> debuggers = ProjectGenerationUtils.getAvailableDebuggerNames(toolchain);
            if (debuggers.contains(debugger)) {
                settings.setPropertyValue("#Debugger#", debugger);
                return Status.OK_STATUS;
            }
            if (!debuggers.isEmpty()) {
                settings.setPropertyValue("#Debugger#", debuggers.get(0));
                return Status.OK_STATUS;
            }
        }
        settings.setPropertyValue("#Debugger#", "");
        return Status.OK_STATUS;
    }

    /**
     * Set IDE project type.
     *
     * @return status result of setting the IDE.
     */
    protected IStatus setIde() {

        // An unknown IDE name still writes the property, with a null value. Only a null parameter
        // leaves it untouched.
        String ide = projectGenerationParameters.ide();

        if (ide != null) {
            settings.setPropertyValue("ideProjectType", getIdeProjectType(ide));
        }

        return Status.OK_STATUS;
    }

    /**
     * Finds the IDE project type whose name or id is the given one, or null.
     *
     * @param ideProjectTypeId name or id of the IDE project type
     * @return the matching IDE project type, or <code>null</code>
     */
    protected IIdeProjectType getIdeProjectType(String ideProjectTypeId) {
        // Matches the given string exactly against either the name or the id of each registered
        // type. It returns null when nothing matches.
        final List<IIdeProjectType> projectTypes = IdeProjectTypeManager.getInstance().getProjectTypes().stream()
                .sorted(IDE_PROJ_TYPE_COMPARATOR)
                .collect(Collectors.toList());
        return projectTypes.stream()
                .filter(projectType -> ideProjectTypeId.equals(projectType.getName()) || ideProjectTypeId.equals(projectType.getId()))
                .findAny()
                .orElse(null);
    }

    /**
     * Set toolchain id.
     *
     * @return status result of setting the toolchain id.
     */
    protected IStatus setToolchainId() {

        // Only null is rejected. Any other id is stored without checking it against the available
        // toolchains.
        String toolchainId = projectGenerationParameters.toolchainId();

        if (toolchainId == null) {
            // The message has no closing quote, and the rejected value shows as null.
            return errorStatus(
                    "Unknown toolchainId: \"" + projectGenerationParameters.toolchainId());
        } else {
        	settings.setPropertyValue("#SELECTED_TOOLCHAIN#", toolchainId);
        }
        return Status.OK_STATUS;
    }

    /**
     * Returns null for a missing key and also for a value of any other type.
     */
    private String stringValueOf(String propertyKey) {
        Object object = settings.getPropertyValue(propertyKey);
        if (object instanceof String) {
            return (String) object;
        }
        return null;
    }

    /**
     * Skipped completely when isSolutionGeneration is true. If present, that property must be a
     * Boolean, or the cast fails.
     */
    private IStatus setTemplate() {
        Object isSolutionGeneration = settings.getPropertyValue("isSolutionGeneration");
        if (isSolutionGeneration == null || !((Boolean) isSolutionGeneration).booleanValue()) {
            // Matches the template name exactly. If several templates share the name, the first
            // one in the available list is used.
            Predicate<PredefinedProjectTemplate> byName = t -> t.getName().equals(projectGenerationParameters.template());
            PredefinedProjectTemplate template
                    = projectGenerationUtils.getAvailableTemplates(projectGenerationParameters).stream().filter(byName).findFirst()
                            .orElse(null);
            if (template == null) {
                return errorStatus(
                        "Unknown template: \"%s\", available templates: %s".formatted(projectGenerationParameters.template(),
                                quotedAvailables(projectGenerationUtils.getAvailableTemplateNames(projectGenerationParameters))));
            }
            settings.setPropertyValue("#PredefinedProjectTemplate#", template);
            // The formatter flag is set only when a predefined template was chosen.
            settings.setPropertyValue("#UseDDSCFormatter#", true);
        }

        return Status.OK_STATUS;
    }

    private static String getBaseName(String name) {
        String baseName = name;
        int dot = baseName.lastIndexOf('.');
        if (dot != -1) {
            baseName = baseName.substring(dot + 1);
        }
        dot = baseName.indexOf(' ');
        if (dot != -1) {
            baseName = baseName.substring(0, dot);
        }
        return baseName;
    }

    /**
     * Returns the given status if its severity is below {@link IStatus#ERROR}. Otherwise builds a new {@link MultiStatus}
     * with the proper error message and returns it.
     *
     * @param status the status to convert
     * @return the given status or a {@link MultiStatus} wrapping it
     */
    protected static IStatus convertStatus(IStatus status) {
        // INFO and WARNING results, and anything else below ERROR, are returned as they are. ERROR
        // and CANCEL results are wrapped under a "Project generation failed" parent. A status that
        // has children is flattened one level by adding its children rather than the status
        // itself.
        if (status.getSeverity() < IStatus.ERROR) {
            return status;
        } else {
            MultiStatus errorStatus
                    = new MultiStatus("com.velrator.cdt.ddsc.projectgen", IStatus.OK, "Project generation failed", null);
            if (status.getChildren().length > 0) {
                errorStatus.addAll(status);
            } else {
                errorStatus.add(status);
            }
            return errorStatus;
        }
    }

    /**
     * For example, [a, b] gives "a", "b" with each name in quotes. An empty collection gives a
     * single pair of quotes.
     */
    protected static String quotedAvailables(Collection<String> availables) {
        return "\"" + String.join("\", \"", availables) + "\"";
    }

    /**
     * Retrieves the {@link IDeviceFamilyContext} based on its ID.
     *
     * @return A {@link IDeviceFamilyContext}. Might be <code>null</code>.
     */
    private static IDeviceFamilyContext getFamilyDeviceContextFromId(String familyContextId) {
        // May return null. The constructor turns a null result into a CoreException.
        return DeviceFamilyContextManager.getInstance().getFamilyContext(familyContextId);
    }

    /**
     * Returns the same instance the setters use, so state it caches is shared with the caller.
     */
    public ProjectGenerationUtils getProjectGenerationUtils() {
        return projectGenerationUtils;
    }
}
