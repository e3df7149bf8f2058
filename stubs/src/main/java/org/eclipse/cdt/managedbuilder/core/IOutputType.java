/* Stand-in for Eclipse CDT's managed build (org.eclipse.cdt.managedbuilder.core.IOutputType): one kind of
 * output of a tool, with its file extensions and fixed output names. Only the members that are called. */
package org.eclipse.cdt.managedbuilder.core;

public interface IOutputType extends IBuildObject {

	/** The extensions of the files of this type that the tool writes. */
	String[] getOutputExtensions(ITool tool);

	/** The fixed names of the outputs (custom build steps); null when none are set. */
	String[] getOutputNames();

	/** The make variable that collects the outputs of this type; empty when none is set. */
	default String getBuildVariable() {
		return ""; //$NON-NLS-1$
	}

	/** The pattern (with %) the output names are made from; null when none is set. */
	default String getNamePattern() {
		return null;
	}

	/** The class naming the outputs; null when none is set. */
	default IManagedOutputNameProvider getNameProvider() {
		return null;
	}

	/** The text put in front of the output names; empty when none is set. */
	default String getOutputPrefix() {
		return ""; //$NON-NLS-1$
	}
}
