/* Stand-in for Eclipse CDT's managed build (org.eclipse.cdt.managedbuilder.core): the tool chain of a
 * configuration. Only the members that are called. */
package org.eclipse.cdt.managedbuilder.core;

public interface IToolChain extends IHoldsOptions {

	IToolChain getSuperClass();

	/** The configuration this tool chain belongs to. */
	IConfiguration getParent();

	/** True for a tool chain that only serves as a super class of others. */
	boolean isAbstract();

	ITool[] getTools();
}
