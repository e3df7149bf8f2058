/* Stand-in for Eclipse CDT's model (org.eclipse.cdt.core.model.ICProject): a C project of the C model. Only the members that are called. */
package org.eclipse.cdt.core.model;

import org.eclipse.core.resources.IProject;

public interface ICProject extends ICElement {
	IProject getProject();

	/** The binaries (ELF files) in the project. */
	default IBinaryContainer getBinaryContainer() throws CModelException {
		return org.eclipse.cdt.internal.core.model.ResourceElements.getBinaryContainer(this);
	}

	/** The folders that hold the sources: the project itself. */
	default ISourceRoot[] getAllSourceRoots() throws CModelException {
		return org.eclipse.cdt.internal.core.model.ResourceElements.getSourceRoots(this);
	}
}
