/*
 * Holds the choices for generating a solution (name, location, FSP version, board, device,
 * template, IDE project type, toolchain, toolchain version and debugger) and checks each one
 * against lists built from ProjectGenerationUtils, SolutionTemplateModel, IdeProjectTypeManager
 * and ToolchainUtils. A change cascades downstream: a new FSP version reselects the board and
 * device, a board or device change filters templates, and every path ends in refreshToolchains,
 * which reselects the toolchain, its version and the debugger. Each step fires a named
 * property-change event so listeners can reread the state. init preloads the model once, and
 * validate checks the result in a fixed order.
 */
package com.velrator.cdt.ddsc.internal.projectgen.helper;

import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneDeviceCore;
import com.velrator.cdt.ddsc.contentgen.projectsettings.ToolchainSettingsContributorFactory;
import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.devicefamilycontext.manager.DeviceFamilyContextManager;
import com.velrator.cdt.ddsc.external.toolchain.ToolchainUtils;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspBoard;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspDevice;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.AbstractSwpContainer;
import com.velrator.cdt.ddsc.internal.configurator.model.utils.ConfigurationUtils;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectType;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IdeProjectTypeManager;
import com.velrator.cdt.ddsc.packs.utils.FSPPackUtils;
import com.velrator.cdt.ddsc.projectgen.helper.ISolutionGeneration;
import com.velrator.cdt.ddsc.projectgen.solution.template.SolutionTemplate;
import com.velrator.cdt.ddsc.projectgen.solution.template.SolutionTemplateModel;
import com.velrator.hardwaredebug.launch.device.GDBServerContribution;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;

import projgen.CpuType;
import projgen.Identifier;

/**
 * Base class to implement solution generation either standalone or through IDE
 */
public abstract class AbstractSolutionGeneration implements ISolutionGeneration, ISolutionGenerationParameters {

    /**
     * Matches any character that is not a letter, mark, decimal digit, letter number, connector
     * punctuation or enclosed alphanumeric symbol; one match makes a solution name invalid, so
     * "my_app" passes ('_' is connector punctuation) but "my-app" and "my app" fail.
     */
    private static final Pattern PROJECT_NAME_PATTERN =
            Pattern.compile("[^\\pL\\pM\\p{Nd}\\p{Nl}\\p{Pc}[\\p{InEnclosedAlphanumerics}&&\\p{So}]]"); //$NON-NLS-1$

    /**
     * comparing(isDefault) sorts false before true, and reversed() flips only that key, so default
     * project types come first; thenComparing then orders by name ascending within each group,
     * e.g. default "Zeta" before non-default "Alpha" before non-default "Beta".
     */
    private static final Comparator<IIdeProjectType> IDE_PROJ_TYPE_COMPARATOR = Comparator
            .comparing(IIdeProjectType::isDefault).reversed().thenComparing(IIdeProjectType::getName);

    protected IDeviceFamilyContext fFamilyContext;
    protected boolean fIsIde;
    protected ProjectGenerationUtils fProjectGenerationUtils;
    protected SolutionTemplateModel fSolutionTemplateModel;

    /**
     * Set before any loading starts, so a second or reentrant init call skips the work even if the
     * first one has not finished or has thrown.
     */
    private boolean fInitStarted;
    private String fSolutionName;
    private String fSolutionLocation;
    private String fFspVersion;
    private String fBoardId;
    private String fDeviceName;
    private String fTemplateFileName;
    private String fIdeProjectTypeId;
    private String fDebuggerId;
    private String fToolchainId;
    private String fToolchainVersion;
    private PropertyChangeSupport fPropertyChangeSupport;

    /**
     * Fails fast for an unknown family ID before any helper is built, so every instance has a
     * non-null family context.
     */
    protected AbstractSolutionGeneration(String familyId, boolean isIde) {
        fFamilyContext = DeviceFamilyContextManager.getInstance().getFamilyContext(familyId);
        if (fFamilyContext == null) {
            throw new IllegalArgumentException("Invalid family context ID"); //$NON-NLS-1$
        }
        fIsIde = isIde;
        fProjectGenerationUtils = new ProjectGenerationUtils(familyId);
        fSolutionTemplateModel = new SolutionTemplateModel(familyId);
        fPropertyChangeSupport = new PropertyChangeSupport(this);
    }

    @Override
    public void init(IProgressMonitor monitor) {
        if (!fInitStarted) {
            fInitStarted = true;
            // Four progress units, one for each loading phase below.
            SubMonitor subMonitor = SubMonitor.convert(monitor, Messages.AbstractSolutionGeneration_InitializingModel, 4);
            subMonitor.split(1).subTask(Messages.AbstractSolutionGeneration_InitializingToolchains);
            // initialize toolchains for all IDE project types
            fProjectGenerationUtils.getIdeProjectTypes().forEach(fProjectGenerationUtils::getAvailableToolchains);

            // A snapshot of the version list, iterated twice below, so both passes see the same
            // versions; the return values of these calls are discarded, and they are made only for
            // their effect inside ProjectGenerationUtils.
            var availableFspVersions = List.copyOf(fProjectGenerationUtils.getAvailableFspVersions());
            subMonitor.split(1).subTask(Messages.AbstractSolutionGeneration_InitializingDevices);
            availableFspVersions.forEach(fProjectGenerationUtils::getAvailableDevices);
            subMonitor.split(1).subTask(Messages.AbstractSolutionGeneration_InitializingBoards);
            availableFspVersions.forEach(fProjectGenerationUtils::getOptions);
            subMonitor.split(1).subTask(Messages.AbstractSolutionGeneration_InitializingTemplates);
            fSolutionTemplateModel.initialize();
            // Fired last, after toolchains, devices, boards and templates have been loaded.
            firePropertyChange("MODEL_INITIALIZED"); //$NON-NLS-1$
        }
    }

    @Override
    public boolean initStarted() {
        return fInitStarted;
    }

    @Override
    public ISolutionGeneration solutionName(String solutionName) {
        // Stored without checks here; validateSolutionName checks it during validate.
        fSolutionName = solutionName;
        return this;
    }

    @Override
    public ISolutionGeneration solutionLocation(String solutionLocation) {
        fSolutionLocation = solutionLocation;
        return this;
    }

    @Override
    public ISolutionGeneration fspVersion(String fspVersion) {
        // A null or unchanged version is ignored: no events fire and nothing downstream is
        // reselected.
        if (fspVersion != null && !fspVersion.equals(fFspVersion)) {
            var availableFspVersions = getAvailableFspVersions();
            if (!availableFspVersions.contains(fspVersion)) {
                throw new IllegalArgumentException("Invalid FSP version, valid values are " + availableFspVersions); //$NON-NLS-1$
            }
            fFspVersion = fspVersion;
            fspVersionChanged();
        }
        return this;
    }

    /**
     * Reconciles everything that depends on the FSP version: first the board, then the device,
     * then templates and toolchains, because template filtering needs both the board and the
     * device.
     */
    private void fspVersionChanged() {
        firePropertyChange("AVAILABLE_BOARDS"); //$NON-NLS-1$
        firePropertyChange("AVAILABLE_DEVICES"); //$NON-NLS-1$

        var availableBoardIds = getAvailableBoardIds();
        if (!availableBoardIds.isEmpty()) {
            // The custom board is preferred only when no board has been chosen yet; a previous
            // choice that is still offered is kept, and otherwise the first board in the list is
            // taken.
            if (fBoardId == null && availableBoardIds.contains("board.custom")) { //$NON-NLS-1$
                boardId("board.custom"); //$NON-NLS-1$
            } else if (fBoardId != null && availableBoardIds.contains(fBoardId)) {
                // The board is unchanged, but the event is fired again because the list it came
                // from was replaced.
                firePropertyChange("SELECTED_BOARD"); //$NON-NLS-1$
            } else {
                boardId(availableBoardIds.get(0));
            }
        } else {
            // No boards exist for this version, so the selection is cleared directly, without an
            // event.
            fBoardId = null;
        }

        // boardId above may already have set fDeviceName from the new board's device, so this
        // usually confirms that device; if it does not exist in this version, the first device is
        // chosen, or the field is cleared when there is none.
        var device = fProjectGenerationUtils.getDevice(SemVersion.getValidatedVersion(fFspVersion), fDeviceName);
        if (device != null) {
            firePropertyChange("SELECTED_DEVICE"); //$NON-NLS-1$
        } else {
            device = fProjectGenerationUtils.getFirstDevice(SemVersion.getValidatedVersion(fFspVersion));
            if (device != null) {
                // Goes through device() so the checks and deviceChanged run, which also moves the
                // board to board.custom when that board is offered.
                device(device.getShortName());
            } else {
                fDeviceName = null;
            }
        }

        firePropertyChange("AVAILABLE_TEMPLATES"); //$NON-NLS-1$

        // Templates are checked before toolchains; both depend on the board and device chosen
        // above.
        updateTemplateSelection();
        refreshToolchains();
    }

    /**
     * A template that is no longer offered is cleared, not replaced, so validateTemplate reports
     * it until a new one is chosen; no event is fired for the clearing.
     */
    private void updateTemplateSelection() {
        if (fTemplateFileName != null && !getAvailableTemplateFiles().contains(fTemplateFileName)) {
            fTemplateFileName = null;
        }
    }

    /**
     * Private because it takes only an exact ID; public callers go through board(), which resolves
     * the string first.
     */
    private ISolutionGeneration boardId(String boardId) {
        if (boardId != null && !boardId.equals(fBoardId)) {
            var availableBoardIds = getAvailableBoardIds();
            if (!availableBoardIds.contains(boardId)) {
                throw new IllegalArgumentException("Invalid board ID, valid values are " + availableBoardIds); //$NON-NLS-1$
            }
            fBoardId = boardId;
            firePropertyChange("SELECTED_BOARD"); //$NON-NLS-1$
            boardChanged();
        }
        return this;
    }

    /**
     * Takes the device from the board and sets it directly, not through device(), so deviceChanged
     * does not run and the board is not switched back to board.custom.
     */
    private void boardChanged() {
        var board = fProjectGenerationUtils.getBoard(fFspVersion, fBoardId);
        var device = fProjectGenerationUtils.getDevice(fFspVersion, board);
        if (device != null) {
            fDeviceName = device.getShortName();
            firePropertyChange("SELECTED_DEVICE"); //$NON-NLS-1$
        }
        // The default debugger is checked against the debuggers of the toolchain selected before
        // refreshToolchains runs below; if refreshToolchains then changes the toolchain,
        // toolchainChanged keeps this debugger only if the new toolchain also offers it.
        var defaultDebugger = board.getDefaultDebugger();
        if (defaultDebugger != null && getAvailableDebuggerIds().contains(defaultDebugger)) {
            debuggerId(defaultDebugger);
        }

        firePropertyChange("AVAILABLE_TEMPLATES"); //$NON-NLS-1$

        updateTemplateSelection();
        refreshToolchains();
    }

    /**
     * How the string is matched is up to ProjectGenerationUtils.getBoard; the resolved board's ID
     * is then passed to boardId so the same checks and cascade apply.
     */
    @Override
    public ISolutionGeneration board(String boardNameOrId) {
        if (boardNameOrId != null) {
            var bspBoard = fProjectGenerationUtils.getBoard(fFspVersion, boardNameOrId);
            if (bspBoard == null) {
                throw new IllegalArgumentException("Invalid board, valid values are " + getAvailableBoardIds()); //$NON-NLS-1$
            }
            boardId(bspBoard.getId());
        }
        return this;
    }

    @Override
    public ISolutionGeneration device(String deviceName) {
        // A null or unchanged name is ignored, so choosing the current device again does not reset
        // the board.
        if (deviceName != null && !deviceName.equals(fDeviceName)) {
            var device = fProjectGenerationUtils.getDevice(SemVersion.getValidatedVersion(fFspVersion), deviceName);
            if (device == null) {
                throw new IllegalArgumentException("Invalid device name"); //$NON-NLS-1$
            }
            fDeviceName = deviceName;
            firePropertyChange("SELECTED_DEVICE"); //$NON-NLS-1$
            deviceChanged();
        }
        return this;
    }

    private void deviceChanged() {
        // Update current board to "custom", if available
        var availableBoardIds = getAvailableBoardIds();
        // The field is set directly, not through boardId, so boardChanged does not run and cannot
        // replace the device just chosen with the custom board's device.
        if (availableBoardIds.contains("board.custom")) { //$NON-NLS-1$
            fBoardId = "board.custom"; //$NON-NLS-1$
            firePropertyChange("SELECTED_BOARD"); //$NON-NLS-1$
        }

        firePropertyChange("AVAILABLE_TEMPLATES"); //$NON-NLS-1$

        updateTemplateSelection();
        refreshToolchains();
    }

    /**
     * Resolves the ID to a template among those offered for the current board and device, takes
     * the first match, and selects it by file name, so templateId, templateName and templateFile
     * all store the same field.
     */
    @Override
    public ISolutionGeneration templateId(String templateId) {
        if (templateId != null) {
            var template = getAvailableTemplates().stream()
                    .filter(t -> t.getId().equals(templateId)).findFirst()
                    .orElse(null);
            if (template == null) {
                throw new IllegalArgumentException("Invalid template ID, valid values are " + getAvailableTemplateIds()); //$NON-NLS-1$
            }
            templateFile(template.getTemplateFileName());
        }
        return this;
    }

    @Override
    public ISolutionGeneration templateName(String templateName) {
        if (templateName != null) {
            var template = getAvailableTemplates().stream()
                    .filter(t -> t.getName().equals(templateName)).findFirst()
                    .orElse(null);
            if (template == null) {
                throw new IllegalArgumentException("Invalid template name, valid values are " + getAvailableTemplateNames()); //$NON-NLS-1$
            }
            templateFile(template.getTemplateFileName());
        }
        return this;
    }

    @Override
    public ISolutionGeneration templateFile(String templateFileName) {
        // Unlike the other setters, null here clears the selection, and no event is fired for
        // that.
        if (templateFileName == null) {
            fTemplateFileName = null;
        } else if (!templateFileName.equals(fTemplateFileName)) {
            var availableTemplateFiles = getAvailableTemplateFiles();
            if (!availableTemplateFiles.contains(templateFileName)) {
                throw new IllegalArgumentException("Invalid template file name, valid values are " + availableTemplateFiles); //$NON-NLS-1$
            }
            fTemplateFileName = templateFileName;
            firePropertyChange("SELECTED_TEMPLATE"); //$NON-NLS-1$
        }
        return this;
    }

    /**
     * The ID must be one of getAvailableIdeProjectTypeIds, which depends on whether this instance
     * runs in the IDE and on the family's supported IDE project families.
     */
    @Override
    public ISolutionGeneration ideProjectTypeId(String ideProjectTypeId) {
        if (ideProjectTypeId != null && !ideProjectTypeId.equals(fIdeProjectTypeId)) {
            var availableIdeProjectTypeIds = getAvailableIdeProjectTypeIds();
            if (!availableIdeProjectTypeIds.contains(ideProjectTypeId)) {
                throw new IllegalArgumentException("Invalid IDE project type ID, valid values are " + availableIdeProjectTypeIds); //$NON-NLS-1$
            }
            fIdeProjectTypeId = ideProjectTypeId;
            ideProjectTypeChanged();
        }
        return this;
    }

    /**
     * Only the toolchain list depends on the IDE project type, so only toolchains are refreshed.
     */
    private void ideProjectTypeChanged() {
        refreshToolchains();
    }

    /**
     * Keeps the current toolchain if it is still offered, otherwise selects the first one;
     * toolchainId then cascades to versions and debuggers.
     */
    protected void refreshToolchains() {
        firePropertyChange("AVAILABLE_TOOLCHAINS"); //$NON-NLS-1$

        var availableToolchainIds = getAvailableToolchainIds();
        if (!availableToolchainIds.isEmpty()) {
            if (fToolchainId != null && availableToolchainIds.contains(fToolchainId)) {
                firePropertyChange("SELECTED_TOOLCHAIN"); //$NON-NLS-1$
            } else {
                toolchainId(availableToolchainIds.get(0));
            }
        } else if (fToolchainId != null) {
            fToolchainId = null;
            toolchainChanged();
        }
    }

    @Override
    public ISolutionGeneration ideProjectTypeName(String ideProjectTypeName) {
        if (ideProjectTypeName != null) {
            var ideProjectTypes = getAvailableIdeProjectTypes();
            var ideProjectType = ideProjectTypes.stream()
                    .filter(ide -> ide.getName().equals(ideProjectTypeName)).findFirst()
                    .orElse(null);
            if (ideProjectType == null) {
                throw new IllegalArgumentException("Invalid IDE project type name, valid values are " //$NON-NLS-1$
                        + String.valueOf(ideProjectTypes.stream().map(IIdeProjectType::getName).toList()));
            }
            ideProjectTypeId(ideProjectType.getId());
        }
        return this;
    }

    @Override
    public ISolutionGeneration debuggerId(String debuggerId) {
        // Valid IDs depend on the current toolchain, so a debugger must be chosen after the
        // toolchain.
        if (debuggerId != null && !debuggerId.equals(fDebuggerId)) {
            var availableDebuggerIds = getAvailableDebuggerIds();
            if (!availableDebuggerIds.contains(debuggerId)) {
                throw new IllegalArgumentException("Invalid debugger ID, valid values are " + availableDebuggerIds); //$NON-NLS-1$
            }
            fDebuggerId = debuggerId;
            firePropertyChange("SELECTED_DEBUGGER"); //$NON-NLS-1$
        }
        return this;
    }

    @Override
    public ISolutionGeneration debuggerName(String debuggerName) {
        if (debuggerName != null) {
            // The identity mapper yields the raw contributions, so the name can be matched and
            // that contribution's server ID selected.
            var availableDebuggers = getAvailableDebuggersInternal(Function.identity());
            var debugger = availableDebuggers.stream()
                    .filter(d -> d.getServerName().equals(debuggerName)).findFirst()
                    .orElse(null);
            if (debugger == null) {
                throw new IllegalArgumentException("Invalid debugger name, valid values are " + getAvailableDebuggerNames()); //$NON-NLS-1$
            }
            debuggerId(debugger.getServerId());
        }
        return this;
    }

    @Override
    public ISolutionGeneration toolchainId(String toolchainId) {
        // Selecting a new toolchain replaces its version and debugger lists, which
        // toolchainChanged reconciles.
        if (toolchainId != null && !toolchainId.equals(fToolchainId)) {
            var availableToolchainIds = getAvailableToolchainIds();
            if (!availableToolchainIds.contains(toolchainId)) {
                throw new IllegalArgumentException("Invalid toolchain ID, valid values are " + availableToolchainIds); //$NON-NLS-1$
            }
            fToolchainId = toolchainId;
            firePropertyChange("SELECTED_TOOLCHAIN"); //$NON-NLS-1$
            toolchainChanged();
        }
        return this;
    }

    /**
     * Versions are refreshed before the debuggers, and each keeps its previous choice only if the
     * new toolchain still offers it, otherwise it takes the first entry or null.
     */
    private void toolchainChanged() {
        refreshToolchainVersions();
        firePropertyChange("AVAILABLE_DEBUGGERS"); //$NON-NLS-1$

        var availableDebuggerIds = getAvailableDebuggerIds();
        if (!availableDebuggerIds.isEmpty()) {
            if (fDebuggerId != null && availableDebuggerIds.contains(fDebuggerId)) {
                firePropertyChange("SELECTED_DEBUGGER"); //$NON-NLS-1$
            } else {
                debuggerId(availableDebuggerIds.get(0));
            }
        } else {
            fDebuggerId = null;
        }
    }

    /**
     * Same rule as refreshToolchains: keep the version if it is still listed, else take the first,
     * else clear it without an event.
     */
    protected void refreshToolchainVersions() {
        firePropertyChange("AVAILABLE_TOOLCHAIN_VERSIONS"); //$NON-NLS-1$

        var availableToolchainVersions = getAvailableToolchainVersions();
        if (!availableToolchainVersions.isEmpty()) {
            if (fToolchainVersion != null && availableToolchainVersions.contains(fToolchainVersion)) {
                firePropertyChange("SELECTED_TOOLCHAIN_VERSION"); //$NON-NLS-1$
            } else {
                toolchainVersion(availableToolchainVersions.get(0));
            }
        } else {
            fToolchainVersion = null;
        }
    }

    /**
     * Returns the display name of the selected toolchain, or null when none is selected or the ID
     * is no longer among the available toolchains.
     */
    public String toolchainName() {
        return fToolchainId != null ? getAvailableToolchains().get(fToolchainId) : null;
    }

    @Override
    public ISolutionGeneration toolchain(String toolchainName, String toolchainVersion) {
        // Order matters: selecting the toolchain first replaces its version list and picks the
        // first version, and the explicit version then overrides that; in reverse order the
        // version would be checked against the old toolchain's list.
        this.toolchainName(toolchainName);
        this.toolchainVersion(toolchainVersion);
        return this;
    }


    @Override
    public ISolutionGeneration toolchainName(String toolchainName) {
        if (toolchainName != null) {
            // Reverse lookup from display name to ID; if two toolchains share a name, the first in
            // map order wins, and that order puts ARM toolchains first.
            var availableToolchains = getAvailableToolchains();
            var toolchainId = availableToolchains.entrySet().stream()
                    .filter(entry -> entry.getValue().equals(toolchainName)).map(Map.Entry::getKey).findFirst()
                    .orElse(null);
            if (toolchainId == null) {
                throw new IllegalArgumentException("Invalid toolchain name, valid values are " + getAvailableToolchainNames()); //$NON-NLS-1$
            }
            toolchainId(toolchainId);
        }
        return this;
    }

    @Override
    public ISolutionGeneration toolchainVersion(String toolchainVersion) {
        if (toolchainVersion != null && !toolchainVersion.equals(fToolchainVersion)) {
            var availableToolchainVersions = getAvailableToolchainVersions();
            if (!availableToolchainVersions.contains(toolchainVersion)) {
                throw new IllegalArgumentException("Invalid toolchain version, valid values are " + availableToolchainVersions); //$NON-NLS-1$
            }
            fToolchainVersion = toolchainVersion;
            firePropertyChange("SELECTED_TOOLCHAIN_VERSION"); //$NON-NLS-1$
        }
        return this;
    }

    @Override
    public String familyId() {
        return fFamilyContext.getFamilyId();
    }

    @Override
    public String solutionName() {
        return fSolutionName;
    }

    @Override
    public String solutionLocation() {
        return fSolutionLocation;
    }

    @Override
    public String fspVersion() {
        return fFspVersion;
    }

    @Override
    public String boardId() {
        return fBoardId;
    }

    @Override
    public String deviceName() {
        return fDeviceName;
    }

    @Override
    public String templateFile() {
        return fTemplateFileName;
    }

    @Override
    public String ideProjectTypeId() {
        return fIdeProjectTypeId;
    }

    @Override
    public String debuggerId() {
        return fDebuggerId;
    }

    @Override
    public String toolchainId() {
        return fToolchainId;
    }

    @Override
    public String toolchainVersion() {
        return fToolchainVersion;
    }

    @Override
    public List<String> getAvailableFspVersions() {
        // Returns versions in reverse SemVersionComparator order, as strings.
        return fProjectGenerationUtils.getAvailableFspVersions().stream()
                .sorted(SemVersion.SemVersionComparator.reversed())
                .map(SemVersion::toString)
                .toList();
    }

    @Override
    public List<String> getAvailableBoardIds() {
        return getAvailableBoards().stream()
                .map(AbstractSwpContainer::getId)
                .toList();
    }

    @Override
    public List<String> getAvailableBoardNames() {
        return getAvailableBoards().stream()
                .map(this::getBoardName)
                .toList();
    }

    /**
     * Uses the last '|'-separated part of the board's display text, e.g. "Family|Kit A" gives "Kit
     * A"; a text with no '|' is returned whole.
     */
    private String getBoardName(BspBoard board) {
        var displayParts = board.getDisplay().split("\\|"); //$NON-NLS-1$
        return displayParts[displayParts.length - 1];
    }

    protected List<BspBoard> getAvailableBoards() {
        return fProjectGenerationUtils.getAvailableBoards(fFspVersion);
    }

    @Override
    public List<String> getAvailableDeviceNames() {
        return getAvailableDevices().stream()
                .map(Identifier::getShortName)
                .toList();
    }

    protected List<CpuType> getAvailableDevices() {
        return fProjectGenerationUtils.getAvailableDevices(SemVersion.getValidatedVersion(fFspVersion));
    }

    @Override
    public List<String> getAvailableTemplateIds() {
        return getAvailableTemplates().stream()
                .map(SolutionTemplate::getId)
                .toList();
    }

    @Override
    public List<String> getAvailableTemplateNames() {
        return getAvailableTemplates().stream()
                .map(SolutionTemplate::getName)
                .toList();
    }

    @Override
    public List<String> getAvailableTemplateFiles() {
        return getAvailableTemplates().stream()
                .map(SolutionTemplate::getTemplateFileName)
                .toList();
    }

    /**
     * Templates are offered only when a board and a device are both selected and the board
     * resolves for the current FSP version; otherwise the list is empty, which makes templateFile
     * reject every name.
     */
    protected List<SolutionTemplate> getAvailableTemplates() {
        if (fBoardId != null && fDeviceName != null) {
            var board = fProjectGenerationUtils.getBoard(fFspVersion, fBoardId);
            if (board != null) {
                return fSolutionTemplateModel.getFilteredSolutionTemplates(fFspVersion, fBoardId, fDeviceName, board.getCapabilities());
            }
        }
        return List.of();
    }

    @Override
    public List<String> getAvailableIdeProjectTypeIds() {
        return getAvailableIdeProjectTypes().stream()
                .map(IIdeProjectType::getId)
                .toList();
    }

    @Override
    public List<String> getAvailableIdeProjectTypeNames() {
        return getAvailableIdeProjectTypes().stream()
                .map(IIdeProjectType::getName)
                .toList();
    }

    protected List<IIdeProjectType> getAvailableIdeProjectTypes() {
        // Copied into a mutable list because removeIf below changes it.
        List<IIdeProjectType> availableIdeProjectTypes = new ArrayList<>(IdeProjectTypeManager.getInstance().getProjectTypes());

        if (fIsIde) {
            availableIdeProjectTypes.removeIf(ideProjectType -> !ideProjectType.isAvailableOnIde());
        } else {
            availableIdeProjectTypes.removeIf(ideProjectType -> !ideProjectType.isAvailableOnStandalone());
        }

        // An empty set of supported IDE project families means no restriction, so every type that
        // passed the IDE or standalone filter is kept.
        var ideFamilies = fProjectGenerationUtils.getFamilyContext().getSupportedIdeProjectFamilies();
        return availableIdeProjectTypes.stream()
                .filter(ideProjectType -> ideFamilies.isEmpty() || ideFamilies.contains(ideProjectType.getIdeProjectFamily()))
                .sorted(IDE_PROJ_TYPE_COMPARATOR)
                .toList();
    }

    @Override
    public List<String> getAvailableDebuggerIds() {
        return getAvailableDebuggersInternal(e -> e.getServerId());
    }

    @Override
    public List<String> getAvailableDebuggerNames() {
        return getAvailableDebuggersInternal(e -> e.getServerName());
    }

    /**
     * Wraps each contribution behind the IGdbServerContribution interface.
     */
    protected List<IGdbServerContribution> getAvailableDebuggers() {
        return getAvailableDebuggersInternal(GdbServerContributionAdapter::new);
    }

    /**
     * The debuggers come from the selected toolchain ID; the mapper picks what each entry becomes,
     * e.g. its ID or its name.
     */
    private <T> List<T> getAvailableDebuggersInternal(Function<GDBServerContribution, T> mapper) {
        return ToolchainUtils.getAvailableDebuggersByToolchainId(fToolchainId).stream()
                .map(mapper)
                .toList();
    }

    /**
     * List.copyOf keeps the insertion order of the LinkedHashMap returned by
     * getAvailableToolchains, so the ID and name lists match index by index.
     */
    @Override
    public List<String> getAvailableToolchainIds() {
        return List.copyOf(getAvailableToolchains().keySet());
    }

    @Override
    public List<String> getAvailableToolchainNames() {
        return List.copyOf(getAvailableToolchains().values());
    }

    /**
     * Builds an ordered ID-to-name map in three steps: the selected IDE project type's toolchain
     * IDs are filtered by what the FSP device supports, ARM toolchains are moved to the front, and
     * only IDs installed in the system are kept, with their names.
     */
    protected Map<String, String> getAvailableToolchains() {
        List<String> supportedToolchainIds = getSupportedToolchainIdsByFsp();
        List<String> filteredToolchainIds = new ArrayList<>();
        // Passes null when no IDE project type has the ID fIdeProjectTypeId, including when none
        // is selected.
        List<String> projectTypeToolchainIds = fProjectGenerationUtils.getAvailableToolchains(
            fProjectGenerationUtils.getIdeProjectTypes().stream().filter(ideProjectType -> ideProjectType.getId().equals(fIdeProjectTypeId)).findFirst().orElse(null));
        // Matching is by substring, so a supported entry such as the prefix
        // com.velrator.cdt.managedbuild.gnuarm.toolchain. accepts any project type toolchain ID
        // that contains it.
        if(!supportedToolchainIds.isEmpty())
        {
            filteredToolchainIds.addAll(projectTypeToolchainIds.stream().filter(projectTypeToolchainId
                -> supportedToolchainIds.stream().anyMatch(supportedToolchainId -> projectTypeToolchainId.contains(supportedToolchainId))).toList());
        }
        else
        {
            // With no device-specific list, each ID is instead checked by the FSP pack's toolchain
            // restriction helper for the current version.
            filteredToolchainIds.addAll(projectTypeToolchainIds.stream().filter(toolchainId -> 
                    new FSPPackUtils(fFamilyContext).getToolchainRestrictionHelper(SemVersion.getValidatedVersion(fFspVersion)).isAllowed(toolchainId)).toList());
        }
        /* Sort the list to place the ARM toolchain first ("clang_arm" and "com.velrator.cdt.managedbuild.llvm.arm."), followed by the remaining toolchains */
        filteredToolchainIds.sort(Comparator.comparing(toolchainId -> !(toolchainId.equals("clang_arm") || toolchainId.startsWith("com.velrator.cdt.managedbuild.llvm.arm."))));

        // List.sort is stable, so the sort above moves ARM toolchains to the front while both
        // groups keep their order; IDs missing from the system map are dropped here, and the
        // LinkedHashMap keeps the sorted order.
        Map<String, String> availableToolchains = getAvailableToolchainIdToNameMapInTheSystem();
        Map<String, String> filteredToolchains = new LinkedHashMap<>();
        filteredToolchainIds.forEach(filteredToolchainId -> {
            if(availableToolchains.containsKey(filteredToolchainId))
            {
                filteredToolchains.put(filteredToolchainId, availableToolchains.get(filteredToolchainId));
            }
        });
        return filteredToolchains;
    }

    protected Map<String, String> getAvailableToolchainIdToNameMapInTheSystem() {
        return ToolchainUtils.getAvailableToolchains(false);
    }

    /**
     * Looks up the device's toolchain IDs, first by FSP version plus device name and then, if that
     * fails, with the first core name appended; the list is empty when neither lookup finds a
     * device.
     */
    protected List<String> getSupportedToolchainIdsByFsp() {
        List<String> supportedToolchainIds = new ArrayList<>();
        // The key is a plain concatenation with no separator, e.g. version "1.2.0" and device
        // "DEV1" give "1.2.0DEV1".
        BspDevice bspDevice = ConfigurationUtils.getSelectedDevice(fFspVersion + fDeviceName);
        if(bspDevice != null)
        {
            supportedToolchainIds.addAll(bspDevice.getToolchainIds());
        }
        else
        {
            List<ICmsisZoneDeviceCore> cores = ToolchainSettingsContributorFactory.getInstance().
                    getToolchainSettingsContributor(fFamilyContext).getDeviceCores(
                        SemVersion.getValidatedVersion(fFspVersion), fDeviceName, fFamilyContext.getFamilyId());
            if(!cores.isEmpty())
            {
                // Only the first core returned is tried.
                bspDevice = ConfigurationUtils.getSelectedDevice(fFspVersion + fDeviceName + cores.get(0).getName());
                if(bspDevice != null)
                {
                    supportedToolchainIds.addAll(bspDevice.getToolchainIds());
                }
            }
        }
        // Adds managed-build prefixes for these toolchains so the substring match in
        // getAvailableToolchains also accepts the IDs that start with them.
        if(supportedToolchainIds.contains("gcc-arm-embedded"))
            supportedToolchainIds.add("com.velrator.cdt.managedbuild.gnuarm.toolchain.");
        if(supportedToolchainIds.contains("clang_arm"))
            supportedToolchainIds.add("com.velrator.cdt.managedbuild.llvm.arm.");
        return supportedToolchainIds;
    }

    @Override
    public List<String> getAvailableToolchainVersions() {
        // Versions are listed for the current toolchain ID, so they change whenever toolchainId
        // changes.
        return fProjectGenerationUtils.getToolchainVersions(fToolchainId);
    }

    @Override
    public void addPropertyChangelistener(PropertyChangeListener listener) {
        fPropertyChangeSupport.addPropertyChangeListener(listener);
    }

    @Override
    public void removePropertyChangelistener(PropertyChangeListener listener) {
        fPropertyChangeSupport.removePropertyChangeListener(listener);
    }

    private void firePropertyChange(String propertyName) {
        // The old value is always null, so PropertyChangeSupport delivers every event, including
        // re-fires where nothing changed; listeners get this object as the new value and must
        // reread its state.
        fPropertyChangeSupport.firePropertyChange(propertyName, null, this);
    }

    @Override
    public IStatus validate() {
        // validators run lazily in order; the first error is returned, otherwise the first warning
        var validators = List.<Supplier<IStatus>>of(
                this::validateSolutionName,
                this::validateSolutionLocation,
                this::validateFspVersion,
                this::validateBoard,
                this::validateDevice,
                this::validateTemplate,
                this::validateIdeProjectType,
                this::validateToolchain,
                this::validateToolchainVersion);
        IStatus warning = null;
        for (var validator : validators) {
            var status = validator.get();
            // Returning here skips the remaining validators, so later fields are not checked until
            // earlier errors are resolved.
            if (status.matches(IStatus.ERROR)) {
                return status;
            } else if (status.matches(IStatus.WARNING) && warning == null) {
                warning = status;
            }
        }
        return warning != null ? warning : Status.OK_STATUS;
    }

    protected IStatus validateSolutionName() {
        // A blank name is an error; the character check and workspace checks run only on a
        // non-blank name.
        if (fSolutionName == null || fSolutionName.isBlank()) {
            return Status.error(Messages.AbstractSolutionGeneration_Message_SolutionName_NotSpecified);
        }
        // find() flags the first disallowed character anywhere in the name; no part has to match
        // the whole name.
        var testInvalidChars = PROJECT_NAME_PATTERN.matcher(fSolutionName);
        if (testInvalidChars.find()) {
            return Status.error(Messages.AbstractSolutionGeneration_Message_SolutionName_InvalidChars);
        }
        return validateNameInWorkspace();
    }

    /**
     * Rejects names the workspace considers invalid for a project, and names of projects that
     * already exist in it.
     */
    private IStatus validateNameInWorkspace() {
        var workspace = ResourcesPlugin.getWorkspace();
        // When no workspace is returned, both checks are skipped and the name is accepted.
        if (workspace != null) {
            var nameStatus = workspace.validateName(fSolutionName, IResource.PROJECT);
            if (!nameStatus.isOK()) {
                return Status.error(nameStatus.getMessage());
            }
            var project = workspace.getRoot().getProject(fSolutionName);
            if (project != null && project.exists()) {
                return Status.error(Messages.AbstractSolutionGeneration_Message_SolutionName_ProjectExisted);
            }
        }
        return Status.OK_STATUS;
    }

    /**
     * An empty location is accepted; a given location must not be a non-empty directory, and its
     * nearest existing ancestor must be a directory.
     */
    protected IStatus validateSolutionLocation() {
        if (fSolutionLocation == null || fSolutionLocation.isBlank()) {
            return Status.OK_STATUS;
        }
        IPath locationPath = new Path(fSolutionLocation);
        // An existing empty directory is acceptable, but one that holds any file or folder is
        // rejected.
        if (locationPath.toFile().isDirectory()) {
            var files = locationPath.toFile().listFiles();
            if (files != null && files.length > 0) {
                return Status.error(Messages.AbstractSolutionGeneration_Message_SolutionLocation_Existed);
            }
        }
        // Trims trailing segments until reaching an existing path, e.g. for "/a/b/c" where only
        // "/a" exists, the loop stops at "/a".
        while (!locationPath.isEmpty() && !locationPath.toFile().exists()) {
            locationPath = locationPath.removeLastSegments(1);
        }
        // An empty path means no existing ancestor was found, e.g. a relative path none of whose
        // segments exist; an ancestor that is a file blocks creating the folders below it.
        if (locationPath.isEmpty() || locationPath.toFile().isFile()) {
            return Status.error(Messages.AbstractSolutionGeneration_Message_SolutionLocation_CannotCreate);
        }

        return Status.OK_STATUS;
    }

    protected IStatus validateFspVersion() {
        if (fFspVersion == null) {
            return Status.error(MessageFormat.format(Messages.AbstractSolutionGeneration_Message_NoValueSelected, Messages.AbstractSolutionGeneration_Message_FspVersion));
        }
        return Status.OK_STATUS;
    }

    protected IStatus validateBoard() {
        if (fBoardId == null) {
            return Status.error(MessageFormat.format(Messages.AbstractSolutionGeneration_Message_NoValueSelected, Messages.AbstractSolutionGeneration_Message_Board));
        }
        return Status.OK_STATUS;
    }

    protected IStatus validateDevice() {
        if (fDeviceName == null) {
            return Status.error(MessageFormat.format(Messages.AbstractSolutionGeneration_Message_NoValueSelected, Messages.AbstractSolutionGeneration_Message_Device));
        }
        return Status.OK_STATUS;
    }

    protected IStatus validateTemplate() {
        if (fTemplateFileName == null) {
            return Status.error(MessageFormat.format(Messages.AbstractSolutionGeneration_Message_NoValueSelected, Messages.AbstractSolutionGeneration_Message_Template));
        }
        return Status.OK_STATUS;
    }

    protected IStatus validateIdeProjectType() {
        if (fIdeProjectTypeId == null) {
            return Status.error(MessageFormat.format(Messages.AbstractSolutionGeneration_Message_NoValueSelected, Messages.AbstractSolutionGeneration_Message_IdeProjectType));
        }
        return Status.OK_STATUS;
    }

    protected IStatus validateToolchain() {
        if (fToolchainId == null) {
            return Status.error(MessageFormat.format(Messages.AbstractSolutionGeneration_Message_NoValueSelected, Messages.AbstractSolutionGeneration_Message_Toolchain));
        }
        return Status.OK_STATUS;
    }

    protected IStatus validateToolchainVersion() {
        // A toolchain version is required only when the selected toolchain offers versions.
        if (!getAvailableToolchainVersions().isEmpty() && fToolchainVersion == null) {
            return Status.error(MessageFormat.format(Messages.AbstractSolutionGeneration_Message_NoValueSelected, Messages.AbstractSolutionGeneration_Message_ToolchainVersion));
        }
        return Status.OK_STATUS;
    }

    /**
     * Adapts a GDBServerContribution to IGdbServerContribution, passing the server ID through and
     * giving access to the wrapped object through getAdapter.
     */
    private static class GdbServerContributionAdapter implements IGdbServerContribution {

        private GDBServerContribution fGdbServerContribution;

        public GdbServerContributionAdapter(GDBServerContribution gdbServerContribution) {
            this.fGdbServerContribution = gdbServerContribution;
        }

        @Override
        public String getServerId() {
            return fGdbServerContribution.getServerId();
        }

        public <T> T getAdapter(Class<T> adapter) {
            // Only the exact class GDBServerContribution is matched; any other requested type,
            // including supertypes, returns null.
            if (adapter == GDBServerContribution.class) {
                return adapter.cast(fGdbServerContribution);
            }
            return null;
        }
    }
}
