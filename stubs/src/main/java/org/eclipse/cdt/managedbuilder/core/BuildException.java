/* Stand-in for Eclipse CDT's managed build (org.eclipse.cdt.managedbuilder.core): the error a build
 * model call reports, e.g. reading an option as a type it does not hold. */
package org.eclipse.cdt.managedbuilder.core;

public class BuildException extends Exception {

	private static final long serialVersionUID = 1L;

	public BuildException(String message) {
		super(message);
	}
}
