/*
 * Saves a diagram with FileSaveJob into a temporary folder and opens it again with FileOpenJob
 * into a fresh diagram. The main test compares the gauge's location, size, range, colour and
 * expression name, and watches VEExpressionManager to see that the loaded gauge registers its
 * expression again. The other two tests require a non-OK status for a missing file and for a file
 * cut off inside the diagram.
 */
package com.velrator.cdt.debug.visualexpression.persistence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.debug.visualexpression.expression.VEExpressionManager;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelChildElement;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelDiagram;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelGauge;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.graphics.RGB;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DiagramPersistenceTest {

	@TempDir
	Path dir;

	@Test
	void savedDiagramOpensWithItsElementsAndTheirExpressions() {
		String file = new File(dir.toFile(), "diagram.xml").getPath();

		VEModelGauge gauge = new VEModelGauge();
		gauge.setLocation(new Point(12, 34));
		gauge.setSize(new Dimension(200, 180));
		gauge.setMinValue(-5);
		gauge.setMaxValue(250);
		gauge.setBackgroundColor(new RGB(10, 20, 30));
		gauge.setExpressionName("counter");

		VEModelDiagram saved = new VEModelDiagram(null);
		// Children and the grid flag are set with redraws locked, and the lock is released before
		// saving.
		saved.setLockRedrawEvents(true);
		ArrayList<VEModelChildElement> children = new ArrayList<>();
		children.add(gauge);
		saved.addChildren(children);
		saved.setBackgroundGridEnabled(true);
		saved.setLockRedrawEvents(false);

		// Calling run directly, without scheduling the job, means the save has finished before the
		// next assertion.
		new FileSaveJob("save", file, saved).run(new NullProgressMonitor());
		// saving leaves the diagram empty; the gauge no longer names its expression
		assertTrue(saved.getChildren().isEmpty());
		// Destroying the original gauge leaves no named expression, so the later true flag can
		// only come from the loaded gauge.
		gauge.NotifyDestroy();
		assertFalse(VEExpressionManager.getInstance().realtimeUpdateRequired());

		VEModelDiagram opened = new VEModelDiagram(null);
		// Opening into a new diagram guarantees that every value checked below was read from the
		// file.
		assertTrue(new FileOpenJob("open", file, opened).run(new NullProgressMonitor()).isOK());

		assertTrue(opened.getBackgroundGridEnabled());
		assertEquals(1, opened.getChildren().size());
		VEModelGauge loaded = (VEModelGauge) opened.getChildren().get(0);
		assertEquals(new Point(12, 34), loaded.getLocation());
		assertEquals(new Dimension(200, 180), loaded.getSize());
		assertEquals(-5, loaded.getMinValue());
		assertEquals(250, loaded.getMaxValue());
		assertEquals(new RGB(10, 20, 30), loaded.getBackgroundColor());
		assertEquals("counter", loaded.getExpressionName());
		// the loaded element's expression is read again by the manager although redraws were
		// locked while it was loaded
		assertTrue(VEExpressionManager.getInstance().realtimeUpdateRequired());
		// This drops the loaded gauge's expression so the manager does not keep asking for updates
		// after the test.
		loaded.NotifyDestroy();
	}

	@Test
	void missingFileFailsToOpen() {
		VEModelDiagram opened = new VEModelDiagram(null);
		String file = new File(dir.toFile(), "none.xml").getPath();
		// A file that does not exist gives a non-OK status rather than an exception.
		assertFalse(new FileOpenJob("open", file, opened).run(new NullProgressMonitor()).isOK());
	}

	@Test
	void fileCutShortInTheDiagramFailsToOpenAndLeavesItRedrawing() throws Exception {
		File file = new File(dir.toFile(), "cut.xml");
		// Only the XML header and the opening Elements and DIAGRAM tags are written, so parsing
		// breaks inside the diagram.
		Files.writeString(file.toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Elements>\n<DIAGRAM>\n");
		VEModelDiagram opened = new VEModelDiagram(null);
		assertFalse(new FileOpenJob("open", file.getPath(), opened).run(new NullProgressMonitor()).isOK());
		// Opening locks redraws while loading, so a failed open must still release the lock, or
		// edit parts would keep holding back redraws.
		assertFalse(opened.isLockedRedrawEvents());
	}
}
