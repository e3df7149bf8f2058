/*
 * Stand-in for the maker's integration-server API (com.velrator.common.is.service): BuildConfigurationDetails,
 * the artifact a build configuration makes.
 */
package com.velrator.common.is.service;

public class BuildConfigurationDetails {

	private final String artifactName;
	private final String artifactPath;

	public BuildConfigurationDetails(String artifactName, String artifactPath) {
		this.artifactName = artifactName;
		this.artifactPath = artifactPath;
	}

	public String getArtifactName() {
		return artifactName;
	}
}
