/* Stand-in for the maker's linker section EMF model (com.velrator.linkerSection.model.LinkerSection), which this
 * repository lacks: sections with fixed addresses and overlays, in a section container. Only the members
 * that are called. */
package com.velrator.linkerSection.model.LinkerSection;

/** A section address given as a number. */
public interface FixedAddress extends Address {

	long getFixedAddress();

	void setFixedAddress(long value);

	/** Sets the address from its hexadecimal text, with or without a 0x prefix. */
	void setFixedAddress(String hexValue);
}
