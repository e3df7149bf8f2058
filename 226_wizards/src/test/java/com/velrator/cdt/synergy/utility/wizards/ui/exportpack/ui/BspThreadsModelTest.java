/*
 * Exercises BspThreadsModel, which keeps selected thread IDs separately for each component key.
 * Renaming a component moves its selections, and removing it drops them.
 */
package com.velrator.cdt.synergy.utility.wizards.ui.exportpack.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.synergy.configurator.model.threads.SwpThread;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class BspThreadsModelTest {

	private static BspThreadsModel model() {
		BspThreadsModel model = new BspThreadsModel();
		model.init(List.of(new SwpThread("t1", null, null), new SwpThread("t2", null, null)));
		return model;
	}

	@Test
	void threadSelectionsAreKeptPerComponent() {
		BspThreadsModel model = model();
		// No component is selected yet, so no threads are listed, and the selection of t1 below is
		// not recorded for compA.
		assertTrue(model.getThreads().isEmpty());
		model.setThreadSelectionState("t1", true);
		assertTrue(model.getSelectedThreads("compA").isEmpty());

		model.setSelectedComponent("compA");
		assertEquals(2, model.getThreads().size());
		model.setThreadSelectionState("t1", true);
		model.setSelectedComponent("compB");
		model.setThreadSelectionState("t2", true);

		assertEquals(Set.of("t1"), model.getSelectedThreads("compA"));
		assertEquals(Set.of("t2"), model.getSelectedThreads("compB"));

		// After the rename, compA's set is found under compC and the old key answers false.
		model.renameComponentKey("compA", "compC");
		assertTrue(model.getThreadSelectionState("compC", "t1"));
		assertFalse(model.getThreadSelectionState("compA", "t1"));

		model.removeComponent("compB");
		// compB was the selected component, so removing it clears the selection as well as its
		// thread set.
		assertEquals(null, model.getSelectedComponent());
		assertTrue(model.getSelectedThreads("compB").isEmpty());
	}

	@Test
	void toggleSelectsAllUnlessAllAreSelected() {
		BspThreadsModel model = model();
		model.setSelectedComponent("comp");
		model.setThreadSelectionState("t1", true);
		// Only t1 of the two threads is selected, so the toggle selects both; the second toggle,
		// with all of them selected, clears them.
		model.toggleThreadSelections();
		assertEquals(Set.of("t1", "t2"), model.getSelectedThreads("comp"));
		model.toggleThreadSelections();
		assertTrue(model.getSelectedThreads("comp").isEmpty());
	}
}
