/* Stand-in for Eclipse CDT's managed build (org.eclipse.cdt.managedbuilder.core): a kind of managed
 * project (executable, library ...) a managed project is created from. */
package org.eclipse.cdt.managedbuilder.core;

public interface IProjectType extends IBuildObject {
}
