/* Stand-in for GEF 5 geometry (org.eclipse.gef.geometry.planar.Rectangle): an axis-parallel rectangle in doubles. */
package org.eclipse.gef.geometry.planar;

/**
 * Final fields make this stub immutable, unlike GEF's Rectangle, which has setters.
 */
public class Rectangle {

	private final double x;
	private final double y;
	private final double width;
	private final double height;

	public Rectangle(double x, double y, double width, double height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getWidth() {
		return width;
	}

	public double getHeight() {
		return height;
	}

	public Rectangle getCopy() {
		return new Rectangle(x, y, width, height);
	}
}
