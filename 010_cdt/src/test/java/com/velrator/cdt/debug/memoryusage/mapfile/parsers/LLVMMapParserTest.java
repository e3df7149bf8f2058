/*
 * Drives LLVMMapParser's private readSection through reflection over an in-memory lld-style map
 * (VMA, LMA, size, alignment, then section, object or symbol name) and checks which sections,
 * objects and symbols it records.
 */
package com.velrator.cdt.debug.memoryusage.mapfile.parsers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.velrator.cdt.memorymap.manager.IMemoryMap;

import java.io.LineNumberReader;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.Test;

class LLVMMapParserTest {

	@Test
	void symbolNamedDebugDoesNotEndTheSectionTable() throws Exception {
		LLVMMapParser parser = new LLVMMapParser();
		// Indentation of the name marks output sections, input objects and symbols; the symbol
		// debug_print sits inside .text, while .debug_info is a genuine debug section at the end.
		parser.reader = new LineNumberReader(new StringReader(String.join("\n",
				"           10000            10000       28     4 .text",
				"           10000            10000       28     4         main.o:(.text)",
				"           10000            10000        0     1                 debug_print",
				"           10020            10020        0     1                 main",
				"           20000            20000        8     4 .data",
				"           20000            20000        8     4         main.o:(.data)",
				"               0                0      3b4     1 .debug_info",
				"               0                0      3b4     1         main.o:(.debug_info)")));
		parser.sectionMemoryRange = new HashMap<>();
		parser.mappingMembers = new ArrayList<>();
		parser.objectEntries = new ArrayList<>();
		parser.symbolEntries = new ArrayList<>();
		parser.invalidSections = new ArrayList<>();
		Method readSection = LLVMMapParser.class.getDeclaredMethod("readSection", IMemoryMap.class);
		readSection.setAccessible(true);

		readSection.invoke(parser, (IMemoryMap) null);

		assertEquals(List.of(".text", ".data"), parser.mappingMembers.stream().map(m -> m.getSection()).toList());
		// Two objects (main.o in .text and in .data) and two symbols (debug_print and main);
		// nothing under .debug_info is counted.
		assertEquals(2, parser.objectEntries.size());
		assertEquals(2, parser.symbolEntries.size());
	}
}
