/* Stand-in for Eclipse CDT's org.eclipse.cdt.utils.Addr32Factory: makes 32-bit addresses. Only the members that are called. */
package org.eclipse.cdt.utils;

import java.math.BigInteger;

import org.eclipse.cdt.core.IAddress;
import org.eclipse.cdt.core.IAddressFactory;

public class Addr32Factory implements IAddressFactory {

	@Override
	public IAddress createAddress(String addr) {
		return new Addr32(addr);
	}

	/** The 32-bit address of the number; an IllegalArgumentException when it does not fit in 32 bits. */
	public IAddress createAddress(BigInteger addr) {
		if (addr.signum() < 0 || addr.bitLength() > 32) {
			throw new IllegalArgumentException(addr.toString());
		}
		return new Addr32(addr.longValue());
	}
}
