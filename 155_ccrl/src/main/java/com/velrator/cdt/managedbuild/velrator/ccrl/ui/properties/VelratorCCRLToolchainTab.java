/*
 * Handles toolchain version changes for CCRL configurations. When the version is unchanged,
 * nothing happens. Otherwise the destination configuration's common tool is marked for rebuild and
 * a value handler event is fired on that configuration.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.ui.properties;

import com.velrator.cdt.managedbuild.velrator.ccrl.generator.VelratorCCRLProjectGenerator;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.cdt.managedbuild.ui.properties.AbstractToolchainTab;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * The {@link AbstractToolchainTab} for CCRL toolchain, which marks the configuration for rebuild after a toolchain version change
 *
 */
public class VelratorCCRLToolchainTab extends AbstractToolchainTab {

	/*
	 * (non-Javadoc)
	 * @see com.velrator.cdt.managedbuild.ui.properties.AbstractToolchainTab#AbstractToolchainTab(java.lang.String[])
	 */
	public VelratorCCRLToolchainTab() {
		super(new String[] { "Velrator_CCRL" });
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.velrator.cdt.managedbuild.ui.properties.AbstractToolchainTab#getSourceBundle()
	 */
	@Override
	protected Bundle getSourceBundle() {
		return FrameworkUtil.getBundle(VelratorCCRLProjectGenerator.class);
	}
	
	@Override
	protected void performToolchainVersionMigration(@NonNull IConfiguration srcConfig,
													@Nullable IToolchainInstance oldVersion,
													@NonNull IConfiguration destConfig,
													@NonNull IToolchainInstance newVersion) {
	    // A null old version counts as a change, so the migration steps still run.
	    if(oldVersion != null){
    		if(newVersion.equals(oldVersion)){
    			return;
    		}
	    }
	    
		// Assumes the destination configuration has the common tool. A null result would make the
		// next call throw NullPointerException.
		ITool common = VelratorToolUtilities.getToolBySuperClassId(destConfig, "com.velrator.cdt.managedbuild.velrator.ccrl.base.common");
		common.setRebuildState(true);
		
        // Fired last, after the rebuild flag is set.
        ManagedBuildManager.performValueHandlerEvent(destConfig, 1);
	}
	

}
