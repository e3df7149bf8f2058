/*
 * Options data for the conversion, built from either a whole build configuration or a single
 * resource configuration, which the constructors pass unchanged to the base class.
 */
package com.velrator.cdt.managedbuild.llvm.rl78.upgrader;

import com.velrator.cdt.managedbuild.llvm.core.upgrader.helper.LlvmUpgraderMBOptionsData;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.jdt.annotation.NonNull;

public class LlvmRL78MBOptionsData extends LlvmUpgraderMBOptionsData {

	public LlvmRL78MBOptionsData(@NonNull IConfiguration mbConfig) {
		super(mbConfig);
	}

	public LlvmRL78MBOptionsData(@NonNull IResourceConfiguration rConfig) {
		super(rConfig);
	}

}
