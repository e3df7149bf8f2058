package com.velrator.cdt.debug.waveform.memory;

import com.velrator.cdt.debug.waveform.WaveformPlugin;
import com.velrator.cdt.debug.waveform.memory.compress.Compressor;
import com.velrator.cdt.debug.waveform.memory.wav.WavUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * The chart cache is used to cache the waveform data
 * 
 */
public class ChartCache {

	private static final int BLOCK_SIZE = 8096;
	private static final int VALUE_SIZE = 4;

	private Compressor compressor;

	/**
	 * The output stream
	 */
	private OutputStream outputStream;
	private boolean isClosed;
	private File temporaryFile;

	/**
	 * Constructor
	 * 
	 * @param length        The waveform length
	 */
	public ChartCache(long maxSizeX, int length, int windowSize, String chartDataId) {

		// The compressor decides from maxSizeX, length and windowSize whether the data spills to
		// disk; when it does not, no temporary file or stream is created.
		compressor = new Compressor ((int)maxSizeX, length,windowSize);
		
		if (!compressor.isNeedCompress())
		{
			return;
		}
		
		try {
			
			// The current time is appended so that caches built for the same chart id get distinct
			// file names.
			temporaryFile = File.createTempFile(chartDataId +
            System.currentTimeMillis(), null);
	        // Ensures the file is removed on JVM exit even if clear() is never called.
	        temporaryFile.deleteOnExit();
			
	        outputStream = new BufferedOutputStream(
	                new FileOutputStream(temporaryFile));

		} catch (IOException e) {
			WaveformPlugin.logError(e.getMessage(), e);
		}
	}

	/**
	 * Every block goes to the compressor first; only when compression is needed is the raw block
	 * also appended to the temporary file.
	 */
	public void addData(int[] values) {
		
		compressor.addData(values);
		
		if (compressor.isNeedCompress()) {

			try {
				writeByte(values);
			} catch (IOException e) {
				throw new IllegalStateException(e.getMessage(), e);
			}
		}
	}

	public int[] getData(int index) {
		return compressor.getCompressData(index);
	}
	
	public int[] getIndexes(int index) {
		return compressor.getIndexes(index);
	}

	public void readData(int[] resultArray, int fileIndex) {
		
		//After add data, read in the pool
		readData(resultArray, 0, resultArray.length, fileIndex);
	}

	/**
	 * Reads up to lengthToRead big-endian ints starting at value fileIndex of the temporary file
	 * into resultArray from offset; returns the count read, or -1 when the file cannot be opened or read.
	 * A fresh stream is opened and closed on every call.
	 */
	private int readData(int[] resultArray,int offset, int lengthToRead, int fileIndex) {
		InputStream inputstream = getInputStream();
		if (inputstream == null) {
			return -1;
		}

		int total = 0;
		try {
			// Skip to the requested value
			inputstream.skip(fileIndex * VALUE_SIZE);
			
			byte[] byteData = new byte[BLOCK_SIZE];
			int read = -1;
			
			while (total < lengthToRead) {
				
				// Caps each read at one block and at the bytes still wanted, so a read never
				// overruns resultArray; e.g. 3000 values left gives min(8096, 12000) = 8096 bytes.
				int maxByteToRead = Math.min (BLOCK_SIZE, (lengthToRead - total)*VALUE_SIZE);
				read = inputstream.read(byteData, 0, maxByteToRead);
				
				if (read == -1)
				{
					//End of file
					break;
				}
				
				//Convert
				byteToInt(resultArray, offset, byteData, read);
				// A read may return a byte count that is not a multiple of VALUE_SIZE; the partial
				// value is converted by byteToInt but not counted here.
				total = total + read / VALUE_SIZE;
				offset = offset + read / VALUE_SIZE;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
		catch (Exception e) {
			e.printStackTrace();
			System.out.println("length: "+lengthToRead+", file index: "+fileIndex);
		}
		finally
		{
			WavUtils.close(inputstream);
		}
		return total;
	}

	public int getData(int[] resultArray, int arrayOffset, int lengthToRead, int fileIndex) {

		// In compressed mode the values always land at index 0 of resultArray, whatever
		// arrayOffset is.
		if (compressor.isNeedCompress()) {
			return readData(resultArray, 0, lengthToRead, fileIndex);
		}

		int[] dataSource = compressor.getCompressData(0);

		// Negative or zero when fileIndex is at or past the end of the data; nothing is copied and
		// that value is returned, which ends a caller's fetch loop.
		int uselength = Math.min(dataSource.length - fileIndex, lengthToRead);

		if (uselength > 0) {
			System.arraycopy(dataSource, fileIndex, resultArray, 0, uselength);
		}

		return uselength;
	}

	public int getData(int[] resultArray, int fileIndex) {
		return getData(resultArray, 0, resultArray.length, fileIndex);
	}

	private void writeByte(int[] data) throws IOException {

		// After clear() the stream is closed, so further writes are silently dropped.
		if (isClosed) {
			return;
		}
		// The temporary file could not be created, which the constructor logged.
		if (outputStream == null) {
			throw new IOException("No temporary file for the chart cache");
		}

		byte[] bytes = new byte[VALUE_SIZE];

		for (int value : data) {
			// Each int is stored as 4 big-endian bytes, the order byteToInt reads back.
			ByteBuffer.wrap(bytes).putInt(value);

			outputStream.write(bytes);
		}

		// Make sure all data is in the file
		outputStream.flush();
	}

	/**
	 * Must be called after the last addData and before reading, so buffered bytes are on disk and
	 * the compressor can finish its data.
	 */
	public void finishAddData() {

		// Flush and close the output stream to be sure that all data is in the
		// file on the disk
		WavUtils.close(outputStream);
		
		compressor.finishAddData();
	}

	private void byteToInt(int[] intValues, int dataPos, byte[] byteData, int length) {
		for (int i = 0; i < length; i += VALUE_SIZE) {
			intValues[dataPos ++] = ByteBuffer.wrap(byteData, i, VALUE_SIZE).getInt();
		}
	}

	/**
	 * Marks the cache closed before closing the stream so later addData calls no longer write.
	 */
	public void clear() {
		isClosed = true;
		WavUtils.close(outputStream);
		if (temporaryFile != null && temporaryFile.exists()) {
			// Remove the temporary file
			temporaryFile.delete();
		}
	}

	/**
	 * Get the inputstream on the cache file
	 * 
	 * @return InputStream object
	 */
	private InputStream getInputStream() {

		try {
			return new BufferedInputStream(new FileInputStream(temporaryFile));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	public boolean isNeedToCompress() {
		return compressor.isNeedCompress();
	}

	public int getMaxZoom() {
		return compressor.getMaxZoom();
	}

}
