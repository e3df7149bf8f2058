/*
 * Checks that DdscAdjustmentProcessor reads adjustment elements from a solution DOM, writes them
 * into another DOM, and empties its list when a document has none. One test runs a single
 * processor through a load, a save into a second document, a reload by a fresh processor, and a
 * last load.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.partition;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.ddsc.internal.configurator.model.partition.DdscAdjustmentProcessor.DdscAdjustment;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

class DdscAdjustmentProcessorTest {

	private static Document parse(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	void loadsAdjustmentsSkipsUnknownProjectsAndSavesThemBack() throws Exception {
		// Only the first adjustment has a numeric project. The one with project "x" and the one
		// with no project at all are expected to be skipped, leaving exactly one.
		Document solution = parse("<raSolution><raSmartBundles/><raAdjustments>"
				+ "<adjustment project=\"2\" config=\"swp\" module=\"uart0\" property=\"baud\"/>"
				+ "<adjustment project=\"x\" config=\"swp\" module=\"m\" property=\"p\"/>"
				+ "<adjustment config=\"swp\" module=\"m\" property=\"p\"/>"
				+ "</raAdjustments></raSolution>");
		DdscAdjustmentProcessor processor = new DdscAdjustmentProcessor();
		processor.load(solution);

		List<DdscAdjustment> adjustments = processor.getAdjustments();
		assertEquals(1, adjustments.size());
		DdscAdjustment adjustment = adjustments.get(0);
		assertEquals(2, adjustment.getProjectOrdinal());
		assertEquals("swp", adjustment.getConfigId());
		assertEquals("uart0", adjustment.getModuleId());
		assertEquals("baud", adjustment.getPropertyId());

		// This target already holds a project 9 adjustment inside a raAdjustments block. After the
		// save, only uart0 reloads and one block remains, so save must replace the old content
		// rather than append to it.
		Document saved = parse("<raSolution><raAdjustments><adjustment project=\"9\"/></raAdjustments></raSolution>");
		processor.save(saved);
		DdscAdjustmentProcessor reloaded = new DdscAdjustmentProcessor();
		reloaded.load(saved);
		assertEquals(1, reloaded.getAdjustments().size());
		assertEquals("uart0", reloaded.getAdjustments().get(0).getModuleId());
		assertEquals(1, saved.getElementsByTagName("raAdjustments").getLength());

		// Loading a solution without raAdjustments must clear what the earlier load found.
		processor.load(parse("<raSolution/>"));
		assertTrue(processor.getAdjustments().isEmpty());
	}
}
