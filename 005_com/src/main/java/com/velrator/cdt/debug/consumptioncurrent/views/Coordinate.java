package com.velrator.cdt.debug.consumptioncurrent.views;

/**
 * A screen position in pixels, e.g. of the mouse cursor or of a tooltip.
 */
public class Coordinate {

	private int x;
	private int y;

	public Coordinate() {
	}

	public Coordinate(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}
}
