/*
 * Parses a small pack description from an inline XML string and checks how it is turned into
 * module details and condition sets. Each test calls parse(), which also asserts the pack's
 * description and its name and license properties, so a parser change can fail every test at that
 * point. The tests cover components becoming modules with their files and vendor, condition
 * elements grouped by rule, and packs that are empty, null or malformed.
 */
package com.velrator.cdt.ddsc.internal.packs.cmsis.parsing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.arm.cmsis.pack.data.ICpPack;
import com.velrator.cdt.ddsc.internal.packscore.model.ModuleDetails;
import com.velrator.cdt.ddsc.packscore.conditions.ConditionSet;
import com.velrator.cdt.ddsc.packscore.conditions.ConditionSet.ConditionRule;

import java.util.List;

import org.junit.jupiter.api.Test;

class PackConversionUtilsTest {

	/**
	 * The counts asserted below come from this text: one condition "cm4" with one require, two
	 * accept and one deny element, and two components, of which only the first names the condition
	 * and lists files.
	 */
	private static final String PDSC = """
			<?xml version="1.0" encoding="UTF-8"?>
			<package schemaVersion="1.4">
			  <vendor>Velrator</vendor>
			  <name>ra_fsp</name>
			  <description>Flexible Software Package</description>
			  <conditions>
			    <condition id="cm4">
			      <description>Cortex-M4 devices</description>
			      <require Dcore="Cortex-M4"/>
			      <accept Dname="R7FA6M1"/>
			      <accept Dname="R7FA6M2"/>
			      <deny Tcompiler="ARMCC"/>
			    </condition>
			  </conditions>
			  <components>
			    <component Cclass="HAL Drivers" Cgroup="r_ioport" Cversion="3.5.0" condition="cm4">
			      <description>I/O Port</description>
			      <files>
			        <file category="source" name="ra/fsp/src/r_ioport/r_ioport.c"/>
			        <file category="header" name="ra/fsp/inc/r_ioport.h" attr="config"/>
			      </files>
			    </component>
			    <component Cvendor="Other" Cclass="BSP" Cgroup="Board" Cversion="1.0.0"/>
			  </components>
			</package>
			""";

	private static ICpPack parse() {
		// The parser's result is cast to ICpPack, so a root that does not parse to a pack fails
		// here with a ClassCastException.
		ICpPack pack = (ICpPack) new PdscParserExtended().parseXmlString(PDSC);
		assertEquals("Flexible Software Package", pack.getDescription());
		assertEquals("ra_fsp", PdscTreeUtils.getPackPropertyFromPdsc(pack, "name"));
		// The pack has no license element, and the lookup is expected to give an empty string for
		// it rather than null.
		assertEquals("", PdscTreeUtils.getPackPropertyFromPdsc(pack, "license"));
		return pack;
	}

	@Test
	void componentsBecomeModulesWithTheirFiles() {
		List<ModuleDetails> modules = PackConversionUtils.convertPDSCComponentsToModuleDetails(parse(), "Velrator.ra_fsp.3.5.0.pack");

		assertEquals(2, modules.size());
		// Modules are expected in document order, so index 0 is the r_ioport component.
		ModuleDetails ioport = modules.get(0);
		assertEquals("Velrator", ioport.getComponentVendor()); // from the pack
		assertEquals("HAL Drivers", ioport.getComponentClass());
		assertEquals("r_ioport", ioport.getComponentGroup());
		assertEquals("3.5.0", ioport.getComponentVersionString());
		assertEquals("cm4", ioport.getComponentCondition());
		assertEquals("I/O Port", ioport.getComponentDescription());
		assertEquals(2, ioport.getFiles().size());
		// Files keep their document order: index 1 is the header, the only file with an attr
		// value.
		assertEquals("ra/fsp/inc/r_ioport.h", ioport.getFiles().get(1).getFilePathName());
		assertEquals("config", ioport.getFiles().get(1).getAttribute());

		// The second component names its own Cvendor, which is expected to win over the pack's
		// vendor.
		assertEquals("Other", modules.get(1).getComponentVendor());
		assertTrue(modules.get(1).getFiles().isEmpty());
	}

	@Test
	void conditionExpressionsAreSortedByRule() {
		List<ConditionSet> sets = PackConversionUtils.convertPDSCConditionsToConditionSets(parse(), "Velrator.ra_fsp.3.5.0.pack");

		assertEquals(1, sets.size());
		ConditionSet cm4 = sets.get(0);
		assertEquals("cm4", cm4.getConditionId());
		// Traced from the PDSC: two accept elements, one require and one deny.
		assertEquals(2, cm4.getConditionsByType(ConditionRule.ACCEPT).size());
		assertEquals(1, cm4.getConditionsByType(ConditionRule.REQUIRE).size());
		assertEquals(1, cm4.getConditionsByType(ConditionRule.DENY).size());
		// The key is the XML attribute name of the deny element, not its value.
		assertEquals("Tcompiler", cm4.getConditionsByType(ConditionRule.DENY).get(0).getConditionAttributes().get(0).getKey());
	}

	@Test
	void packWithoutSectionsGivesNothing() {
		ICpPack empty = (ICpPack) new PdscParserExtended().parseXmlString("<package><vendor>V</vendor></package>");
		assertTrue(PackConversionUtils.convertPDSCComponentsToModuleDetails(empty, "p").isEmpty());
		assertTrue(PackConversionUtils.convertPDSCConditionsToConditionSets(empty, "p").isEmpty());
		// A null pack is expected to give an empty list, not an exception.
		assertTrue(PackConversionUtils.convertPDSCComponentsToModuleDetails(null, "p").isEmpty());
		// The unclosed root element is not well-formed XML, and the parser is expected to return
		// null for it.
		assertNull(new PdscParserExtended().parseXmlString("<package>"));
	}
}
