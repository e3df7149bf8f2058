/* Stand-in for GEF 5 graph (org.eclipse.gef.graph.Graph): nodes plus an attribute map, built by Graph.Builder. */
package org.eclipse.gef.graph;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps nodes and attributes but no edges, unlike GEF's Graph, which also holds edges.
 */
public class Graph {

	public static class Builder {

		private final List<Node> nodes = new ArrayList<>();

		public Builder nodes(Node... nodes) {
			return nodes(Arrays.asList(nodes));
		}

		public Builder nodes(Collection<? extends Node> nodes) {
			this.nodes.addAll(nodes);
			return this;
		}

		public Graph build() {
			Graph graph = new Graph();
			for (Node node : nodes) {
				node.setGraph(graph);
				graph.nodes.add(node);
			}
			return graph;
		}
	}

	private final List<Node> nodes = new ArrayList<>();
	private final Map<String, Object> attributes = new HashMap<>();

	public List<Node> getNodes() {
		return Collections.unmodifiableList(nodes);
	}

	public Map<String, Object> getAttributes() {
		return attributes;
	}
}
