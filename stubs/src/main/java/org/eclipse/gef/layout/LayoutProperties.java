/* Stand-in for GEF 5 layout (org.eclipse.gef.layout.LayoutProperties): layout values kept in the attributes of graphs and nodes. */
package org.eclipse.gef.layout;

import org.eclipse.gef.geometry.planar.Dimension;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.geometry.planar.Rectangle;
import org.eclipse.gef.graph.Graph;
import org.eclipse.gef.graph.Node;

/**
 * Stores copies of layout values in node and graph attributes; only four properties are kept,
 * while GEF's LayoutProperties defines more.
 */
public class LayoutProperties {

	public static final String LOCATION_PROPERTY = "location";
	public static final String SIZE_PROPERTY = "size";
	public static final String RESIZABLE_PROPERTY = "resizable";
	public static final String BOUNDS_PROPERTY = "bounds";

	private LayoutProperties() {
	}

	public static Point getLocation(Node node) {
		Point location = (Point) node.getAttributes().get(LOCATION_PROPERTY);
		return location == null ? null : location.getCopy();
	}

	public static void setLocation(Node node, Point location) {
		node.getAttributes().put(LOCATION_PROPERTY, location.getCopy());
	}

	public static Dimension getSize(Node node) {
		Dimension size = (Dimension) node.getAttributes().get(SIZE_PROPERTY);
		return size == null ? null : size.getCopy();
	}

	public static void setSize(Node node, Dimension size) {
		node.getAttributes().put(SIZE_PROPERTY, size.getCopy());
	}

	public static boolean isResizable(Node node) {
		Object resizable = node.getAttributes().get(RESIZABLE_PROPERTY);
		return resizable == null || (Boolean) resizable;
	}

	public static void setResizable(Node node, boolean resizable) {
		node.getAttributes().put(RESIZABLE_PROPERTY, resizable);
	}

	public static Rectangle getBounds(Graph graph) {
		Rectangle bounds = (Rectangle) graph.getAttributes().get(BOUNDS_PROPERTY);
		return bounds == null ? null : bounds.getCopy();
	}

	public static void setBounds(Graph graph, Rectangle bounds) {
		graph.getAttributes().put(BOUNDS_PROPERTY, bounds.getCopy());
	}
}
