/*
 * Checks that Compressor keeps small inputs raw and turns large ones into min/max pairs per zoom
 * level, and that ChartCache reads stored samples back. Data always goes in through addData and is
 * closed with finishAddData before any query.
 */
package com.velrator.cdt.debug.waveform.memory.compress;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.debug.waveform.memory.ChartCache;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class CompressorTest {

	@Test
	void dataBelowSixteenChartWidthsIsKeptAsIs() {
		// 100 samples stay under sixteen 10-pixel widths (160), so level 1 is the raw input and
		// has no indexes.
		Compressor compressor = new Compressor(100, 100, 10);
		int[] data = new int[100];
		Arrays.setAll(data, i -> i * 3);
		compressor.addData(Arrays.copyOfRange(data, 0, 30));
		compressor.addData(Arrays.copyOfRange(data, 30, 100));
		compressor.finishAddData();

		assertFalse(compressor.isNeedCompress());
		assertArrayEquals(data, compressor.getCompressData(1));
		assertEquals(0, compressor.getIndexes(1).length);
	}

	@Test
	void largeDataBecomesMinMaxPairsPerGroupAcrossChunks() {
		// 331 samples on a 10 pixel chart: one level, 2 samples per pair, last group partial
		Compressor compressor = new Compressor(331, 331, 10);
		int[] data = new int[331];
		// Even positions hold i and odd ones -i, so each pair shows whether min comes before max.
		Arrays.setAll(data, i -> i % 2 == 0 ? i : -i);
		// odd chunk sizes make groups span two addData calls
		compressor.addData(Arrays.copyOfRange(data, 0, 5));
		compressor.addData(Arrays.copyOfRange(data, 5, 331));
		compressor.finishAddData();

		assertTrue(compressor.isNeedCompress());
		assertEquals(16, compressor.getMaxZoom());
		int[] pairs = compressor.getCompressData(16);
		int[] indexes = compressor.getIndexes(16);
		// 165 full groups of samples 0 to 329 plus one group for sample 330 give 166 pairs, which
		// is 332 ints.
		assertEquals(332, pairs.length);
		// Group 0 holds 0 and -1, giving -1 then 0; group 1 holds 2 and -3, giving -3 then 2.
		assertArrayEquals(new int[] { -1, 0, -3, 2 }, Arrays.copyOfRange(pairs, 0, 4));
		assertArrayEquals(new int[] { -201, 200 }, Arrays.copyOfRange(pairs, 200, 202));
		assertArrayEquals(new int[] { 200, 201 }, Arrays.copyOfRange(indexes, 200, 202));
		// the single last sample makes its own pair
		assertArrayEquals(new int[] { 330, 330 }, Arrays.copyOfRange(pairs, 330, 332));
		// no level holds zooms beyond the maximum
		assertEquals(0, compressor.getCompressData(32).length);
	}

	@Test
	void chartCacheReadsValuesFromTheFileIndexIntoTheArrayStart() {
		ChartCache cache = new ChartCache(331, 331, 10, "test");
		int[] data = new int[331];
		Arrays.setAll(data, i -> i);
		cache.addData(data);
		cache.finishAddData();
		int[] values = new int[3];
		// Offset 5 selects the sixth stored sample, and the three values land in positions 0 to 2
		// of the array.
		cache.readData(values, 5);
		cache.clear();
		assertArrayEquals(new int[] { 5, 6, 7 }, values);
	}
}
