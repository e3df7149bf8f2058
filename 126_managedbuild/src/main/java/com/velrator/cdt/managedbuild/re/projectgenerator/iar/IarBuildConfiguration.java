/*
 * Stores a project and a configuration name as an IBuildConfiguration that offers no adapters.
 * toString renders the project name, or "?" without a project, followed by the bracketed name, or
 * "[active]" when the name is null.
 */
package com.velrator.cdt.managedbuild.re.projectgenerator.iar;

import org.eclipse.core.resources.IBuildConfiguration;
import org.eclipse.core.resources.IProject;

public class IarBuildConfiguration implements IBuildConfiguration
{
    private final IProject  fProject;
    private final String    fName;

    public
    IarBuildConfiguration( IProject project, String name )
    {
        fProject = project;
        fName = name;
    }

    @Override
    public <T> T
    getAdapter(Class<T> adapter)
    {
        // No adapter type is supported, so every request returns null.
        return null;
    }

    @Override
    public IProject
    getProject()
    {
        return fProject;
    }

    @Override
    public String
    getName()
    {
        return fName;
    }

    @Override
    public String
    toString()
    {
        StringBuffer result = new StringBuffer();
        result.append( fProject == null ? "?" : fProject.getName() );
        // Example: project "p" with a null name renders as "p; [active]", and with name "Debug" it
        // renders as "p; [Debug]".
        result.append( fName == null ? "; [active]" : "; [" + fName + "]" );

        return result.toString();
    }
}
