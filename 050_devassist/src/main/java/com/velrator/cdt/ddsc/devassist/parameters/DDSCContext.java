/*
 * Holds a project name and a module id for a template expansion, either of which may be null; the
 * second constructor takes both from workspace objects.
 */
package com.velrator.cdt.ddsc.devassist.parameters;

import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModuleReference;

import org.eclipse.core.resources.IProject;

/**
 * The project and module context in which a Content Assist event occurs.
 */
public class DDSCContext {
    private String fProjName;
    private String fModuleId;

    public DDSCContext(String projName, String moduleId) {
        fProjName = projName;
        fModuleId = moduleId;
    }

    public DDSCContext(IProject project, SwpModuleReference moduleRef) {
        // A null project or module reference gives a null field rather than failing, and the
        // property resolver then falls back to its other project lookups.
        fProjName = (project != null) ? project.getName() : null;
        fModuleId = (moduleRef != null) ? moduleRef.getId() : null;
    }

    public String getProjectName() {
        return fProjName;
    }

    public String getModuleId() {
        return fModuleId;
    }
}
