/*
 * Checks that VelratorCoreList reads cores from a cpuinfo-style file given by URL.
 */
package com.velrator.cdt.dsf.gdb.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.cdt.internal.core.ICoreInfo;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VelratorCoreListTest {

	@Test
	void processorLinesFollowedByPhysicalIdLinesGiveOneCoreEach(@TempDir Path dir) throws Exception {
		// Two processor lines followed by two physical id lines give two cores, whose ids come out
		// as "0" and "1" in file order.
		Path file = Files.writeString(dir.resolve("cpuinfo"),
				"processor : 0\nprocessor : 1\nphysical id : 0\nphysical id : 1\n");
		ICoreInfo[] cores = new VelratorCoreList(file.toUri().toURL()).getCoreInfoFromFile();
		assertEquals(2, cores.length);
		assertEquals("0", cores[0].getId());
		assertEquals("1", cores[1].getId());
	}
}
