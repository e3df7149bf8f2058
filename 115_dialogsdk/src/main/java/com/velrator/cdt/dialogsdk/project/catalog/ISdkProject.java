/*
 * Read-only view of an SDK project's name, description, location and readme.
 */
package com.velrator.cdt.dialogsdk.project.catalog;

public interface ISdkProject {
	public String getProjectName();
	public String getDescription();
	public String getLocation();
	public String getReadme();
}
