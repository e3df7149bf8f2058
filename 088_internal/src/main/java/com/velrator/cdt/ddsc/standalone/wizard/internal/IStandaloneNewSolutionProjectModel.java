/*
 * Getter and setter contract for a new solution flow: project name and location, available IDE
 * project types with one chosen type, and a final bundle location, plus a project list.
 */
package com.velrator.cdt.ddsc.standalone.wizard.internal;

import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectType;
import com.velrator.cdt.ddsc.project.standalone.StandaloneDDSCProject;

import java.util.List;

public interface IStandaloneNewSolutionProjectModel {

    String getProjectName();

    void setProjectName(String projectName);

    String getProjectLocation();

    void setProjectLocation(String projectLocation);

    List<IIdeProjectType> getAvailableProjectTypes();

    void setAvailableProjectTypes(List<IIdeProjectType> projectTypes);

    IIdeProjectType getProjectType();

    void setProjectType(IIdeProjectType projectType);

    String getFinalSmartBundleLocation();

    void setFinalSmartBundleLocation(String finalSmartBundleLocation);

    /**
     * Read-only: there is no setter, so the list comes from the implementation.
     */
    List<StandaloneDDSCProject> getProjectList();

}
