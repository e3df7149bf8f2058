/*
 * Checks that images converted by ImageExporter.convertImageData survive a save in an SWT image
 * format and a reload with their colours. Few-colour GIFs, ICO and TIFF must match exactly, while
 * GIFs with more colours than a palette holds need only stay within a mean error. The helpers
 * build a 24-bit image from RGB triples, run the conversion and an in-memory save and load, and
 * compare pixels in row-major order.
 */
package com.velrator.cdt.debug.ui.memory.transport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.junit.jupiter.api.Test;

class ImageExporterTest {

	private static ImageData image(int width, int height, int[][] rgb) {
		ImageData image = new ImageData(width, height, 24, new PaletteData(0xff0000, 0xff00, 0xff));
		for (int i = 0; i < rgb.length; i++) {
			// Pixel i goes to column i % width and row i / width. For example, with width 4, i = 6
			// lands at (2, 1).
			image.setPixel(i % width, i / width, rgb[i][0] << 16 | rgb[i][1] << 8 | rgb[i][2]);
		}
		return image;
	}

	/** Converts as the export job does, saves in the format and reads the file back. */
	private static ImageData export(ImageData image, int format) {
		// The conversion changes the given image in place, as the many-colours test shows by
		// reading its depth and palette afterwards, so that same object is the one saved.
		new ImageExporter().convertImageData(image, format);
		ImageLoader loader = new ImageLoader();
		loader.data = new ImageData[] { image };
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		loader.save(out, format);
		// Decoding the written bytes means the comparison sees only what the encoder kept.
		return new ImageData(new ByteArrayInputStream(out.toByteArray()));
	}

	private static void assertSamePixels(int[][] rgb, ImageData read) {
		for (int i = 0; i < rgb.length; i++) {
			// Looking the pixel up in the read palette lets indexed and direct results compare
			// alike as RGB.
			RGB color = read.palette.getRGB(read.getPixel(i % read.width, i / read.width));
			assertEquals(new RGB(rgb[i][0], rgb[i][1], rgb[i][2]), color, "pixel " + i);
		}
	}

	@Test
	void gifKeepsEveryColourOfAnImageWithFewColours() {
		// Colours that differ only in the lowest bits of one channel need their own palette entries.
		int[][] rgb = { { 0, 0, 0 }, { 1, 0, 0 }, { 2, 0, 0 }, { 3, 0, 0 }, { 0, 1, 0 }, { 0, 0, 1 },
				{ 255, 128, 7 }, { 16, 200, 90 } };
		assertSamePixels(rgb, export(image(4, 2, rgb), SWT.IMAGE_GIF));
	}

	@Test
	void gifOfManyColoursIsReducedToAClosePalette() {
		// This builds 1024 pixels with red following the column and green the row in steps of 8,
		// and blue set to i*37 mod 256. For example, i = 33 gives (8, 8, 197), which yields far
		// more than 256 colours.
		int[][] rgb = new int[32 * 32][];
		for (int i = 0; i < rgb.length; i++) {
			rgb[i] = new int[] { (i % 32) * 8, (i / 32) * 8, (i * 37) % 256 };
		}
		ImageData converted = image(32, 32, rgb);
		ImageData read = export(converted, SWT.IMAGE_GIF);
		assertEquals(8, converted.depth);
		assertEquals(256, converted.palette.colors.length);
		long error = 0;
		for (int i = 0; i < rgb.length; i++) {
			RGB c = read.palette.getRGB(read.getPixel(i % 32, i / 32));
			error += Math.abs(c.red - rgb[i][0]) + Math.abs(c.green - rgb[i][1]) + Math.abs(c.blue - rgb[i][2]);
		}
		// The mean absolute error per channel, taken over 3 × 1024 samples, must stay below 16.
		assertTrue(error / (3.0 * rgb.length) < 16, "mean error " + error / (3.0 * rgb.length));
	}

	@ParameterizedTest
	@ValueSource(ints = { SWT.IMAGE_ICO, SWT.IMAGE_TIFF })
	void convertedTrueColourFormatsKeepColours(int format) {
		// Red, green, blue and one mixed colour fill a 2x2 image, and the test expects each format
		// to return all four exactly.
		int[][] rgb = { { 255, 0, 0 }, { 0, 255, 0 }, { 0, 0, 255 }, { 10, 20, 30 } };
		assertSamePixels(rgb, export(image(2, 2, rgb), format));
	}
}
