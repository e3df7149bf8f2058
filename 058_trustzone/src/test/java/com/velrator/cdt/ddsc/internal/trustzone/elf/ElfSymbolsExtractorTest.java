/*
 * Builds a minimal little-endian 32-bit ELF object in memory, writes it to a temporary folder and
 * checks that asking for function symbols (type 2) keeps only the first address when two local
 * symbols share a name.
 */
package com.velrator.cdt.ddsc.internal.trustzone.elf;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IPath;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ElfSymbolsExtractorTest {

	@TempDir
	Path folder;

	/** A 32-bit object file whose symbol table holds two local functions "helper", at 0x100 and 0x200. */
	private static byte[] objectWithTwoLocalHelpers() {
		byte[] strtab = "\0helper\0".getBytes(StandardCharsets.US_ASCII);
		byte[] shstrtab = "\0.symtab\0.strtab\0.shstrtab\0".getBytes(StandardCharsets.US_ASCII);
		// The 52-byte header comes first, then the string tables from offset 52 to 87, the symbol
		// table at 88 with three 16-byte entries, and four 40-byte section headers at 136.
		int strtabAt = 52, shstrtabAt = strtabAt + strtab.length, symtabAt = 88, sectionsAt = symtabAt + 3 * 16;
		ByteBuffer elf = ByteBuffer.allocate(sectionsAt + 4 * 40).order(ByteOrder.LITTLE_ENDIAN);
		elf.put(new byte[] { 0x7F, 'E', 'L', 'F', 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0 });
		elf.putShort((short) 1).putShort((short) 40).putInt(1).putInt(0).putInt(0).putInt(sectionsAt).putInt(0);
		elf.putShort((short) 52).putShort((short) 32).putShort((short) 0).putShort((short) 40).putShort((short) 4).putShort((short) 3);
		elf.put(strtab).put(shstrtab);
		// Leaves symbol 0 as the null entry.
		elf.position(symtabAt + 16);
		for (int address : new int[] { 0x100, 0x200 }) {
			// Name offset 1 points at "helper"; info 2 means local binding with function type, and
			// index 0xFFF1 marks an absolute symbol.
			elf.putInt(1).putInt(address).putInt(4).put((byte) 2).put((byte) 0).putShort((short) 0xFFF1);
		}
		elf.position(sectionsAt + 40);
		// Symbol table section of type 2, linked to the string table in section 2, with 16-byte
		// entries; the next two headers name .strtab and .shstrtab at offsets 9 and 17.
		elf.putInt(1).putInt(2).putInt(0).putInt(0).putInt(symtabAt).putInt(48).putInt(2).putInt(3).putInt(4).putInt(16);
		elf.putInt(9).putInt(3).putInt(0).putInt(0).putInt(strtabAt).putInt(strtab.length).putInt(0).putInt(0).putInt(1).putInt(0);
		elf.putInt(17).putInt(3).putInt(0).putInt(0).putInt(shstrtabAt).putInt(shstrtab.length).putInt(0).putInt(0).putInt(1).putInt(0);
		return elf.array();
	}

	@Test
	void localFunctionsSharingANameGiveTheFirstOne() throws Exception {
		Path elf = Files.write(folder.resolve("units.o"), objectWithTwoLocalHelpers());

		Map<String, BigInteger> symbols = new ElfSymbolsExtractor(IPath.fromOSString(elf.toString())).getSymbols(0, Set.of((byte) 2));

		assertEquals(Map.of("helper", BigInteger.valueOf(0x100)), symbols);
	}
}
