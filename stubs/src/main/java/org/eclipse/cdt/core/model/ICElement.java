/* Stand-in for Eclipse CDT's model (org.eclipse.cdt.core.model.ICElement): an element of the C model. Only the members that are called. */
package org.eclipse.cdt.core.model;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IAdaptable;

public interface ICElement extends IAdaptable {
	int C_PROJECT = 11;
	int C_BINARY = 14;

	String getElementName();

	/** The kind of the element: C_BINARY for a binary, C_PROJECT for a project, else 0. */
	default int getElementType() {
		return this instanceof IBinary ? C_BINARY : this instanceof ICProject ? C_PROJECT : 0;
	}

	IResource getResource();

	IResource getUnderlyingResource();

	ICProject getCProject();

	/** The workspace path of the element's resource; null when it has none. */
	default org.eclipse.core.runtime.IPath getPath() {
		return getResource() == null ? null : getResource().getFullPath();
	}

	/** The element that holds this one; null for the model. */
	default ICElement getParent() {
		return null;
	}
}
