package com.velrator.cdt.ddsc.standalone.wizard.internal;

import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IdeProjectFamilyType;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectType;
import com.velrator.cdt.ddsc.project.standalone.StandaloneDDSCProject;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Model that stores the data entered by the user for new standalone solution project generation
 */
public class StandaloneNewSolutionProjectModel implements IStandaloneNewSolutionProjectModel {
    private String projectName;
    private String projectLocation;
    private List<IIdeProjectType> availableProjectTypes;
    private IIdeProjectType projectType;

    private PropertyChangeSupport propertyChangeSupport;

    private String finalSmartBundleLocation;
    /**
     * A copy of availableProjectList. Used when filtering per toolchain and family
     */
    private List<IIdeProjectType> allAvailableIdeProjectTypes;
    /**
     * The List of projects to be constructed (in the chain build order)
     */
    private List<StandaloneDDSCProject> projects;

    /**
     * Creates new model
     *
     * @param availableIdeProjectTypes available ide project types
     */
    public StandaloneNewSolutionProjectModel(List<IIdeProjectType> availableIdeProjectTypes) {
        // Keeps an unfiltered copy so later filtering always starts from the full list, not from
        // an earlier filtered result.
        this.allAvailableIdeProjectTypes = new ArrayList<>(availableIdeProjectTypes);
        this.availableProjectTypes = new ArrayList<>(availableIdeProjectTypes);
        // With an empty list no project type is selected and getProjectType returns null.
        if (!this.availableProjectTypes.isEmpty()) {
            projectType = this.availableProjectTypes.get(0);
        }

        this.propertyChangeSupport = new PropertyChangeSupport(this);
    }

    /**
     * Add a property change listener
     *
     * @param propertyName property name to add a listener
     * @param listener     listener to invoke
     */
    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        this.propertyChangeSupport.addPropertyChangeListener(propertyName, listener);
    }

    /**
     * Remove a property change listener
     *
     * @param propertyName property name to remove a listener
     * @param listener     listener to remove
     */
    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        this.propertyChangeSupport.removePropertyChangeListener(propertyName, listener);
    }

    @Override
    public String getProjectName() {
        return projectName;
    }

    @Override
    public void setProjectName(String newProjectName) {
        String oldValue = projectName;
        projectName = newProjectName;
        this.propertyChangeSupport.firePropertyChange("projectName", //$NON-NLS-1$
                                                      oldValue,
                                                      newProjectName);
    }

    @Override
    public String getProjectLocation() {
        return projectLocation;
    }

    @Override
    public void setProjectLocation(String newProjectLocation) {
        String oldValue = projectLocation;
        projectLocation = newProjectLocation;
        this.propertyChangeSupport.firePropertyChange("projectLocation", //$NON-NLS-1$
                                                      oldValue,
                                                      newProjectLocation);
    }

    @Override
    public List<IIdeProjectType> getAvailableProjectTypes() {
        return Collections.unmodifiableList(availableProjectTypes);
    }

    @Override
    public void setAvailableProjectTypes(List<IIdeProjectType> newProjectTypes) {
        List<IIdeProjectType> oldValue = availableProjectTypes;
        // Listeners receive the list that was passed in as the new value, not the unmodifiable
        // wrapper.
        availableProjectTypes = Collections.unmodifiableList(newProjectTypes);
        this.propertyChangeSupport.firePropertyChange("availableProjectTypes", //$NON-NLS-1$
                                                      oldValue,
                                                      newProjectTypes);
        // Keeps the selection valid: if the current type is no longer offered, the first offered
        // type is selected and its own change event fires. An empty list keeps the old selection.
        if (!availableProjectTypes.isEmpty() && !availableProjectTypes.contains(projectType)) {
            setProjectType(newProjectTypes.get(0));
        }
    }

    @Override
    public IIdeProjectType getProjectType() {
        return projectType;
    }

    @Override
    public void setProjectType(IIdeProjectType newProjectType) {
        IIdeProjectType oldValue = projectType;
        projectType = newProjectType;
        this.propertyChangeSupport.firePropertyChange("projectType", //$NON-NLS-1$
                                                      oldValue,
                                                      newProjectType);
    }

    @Override
    public String getFinalSmartBundleLocation() {
        return finalSmartBundleLocation;
    }

    @Override
    public void setFinalSmartBundleLocation(String smartBundleLoc) {
        String oldValue = finalSmartBundleLocation;
        finalSmartBundleLocation = smartBundleLoc;
        this.propertyChangeSupport.firePropertyChange("finalSmartBundleLocation", //$NON-NLS-1$
                                                      oldValue,
                                                      smartBundleLoc);
    }

    /**
     * Filters available IDE types when a certain toolchain and family type is known
     *
     * @param toolchainId               toolchain/IDE unique ID
     * @param existingProjectIdeFamily  Existing Project IDE Family Type, could be null if not set yet
     */
    public void filterIdeProjectTypesByToolchainIdAndFamily(String toolchainId, IdeProjectFamilyType existingProjectIdeFamily) {

        // Example: types keyed for toolchains A and B survive a filter on A; a type keyed only for
        // B is dropped.
        List<IIdeProjectType> byToolchain = allAvailableIdeProjectTypes.stream()
                .filter(e -> e.getToolchainIds().containsKey(toolchainId))
                .toList();

        if (existingProjectIdeFamily != null) {
            // Further filtration if there is an existing project
            List<IIdeProjectType> byFamily = byToolchain.stream()
                    .filter(e -> e.getIdeProjectFamily() == existingProjectIdeFamily)
                    .toList();
            // If no type matches the existing project's family, the toolchain-only result is used
            // instead of an empty list.
            if (!byFamily.isEmpty()) {
                setAvailableProjectTypes(byFamily);
                return;
            }
        }

        setAvailableProjectTypes(byToolchain);
    }

    /**
     * Stores a copy, so later changes to the caller's list do not alter the chain order.
     */
    public void setProjectChain(List<StandaloneDDSCProject> projectList) {
        this.projects = new ArrayList<>(projectList);
    }

    @Override
    public List<StandaloneDDSCProject> getProjectList() {
        // Throws NullPointerException if setProjectChain was never called.
        return Collections.unmodifiableList(projects);
    }

}
