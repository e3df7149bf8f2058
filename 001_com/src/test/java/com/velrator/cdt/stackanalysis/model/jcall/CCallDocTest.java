package com.velrator.cdt.stackanalysis.model.jcall;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.stackanalysis.model.sni.StackFileReader;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class CCallDocTest {

	@TempDir
	Path dir;

	@AfterEach
	void dispose() {
		CCallDoc.getInstance().dispose();
	}

	/** Little-endian 4-byte word. */
	private static void word(ByteArrayOutputStream out, long v) {
		for (int i = 0; i < 4; i++) {
			out.write((int) (v >> (8 * i)) & 0xff);
		}
	}

	/**
	 * A version 1 .sni file: string table (block 1), object record (block 2, CPU type at byte 20)
	 * and entries (block 'P'): main at 0x1000 (stack 16) calls sub at 0x1100 (stack 8).
	 */
	public static byte[] twoFunctionSni() {
		return twoFunctionSni("main", "sub");
	}

	/** The same file with the caller and callee symbols named as given. */
	public static byte[] twoFunctionSni(String mainName, String subName) {
		byte[] strings = ("a.obj\0" + mainName + "\0" + subName + "\0").getBytes(StandardCharsets.US_ASCII);
		final int obj = 0, main = 6, sub = main + mainName.length() + 1;

		byte[] object = new byte[24];
		object[20] = 0x20; // RX ISAV2(FPU)

		ByteArrayOutputStream entries = new ByteArrayOutputStream();
		// main: symbol, decoded symbol, object, address, stack size, size, attribute, call count
		for (long v : new long[] { main, main, obj, 0x1000, 16, 0x40, 0, 1 }) {
			word(entries, v);
		}
		// main's call: attribute, call address, access count, callee address, callee symbol, -, callee object
		for (long v : new long[] { 0, 0x1010, 1, 0x1100, sub, sub, obj }) {
			word(entries, v);
		}
		for (long v : new long[] { sub, sub, obj, 0x1100, 8, 0x20, 0, 0 }) {
			word(entries, v);
		}
		byte[] entry = entries.toByteArray();

		byte[][] blocks = { strings, object, entry };
		byte[] ids = { 1, 2, 'P' };
		int offset = 16 + 12 * blocks.length;

		ByteArrayOutputStream file = new ByteArrayOutputStream();
		file.writeBytes("\177SNI".getBytes(StandardCharsets.ISO_8859_1));
		file.write(1); // version
		file.write(0);
		file.write(12); // block header length
		file.write(0);
		word(file, 16); // block header table offset
		word(file, blocks.length);
		for (int i = 0; i < blocks.length; i++) {
			file.write(0);
			file.write(ids[i]);
			file.write(0);
			file.write(0);
			word(file, offset);
			word(file, blocks[i].length);
			offset += blocks[i].length;
		}
		for (byte[] block : blocks) {
			file.writeBytes(block);
		}
		return file.toByteArray();
	}

	@Test
	void importsTwoFunctionsIntoTreeRows() throws Exception {
		Path sni = dir.resolve("app.sni");
		Files.write(sni, twoFunctionSni());

		CCallDoc doc = CCallDoc.getInstance();
		assertTrue(doc.importStackFile(sni.toString()));
		assertEquals("RX ISAV2(FPU)", doc.getCPUName());

		// Row 0 is the file root, then the caller and its callee, keyed "address|object|symbol|stack".
		String main = "0x00001000|a.obj|main|16";
		String sub = "0x00001100|a.obj|sub|8";
		assertArrayEquals(new String[] { "", main, sub }, doc.getAllKeys());
		assertArrayEquals(new int[] { 1 }, doc.getChildIndexes(0));
		assertArrayEquals(new int[] { 2 }, doc.getChildIndexes(1));
		assertArrayEquals(new int[] { 1 }, doc.getParentIndexes(2));

		assertEquals("sub", doc.getFunctionNameByKey(sub));
		assertEquals(0x1100, doc.getAddressByKey(sub));
		assertEquals("a.obj", doc.getSourceByKey(sub));
		assertEquals(8, doc.getStackSizeByKey(sub));
		assertEquals(0x40, doc.getSizeByKey(main));
		// A key the file does not hold has no stack size: the unsigned 32-bit -1.
		assertEquals(0xFFFFFFFFL, doc.getStackSizeByKey("0x00002000|a.obj|x|0"));
	}

	@Test
	void decodesCppNamesOfImportedFunctions() throws Exception {
		Path sni = dir.resolve("app.sni");
		Files.write(sni, twoFunctionSni("___ct__3FooFv", "_set__3FooFPFi_v"));

		CCallDoc doc = CCallDoc.getInstance();
		assertTrue(doc.importStackFile(sni.toString()));
		String[] keys = doc.getAllKeys();
		assertEquals("Foo::Foo()", doc.getFunctionNameByKey(keys[1]));
		assertEquals("Foo::set(void (*)(int))", doc.getFunctionNameByKey(keys[2]));
	}

	@Test
	void stopDuringAnImportKeepsItsTreeOut() throws Exception {
		Path sni = dir.resolve("app.sni");
		Files.write(sni, twoFunctionSni());
		assertTrue(new StackFileReader().importStackFile(sni.toString()));

		// The user stops the import as it clears the previous result.
		StackFileReader reader = new StackFileReader() {
			private boolean stopped;

			@Override
			public void deleteContents() {
				super.deleteContents();
				if (!stopped) {
					stopped = true;
					stopImportingStackFile();
				}
			}
		};
		assertFalse(reader.importStackFile(sni.toString()));
	}

	@Test
	void rejectsFileWithoutStackMagic() throws Exception {
		byte[] data = twoFunctionSni();
		data[1] = 'X';
		Path sni = dir.resolve("bad.sni");
		Files.write(sni, data);
		assertFalse(CCallDoc.getInstance().importStackFile(sni.toString()));
		assertFalse(CCallDoc.getInstance().importStackFile(dir.resolve("missing.sni").toString()));
	}

	@Test
	void readsUserLibrarySections() throws Exception {
		Path lib = dir.resolve("lib.csv");
		Files.writeString(lib, "[Display Module]\nprintf, 24\nmemcpy,0x10\nbad,12k\n[Non Display Module]\nputs\n");
		Path noHeader = dir.resolve("noheader.csv");
		Files.writeString(noHeader, "strlen,8\n");

		CCallDoc doc = CCallDoc.getInstance();
		assertTrue(doc.readAllULibDataFile(new String[] { lib.toString() }));
		assertEquals(Set.of("printf,24", "memcpy,16"), Set.of(doc.getULibModule()));
		assertArrayEquals(new String[] { "puts,0" }, doc.getULibNonDisplayModule());

		String missing = dir.resolve("missing.csv").toString();
		assertFalse(doc.readAllULibDataFile(new String[] { lib.toString(), noHeader.toString(), missing }));
		assertArrayEquals(new String[] { noHeader.toString() }, doc.getULibWrongContentFile());
		assertArrayEquals(new String[] { missing }, doc.getULibFilePathNotExist());
	}
}
