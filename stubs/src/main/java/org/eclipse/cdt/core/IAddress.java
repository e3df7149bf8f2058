/* Stand-in for Eclipse CDT's org.eclipse.cdt.core.IAddress: an address in a binary. Only the members that are called. */
package org.eclipse.cdt.core;

import java.math.BigInteger;

public interface IAddress {

	/** The address as an unsigned number. */
	BigInteger getValue();
	/** The address as 0x followed by lower case hex digits. */
	String toHexAddressString();

	/** The address as a number in the radix (16 gives hex digits without 0x). */
	default String toString(int radix) {
		return getValue().toString(radix);
	}

	/** The address offset bytes further on. */
	default IAddress add(long offset) {
		BigInteger value = getValue().add(BigInteger.valueOf(offset));
		return new IAddress() {
			@Override
			public BigInteger getValue() {
				return value;
			}

			@Override
			public String toHexAddressString() {
				return "0x" + value.toString(16); //$NON-NLS-1$
			}
		};
	}
}
