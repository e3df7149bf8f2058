package com.velrator.cdt.synergy.projectconnection.extensionpoint;

import org.eclipse.core.resources.IProject;

/**
 * Implementations are instantiated through the projectConnectionClient extension point and need a
 * no-argument constructor.
 */
public interface IProjectConnectionClient   {
	
	
	/**
	 * Project Content got change
	 * @param project
	 */
	public void projectContentUpdated(IProject project); 
	

}
