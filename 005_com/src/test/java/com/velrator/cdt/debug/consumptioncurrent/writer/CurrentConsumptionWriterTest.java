package com.velrator.cdt.debug.consumptioncurrent.writer;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.ArrayList;

import com.velrator.cdt.debug.consumptioncurrent.models.CurrentConsumptionModel;
import com.velrator.cdt.debug.consumptioncurrent.models.MonitorPointsModel;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CurrentConsumptionWriterTest {

	@Test
	void aSaveClosedByTheJobsTryEndsWithoutAnError(@TempDir Path dir) throws Exception {
		// no monitor points: the model fills its list from the workbench's monitor point manager
		Field nodes = MonitorPointsModel.class.getDeclaredField("monitorPointNodes");
		nodes.setAccessible(true);
		nodes.set(CurrentConsumptionModel.getInstance().getMonitorPointsModel(), new ArrayList<>());
		String fileName = dir.resolve("data.csv").toString();
		// as FileSaveJob uses it: saveData closes the writer, then the try closes it again
		try (CurrentConsumptionWriter writer = new CurrentConsumptionWriter(fileName)) {
			assertTrue(writer.isLockedSuccess());
			writer.saveData(new NullProgressMonitor());
		}
		assertTrue(new File(fileName).length() > 0);
	}
}
