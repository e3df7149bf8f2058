/*
 * Supplies resolved filesystem paths for the CMSIS data and CMSIS packs support locations.
 */
package com.velrator.cdt.ddsc.internal.ddsccommon.supportlocations;

import org.eclipse.core.runtime.IPath;

public interface ISupportLocationsProvider {

	public IPath getCMSISDataSupportLocation();
	
	public IPath getCMSISPacksSupportLocation();

}
