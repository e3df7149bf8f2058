/*
 * Checks that link map settings built on a fixed two-section BSP survive a save to an XML DOM
 * document and a load into a fresh configuration. Each test builds a configuration through the
 * helper, edits it, saves it, then loads the document into a new configuration over a new BSP. The
 * second test also drops the BSP and saves again, to show that a mapping into an unknown section
 * is still written.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.linkmap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspContribution;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspDevice;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspLinkerOutputSection;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspLinkerSectionMapping;
import com.velrator.cdt.ddsc.internal.configurator.model.linkmap.LinkMapConfiguration.LinkMapRecord;

import java.util.Collection;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

class LinkMapConfigurationTest {

	/** A BSP whose selected device has one contribution with two sections and two mappings. */
	private static class Bsp extends BspConfiguration {
		private final BspContribution fContribution = new BspContribution("bsp.contrib", "BSP", "1.0.0", this);

		/**
		 * Two sections with one mapping each give two default mappings, so the first test reads
		 * back exactly two active flags.
		 */
		Bsp() {
			super("bsp");
			fContribution.createLinkerOutputSection("code", "Flash|Code", "FLASH", null, null);
			fContribution.createLinkerOutputSection("data", "RAM|Data", "RAM", null, null);
			fContribution.createLinkerSectionMapping("code", "*", ".text", "*", "KEEP");
			fContribution.createLinkerSectionMapping("data", "*", ".data", "*", null);
		}

		@Override
		public BspDevice getSelectedDevice() {
			// A new device object is returned on every call, so nothing may rely on getting the
			// same instance twice.
			return new BspDevice("device");
		}

		@Override
		public Collection<BspLinkerOutputSection> getLinkerOutputSections() {
			return fContribution.getLinkerOutputSections();
		}

		@Override
		public Collection<BspLinkerSectionMapping> getLinkerSectionMappings(String sectionId) {
			// Filters the contribution's mappings by section id: "code" yields only the .text
			// mapping and "data" only the .data one.
			return fContribution.getLinkerSectionMappings().stream().filter(m -> m.getSectionId().equals(sectionId)).toList();
		}
	}

	private static LinkMapConfiguration configuration(BspConfiguration bsp) {
		LinkMapConfiguration config = new LinkMapConfiguration();
		config.setBspConfiguration(bsp);
		return config;
	}

	private static Document newDocument() throws Exception {
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		document.appendChild(document.createElement("raConfiguration"));
		return document;
	}

	@Test
	void userMappingsAndSwitchedOffDefaultsSurviveSaveAndLoad() throws Exception {
		LinkMapConfiguration config = configuration(new Bsp());
		// The symbol is null, so the load must bring back null and not an empty value.
		config.createUserMapping("data", "main.o", ".bss", null, null);
		config.getDefaultMappings().get(0).inputSection().setActive(false);
		Document document = newDocument();
		config.save(document);

		// A new Bsp is used, so the loaded state comes only from the document.
		LinkMapConfiguration loaded = configuration(new Bsp());
		loaded.load(document);

		List<LinkMapRecord> user = loaded.getUserMappings();
		assertEquals(1, user.size());
		assertEquals("main.o", user.get(0).inputSection().getInputObject());
		assertEquals(".bss", user.get(0).inputSection().getInputSection());
		assertNull(user.get(0).inputSection().getInputSymbol());
		assertEquals("RAM|Data", user.get(0).outputSection().getDisplay());
		List<Boolean> active = loaded.getDefaultMappings().stream().map(r -> r.inputSection().isActive()).toList();
		// Only the first default mapping was switched off, so the flags read false, then true.
		assertEquals(List.of(false, true), active);
	}

	@Test
	void mappingsIntoUnknownSectionsAreKeptButNotListed() throws Exception {
		LinkMapConfiguration config = configuration(new Bsp());
		BspLinkerSectionMapping first = config.createUserMapping("retired", "a.o", ".text", "f", null);
		// Creating the same mapping twice returns the object already held instead of adding a
		// duplicate.
		assertSame(first, config.createUserMapping("retired", "a.o", ".text", "f", null));
		// The mapping targets a section the BSP lacks, so it is held but not listed.
		assertTrue(config.getUserMappings().isEmpty());

		Document document = newDocument();
		config.save(document);
		LinkMapConfiguration loaded = configuration(new Bsp());
		loaded.load(document);
		// Once the BSP is removed, no sections are known, yet saving again still writes the one
		// held user mapping.
		loaded.setBspConfiguration(null);
		assertTrue(loaded.getLinkerSections().isEmpty());
		Document again = newDocument();
		loaded.save(again);
		assertEquals(1, again.getElementsByTagName("userMapping").getLength());
	}
}
