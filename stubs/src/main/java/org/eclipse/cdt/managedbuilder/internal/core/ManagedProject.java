/* Stand-in for Eclipse CDT's managed build model classes (org.eclipse.cdt.managedbuilder.internal.core): the managed
 * part of a project, holding its configurations in the order they were made. */
package org.eclipse.cdt.managedbuilder.internal.core;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedProject;
import org.eclipse.cdt.managedbuilder.core.IProjectType;
import org.eclipse.core.resources.IResource;

public class ManagedProject implements IManagedProject {

	private final IResource owner;
	private final IProjectType projectType;
	private final List<IConfiguration> configurations = new ArrayList<>();
	/** True when it took the place of its project's managed project (a converter's): its configurations need a rebuild. */
	final boolean replacing;

	public ManagedProject(IResource owner, IProjectType projectType) {
		this.owner = owner;
		this.projectType = projectType;
		// as CDT's: the managed project made for a project becomes its build information's (a project converter's
		// takes the place of the old one)
		ManagedBuildInfo info = owner == null ? null : org.eclipse.cdt.managedbuilder.core.ManagedBuildManager.getLoadedBuildInfo(owner.getProject());
		replacing = info != null && info.getManagedProject() != null;
		if (info != null) {
			info.setManagedProject(this);
		}
	}

	@Override
	public IProjectType getProjectType() {
		return projectType;
	}

	@Override
	public String getId() {
		return owner.getName();
	}

	@Override
	public String getName() {
		return owner.getName();
	}

	@Override
	public String getBaseId() {
		return getId();
	}

	@Override
	public IConfiguration[] getConfigurations() {
		return configurations.toArray(new IConfiguration[0]);
	}

	@Override
	public IResource getOwner() {
		return owner;
	}

	public void addConfiguration(Configuration configuration) {
		configurations.add(configuration);
	}
}
