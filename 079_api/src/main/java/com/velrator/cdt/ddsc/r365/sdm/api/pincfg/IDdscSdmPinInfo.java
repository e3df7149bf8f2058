/*
 * A pin entry of a port, holding an id, a name and a fixed-connection flag.
 */
package com.velrator.cdt.ddsc.r365.sdm.api.pincfg;

public interface IDdscSdmPinInfo {

	String getId();

	String getName();

	boolean isFixedConnection();

}
