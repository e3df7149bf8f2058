/* Stand-in for Eclipse CDT's org.eclipse.cdt.utils.Addr32: a 32-bit address, made from a number or
 * from text (0x-prefixed hex, or decimal). Only the members that are called. */
package org.eclipse.cdt.utils;

import java.math.BigInteger;

import org.eclipse.cdt.core.IAddress;

public class Addr32 implements IAddress {
	private static final long MAX = 0xFFFFFFFFL;
	private final long value;

	public Addr32(long addr) {
		if (addr < 0 || addr > MAX) {
			throw new IllegalArgumentException(Long.toString(addr));
		}
		this.value = addr;
	}

	public Addr32(String addr) {
		this(Long.decode(addr.trim()));
	}

	@Override
	public BigInteger getValue() {
		return BigInteger.valueOf(value);
	}

	@Override
	public String toHexAddressString() {
		return "0x" + Long.toHexString(value); //$NON-NLS-1$
	}

	/** The 32-bit address offset bytes further on. */
	@Override
	public IAddress add(long offset) {
		return new Addr32(value + offset);
	}

	@Override
	public IAddress add(BigInteger offset) {
		return new Addr32(getValue().add(offset).longValueExact());
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof IAddress other && other.getValue().equals(getValue());
	}

	@Override
	public int hashCode() {
		return Long.hashCode(value);
	}
}
