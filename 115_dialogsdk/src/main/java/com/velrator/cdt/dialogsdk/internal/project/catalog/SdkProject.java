/*
 * Holds one catalog project's name, description, location and readme. The constructor sets the
 * values and the getters read them back unchanged, with null kept as null.
 */
package com.velrator.cdt.dialogsdk.internal.project.catalog;

import com.velrator.cdt.dialogsdk.project.catalog.ISdkProject;

public class SdkProject implements ISdkProject {

	private String projectName = null;
	private String description = null;
	private String location = null;
	private String readme = null;

	/**
	 * Any argument may be null. SdkProjectCatalog builds instances here with the projects map key
	 * as the name.
	 */
	public SdkProject(String projectName, String description, String location, String readme) {
		this.projectName = projectName;
		this.description = description;
		this.location = location;
		this.readme = readme;

	}

	@Override
	public String getProjectName() {
		return projectName;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public String getLocation() {
		return location;
	}

	@Override
	public String getReadme() {
		return readme;
	}

}
