/* Stand-in for Eclipse CDT's managed build (org.eclipse.cdt.managedbuilder.core.IInputType): one kind of
 * input of a tool. Only the members that are called. */
package org.eclipse.cdt.managedbuilder.core;

public interface IInputType extends IBuildObject {

	/** The make variable that collects the inputs of this type; empty when none is set. */
	String getBuildVariable();
}
