/* Stand-in for GEF 5 layout (org.eclipse.gef.layout.LayoutContext): the graph a layout algorithm works on. */
package org.eclipse.gef.layout;

import org.eclipse.gef.graph.Graph;
import org.eclipse.gef.graph.Node;

public class LayoutContext {

	private Graph graph;

	public Graph getGraph() {
		return graph;
	}

	public void setGraph(Graph graph) {
		this.graph = graph;
	}

	public Node[] getNodes() {
		return graph == null ? new Node[0] : graph.getNodes().toArray(new Node[0]);
	}
}
