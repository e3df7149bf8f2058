/*
 * Stand-in for the maker's integration-server API (com.velrator.common.is.service): DebugConfigurationDetails,
 * the project and program of a debug configuration.
 */
package com.velrator.common.is.service;

public class DebugConfigurationDetails {

	private final String projectName;
	private final String programPath;

	public DebugConfigurationDetails(String projectName, String programPath) {
		this.projectName = projectName;
		this.programPath = programPath;
	}

	public String getProjectName() {
		return projectName;
	}

	public String getProgramPath() {
		return programPath;
	}
}
