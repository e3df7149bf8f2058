/*
 * Catalog that Gson fills from JSON with a "version" string and a "projects" object keyed by
 * project name; callers get a numeric version and a newly built map of projects.
 */
package com.velrator.cdt.dialogsdk.internal.project.catalog;

import com.google.gson.annotations.SerializedName;
import com.velrator.cdt.dialogsdk.project.catalog.ISdkProject;
import com.velrator.cdt.dialogsdk.project.catalog.ISdkProjectCatalog;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.ILog;

public class SdkProjectCatalog implements ISdkProjectCatalog {

	@SerializedName("version")
	private String version = null;

	@SerializedName("projects")
	private Map<String, SdkProject> projectsMap = null;

	private String getVersionString() {
		return version;
	}

	@Override
	public Double getVersion() {
		String v = getVersionString();

		// A missing or blank version gives null with no log. "1.2" gives 1.2, while a non-numeric
		// value such as "abc" is logged as an error and also gives null.
		if ((v == null) || (v.isBlank())) {
			return null;
		} else {
			Double version = null;
			try {
				version = Double.parseDouble(v);
			} catch (NumberFormatException e) {
				ILog.of(SdkProjectCatalog.class)
						.error(String.format("Project Catalog version value, %s, not a recognised version", v), e);
			}

			return version;
		}

	}

	@Override
	public Map<String, ISdkProject> getProjectsMap() {
		return repackageMapWithProjectName(projectsMap);

	}

	private Map<String, ISdkProject> repackageMapWithProjectName(Map<String, SdkProject> unpackagedMap) {
		// A new map is built on every call, so caller edits never reach the parsed catalog. A
		// missing projects object yields an empty map.
		Map<String, ISdkProject> retVal = new HashMap<>();

		if (unpackagedMap != null) {
			for (Map.Entry<String, SdkProject> entry : unpackagedMap.entrySet()) {
				// The map key becomes the project name and replaces any name held in the parsed
				// value.
				ISdkProject p = new SdkProject(entry.getKey(), entry.getValue().getDescription(),
						entry.getValue().getLocation(), entry.getValue().getReadme());

				retVal.put(entry.getKey(), p);

			}

			return retVal;

		} else {

			return retVal;

		}

	}

}
