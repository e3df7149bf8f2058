/* Stand-in for Eclipse CDT's settings model (org.eclipse.cdt.core.settings.model.ICBuildSetting): the build settings of one configuration. Only the members that are called. */
package org.eclipse.cdt.core.settings.model;

public interface ICBuildSetting {
	ICOutputEntry[] getOutputDirectories();

	/**
	 * The folder the builder runs in: the first output directory, as a ${workspace_loc:...}
	 * expression; empty when there is none.
	 */
	default org.eclipse.core.runtime.IPath getBuilderCWD() {
		ICOutputEntry[] outputs = getOutputDirectories();
		if (outputs == null || outputs.length == 0 || outputs[0].getFullPath() == null) {
			return org.eclipse.core.runtime.Path.EMPTY;
		}
		return new org.eclipse.core.runtime.Path("${workspace_loc:" + outputs[0].getFullPath() + "}"); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
