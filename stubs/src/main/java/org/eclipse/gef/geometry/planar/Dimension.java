/* Stand-in for GEF 5 geometry (org.eclipse.gef.geometry.planar.Dimension): a width and height in doubles. */
package org.eclipse.gef.geometry.planar;

public class Dimension {

	public double width;
	public double height;

	public Dimension() {
	}

	public Dimension(double width, double height) {
		this.width = width;
		this.height = height;
	}

	public Dimension getCopy() {
		return new Dimension(width, height);
	}

	@Override
	public String toString() {
		return "Dimension(" + width + ", " + height + ")";
	}
}
