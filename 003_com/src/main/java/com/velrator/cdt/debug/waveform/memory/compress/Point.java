package com.velrator.cdt.debug.waveform.memory.compress;

/**
 * The smallest and largest sample of one compressed group.
 */
public class Point {
	private final int min;
	private final int max;

	public Point(int min, int max) {
		this.min = min;
		this.max = max;
	}

	public int getMin() {
		return min;
	}

	public int getMax() {
		return max;
	}
}
