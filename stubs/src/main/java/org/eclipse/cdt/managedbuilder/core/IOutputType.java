/* Stand-in for Eclipse CDT's managed build (org.eclipse.cdt.managedbuilder.core.IOutputType): one kind of
 * output of a tool, with its file extensions and fixed output names. Only the members that are called. */
package org.eclipse.cdt.managedbuilder.core;

public interface IOutputType extends IBuildObject {

	/** The extensions of the files of this type that the tool writes. */
	String[] getOutputExtensions(ITool tool);

	/** The fixed names of the outputs (custom build steps); null when none are set. */
	String[] getOutputNames();
}
