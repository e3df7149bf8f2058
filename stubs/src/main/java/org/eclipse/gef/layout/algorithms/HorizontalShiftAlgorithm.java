/* Stand-in for GEF 5 layout (org.eclipse.gef.layout.algorithms.HorizontalShiftAlgorithm): shifts nodes that share a row so they no longer overlap. */
package org.eclipse.gef.layout.algorithms;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.eclipse.gef.geometry.planar.Dimension;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.graph.Node;
import org.eclipse.gef.layout.ILayoutAlgorithm;
import org.eclipse.gef.layout.LayoutContext;
import org.eclipse.gef.layout.LayoutProperties;

/**
 * In y-then-x order, a node with the previous node's exact y moves right to at least that x plus
 * half both widths plus 16.
 */
public class HorizontalShiftAlgorithm implements ILayoutAlgorithm {

	private static final double SPACING = 16;

	@Override
	public void applyLayout(LayoutContext layoutContext, boolean clean) {
		if (!clean) {
			return;
		}
		List<Node> nodes = new ArrayList<>(Arrays.asList(layoutContext.getNodes()));
		nodes.sort(Comparator.comparingDouble((Node n) -> LayoutProperties.getLocation(n).y)
				.thenComparingDouble(n -> LayoutProperties.getLocation(n).x));
		Node previous = null;
		for (Node node : nodes) {
			Point location = LayoutProperties.getLocation(node);
			if (previous != null) {
				Point previousLocation = LayoutProperties.getLocation(previous);
				Dimension previousSize = LayoutProperties.getSize(previous);
				Dimension size = LayoutProperties.getSize(node);
				double minX = previousLocation.x + (previousSize.width + size.width) / 2 + SPACING;
				if (previousLocation.y == location.y && location.x < minX) {
					LayoutProperties.setLocation(node, new Point(minX, location.y));
				}
			}
			previous = node;
		}
	}
}
