/* Stand-in for Eclipse CDT's managed build (org.eclipse.cdt.managedbuilder.core): the settings of one
 * folder or file of a configuration. */
package org.eclipse.cdt.managedbuilder.core;

public interface IResourceInfo extends IBuildObject {

	/** The configuration these settings belong to. */
	IConfiguration getParent();

	/** The tools of these settings: those of the configuration. */
	default ITool[] getTools() {
		return getParent() == null ? new ITool[0] : getParent().getTools();
	}

	/** Writes the value into the option of the holder; the option that holds it after the write. */
	default IOption setOption(IHoldsOptions parent, IOption option, boolean value) throws BuildException {
		option.setValue(value);
		return option;
	}

	default IOption setOption(IHoldsOptions parent, IOption option, String value) throws BuildException {
		option.setValue(value);
		return option;
	}

	default IOption setOption(IHoldsOptions parent, IOption option, String[] value) throws BuildException {
		option.setValue(value);
		return option;
	}

	/** The project-relative path of the folder or file; empty for the configuration's root folder. */
	default org.eclipse.core.runtime.IPath getPath() {
		return org.eclipse.core.runtime.Path.EMPTY;
	}
}
