/* Stand-in for Eclipse CDT's managed build (org.eclipse.cdt.managedbuilder.core): one element of a
 * build definition (tool, option, input type ...), as read from an extension or handed in by a
 * provider. Only the members that are called. */
package org.eclipse.cdt.managedbuilder.core;

public interface IManagedConfigElement {

	String getName();

	String getAttribute(String name);

	IManagedConfigElement[] getChildren();

	IManagedConfigElement[] getChildren(String elementName);
}
