/*
 * A peripheral of a module, described by one component string.
 */
package com.velrator.cdt.ddsc.r365.sdm.api;

public interface IDdscSdmPeripheral {

	String getComponent();

}
