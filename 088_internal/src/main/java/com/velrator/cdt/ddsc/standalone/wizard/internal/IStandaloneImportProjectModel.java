/*
 * Getter and setter contract for state read and written by a project import flow: the existing
 * project name, the new project's name and location, a list of candidate IDE project types with
 * one chosen type, a bundle location, and configuration settings. Implementations hold this state
 * so pages and validators share one model.
 */
package com.velrator.cdt.ddsc.standalone.wizard.internal;

import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectType;
import com.velrator.cdt.ddsc.project.standalone.StandaloneDDSCProject;

import java.util.List;

public interface IStandaloneImportProjectModel
{

    String getProjectName();

    void setProjectName(String projectName);

    String getNewProjectName();

    void setNewProjectName(String newProjectName);

    String getNewProjectLocation();

    void setNewProjectLocation(String newProjectLocation);

    List<IIdeProjectType> getNewProjectTypes();

    void setNewProjectTypes(List<IIdeProjectType> newProjectTypes);

    IIdeProjectType getNewProjectType();

    void setNewProjectType(IIdeProjectType newProjectType);

    String getSecureBundleLoc();

    void setSecureBundleLoc(String secureBundleLoc);

    ConfigurationSettings getConfigSettings();

    /**
     * Unlike the other setters, this one takes a StandaloneDDSCProject rather than a
     * ConfigurationSettings value, so getConfigSettings is not a plain read-back of an argument.
     */
    void setProjectConfigSettings(StandaloneDDSCProject standaloneDdscProjectModel);

}
