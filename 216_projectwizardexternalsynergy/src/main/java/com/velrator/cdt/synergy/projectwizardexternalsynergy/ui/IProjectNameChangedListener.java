package com.velrator.cdt.synergy.projectwizardexternalsynergy.ui;

/**
 * A class which wants to be notified that the user has changed the project name or project location
 * on the external page should implement this
 */
public interface IProjectNameChangedListener {
	/**
	 * method called when the user changes the name of the project
	 * @param projectname new name of the project
	 */
	public void projectNameChanged(String projectname);
	
	/**
	 * method called when the user changes the location of the project
	 * @param projectLocation new project location
	 */
	public void projectLocationChanged(String projectLocation);
}
