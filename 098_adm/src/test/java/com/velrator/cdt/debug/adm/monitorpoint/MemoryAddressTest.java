/*
 * Checks the parsing of hex text into a memory address.
 */
package com.velrator.cdt.debug.adm.monitorpoint;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigInteger;

import org.eclipse.core.runtime.CoreException;
import org.junit.jupiter.api.Test;

class MemoryAddressTest {

	@Test
	void hexIsReadWithOrWithoutPrefix() throws Exception {
		// Surrounding blanks and a lowercase 0x prefix are accepted, and upper-case hex digits are
		// read as well.
		assertEquals(BigInteger.valueOf(0x1f), MemoryAddress.fromHexString(" 0x1F ").getAddress());
		assertEquals(BigInteger.valueOf(0xffe0), MemoryAddress.fromHexString("ffe0").getAddress());
	}

	@Test
	void textWithoutHexDigitsIsRefused() {
		// An uppercase 0X prefix, a prefix with no digits and non-hex text are all refused.
		assertThrows(CoreException.class, () -> MemoryAddress.fromHexString("0x"));
		assertThrows(CoreException.class, () -> MemoryAddress.fromHexString("0X1F"));
		assertThrows(CoreException.class, () -> MemoryAddress.fromHexString("E2_MP0001"));
	}
}
