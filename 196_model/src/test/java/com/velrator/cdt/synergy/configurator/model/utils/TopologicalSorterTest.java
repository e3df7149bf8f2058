/*
 * Checks that TopologicalSorter puts every node after its predecessors and, once the graph has a
 * cycle, still returns all nodes while reporting the looping node in getLoops.
 */
package com.velrator.cdt.synergy.configurator.model.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class TopologicalSorterTest {

	/**
	 * A minimal graph node whose predecessors list the test edits directly to add edges.
	 */
	private static class Node implements IDirectedGraphNode {
		final String name;
		final List<IDirectedGraphNode> predecessors = new ArrayList<>();

		Node(String name) {
			this.name = name;
		}

		@Override
		public Collection<IDirectedGraphNode> getPredecessors() {
			return predecessors;
		}

		@Override
		public String toString() {
			return name;
		}
	}

	@Test
	void predecessorsComeFirstAndLoopsAreReported() {
		Node app = new Node("app");
		Node driver = new Node("driver");
		Node bsp = new Node("bsp");
		app.predecessors.add(driver);
		app.predecessors.add(bsp);
		driver.predecessors.add(bsp);

		TopologicalSorter<Node> sorter = new TopologicalSorter<>();
		sorter.sort(List.of(app, driver, bsp));
		assertEquals(List.of(bsp, driver, app), sorter.getSorted());
		assertTrue(sorter.getLoops().isEmpty());

		// Making app a predecessor of bsp closes a cycle. The same sorter is reused, and the size
		// of 3 shows the second sort replaces the earlier result rather than adding to it.
		bsp.predecessors.add(app);
		sorter.sort(List.of(app, driver, bsp));
		assertEquals(3, sorter.getSorted().size());
		assertEquals(Set.of(app), sorter.getLoops());
	}
}
