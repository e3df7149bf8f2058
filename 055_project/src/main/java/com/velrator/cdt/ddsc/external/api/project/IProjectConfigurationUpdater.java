package com.velrator.cdt.ddsc.external.api.project;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

/**
 * The interface allows updating the project configuration.
 *
 */
public interface IProjectConfigurationUpdater {	
	
	/**
	 * Updates the properties of a BSP.
	 * @param project The project to update.
	 * @param propertyName A property to update.
	 * @param value A value to update the property.
	 */
	public void setBspContributionPropertyValue(IProject project, String propertyName, String value) throws CoreException;		
}
