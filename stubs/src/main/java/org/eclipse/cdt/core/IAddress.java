/* Stand-in for Eclipse CDT's org.eclipse.cdt.core.IAddress: an address in a binary. Only the members that are called. */
package org.eclipse.cdt.core;

import java.math.BigInteger;

public interface IAddress {

	/** The address as an unsigned number. */
	BigInteger getValue();
	/** The address as 0x followed by lower case hex digits. */
	String toHexAddressString();
}
