/* Stand-in for Eclipse CDT's template engine (org.eclipse.cdt.core.templateengine.TemplateInfo): where a
 * project template's XML lies (a path inside a bundle) and which build configurations it fills. Only the
 * members that are called. */
package org.eclipse.cdt.core.templateengine;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class TemplateInfo {
	private final String templateId;
	private final String projectTypeId;
	private final String templatePath;
	private final String pluginId;
	private List<?> configurations = new ArrayList<>();

	public TemplateInfo(String templateId, String projectTypeId, String filterPattern, String templatePath,
			String pluginId, Set<String> toolChainIdSet, Object extraPagesProvider, boolean isCategory) {
		this.templateId = templateId;
		this.projectTypeId = projectTypeId;
		this.templatePath = templatePath;
		this.pluginId = pluginId;
	}

	public String getProjectType() {
		return projectTypeId;
	}

	public String getTemplatePath() {
		return templatePath;
	}

	public String getPluginId() {
		return pluginId;
	}

	public void setConfigurations(List<?> configurations) {
		this.configurations = configurations;
	}

	public List<?> getConfigurations() {
		return configurations;
	}
}
