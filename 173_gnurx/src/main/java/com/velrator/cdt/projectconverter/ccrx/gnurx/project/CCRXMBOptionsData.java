/*
 * Options data for a CCRX conversion, built from either a whole configuration or a single resource
 * configuration and passed unchanged to the GCC upgrader options data it extends.
 */
package com.velrator.cdt.projectconverter.ccrx.gnurx.project;

import com.velrator.cdt.managedbuild.gcc.core.upgrader.helper.GccUpgraderMBOptionsData;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.jdt.annotation.NonNull;

public class CCRXMBOptionsData extends GccUpgraderMBOptionsData {
	public CCRXMBOptionsData(@NonNull IConfiguration mbConfig) {
		super(mbConfig);
	}

	public CCRXMBOptionsData(@NonNull IResourceConfiguration rConfig) {
		super(rConfig);
	}
}
