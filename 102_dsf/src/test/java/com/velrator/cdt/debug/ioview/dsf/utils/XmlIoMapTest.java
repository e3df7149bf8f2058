/*
 * Writes a one-module IO map to a temporary XML file, loads it with XmlIoMap, and checks both the
 * node tree and the text export.
 */
package com.velrator.cdt.debug.ioview.dsf.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.debug.ioview.dsf.model.IORegisterModelNode;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XmlIoMapTest {

	@TempDir
	Path dir;

	/**
	 * One module holding one register with one bit field gives a tree three levels deep.
	 */
	private static final String MAP = """
			<?xml version="1.0"?>
			<iomap><moduletable>
			  <module name="PORT">
			    <register name="P0" address="0x40000000" size="B" value="0" absolute="A" format="H" access="RW">
			      <bitfield name="B0" bit="0" bitlength="1" value="0"/>
			    </register>
			  </module>
			</moduletable></iomap>
			""";

	@Test
	void loadsModulesAndSavesThemAsText() throws IOException {
		Path map = Files.writeString(dir.resolve("map.xml"), MAP);
		XmlIoMap ioMap = new XmlIoMap();
		ioMap.loadFile(map.toString());

		List<IORegisterModelNode> modules = ioMap.generateModuleList();
		assertEquals(1, modules.size());
		IORegisterModelNode register = modules.get(0).getChildList().get(0);
		assertEquals("P0", register.getName());
		assertEquals(1, register.getChildNodeCount());

		Path txt = dir.resolve("out.txt");
		ioMap.saveTxtFile(txt.toString());
		List<String> lines = Files.readAllLines(txt);
		// The first exported line is the header row, so the module comes second; each deeper level
		// is indented four more spaces and the address is written as 0x-prefixed hex.
		assertTrue(lines.get(1).startsWith("PORT\t"), lines.toString());
		assertTrue(lines.get(2).startsWith("    P0\t0x40000000"), lines.toString());
		assertTrue(lines.get(3).startsWith("        B0\t"), lines.toString());
	}
}
