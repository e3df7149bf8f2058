package com.velrator.cdt.debug.waveform.memory.compress;

import java.util.List;

/**
 * Reduces a sample stream to min/max pairs at up to two levels so a chart can draw it at several
 * zoom steps.
 */
public class Compressor {
	int compressedLevelCount = 0;
	private static final int NUMBER_COMPRESS_LEVEL = 2;
	private static final int COMPRESS_PER_LEVEL = 16;
	boolean isNeedCompress = false;

	// the strategy is: each compress level keeps (min + max) pairs, level 1
	// compresses 16 times more than the chart width, level 2 16^2 times
	int[][] indexes; // template for indexes
	int[][] compressData; // initial data
	int[] compressedIndex;
	int[] compressedRatio;
	PointCompressor[] pointCompressor; // reuse PointCompressor

	/**
	 * Constructor
	 * 
	 * @param maxItemCount
	 *            max item count
	 * @param itemCount
	 *            Actual item count
	 * @param chartWidth
	 *            chart with to display
	 */
	public Compressor(int maxItemCount, int itemCount, int chartWidth) {
		// Example: chart width 100 and 5000 items gives level 1 (5000 >= 1600 but < 25600); under
		// 1600 items there is no compression and data is copied as is.
		compressedLevelCount = calculateLevelCount(itemCount, chartWidth);
		if (compressedLevelCount == 0) {
			isNeedCompress = false;
			indexes = new int[1][];
			compressData = new int[1][];

			indexes = new int[0][0];
			compressData[0] = new int[itemCount];
			compressedIndex = new int[1];
		} else {
			indexes = new int[compressedLevelCount][];
			int size = 0;
			compressData = new int[compressedLevelCount][];
			compressedRatio = new int[compressedLevelCount];
			pointCompressor = new PointCompressor[compressedLevelCount];
			compressedIndex = new int[compressedLevelCount];
			isNeedCompress = true;
			for (int i = 0; i < compressedLevelCount; i++) {
				// Example: maxItemCount 51200, chartWidth 100, level 0 gives ratio 51200 / 1600 =
				// 32 samples per pair.
				compressedRatio[i] = maxItemCount
						/ (chartWidth * power(COMPRESS_PER_LEVEL, i + 1));
				// Rounded up so a trailing partial group still gets a slot; doubled since each
				// group stores a min and a max.
				size = itemCount / compressedRatio[i];
				if (itemCount % compressedRatio[i] > 0) {
					// For last one point
					size++;
				}
				size = size * 2;
				indexes[i] = new int[size];
				compressData[i] = new int[size];
				pointCompressor[i] = new PointCompressor(compressedRatio[i]);
			}
		}
	}

	private int calculateLevelCount(int itemCount, int chartWidth) {
		for (int i = NUMBER_COMPRESS_LEVEL; i >= 0; i--) {
			if (itemCount >= chartWidth * power(COMPRESS_PER_LEVEL, i)) {
				return i;
			}
		}
		return 0;
	}

	private int power(int src, int time) {
		int result = 1;
		for (int i = 0; i < time; i++) {
			result = result * src;
		}
		return result;
	}

	/**
	 * If the zoomSize is 64, means only 1/64 show on chart.
	 * 
	 * @param zoomSize
	 *            zoomSize
	 * @return Min and Max data for this level
	 */
	public int[] getCompressData(int zoomSize) {
		// No need compress: the data is not big enough
		if (!isNeedCompress) {
			return compressData[0];
		}
		int level = getLevel(zoomSize);
		if (level != -1 && level < compressData.length) {
			return compressData[level];
		} else {
			return new int[0];
		}
	}

	/**
	 * After compress, the max zoom we can handle: 16 to the power of the
	 * compressed level count.
	 * 
	 * @return max we can zoom
	 */
	public int getMaxZoom() {
		return power(COMPRESS_PER_LEVEL, compressedLevelCount);
	}

	private int getLevel(int zoomSize) {
		for (int i = 0; i < compressedLevelCount; i++) {
			// Zoom up to 16 uses level 0, up to 256 level 1; larger zooms give -1 and callers
			// return an empty array.
			if (power(COMPRESS_PER_LEVEL, i + 1) >= zoomSize) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Get the compressed indexes 
	 * Suppose we use compressed data [0, 505, 1, 401] (505,401 is for time),
	 * means we need show 505,401 time with Y value 0,1
	 * @param zoomSize
	 * @return <code>[]</code> if no need compress, else return the compressed indexes
	 */
	public int[] getIndexes(int zoomSize) {
		if (!isNeedCompress) {
			return new int[0];
		}
		int level = getLevel(zoomSize);
		if (level != -1 && level < indexes.length) {
			return indexes[level];
		} else {
			return new int[0];
		}
	}

	/**
	 * Indication we need compress or not
	 * @return true means need compress 
	 */
	public boolean isNeedCompress(){
		return isNeedCompress;
	}

	/**
	 * Add data into compressor in sequence
	 * 
	 * @param data
	 *            data
	 */
	public void addData(int[] data) {
		// No need compress
		if (!isNeedCompress) {
			// Uncompressed data is appended in order; the total added must not exceed the
			// itemCount given to the constructor.
			System.arraycopy(data, 0, compressData[0], compressedIndex[0],
					data.length);
			compressedIndex[0] += data.length;
			return;
		}
		// The below is compression logic
		List<Point> result = null;
		for (int i = 0; i < compressedLevelCount; i++) {
			result = pointCompressor[i].compress(data);
			putData(result, i);
		}
	}

	private void putData(List<Point> result, int i) {
		for (Point p : result) {
			compressData[i][compressedIndex[i]] = p.getMin();
			compressData[i][compressedIndex[i] + 1] = p.getMax();
			// Each pair maps to the first and last sample index of its group, e.g. pair 3 with
			// ratio 32 covers samples 96 to 127.
			indexes[i][compressedIndex[i]] = compressedIndex[i] / 2
					* compressedRatio[i];
			indexes[i][compressedIndex[i] + 1] = (compressedIndex[i] / 2 + 1)
					* compressedRatio[i] - 1;
			compressedIndex[i] = compressedIndex[i] + 2;
		}
	}

	/**
	 * Just before release and prepare next read data 
	 */
	public void finishAddData() {
		List<Point> result;
		for (int i = 0; i < compressedLevelCount; i++) {
			// Flushes the partial last group; clear drops each compressor's buffer, so no data may
			// be added afterwards.
			result = pointCompressor[i].finish();
			putData(result, i);
			pointCompressor[i].clear();
		}
	}
}
