/*
 * Options data for the RX upgrader, created for either a whole configuration or a single resource
 * configuration. Each constructor passes its configuration to the GCC base, whose old and new
 * settings the converter reads.
 */
package com.velrator.cdt.managedbuild.gcc.rx.upgrader;

import com.velrator.cdt.managedbuild.gcc.core.upgrader.helper.GccUpgraderMBOptionsData;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.jdt.annotation.NonNull;

public class RXMBOptionsData extends GccUpgraderMBOptionsData {

	public RXMBOptionsData(@NonNull IConfiguration mbConfig) {
		super(mbConfig);

	}

	public RXMBOptionsData(@NonNull IResourceConfiguration rConfig) {

		super(rConfig);
	}

}
