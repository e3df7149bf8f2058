/*
 * Data returned by getAltInfo for one pin: id, name, a fixed-connection flag and shared function
 * strings.
 */
package com.velrator.cdt.ddsc.r365.sdm.api.pincfg;

import java.util.List;

public interface IDdscSdmAltInfo {

	String getId();

	String getName();

	boolean isFixedConnection();

	List<String> getShareFuncs();

}
