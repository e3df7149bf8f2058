/* Stand-in for Eclipse CDT's managed build model classes (org.eclipse.cdt.managedbuilder.internal.core): the settings
 * of one file of a configuration: whether it is excluded from the build, and its tools (those of the
 * configuration). */
package org.eclipse.cdt.managedbuilder.internal.core;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.core.runtime.IPath;

public class ResourceConfiguration implements IResourceConfiguration {
	private final Configuration parent;
	private final IPath path;
	private boolean excluded;

	public ResourceConfiguration(Configuration parent, IPath path) {
		this.parent = parent;
		this.path = path;
	}

	@Override
	public IConfiguration getParent() {
		return parent;
	}

	@Override
	public String getId() {
		return parent.getId() + "." + path.toPortableString(); //$NON-NLS-1$
	}

	@Override
	public String getName() {
		return path.lastSegment();
	}

	@Override
	public String getBaseId() {
		return getId();
	}

	/** The tool chain of the configuration the file belongs to. */
	public org.eclipse.cdt.managedbuilder.core.IToolChain getBaseToolChain() {
		return parent.getToolChain();
	}

	@Override
	public ITool[] getToolsToInvoke() {
		return excluded ? new ITool[0] : getTools();
	}

	@Override
	public ITool[] getTools() {
		return parent.getTools();
	}

	@Override
	public IPath getPath() {
		return path;
	}

	@Override
	public boolean isExcluded() {
		return excluded;
	}

	@Override
	public void setExclude(boolean exclude) {
		excluded = exclude;
	}
}
