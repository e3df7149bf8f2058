/*
 * Gives scripts entry points that resolve a name through DdscScriptUtils.getDdscProject and then
 * open a project or solution configuration, or regenerate project content. The name may be a
 * workspace project or a folder path. Project configurations look up the project configuration
 * file name, and solution configurations look up the solution configuration file name.
 */
package com.velrator.cdt.ddsc.scripting.configuration;

import com.velrator.cdt.ddsc.internal.commonutils.utility.CommonProjectUtils;
import com.velrator.cdt.ddsc.scripting.DdscScriptUtils;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ease.modules.WrapToScript;

public class DDSCConfigurationScriptModule {
	@WrapToScript
	public DDSCConfiguration openDDSCConfiguration(String projectName) throws CoreException {
		// Passes null as the version override, leaving its meaning to the configuration
		// constructor.
		return openDDSCConfigurationWithVersion(projectName, null);
	}
	@WrapToScript
	public DDSCConfiguration openDDSCConfigurationWithVersion(String projectName, String fspVersionOverride) throws CoreException {
		return new DDSCConfiguration(DdscScriptUtils.getDdscProject(projectName, CommonProjectUtils.getProjectConfigurationFileName()), fspVersionOverride);
	}

	@WrapToScript
	public void generateProjectContent(String projectName, IProgressMonitor monitor) throws CoreException {
		// Calls the static helper, so no configuration object is created first. A null monitor is
		// accepted because the helper replaces it.
		DDSCConfiguration.generateProjectContent(DdscScriptUtils.getDdscProject(projectName, CommonProjectUtils.getProjectConfigurationFileName()), monitor);
	}

	@WrapToScript
	public DDSCSolutionConfiguration openDDSCSolutionConfiguration(String projectName) throws CoreException {
		return openDDSCSolutionConfigurationWithVersion(projectName, null);
	}

	@WrapToScript
	public DDSCSolutionConfiguration openDDSCSolutionConfigurationWithVersion(String projectName, String fspVersionOverride) throws CoreException {
		return new DDSCSolutionConfiguration(DdscScriptUtils.getDdscProject(projectName, CommonProjectUtils.getSolutionConfigurationFileName()), fspVersionOverride);
	}
}
