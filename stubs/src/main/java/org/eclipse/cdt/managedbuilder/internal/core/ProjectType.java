/* Stand-in for Eclipse CDT's managed build model classes (org.eclipse.cdt.managedbuilder.internal.core.ProjectType):
 * a project type of a build definition with its configurations, which new projects are made from. */
package org.eclipse.cdt.managedbuilder.internal.core;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.managedbuilder.buildproperties.IBuildPropertyValue;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedConfigElement;
import org.eclipse.cdt.managedbuilder.core.IProjectType;

public class ProjectType implements IProjectType {

	private final String id;
	private final String name;
	private final boolean isAbstract;
	private final String buildArtefactType;
	private final List<IConfiguration> configurations = new ArrayList<>();

	/** The projectType element: id, name, isAbstract, buildArtefactType, and its configuration children. */
	public ProjectType(IManagedConfigElement element) {
		id = element.getAttribute("id"); //$NON-NLS-1$
		name = element.getAttribute("name"); //$NON-NLS-1$
		isAbstract = Boolean.parseBoolean(element.getAttribute("isAbstract")); //$NON-NLS-1$
		buildArtefactType = element.getAttribute("buildArtefactType"); //$NON-NLS-1$
		for (IManagedConfigElement child : element.getChildren("configuration")) { //$NON-NLS-1$
			configurations.add(new Configuration(this, child));
		}
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getBaseId() {
		return id;
	}

	/** True for a project type that only serves as a base of others. */
	public boolean isAbstract() {
		return isAbstract;
	}

	@Override
	public IBuildPropertyValue getBuildArtefactType() {
		return buildArtefactType == null ? null : () -> buildArtefactType;
	}

	@Override
	public IConfiguration[] getConfigurations() {
		return configurations.toArray(new IConfiguration[0]);
	}
}
