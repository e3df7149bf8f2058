/* Stand-in for Eclipse CDT's core (org.eclipse.cdt.core.resources.RefreshExclusion): a rule that leaves resources below a parent out of a refresh. Only the members that are called. */
package org.eclipse.cdt.core.resources;

import org.eclipse.core.resources.IResource;

public abstract class RefreshExclusion {
	private IResource parentResource;

	public void setParentResource(IResource parentResource) {
		this.parentResource = parentResource;
	}

	@Override
	public abstract Object clone();
}
