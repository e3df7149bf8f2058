/*
 * Handles a toolchain version change for one configuration. It rejects a null configuration or a
 * null version with an ERROR CoreException. It then finds the tool built on the common tool id,
 * sets that tool's rebuild state, and fires a value handler event with code 1 for the
 * configuration.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.utilities;

import com.velrator.cdt.managedbuild.core.toolchain.IToolchainVersionMigrator;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Status;

public class ToolchainVersionMigratorCCRL implements IToolchainVersionMigrator {

	private static final String PLUGIN_ID = "com.velrator.cdt.managedbuild.velrator.ccrl"; //$NON-NLS-1$

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.velrator.cdt.managedbuild.core.toolchain.IToolchainVersionMigrator#
	 * performToolchainVersionMigration(org.eclipse.cdt.managedbuilder.core.
	 * IConfiguration, com.velrator.cdt.newtoolchainmanagement.IToolchainInstance)
	 */
	@Override
	public void performToolchainVersionMigration(IConfiguration config,IToolchainInstance newVersion) throws CoreException {
		if(config == null)
			throw new CoreException(new Status(Status.ERROR, PLUGIN_ID, "Invalid Configuration"));
		// Both null checks run before any change, so invalid input leaves the configuration
		// untouched.
		if(newVersion == null){
			throw new CoreException(new Status(Status.ERROR, PLUGIN_ID, "Invalid Version information")); //$NON-NLS-1$
		}
		ITool common = VelratorToolUtilities.getToolBySuperClassId(config, ICCRLToolsConstants.COMMON_TOOLID);
		common.setRebuildState(true);
		// Event code 1 is passed as is to ManagedBuildManager for the whole configuration, not for
		// a single tool.
		ManagedBuildManager.performValueHandlerEvent(config, 1);
	}
	
}
