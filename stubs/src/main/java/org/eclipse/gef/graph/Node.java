/* Stand-in for GEF 5 graph (org.eclipse.gef.graph.Node): a graph node carrying an attribute map. */
package org.eclipse.gef.graph;

import java.util.HashMap;
import java.util.Map;

public class Node {

	private final Map<String, Object> attributes = new HashMap<>();
	private Graph graph;

	public Node() {
	}

	public Map<String, Object> getAttributes() {
		return attributes;
	}

	public Graph getGraph() {
		return graph;
	}

	public void setGraph(Graph graph) {
		this.graph = graph;
	}
}
