/*
 * A port entry with an id, a name and a separate port string.
 */
package com.velrator.cdt.ddsc.r365.sdm.api.pincfg;

public interface IDdscSdmPortInfo {

	String getId();

	String getName();

	String getPort();

}
