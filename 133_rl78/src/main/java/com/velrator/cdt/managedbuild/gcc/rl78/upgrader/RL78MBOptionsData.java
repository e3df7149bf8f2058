package com.velrator.cdt.managedbuild.gcc.rl78.upgrader;

import com.velrator.cdt.managedbuild.gcc.core.upgrader.helper.GccUpgraderMBOptionsData;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.jdt.annotation.NonNull;

/**
 * The option values of one GCC for RL78 build configuration or resource configuration.
 */
public class RL78MBOptionsData extends GccUpgraderMBOptionsData {

	public RL78MBOptionsData(@NonNull IConfiguration mbConfig) {
		super(mbConfig);
	}

	public RL78MBOptionsData(@NonNull IResourceConfiguration rConfig) {
		super(rConfig);
	}

}
