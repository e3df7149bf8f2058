/*
 * Peripheral entry from the pin info provider, holding only an id and a name.
 */
package com.velrator.cdt.ddsc.r365.sdm.api.pincfg;

public interface IDdscSdmPeripheralInfo {

	String getId();

	String getName();

}
