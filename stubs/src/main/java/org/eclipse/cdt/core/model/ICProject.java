/* Stand-in for Eclipse CDT's model (org.eclipse.cdt.core.model.ICProject): a C project of the C model. Only the members that are called. */
package org.eclipse.cdt.core.model;

import org.eclipse.core.resources.IProject;

public interface ICProject extends ICElement {
	IProject getProject();
}
