/* Stand-in for Eclipse CDT's org.eclipse.cdt.utils.Addr64: a 64-bit address, made from text
 * (0x-prefixed hex, or decimal). Only the members that are called. */
package org.eclipse.cdt.utils;

import java.math.BigInteger;

import org.eclipse.cdt.core.IAddress;

public class Addr64 implements IAddress {
	private static final BigInteger MAX = BigInteger.ONE.shiftLeft(64).subtract(BigInteger.ONE);
	private final BigInteger value;

	/** The address of a number; a negative one is taken as its 64-bit two's complement. */
	public Addr64(long addr) {
		this.value = BigInteger.valueOf(addr).and(MAX);
	}

	/** The address of an unsigned number of at most 64 bits. */
	public Addr64(BigInteger addr) {
		if (addr.signum() < 0 || addr.compareTo(MAX) > 0) {
			throw new NumberFormatException(addr.toString());
		}
		this.value = addr;
	}

	public Addr64(String addr) {
		String text = addr.trim().toLowerCase();
		BigInteger v = text.startsWith("0x") ? new BigInteger(text.substring(2), 16) : new BigInteger(text); //$NON-NLS-1$
		if (v.signum() < 0 || v.compareTo(MAX) > 0) {
			throw new NumberFormatException(addr);
		}
		this.value = v;
	}

	@Override
	public int getSize() {
		return 8;
	}

	@Override
	public BigInteger getValue() {
		return value;
	}

	@Override
	public String toHexAddressString() {
		return "0x" + value.toString(16); //$NON-NLS-1$
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof IAddress other && other.getValue().equals(value);
	}

	@Override
	public int hashCode() {
		return value.hashCode();
	}
}
