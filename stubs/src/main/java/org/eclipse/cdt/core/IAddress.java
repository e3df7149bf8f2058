/* Stand-in for Eclipse CDT's org.eclipse.cdt.core.IAddress: an address in a binary. Only the members that are called. */
package org.eclipse.cdt.core;

import java.math.BigInteger;

public interface IAddress extends Comparable<Object> {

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

	/** The address value further on. */
	default IAddress add(BigInteger offset) {
		return add(offset.longValue());
	}

	/** The address size in bytes (4 for a 32-bit address). */
	default int getSize() {
		return 4;
	}

	/** The highest address of this size. */
	default BigInteger getMaxOffset() {
		return BigInteger.ONE.shiftLeft(getSize() * 8).subtract(BigInteger.ONE);
	}

	/** How far the other address lies beyond this one (negative when before it). */
	default BigInteger distanceTo(IAddress other) {
		return other.getValue().subtract(getValue());
	}

	default boolean isZero() {
		return getValue().signum() == 0;
	}

	default boolean isMax() {
		return getValue().equals(getMaxOffset());
	}

	/** The address in binary digits, padded to its size. */
	default String toBinaryAddressString() {
		StringBuilder bits = new StringBuilder(getValue().toString(2));
		while (bits.length() < getSize() * 8) {
			bits.insert(0, '0');
		}
		return bits.toString();
	}

	/** The number of hex digits of an address of this size. */
	default int getCharsNum() {
		return getSize() * 2;
	}

	/** Orders addresses by value. */
	@Override
	default int compareTo(Object other) {
		return getValue().compareTo(((IAddress) other).getValue());
	}
}
