/* Stand-in for GEF 5 geometry (org.eclipse.gef.geometry.planar.Point): a point with double coordinates. */
package org.eclipse.gef.geometry.planar;

public class Point {

	public double x;
	public double y;

	public Point() {
	}

	public Point(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public Point getCopy() {
		return new Point(x, y);
	}

	@Override
	public boolean equals(Object o) {
		// Exact comparison here; GEF's Point compares within a small tolerance.
		return o instanceof Point && ((Point) o).x == x && ((Point) o).y == y;
	}

	@Override
	public int hashCode() {
		return Double.hashCode(x) * 31 + Double.hashCode(y);
	}

	@Override
	public String toString() {
		return "Point(" + x + ", " + y + ")";
	}
}
