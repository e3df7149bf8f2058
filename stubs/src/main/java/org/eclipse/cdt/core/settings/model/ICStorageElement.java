/* Stand-in for Eclipse CDT's settings model (org.eclipse.cdt.core.settings.model.ICStorageElement):
 * an element of the settings a configuration stores for a plug-in, with attributes and children.
 * Only the members that are called. */
package org.eclipse.cdt.core.settings.model;

public interface ICStorageElement {
	String getName();

	String getAttribute(String name);

	boolean hasAttribute(String name);

	String[] getAttributeNames();

	void setAttribute(String name, String value);

	void removeAttribute(String name);

	ICStorageElement[] getChildren();

	ICStorageElement[] getChildrenByName(String name);

	ICStorageElement createChild(String name);

	void removeChild(ICStorageElement child);
}
