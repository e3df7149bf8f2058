/*
 * Checks that JSON replies for linker-script sections and memory regions, parsed with Gson into
 * SectionList and MemoryRegionsList, become the linker-script model and can be written back. The
 * section reply mixes item kinds, each marked by a boolean flag such as output_section,
 * input_section, symbol_assignment or assert. Items with no flag also appear, and their kind
 * depends on the level they sit at. The tests cover field mapping, containment, a JSON round trip,
 * and memory values too large for a long.
 */
package com.velrator.cdt.linkerscript.internal.lsp.jsonrpc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.velrator.cdt.linkerscript.lsp.linkerscript.Memory;
import com.velrator.cdt.linkerscript.lsp.linkerscript.OutputSection;
import com.velrator.cdt.linkerscript.lsp.linkerscript.OutputSectionsCommand;
import com.velrator.cdt.linkerscript.lsp.linkerscript.StatementAssert;
import com.velrator.cdt.linkerscript.lsp.linkerscript.StatementAssignment;
import com.velrator.cdt.linkerscript.lsp.linkerscript.StatementInputSection;

import java.math.BigInteger;
import java.util.List;

import org.junit.jupiter.api.Test;

class LinkerScriptJsonConversionTest {

	/**
	 * Three top-level items: an output section holding an input section, a symbol assignment and
	 * an unflagged item, then a flagged assert, then an unflagged item with HIDDEN set.
	 */
	private static final String SECTIONS = "{\"items\":["
			+ "{\"output_section\":true,\"name\":\".text\",\"address\":\"0x100\",\"region\":\"FLASH\","
			+ "\"lma_region\":\"ROM\",\"fillexp\":\"0xff\",\"noload\":true,\"input\":["
			+ "{\"input_section\":true,\"KEEP\":true,\"fileName\":\"*\",\"sectionName\":[\".text\",\".text.*\"]},"
			+ "{\"symbol_assignment\":true,\"name\":\"_etext\",\"address\":\".\",\"PROVIDE\":true},"
			+ "{\"expression\":\"_etext > 0\",\"message\":\"empty\"}]},"
			+ "{\"assert\":true,\"expression\":\"x\",\"message\":\"m\"},"
			+ "{\"name\":\"_stack\",\"address\":\"0x2000\",\"HIDDEN\":true}]}";

	@Test
	void sectionsReplyBecomesModel() {
		List<OutputSectionsCommand> sections = new Gson().fromJson(SECTIONS, SectionList.class).getSections();
		assertEquals(3, sections.size());

		// The output_section item maps address, region, lma_region, fillexp and noload onto the
		// section's address, memory region, LMA region, fill and no-load values.
		OutputSection text = assertInstanceOf(OutputSection.class, sections.get(0));
		assertEquals(".text", text.getName());
		assertEquals("0x100", text.getAddress());
		assertEquals("FLASH", text.getMemoryRegion());
		assertEquals("ROM", text.getLmaRegion());
		assertEquals("0xff", text.getFill());
		assertTrue(text.isNoLoad());
		assertEquals(3, text.getStatements().size());

		StatementInputSection input = assertInstanceOf(StatementInputSection.class, text.getStatements().get(0));
		assertTrue(input.getSpec().isKeep());
		assertEquals("*", input.getSpec().getFile());
		// sectionName becomes the input spec's flags list, while KEEP and fileName become its keep
		// flag and file.
		assertEquals(List.of(".text", ".text.*"), input.getSpec().getFlags());
		// Parsing links each object into its container, so eContainer leads from spec to statement
		// to output section.
		assertSame(input, input.getSpec().eContainer());
		assertSame(text, input.eContainer());

		StatementAssignment inner = assertInstanceOf(StatementAssignment.class, text.getStatements().get(1));
		assertEquals("_etext", inner.getAssignment().getName());
		assertEquals(".", inner.getAssignment().getExp());
		// PROVIDE maps to the provide flag of the assignment.
		assertTrue(inner.getAssignment().isIsAssignmentProvide());
		// an input item with no kind flag falls through to an assert
		assertEquals("_etext > 0", assertInstanceOf(StatementAssert.class, text.getStatements().get(2)).getAssert().getExpression());

		// An item with assert set becomes a statement wrapping an Assert that carries the
		// expression and message.
		StatementAssert check = assertInstanceOf(StatementAssert.class, sections.get(1));
		assertEquals("x", check.getAssert().getExpression());
		assertEquals("m", check.getAssert().getMessage());

		// a top-level item with no kind flag is an assignment
		StatementAssignment stack = assertInstanceOf(StatementAssignment.class, sections.get(2));
		assertEquals("_stack", stack.getAssignment().getName());
		assertEquals("0x2000", stack.getAssignment().getExp());
		// HIDDEN sets the hidden flag, while the missing PROVIDE reads false.
		assertTrue(stack.getAssignment().isIsAssignmentHidden());
		assertFalse(stack.getAssignment().isIsAssignmentProvide());
	}

	@Test
	void modelWrittenBackReadsAsTheSameSections() {
		Gson gson = new Gson();
		List<OutputSectionsCommand> model = gson.fromJson(SECTIONS, SectionList.class).getSections();

		// Serializing the parsed model through a fresh SectionList and parsing it again must keep
		// each item's kind and position and the fields checked below.
		SectionList written = new SectionList();
		written.setSections(model);
		List<OutputSectionsCommand> reread = gson.fromJson(gson.toJson(written), SectionList.class).getSections();

		OutputSection text = (OutputSection) reread.get(0);
		assertEquals("ROM", text.getLmaRegion());
		assertTrue(text.isNoLoad());
		StatementInputSection input = (StatementInputSection) text.getStatements().get(0);
		assertEquals(List.of(".text", ".text.*"), input.getSpec().getFlags());
		assertTrue(input.getSpec().isKeep());
		// The casts fail if an item changed kind in the round trip, so kinds and order must
		// survive along with the values.
		assertTrue(((StatementAssignment) text.getStatements().get(1)).getAssignment().isIsAssignmentProvide());
		assertEquals("empty", ((StatementAssert) text.getStatements().get(2)).getAssert().getMessage());
		assertEquals("m", ((StatementAssert) reread.get(1)).getAssert().getMessage());
		assertEquals("0x2000", ((StatementAssignment) reread.get(2)).getAssignment().getExp());
		assertTrue(((StatementAssignment) reread.get(2)).getAssignment().isIsAssignmentHidden());
	}

	@Test
	void memoryRegionsKeepEvaluatedValuesBeyondLong() {
		// origin_eval is a bare JSON number equal to 2^64, beyond any long; the string fields keep
		// expressions such as ORIGIN and 64K as written.
		String json = "{\"items\":[{\"name\":\"RAM\",\"origin\":\"ORIGIN\",\"length\":\"64K\",\"attributes\":\"rwx\","
				+ "\"origin_eval\":18446744073709551616,\"length_eval\":65536},{\"name\":\"ROM\"}]}";
		List<Memory> memories = new Gson().fromJson(json, MemoryRegionsList.class).getMemories();

		// The evaluated value must reach the model as a BigInteger without loss.
		assertEquals(new BigInteger("18446744073709551616"), memories.get(0).getOrigin_eval());
		assertEquals(BigInteger.valueOf(65536), memories.get(0).getLength_eval());
		assertEquals("rwx", memories.get(0).getAttr());
		// ROM has no evaluated origin, so it stays null rather than zero.
		assertNull(memories.get(1).getOrigin_eval());

		// setMemories converts model regions back into reply items, carrying over the length text
		// and the evaluated origin.
		List<MemoryRegionItem> items = new MemoryRegionsList().setMemories(memories);
		assertEquals("64K", items.get(0).getLength());
		assertEquals(new BigInteger("18446744073709551616"), items.get(0).getOriginEval());
		// ROM had no attributes, so the item's attributes are null.
		assertNull(items.get(1).getAttributes());
	}
}
