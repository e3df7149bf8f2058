/* Stand-in for Eclipse CDT's model (org.eclipse.cdt.core.model.IBinaryContainer): the binaries of a C project. Only the members that are called. */
package org.eclipse.cdt.core.model;

public interface IBinaryContainer extends ICElement {
	IBinary[] getBinaries() throws CModelException;
}
