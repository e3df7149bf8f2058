/*
 * Project-import options: the build-info path and shared standalone options, plus the template
 * name, new project name, location and type, and a smart bundle.
 */
package com.velrator.cdt.ddsc.standalone.internal.options;

import com.velrator.cdt.ddsc.project.standalone.IStandaloneOptions;

import org.eclipse.core.runtime.IPath;

public interface IProjectImportOptions extends IOperationOptions {
    public IPath getBuildInfoFile();
    public IStandaloneOptions getStandaloneOptions();
    public String getProjectTemplateName();
    public String getNewProjectName();
    /**
     * Unlike the path getters, the location comes back as a String, not an IPath.
     */
    public String getNewProjectLocation();
    public String getNewProjectType();
    public String getSmartBundle();
}
