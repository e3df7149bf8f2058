/*
 * Returns the generic pin configurations as an array.
 */
package com.velrator.cdt.ddsc.r365.sdm.api.pincfg;

public interface IDdscSdmPinScriptingProvider {

	IDdscSdmGenericPinConfiguration[] getPinConfigurations();

}
