/*
 * Writes a coverage XML file with two address ranges into a temporary folder and has a FileOpenJob
 * load it. It then reads the job's private root model by reflection and checks the ranges rebuilt
 * from it. The job is never scheduled: loadModel is called directly.
 */
package com.velrator.cdt.debug.coverage.job;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.debug.coverage.model.CoverageAddressRange;
import com.velrator.cdt.debug.coverage.model.CoverageModel;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Loading a saved coverage file (the format FileSaveJob writes) rebuilds the project tree. */
class FileOpenJobTest {

	@Test
	void loadsTheAddressRangesOfASavedFile(@TempDir Path dir) throws Exception {
		Path file = dir.resolve("saved.cov");
		// Each Address element holds its range both as one string and as separate Start and End
		// values; LineCount 4095 is 0x1fff minus 0x1000. The second entry has Status false, and
		// the test expects it to come back as a disabled range.
		Files.writeString(file, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><config><Addresses>"
				+ "<Address Range=\"0x1000-0x1fff\" Start=\"0x1000\" End=\"0x1fff\" LineCount=\"4095\""
				+ " HitCount=\"100\" Results=\"2.5\" Status=\"true\"></Address>"
				+ "<Address Range=\"0x8000-0x8fff\" Start=\"0x8000\" End=\"0x8fff\" LineCount=\"4095\""
				+ " HitCount=\"0\" Results=\"0.0\" Status=\"false\"></Address>"
				+ "</Addresses></config>");

		FileOpenJob job = new FileOpenJob("load", file.toString(), null);
		job.loadModel(file.toString());
		// root has no getter, so reflection reaches it by name; renaming the field breaks this
		// test when it runs, not when it compiles.
		Field rootField = FileOpenJob.class.getDeclaredField("root");
		rootField.setAccessible(true);
		CoverageModel root = (CoverageModel) rootField.get(job);

		List<CoverageAddressRange> ranges = root.getAddressRangesFromRoot();
		assertEquals(2, ranges.size());
		CoverageAddressRange first = ranges.get(0);
		assertEquals("0x1000-0x1fff", first.getAddressRange());
		assertEquals("0x1fff", first.getEndAddress());
		assertEquals(100, first.getHitLines());
		assertEquals(2.5, first.getColumnHeaderResults(), 1e-9);
		assertTrue(first.getIsEnabled());
		assertFalse(ranges.get(1).getIsEnabled());
		// The file holds only Addresses, so no binaries are rebuilt.
		assertTrue(root.getBinariesFromRoot().isEmpty());
	}
}
