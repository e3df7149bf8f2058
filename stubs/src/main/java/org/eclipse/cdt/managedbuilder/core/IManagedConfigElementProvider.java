/* Stand-in for Eclipse CDT's managed build (org.eclipse.cdt.managedbuilder.core): a contributor that
 * hands build definition elements to the build model in code rather than in plugin.xml. */
package org.eclipse.cdt.managedbuilder.core;

public interface IManagedConfigElementProvider {

	IManagedConfigElement[] getConfigElements();
}
