/* Stand-in for Eclipse CDT's managed build (org.eclipse.cdt.managedbuilder.core): the tool chain of a
 * configuration. Only the members that are called. */
package org.eclipse.cdt.managedbuilder.core;

public interface IToolChain extends IHoldsOptions {

	IToolChain getSuperClass();
}
