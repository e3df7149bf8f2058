/*
 * Implements the toolchain-info interface by delegating to shared helpers: ToolchainInfoStorage
 * reads and writes the version for each build configuration, and GnuArmUtils applies the default
 * options.
 */
package com.velrator.cdt.ddsc.toolchain.gnuarmeclipse.tcinfo;

import com.velrator.cdt.ddsc.toolchain.info.IDdscToolchainInfo;
import com.velrator.cdt.managedbuild.gnuarm.GnuArmUtils;
import com.velrator.cdt.managedbuild.internal.gnuarm.ToolchainInfoStorage;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;

public class GnuArmEclipseDDSCToolchainInfo implements IDdscToolchainInfo {

	@Override
	public String getToolchainVersion(IConfiguration configuration) {

		// Stays null when no configuration is passed, so callers get null instead of a storage
		// lookup.
		String version = null;
		
		if (null != configuration) {		
			version = ToolchainInfoStorage.getToolchainVersion(configuration);			
		}
		
		return version;
	}

	public void setToolchainVersion(IConfiguration configuration,
			String version) {

		ToolchainInfoStorage.putToolchainVersion(configuration, version);
	}

	public void setToolchainDefaultOptions(IConfiguration configuration) throws BuildException {
		
		GnuArmUtils.setOptionsForToolchain(configuration);
		
	}

}
