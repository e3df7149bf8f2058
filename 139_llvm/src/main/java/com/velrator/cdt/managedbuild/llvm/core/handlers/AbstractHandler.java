/*
 * Resolves any build object passed to an option callback to the configuration that owns it, so
 * each subclass reads toolchain and tool settings from one shared lookup.
 */
package com.velrator.cdt.managedbuild.llvm.core.handlers;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IFolderInfo;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;

public abstract class AbstractHandler {
	
	/**
	 * Resource and folder settings map to their parent configuration. Any other object is cast
	 * directly, so a different type throws ClassCastException, and null comes back as null.
	 */
	protected IConfiguration getConfiguration(IBuildObject configuration) {
	    IConfiguration currentConfig;
        if (configuration instanceof IResourceConfiguration) {
            IResourceConfiguration resConfig = (IResourceConfiguration) configuration;
            currentConfig = resConfig.getParent();
        } else if (configuration instanceof IFolderInfo) {
            IFolderInfo folderConfig = (IFolderInfo) configuration;
            currentConfig = folderConfig.getParent();
        }else {
        	currentConfig = (IConfiguration)configuration;
        }
        return currentConfig;
    }
}
