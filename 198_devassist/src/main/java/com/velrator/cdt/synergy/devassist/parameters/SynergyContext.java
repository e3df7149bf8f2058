package com.velrator.cdt.synergy.devassist.parameters;

import com.velrator.cdt.synergy.configurator.model.threads.SwpModuleReference;

import org.eclipse.core.resources.IProject;

/**
 * Describes information relevant for resolving Synergy related template variables at a specific template position.
 * 
 *
 */
public class SynergyContext
{
	/**
	 * Either field may be null; a null project name means no project context is known.
	 */
	private String fProjName;
	private String fModuleId;
	
	/**
	 * Creates the synergy context.
	 */
	public SynergyContext(final String projName, final String moduleId)
	{
		fProjName = projName;
		fModuleId = moduleId;
	}
	
	/**
	 * Creates the synergy context.
	 */
	public SynergyContext(final IProject project, final SwpModuleReference moduleRef)
	{
		// Null arguments give null fields instead of failing.
		fProjName = project != null ? project.getName() : null;
		fModuleId = moduleRef != null ? moduleRef.getId() : null;
	}
	
	/**
	 * Gets the name of the project the template is for. 
	 * @return project name
	 */
	public String getProjectName()
	{
		return fProjName;
	}
	
	public String getModuleId()
	{
		return fModuleId;
	}
}
