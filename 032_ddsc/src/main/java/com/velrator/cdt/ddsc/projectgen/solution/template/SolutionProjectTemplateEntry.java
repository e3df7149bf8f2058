/*
 * Mutable data for one project template: id, version, project type, C++ flag, RTOS and
 * configuration fragment names. The fragment list is copied on both set and get, so no caller
 * shares it with the entry.
 */
package com.velrator.cdt.ddsc.projectgen.solution.template;

import java.util.ArrayList;
import java.util.List;

public class SolutionProjectTemplateEntry {

	private String fId;
	private String fVersion;
	private String fProjectType;
	private boolean fCpp;
	private String fRtos;
	/**
	 * Starts empty, so the getter works before any set.
	 */
	private List<String> fConfigurationFragments = new ArrayList<>();

	public String getId() {
		return fId;
	}

	public void setId(String id) {
		fId = id;
	}

	public String getVersion() {
		return fVersion;
	}

	public void setVersion(String version) {
		fVersion = version;
	}

	public String getProjectType() {
		return fProjectType;
	}

	public void setProjectType(String projectType) {
		fProjectType = projectType;
	}

	public boolean isCpp() {
		return fCpp;
	}

	public void setCpp(boolean cpp) {
		fCpp = cpp;
	}

	public String getRtos() {
		return fRtos;
	}

	public void setRtos(String rtos) {
		fRtos = rtos;
	}

	public List<String> getConfigurationFragments() {
		return List.copyOf(fConfigurationFragments);
	}

	public void setConfigurationFragments(List<String> configurationFragments) {
		// List.copyOf throws NullPointerException for a null list or a null element, so callers
		// must pass non-null fragment names.
		fConfigurationFragments = List.copyOf(configurationFragments);
	}

}
