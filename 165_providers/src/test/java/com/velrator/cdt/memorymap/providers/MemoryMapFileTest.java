/*
 * Checks that a provider turns a map file into a memory map, using a provider that only fixes the
 * bundle map directory.
 */
package com.velrator.cdt.memorymap.providers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import com.velrator.cdt.memorymap.internal.IMemoryMap2;
import com.velrator.cdt.memorymap.internal.MemoryAreaType;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MemoryMapFileTest {

	private static class Provider extends AbstractMemoryMapProvider {
		@Override
		protected String getWsDirectoryName() {
			return null;
		}

		@Override
		protected String getBundleMapDirectoryPath() {
			return "/MapFiles/"; //$NON-NLS-1$
		}
	}

	@TempDir
	Path dir;

	@Test
	void mapFileGivesRomRamAndAreas() throws Exception {
		File file = dir.resolve("R5F100LE.xml").toFile(); //$NON-NLS-1$
		// The RAM start has no 0x prefix, and the areas sit inside a memoryMaps root.
		Files.writeString(file.toPath(), "<memoryMaps><memoryMap device=\"R5F100LE\">" //$NON-NLS-1$
				+ "<memoryArea type=\"InternalRom\" startAddress=\"0x0\" endAddress=\"0xFFFF\"/>" //$NON-NLS-1$
				+ "<memoryArea type=\"InternalRam\" startAddress=\"FEF00\" endAddress=\"0xFFEFF\"/>" //$NON-NLS-1$
				+ "<memoryArea type=\"ExternalRom\" startAddress=\"0x100000\" endAddress=\"0x1003FF\"/>" //$NON-NLS-1$
				+ "</memoryMap></memoryMaps>"); //$NON-NLS-1$

		IMemoryMap2 map = new Provider().loadMapFile(file);

		// ROM adds internal and external: 0x0-0xFFFF is 0x10000 bytes and 0x100000-0x1003FF is
		// 0x400. RAM 0xFEF00-0xFFEFF is 0x1000 bytes.
		assertEquals(0x10000 + 0x400, map.getDeviceRomSize());
		assertEquals(0x1000, map.getDeviceRamSize());
		assertEquals(2, map.getInternalAreas().length);
		// Areas keep file order, so the second one is the InternalRam area.
		assertEquals(MemoryAreaType.InternalRam, map.getAllAreas()[1].getBasicType());
	}

	@Test
	void unreadableMapFileGivesNoMap() throws Exception {
		File file = dir.resolve("broken.xml").toFile(); //$NON-NLS-1$
		// An unclosed tag cannot be parsed, and the test expects null rather than an exception.
		Files.writeString(file.toPath(), "<memoryMap"); //$NON-NLS-1$
		assertNull(new Provider().loadMapFile(file));
	}
}
