package com.velrator.cdt.managedbuild.gcc.core.handlers;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IFolderInfo;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;

/**
 * The class to define some helper functions to be used in handlers and calculators.
 *
 */
public abstract class AbstractHandler {
	/**
	 * The function to return configuration from IBuildObject.
	 * @param configuration
	 * @return configuration
	 */
	protected IConfiguration getConfiguration(IBuildObject configuration) {
		// The result is null only if a branch yields null; every branch assigns, so callers get
		// whatever the matched parent chain returns.
		IConfiguration currentConfig = null;
		if (configuration instanceof IResourceConfiguration resConfig) {
			currentConfig = resConfig.getParent();
		} else if (configuration instanceof IFolderInfo folderConfig) {
			currentConfig = folderConfig.getParent();
		} else if (configuration instanceof ITool) {
			// A tool's parent is cast to a tool chain; a tool held by anything else would throw
			// ClassCastException here.
			IToolChain toolchain = (IToolChain) ((ITool) configuration).getParent();
			currentConfig = toolchain.getParent();
		} else if (configuration instanceof IToolChain toolchain) {
			currentConfig = toolchain.getParent();
		} else {
			// Any object not matched above is assumed to be a configuration; another type throws
			// ClassCastException.
			currentConfig = ((IConfiguration) configuration);
		}
		return currentConfig;
	}
}
