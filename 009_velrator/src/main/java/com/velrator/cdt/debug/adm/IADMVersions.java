package com.velrator.cdt.debug.adm;

import org.osgi.framework.Version;

/**
 * List of version numbers of interest.
 * Current default is V6 being the first ADM version supported in the CDT Plugin
 * Options are chained so please make sure they are added in ascending order.
 */
public interface IADMVersions {
	/**
	 * Constants are listed in ascending order so that comparisons against a message's minimum
	 * version read naturally.
	 */
	Version V6_0_0 = new Version("6.0.0");
	Version V6_1_0 = new Version("6.1.0");
	Version V7_3_0 = new Version("7.3.0");
	Version V8_1_0 = new Version("8.1.0");
	Version V8_2_0 = new Version("8.2.0");
	Version V8_3_0 = new Version("8.3.0");
	Version V8_4_0 = new Version("8.4.0");
	Version V8_5_0 = new Version("8.5.0");
	Version V8_8_0 = new Version("8.8.0");
	Version V8_9_0 = new Version("8.9.0");
	Version V8_10_0 = new Version("8.10.0");
	Version V9_0_0 = new Version("9.0.0");
	Version V9_5_0 = new Version("9.5.0");

	//First ADM version supported in the CDT Plugin is V6
	//Anything less than this we assume exceptions/problems... e.g. so just return 6
	Version DEFAULT = IADMVersions.V6_0_0;
}
