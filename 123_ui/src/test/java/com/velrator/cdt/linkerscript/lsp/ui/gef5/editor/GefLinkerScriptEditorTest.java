/*
 * Tests for the graph that GefLinkerScriptEditor.newGraph builds from a linker script model, and
 * for the row layout of CustomHorizontalShiftAlgorithm. In the graph, memory regions become nodes
 * ordered by evaluated origin, with unevaluated ones after them and a final NOT CAPTURED node.
 * Each output section sits under the region it names, and its statements sit under the section.
 * The static helpers build model objects through the factory, and each test starts from a fresh
 * model root.
 */
package com.velrator.cdt.linkerscript.lsp.ui.gef5.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.linkerscript.lsp.internal.model.LinkerScriptModelUtils;
import com.velrator.cdt.linkerscript.lsp.internal.model.LspLinkerScriptModel;
import com.velrator.cdt.linkerscript.lsp.linkerscript.Assignment;
import com.velrator.cdt.linkerscript.lsp.linkerscript.LinkerScript;
import com.velrator.cdt.linkerscript.lsp.linkerscript.LinkerScriptFactory;
import com.velrator.cdt.linkerscript.lsp.linkerscript.Memory;
import com.velrator.cdt.linkerscript.lsp.linkerscript.OutputSection;
import com.velrator.cdt.linkerscript.lsp.linkerscript.StatementAssignment;
import com.velrator.cdt.linkerscript.lsp.ui.gef5.model.GefMemoryBlock;
import com.velrator.cdt.linkerscript.lsp.ui.gef5.model.GefSectionBlock;
import com.velrator.cdt.linkerscript.lsp.ui.gef5.model.GefStatementBlock;

import java.math.BigInteger;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.graph.Graph;
import org.eclipse.gef.graph.Node;
import org.eclipse.gef.layout.LayoutContext;
import org.eclipse.gef.layout.LayoutProperties;
import org.junit.jupiter.api.Test;

class GefLinkerScriptEditorTest {

	private static final LinkerScriptFactory FACTORY = LinkerScriptFactory.eINSTANCE;

	/**
	 * A null originEval stands for an origin that was not evaluated. The length is always "0x100",
	 * since only names and origins matter for ordering.
	 */
	private static Memory memory(String name, String origin, Long originEval) {
		Memory memory = FACTORY.createMemory();
		memory.setName(name);
		memory.setOrigin(origin);
		memory.setLength("0x100");
		memory.setOrigin_eval(originEval == null ? null : BigInteger.valueOf(originEval));
		return memory;
	}

	private static OutputSection section(String name, String region) {
		OutputSection section = FACTORY.createOutputSection();
		section.setName(name);
		section.setMemoryRegion(region);
		return section;
	}

	private static StatementAssignment assignment(String name, String exp) {
		Assignment assignment = FACTORY.createAssignment();
		assignment.setName(name);
		assignment.setExp(exp);
		StatementAssignment statement = FACTORY.createStatementAssignment();
		statement.setAssignment(assignment);
		return statement;
	}

	/** A model whose root does not write its changes back to a language server. */
	private static LspLinkerScriptModel model() {
		LspLinkerScriptModel model = new LspLinkerScriptModel(null, null);
		// The root's adapters are cleared before any edit, so the additions made by the tests
		// notify nothing.
		model.getModelRoot().eAdapters().clear();
		return model;
	}

	private static GefLinkerScriptEditor editorOn(LspLinkerScriptModel model) {
		GefLinkerScriptEditor editor = new GefLinkerScriptEditor();
		editor.setInput(model);
		return editor;
	}

	private static List<String> names(Graph graph) {
		// Every node of the graph is a memory block, which this cast relies on.
		return graph.getNodes().stream().map(n -> ((GefMemoryBlock) n).getName()).collect(Collectors.toList());
	}

	@Test
	void newGraphOrdersRegionsByOriginAndPlacesEachSection() {
		LspLinkerScriptModel model = model();
		LinkerScript root = model.getModelRoot();
		// Regions are added out of order. With FLASH at 0 and RAM at 0x2000, the expected order is
		// FLASH, RAM, then UNSET, whose origin has no evaluated value.
		root.getMemories().add(memory("UNSET", "BASE + 4", null));
		root.getMemories().add(memory("RAM", "0x2000", 0x2000L));
		root.getMemories().add(memory("FLASH", "0x0", 0L));
		OutputSection text = section(".text", "FLASH");
		// A default input section statement shows as name "*" with an empty section name, as
		// asserted below.
		text.getStatements().add(LinkerScriptModelUtils.createInputSection());
		text.getStatements().add(assignment("_etext", "."));
		root.getSections().add(text);
		root.getSections().add(section(".orphan", null));
		root.getSections().add(section(".lost", "NOWHERE"));
		root.getSections().add(assignment("_stack", "0x100"));

		Graph graph = editorOn(model).newGraph();

		// Four nodes come from three regions, plus NOT CAPTURED appended last.
		assertEquals(List.of("FLASH", "RAM", "UNSET", "NOT CAPTURED"), names(graph));
		GefMemoryBlock flash = (GefMemoryBlock) graph.getNodes().get(0);
		assertEquals(1, flash.getChildren().size());
		GefSectionBlock textBlock = flash.getChildren().get(0);
		assertEquals(".text", textBlock.getName());
		List<GefStatementBlock> statements = textBlock.getChildren();
		assertEquals(2, statements.size());
		assertTrue(statements.get(0).isInputSection());
		assertEquals("*", statements.get(0).getName());
		assertEquals("", statements.get(0).getSectionName());
		assertTrue(statements.get(1).isAssignment());
		assertEquals("_etext", statements.get(1).getName());
		assertEquals(".", statements.get(1).getValue());
		// RAM is named by no section, so its block has no children.
		assertTrue(((GefMemoryBlock) graph.getNodes().get(1)).getChildren().isEmpty());

		// sections without a region and top-level assignments go to NOT CAPTURED; a section naming
		// an unknown region goes nowhere
		List<GefSectionBlock> notCaptured = ((GefMemoryBlock) graph.getNodes().get(3)).getChildren();
		// Two children: the region-less ".orphan" and the top-level "_stack" assignment. ".lost"
		// is not among them.
		assertEquals(2, notCaptured.size());
		assertEquals(".orphan", notCaptured.get(0).getName());
		assertTrue(notCaptured.get(1).isAssignment());
		assertEquals("_stack", notCaptured.get(1).getAssignmentName());
		assertEquals("0x100", notCaptured.get(1).getValue());
	}

	@Test
	void newGraphOfAScriptWithoutMemoriesIsEmpty() {
		LspLinkerScriptModel model = model();
		model.getModelRoot().getSections().add(section(".orphan", null));

		// With no regions, not even the NOT CAPTURED node appears, although ".orphan" has no
		// region.
		assertTrue(editorOn(model).newGraph().getNodes().isEmpty());
	}

	@Test
	void newGraphPutsRegionsWithoutSectionsInRowsByOrigin() {
		LspLinkerScriptModel model = model();
		model.getModelRoot().getMemories().add(memory("RAM", "0x2000", 0x2000L));
		model.getModelRoot().getMemories().add(memory("FLASH", "0x0", 0L));

		List<Node> nodes = editorOn(model).newGraph().getNodes();

		// FLASH at origin 0 sorts first and is laid out in a row above RAM at 0x2000.
		assertTrue(LayoutProperties.getLocation(nodes.get(0)).y < LayoutProperties.getLocation(nodes.get(1)).y);
	}

	@Test
	void layoutPutsNodesWithinTenUnitsOfYInOneRow() {
		GefMemoryBlock a = new GefMemoryBlock();
		GefMemoryBlock b = new GefMemoryBlock();
		GefMemoryBlock c = new GefMemoryBlock();
		// Rows are grouped against the row's first node. b at y 20 is 10 from a at y 10 and joins
		// a's row. c at y 21 is 11 from a and starts a new row, even though it is only 1 from b.
		LayoutProperties.setLocation(a, new Point(0, 10));
		LayoutProperties.setLocation(b, new Point(0, 20));
		LayoutProperties.setLocation(c, new Point(0, 21));
		LayoutContext context = new LayoutContext();
		context.setGraph(new Graph.Builder().nodes(a, b, c).build());

		new CustomHorizontalShiftAlgorithm().applyLayout(context, true);

		// 50x40 nodes: the first of a row is centred at x 105, the next at 105 + 280 + 50
		assertEquals(new Point(105, 76), LayoutProperties.getLocation(a));
		assertEquals(new Point(435, 76), LayoutProperties.getLocation(b));
		// c is first in its own row, so it keeps x 105; its row lies 56 below the first.
		assertEquals(new Point(105, 132), LayoutProperties.getLocation(c));

		// Run again with the second argument false, c keeps the location from the previous run.
		new CustomHorizontalShiftAlgorithm().applyLayout(context, false);
		assertEquals(new Point(105, 132), LayoutProperties.getLocation(c));
	}
}
