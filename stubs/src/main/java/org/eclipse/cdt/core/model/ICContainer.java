/* Stand-in for Eclipse CDT's model (org.eclipse.cdt.core.model.ICContainer): a folder of the C model. Only the members that are called. */
package org.eclipse.cdt.core.model;

public interface ICContainer extends ICElement {
	/** The folders in this one. */
	ICContainer[] getCContainers() throws CModelException;

	/** The folders and files in this one. */
	ICElement[] getChildren() throws CModelException;
}
