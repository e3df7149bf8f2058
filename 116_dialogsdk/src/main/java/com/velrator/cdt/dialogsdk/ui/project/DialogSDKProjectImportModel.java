package com.velrator.cdt.dialogsdk.ui.project;

import com.velrator.cdt.core.common.ObservableModel;
import com.velrator.cdt.dialogsdk.ui.Messages;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.newtoolchainmanagement.IToolchainManager;
import com.velrator.cdt.newtoolchainmanagement.IToolchainType;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.ServiceCaller;
import org.eclipse.core.runtime.Status;

/**
 * Represents the model for the importing of Dialog SDK projects.
 */
public class DialogSDKProjectImportModel extends ObservableModel implements PropertyChangeListener {

    public static final String PROPERTY_PROJECT_LIST = "project_list"; //$NON-NLS-1$
    public static final String PROPERTY_PROJECT_SETTINGS = "project_settings"; //$NON-NLS-1$

    /** Possible selection states of the project model. */
    public enum SelectionState {
        /** No value in selection. */
        NONE,
        /** One value in selection. */
        SINGLE,
        /** Multiple values in selection. */
        MULTIPLE
    }

    private IPath sdkPath;
    /**
     * Projects grouped by type; an EnumMap iterates keys in enum declaration order, and an empty
     * set is removed so only types with projects appear.
     */
    private EnumMap<DialogSDKProjectType, Set<ProjectImport>> projectsMap;

    /**
     * Initializes the model with the given location of the SDK.
     * 
     * @param sdkPath
     *            the location of the SDK
     */
    public DialogSDKProjectImportModel(IPath sdkPath) {
        super();
        this.sdkPath = sdkPath;
        this.projectsMap = new EnumMap<>(DialogSDKProjectType.class);
    }

    /**
     * Returns the location of the SDK.
     * 
     * @return the location of the SDK
     */
    public IPath getSDKPath() {
        return this.sdkPath;
    }

    /**
     * Adds the given project in the list.
     * 
     * @param project
     *            a project object to add
     */
    public void addProject(ProjectImport project) {
        // Set membership makes adding a duplicate a no-op: no second listener and no event.
        this.projectsMap.putIfAbsent(project.getProjectType(), new HashSet<>());
        if (this.projectsMap.get(project.getProjectType()).add(project)) {
            project.addPropertyChangeListener(this);
            firePropertyChange(PROPERTY_PROJECT_LIST, null, project);
        }
    }

    /**
     * Removes the given project from the list.
     * 
     * @param project
     *            a project object to remove
     */
    public void removeProject(ProjectImport project) {
        Set<ProjectImport> projectsSet = this.projectsMap.get(project.getProjectType());
        if (projectsSet == null || !projectsSet.remove(project)) {
            return;
        }
        // Drops the emptied type so getProjectTypes lists only types that still have projects.
        if (projectsSet.isEmpty()) {
            this.projectsMap.remove(project.getProjectType());
        }

        project.removePropertyChangeListener(this);
        firePropertyChange(PROPERTY_PROJECT_LIST, null, project);
    }

    /**
     * Returns the list of projects.
     * 
     * @return the list of projects, can be empty but never <code>null</code>
     */
    public List<ProjectImport> getProjects() {
        // Projects are sorted by name across all types, so the order is stable whatever the hash
        // set order.
        return this.projectsMap.values().stream()
                .flatMap(Set::stream)
                .sorted(Comparator.comparing(ProjectImport::getProjectName))
                .toList();
    }

    /**
     * Returns the project types, in the order of their declaration.
     * 
     * @return the list of available project types, can be empty but never <code>null</code>
     */
    public List<DialogSDKProjectType> getProjectTypes() {
        return List.copyOf(this.projectsMap.keySet());
    }

    /**
     * Returns the list of projects of the given type.
     * 
     * @param projectType
     *            the type of project
     * @return the list of projects, can be empty but never <code>null</code>
     */
    public List<ProjectImport> getProjectsByType(DialogSDKProjectType projectType) {
        // An unknown type yields an empty list instead of null.
        return this.projectsMap.getOrDefault(projectType, new HashSet<>()).stream()
                .sorted(Comparator.comparing(ProjectImport::getProjectName))
                .toList();
    }

    /**
     * Returns the selection state of the toolchain type for projects of the given type.
     * 
     * @param projectType
     *            the type of project
     * @return the selection state of the toolchain type of projects
     */
    public SelectionState getToolchainTypeSelectionState(DialogSDKProjectType projectType) {
        final List<ProjectImport> projects = getProjectsByType(projectType);
        // NONE when no project has a value; MULTIPLE when values are mixed with nulls or differ.
        // Example: {A, null} gives MULTIPLE and {A, A} gives SINGLE.
        if (projects.isEmpty() || projects.stream().allMatch(project -> project.getToolchainType() == null)) {
            return SelectionState.NONE;
        }
        if (projects.stream().anyMatch(project -> project.getToolchainType() == null)
                || projects.stream().map(ProjectImport::getToolchainType).distinct().count() > 1) {
            return SelectionState.MULTIPLE;
        }
        return SelectionState.SINGLE;
    }

    /**
     * Sets on each project of the given type the toolchain instance matching its supported version, or the first
     * given instance if none matches.
     */
    public void setToolchainSelectionLlvm(DialogSDKProjectType projectType, List<IToolchainInstance> toolchainInstances) {
        // Each project's supported version must hold a type id at index 0 and a version string at
        // index 1, and the instance list must not be empty. A match stops the search; until one is
        // found, each miss falls back to the first instance.
        final List<ProjectImport> projects = getProjectsByType(projectType);
        for(ProjectImport project : projects) {
        	List<String> toolchainInfo = project.getSupportedVersion();
        	for(IToolchainInstance toolchainInstance : toolchainInstances) {
        		if(toolchainInstance.getTypeId().equals(toolchainInfo.get(0)) 
        				&& toolchainInstance.getVersion().getVersionString().equals(toolchainInfo.get(1))) {
        			project.setToolchainInstance(toolchainInstance);
        			break;
        		}
        		else {
        			project.setToolchainInstance(toolchainInstances.get(0));
        		}
        	}
        }
    }
    
    /**
     * Returns the toolchain type of projects of the given type, if unique.
     * 
     * @param projectType
     *            the type of project
     * @return the toolchain type of projects or <code>null</code> if it cannot be uniquely determined
     */
    public IToolchainType getToolchainType(DialogSDKProjectType projectType) {
        // Only SINGLE guarantees every project shares the value, so reading the first project is
        // representative.
        return (SelectionState.SINGLE.equals(getToolchainTypeSelectionState(projectType))) ?
                getProjectsByType(projectType).get(0).getToolchainType() : null;
    }

    /**
     * Requests to set the type of toolchain for projects of the given type.
     * 
     * @param projectType
     *            the type of project
     * @param toolchainType
     *            the type of toolchain
     * @see ProjectImport#setToolchainType(IToolchainType)
     */
    public void setToolchainType(DialogSDKProjectType projectType, IToolchainType toolchainType) {
        getProjectsByType(projectType).forEach(project -> project.setToolchainType(toolchainType));
    }

    /**
     * Returns the selection state of the toolchain instance for projects of the given type.
     * 
     * @param projectType
     *            the type of project
     * @return the selection state of the toolchain instance of projects
     */
    public SelectionState getToolchainInstanceSelectionState(DialogSDKProjectType projectType) {
        final List<ProjectImport> projects = getProjectsByType(projectType);
        if (projects.isEmpty() || projects.stream().allMatch(project -> project.getToolchainInstance() == null)) {
            return SelectionState.NONE;
        }
        if (projects.stream().anyMatch(project -> project.getToolchainInstance() == null)
                || projects.stream().map(ProjectImport::getToolchainInstance).distinct().count() > 1) {
            return SelectionState.MULTIPLE;
        }
        return SelectionState.SINGLE;
    }

    /**
     * Returns the toolchain instance of projects of the given type, if unique.
     * 
     * @param projectType
     *            the type of project
     * @return the toolchain instance of projects or <code>null</code> if it cannot be uniquely determined
     */
    public IToolchainInstance getToolchainInstance(DialogSDKProjectType projectType) {
        return (SelectionState.SINGLE.equals(getToolchainInstanceSelectionState(projectType))) ?
                getProjectsByType(projectType).get(0).getToolchainInstance() : null;
    }

    /**
     * Requests to set the toolchain instance for projects of the given type.
     * 
     * @param projectType
     *            the type of project
     * @param toolchainInstance
     *            the instance of toolchain
     * @see ProjectImport#setToolchainInstance(IToolchainInstance)
     */
    public void setToolchainInstance(DialogSDKProjectType projectType, IToolchainInstance toolchainInstance) {
        getProjectsByType(projectType).forEach(project -> project.setToolchainInstance(toolchainInstance));
    }

    /**
     * Returns the selection state of the device for projects of the given type.
     * 
     * @param projectType
     *            the type of project
     * @return the selection state of the device of projects
     */
    public SelectionState getDeviceSelectionState(DialogSDKProjectType projectType) {
        final List<ProjectImport> projects = getProjectsByType(projectType);
        if (projects.isEmpty() || projects.stream().allMatch(project -> project.getDeviceName() == null)) {
            return SelectionState.NONE;
        }
        if (projects.stream().anyMatch(project -> project.getDeviceName() == null)
                || projects.stream().map(ProjectImport::getDeviceName).distinct().count() > 1) {
            return SelectionState.MULTIPLE;
        }
        return SelectionState.SINGLE;
    }

    /**
     * Returns the name of the device of projects of the given type, if unique.
     * 
     * @param projectType
     *            the type of project
     * @return the device name of projects or <code>null</code> if it cannot be uniquely determined
     */
    public String getDeviceName(DialogSDKProjectType projectType) {
        return (SelectionState.SINGLE.equals(getDeviceSelectionState(projectType))) ?
                getProjectsByType(projectType).get(0).getDeviceName() : null;
    }

    /**
     * Requests to set the device name for projects of the given type.
     * 
     * @param projectType
     *            the type of project
     * @param deviceName
     *            the name of the device
     * @see ProjectImport#setDeviceName(String)
     */
    public void setDeviceName(DialogSDKProjectType projectType, String deviceName) {
        getProjectsByType(projectType).forEach(project -> project.setDeviceName(deviceName));
    }

    /**
     * Validates the enablement of the toolchain instance of each project, setting it to <code>null</code> if it is
     * disabled (or uninstalled).
     */
    public void refresh() {
        // List of instances that were already disabled, in order to speed up operation
        List<IToolchainInstance> unavailableToolchainInstances = new ArrayList<>();
        for (ProjectImport project : getProjects()) {
            IToolchainInstance toolchainInstance = project.getToolchainInstance();
            if (toolchainInstance != null) {
                // Instance was already disabled, setting collection to null
                if (unavailableToolchainInstances.contains(toolchainInstance)) {
                    project.setToolchainInstance(null);
                }
                else {
                    // First time instance passes by, checking whether it is disabled
                    ServiceCaller.callOnce(DialogSDKProjectImportModel.class, IToolchainManager.class, toolchainManager -> {
                        if (!toolchainManager.isInstanceEnabled(toolchainInstance)) {
                            unavailableToolchainInstances.add(toolchainInstance);
                            project.setToolchainInstance(null);
                        }
                    });
                }
            }
        }
    }

    /** Removes all projects. */
    public void clear() {
        // Iterates over a snapshot list, so removing projects while looping does not modify the
        // collection being iterated.
        getProjects().forEach(this::removeProject);
    }

    /**
     * Validates this model, checking whether the list of projects contains duplicated project names.
     * 
     * @return the validation status
     */
    public IStatus validateProjectList() {
        // Valid case
        List<ProjectImport> projects = getProjects();
        // Names are compared across all types; duplicates in different types also count.
        if (projects.stream()
                .map(ProjectImport::getProjectName)
                .distinct()
                .count() == projects.size()) {
            return Status.OK_STATUS;
        }
        // Invalid case
        return Status.error(Messages.DialogSDKProjectImportModel_Message_DuplicateProjectName);
    }

    /**
     * Validates this model, checking whether the project settings (toolchain and device) have been properly defined
     * according to the type of project.
     * 
     * @return the validation status
     */
    public IStatus validateProjectSettings() {
        final List<String> errorMessages = new ArrayList<>();
        final List<String> warningMessages = new ArrayList<>();
        for (DialogSDKProjectType projectType : getProjectTypes()) {
            final List<ProjectImport> projects = getProjectsByType(projectType);
            final List<String> missingInfo = new ArrayList<>();

            // Missing required values are errors; a toolchain that does not match the supported
            // version is only a warning. Errors take priority over warnings in the returned
            // status.
            if (projects.stream().anyMatch(project -> project.isToolchainRequired() && project.getToolchainInstance() == null)) {
                missingInfo.add(Messages.DialogSDKProjectImportModel_MissingInfo_ToolchainVersion);
            }
            if (projects.stream().anyMatch(project -> project.isDeviceRequired() && project.getDeviceName() == null)) {
                missingInfo.add(Messages.DialogSDKProjectImportModel_MissingInfo_TargetDevice);
            }
            if (!missingInfo.isEmpty()) {
                errorMessages.add(MessageFormat.format(
                        Messages.DialogSDKProjectImportModel_Message_MissingInfo,
                        projectType.getName(),
                        String.join("/", missingInfo)));
            }
            if (!getAreToolchainsSupported(projects)) {
                warningMessages.add(Messages.DialogSDKProjectImportModel_Message_NotHaveToolchainVersionRequired);
            }
        }

        // Invalid case
        if (!errorMessages.isEmpty()) {
            return Status.error(String.join(" ", errorMessages));
        }

        // Invalid case with warnings
        if (!warningMessages.isEmpty()) {
            return Status.warning(String.join(" ", warningMessages));
        }

        // Valid case
        return Status.OK_STATUS;
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // Only toolchain and device changes are forwarded as settings changes; other project
        // properties are ignored.
        if ("toolchain".equals(event.getPropertyName())
                || "device".equals(event.getPropertyName())) {
            firePropertyChange(PROPERTY_PROJECT_SETTINGS, null, event.getSource());
        }
    }

    private boolean getAreToolchainsSupported(List<ProjectImport> projects) {
        // Flags a fixed-toolchain project whose assigned instance differs in type id or version
        // from its supported pair. A project with an empty supported list or no instance never
        // counts as a mismatch.
        return !projects.stream().anyMatch(project ->
                !project.isToolchainChangeable()
                && project.getToolchainInstance() != null
                && !project.getSupportedVersion().isEmpty()
                && ( !project.getSupportedVersion().get(0).equals(project.getToolchainInstance().getTypeId())
                        || !project.getSupportedVersion().get(1).equals(project.getToolchainInstance().getVersion().getVersionString())
                ));
    }
}
