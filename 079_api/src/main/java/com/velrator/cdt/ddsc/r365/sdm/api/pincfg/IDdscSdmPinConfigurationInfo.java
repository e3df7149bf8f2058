/*
 * A pin configuration entry with a symbol, a name, and separate active and selected flags.
 */
package com.velrator.cdt.ddsc.r365.sdm.api.pincfg;

public interface IDdscSdmPinConfigurationInfo {

	String getSymbol();

	String getName();

	boolean isActive();

	boolean isSelected();

}
