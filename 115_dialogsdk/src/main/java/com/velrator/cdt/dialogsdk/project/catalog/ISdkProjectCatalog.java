/*
 * A versioned catalog that maps string keys to SDK projects.
 */
package com.velrator.cdt.dialogsdk.project.catalog;

import java.util.Map;

public interface ISdkProjectCatalog {
	public Double getVersion();
	public Map<String, ISdkProject> getProjectsMap();
}
