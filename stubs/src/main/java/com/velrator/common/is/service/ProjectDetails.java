/*
 * Stand-in for the maker's integration-server API (com.velrator.common.is.service): ProjectDetails,
 * a project as reported to the machines commanding the integration server.
 */
package com.velrator.common.is.service;

public class ProjectDetails {

	private final String name;
	private final String location;

	public ProjectDetails(String name, String location) {
		this.name = name;
		this.location = location;
	}

	public String getName() {
		return name;
	}

	public String getLocation() {
		return location;
	}
}
