/* Stand-in for Eclipse CDT's core (org.eclipse.cdt.core.IAddressFactory): makes addresses from text. Only the members that are called. */
package org.eclipse.cdt.core;

public interface IAddressFactory {
	/** The address written in decimal, or in hex with a 0x prefix. */
	IAddress createAddress(String addr);
}
