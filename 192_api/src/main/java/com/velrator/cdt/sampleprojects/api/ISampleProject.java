/*
 * Describes one importable sample project by name, description, provider id, location and device;
 * getProjects returns further samples of the same type.
 */
package com.velrator.cdt.sampleprojects.api;

import java.util.List;

public interface ISampleProject {
	public String getName();
	public String getDescription();
	public String getProviderId();
	public String getLocation();
	public List<ISampleProject> getProjects();
	public String getDevice();
}
