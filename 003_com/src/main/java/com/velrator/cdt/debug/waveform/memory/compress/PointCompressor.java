package com.velrator.cdt.debug.waveform.memory.compress;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects samples in groups of a fixed size and yields one min/max Point per full group, carrying
 * leftovers across calls.
 */
public class PointCompressor {
	private int count;
	private int[] array;
	// Keep result out of recreate
	List<Point> result = new ArrayList<Point>();

	public PointCompressor(int compressedSize) {
		array = new int[compressedSize];
	}

	/**
	 * The returned list is reused and cleared on the next call, so callers must consume it first.
	 */
	public List<Point> compress(int[] data) {
		result.clear();
		int i = 0;
		// try combine to one array
		if (data.length + count > array.length) {
			i = array.length - count;
		} else {
			i = data.length;
		}
		// Copy to array for any time
		System.arraycopy(data, 0, array, count, i);
		count += i;
		// Emit one point for each full array
		while (true) {
			if (count == array.length) {
				Point p = calculate(array, count);
				if (p != null) {
					result.add(p);
				}
				count = 0;
			} else {
				break;
			}
			// Example: group size 4 and 10 new samples with 0 buffered give two full groups and 2
			// samples carried over.
			if (data.length - i >= array.length) {
				count = array.length;
			} else {
				count = data.length - i;
			}
			// Copy left data for next round.
			System.arraycopy(data, i, array, 0, count);
			// record the original array last data
			i += count;
		}
		return result;
	}

	private Point calculate(int[] data, int count) {
		int min, max;
		if (data == null || data.length == 0) {
			return null;
		}
		min = max = data[0];
		// Only the first count entries are read, so a partial final group ignores stale values.
		for (int i = 0; i < count; i++) {
			if (max < data[i]) {
				max = data[i];
			} else if (min > data[i]) {
				min = data[i];
			}
		}
		return new Point(min, max);
	}

	/**
	 * Called when all data has been added; computes the point for the data
	 * left in the array.
	 * @return the remaining point, if any
	 */
	public List<Point> finish() {
		result.clear();
		if (count > 0) {
			result.add(calculate(array, count));
		}
		return result;
	}

	public void clear() {
		this.array = null;
		result.clear();
	}
}
