/*
 * Tests how DdscSdmSupportFileService obtains the peripheral mapping. With the mapping-file system
 * property cleared and the family "rx", it must throw CoreException; with the property pointing at
 * a local JSON file, it must read that file. Each test sets or clears the property itself, since
 * system properties are shared by every test in the JVM.
 */
package com.velrator.cdt.ddsc.r365.sdm.support;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DdscSdmSupportFileServiceTest {

	@Test
	void unsupportedFamilyWithoutLocalFileFailsBeforeAnyDownload() {
		System.clearProperty("com.velrator.cdt.ddsc.r365.sdm.peripheralMappingFile"); //$NON-NLS-1$
		assertThrows(CoreException.class, () -> new DdscSdmSupportFileService().fetchPeripheralMapping("rx", "1.0.0")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	void localMappingKeepsOtherPeripheralsWhenOneHasNoDeviceList(@TempDir Path tmp) throws Exception {
		Path file = tmp.resolve("mapping.json"); //$NON-NLS-1$
		// The uart entry has no devicePeripherals list; the result is keyed by device peripheral
		// name, so only SPI0 is expected.
		Files.writeString(file, "{\"peripherals\": [{\"genericPeripheral\": \"uart\"}," //$NON-NLS-1$
				+ " {\"genericPeripheral\": \"spi\", \"devicePeripherals\": [{\"name\": \"SPI0\"}]}]}"); //$NON-NLS-1$
		System.setProperty("com.velrator.cdt.ddsc.r365.sdm.peripheralMappingFile", file.toString()); //$NON-NLS-1$
		try {
			assertEquals(Set.of("SPI0"), new DdscSdmSupportFileService().fetchPeripheralMapping("rx", "1.0.0").keySet()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} finally {
			// Cleared in finally so that a failed assertion does not leave the path set for later
			// tests.
			System.clearProperty("com.velrator.cdt.ddsc.r365.sdm.peripheralMappingFile"); //$NON-NLS-1$
		}
	}
}
