package com.velrator.cdt.ddsc.project.workspace.config;

import java.util.Objects;

import org.eclipse.core.resources.IBuildConfiguration;
import org.eclipse.core.resources.IProject;

/**
 * A build configuration handle naming one configuration of a project, used to query the
 * toolchain and device settings of that configuration.
 */
public class DDSCBuildConfiguration implements IBuildConfiguration {

	private final IProject fProject;
	private final String fName;

	/**
	 * @param project the project that owns the configuration
	 * @param name the configuration name
	 */
	public DDSCBuildConfiguration(IProject project, String name) {
		this.fProject = project;
		this.fName = name;
	}

	@Override
	public <T> T getAdapter(Class<T> adapter) {
		return null;
	}

	@Override
	public IProject getProject() {
		return this.fProject;
	}

	@Override
	public String getName() {
		return this.fName;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof IBuildConfiguration)) {
			return false;
		}
		IBuildConfiguration other = (IBuildConfiguration) obj;
		return Objects.equals(fProject, other.getProject()) && Objects.equals(fName, other.getName());
	}

	@Override
	public int hashCode() {
		return Objects.hash(fProject, fName);
	}

	@Override
	public String toString() {
		return (fProject == null ? "?" : fProject.getName()) + "; [" + fName + "]"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
