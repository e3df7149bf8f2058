/*
 * Holds the options data for one configuration or one resource configuration during conversion.
 * Both constructors only pass the target on to GccUpgraderMBOptionsData, so this type adds nothing
 * but the name used by the converter's generics.
 */
package com.velrator.cdt.projectconverter.ds5rz.armnone.upgrader;

import com.velrator.cdt.managedbuild.gcc.core.upgrader.helper.GccUpgraderMBOptionsData;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.jdt.annotation.NonNull;

/**
 * Extension class of GccUpgraderMBOptionsData for DS5 upgradation
 * 
 */
public class DS5MBOptionsData
		extends GccUpgraderMBOptionsData {

	/**
	 * @param mbConfig
	 *            IConfiguration
	 */
	public DS5MBOptionsData(@NonNull IConfiguration mbConfig) {
		super(mbConfig);
	}

	/**
	 * @param rConfig
	 *            IResourceConfiguration
	 */
	public DS5MBOptionsData(@NonNull IResourceConfiguration rConfig) {
		super(rConfig);
	}

}
