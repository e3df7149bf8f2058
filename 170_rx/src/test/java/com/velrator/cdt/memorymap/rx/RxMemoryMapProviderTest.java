/*
 * Checks that correctName upper-cases a device name and keeps at most its first eight characters.
 */
package com.velrator.cdt.memorymap.rx;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class RxMemoryMapProviderTest {

	@Test
	void deviceNamesAreUpperCasedAndCutToEightCharacters() {
		RxMemoryMapProvider provider = new RxMemoryMapProvider();
		assertEquals("R5F51305", provider.correctName("r5f51305adfm"));
		assertEquals("R5F513", provider.correctName("r5f513"));
	}
}
