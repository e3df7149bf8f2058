/* Stand-in for Eclipse CDT's managed build model classes (org.eclipse.cdt.managedbuilder.internal.core): the build
 * information of one project, holding its managed project. Only the members that are called. */
package org.eclipse.cdt.managedbuilder.internal.core;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IManagedProject;
import org.eclipse.core.resources.IResource;

public class ManagedBuildInfo implements IManagedBuildInfo {

	private IManagedProject managedProject;

	public ManagedBuildInfo(IResource owner) {
	}

	@Override
	public IManagedProject getManagedProject() {
		return managedProject;
	}

	private IConfiguration defaultConfiguration;

	/** The configuration made the default one, else the first of the managed project. */
	@Override
	public IConfiguration getDefaultConfiguration() {
		if (defaultConfiguration != null) {
			return defaultConfiguration;
		}
		IConfiguration[] configurations = managedProject == null ? new IConfiguration[0] : managedProject.getConfigurations();
		return configurations.length == 0 ? null : configurations[0];
	}

	@Override
	public boolean setDefaultConfiguration(String configName) {
		IConfiguration[] configurations = managedProject == null ? new IConfiguration[0] : managedProject.getConfigurations();
		for (IConfiguration configuration : configurations) {
			if (configuration.getName().equals(configName)) {
				defaultConfiguration = configuration;
				return true;
			}
		}
		return false;
	}

	@Override
	public String getBuildArtifactName() {
		IConfiguration configuration = getDefaultConfiguration();
		return configuration == null ? "" : configuration.getArtifactName(); //$NON-NLS-1$
	}

	@Override
	public void setManagedProject(IManagedProject managedProject) {
		this.managedProject = managedProject;
	}
}
