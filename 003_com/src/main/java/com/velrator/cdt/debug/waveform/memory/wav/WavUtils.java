package com.velrator.cdt.debug.waveform.memory.wav;

import com.velrator.cdt.debug.waveform.Messages;
import com.velrator.cdt.debug.waveform.memory.WaveformRenderingControl;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.eclipse.core.runtime.jobs.IJobManager;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IMemoryBlockExtension;
import org.eclipse.debug.core.model.MemoryByte;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * WAVE file operation utilities.
 */
public final class WavUtils
{
	/**
	 * Maximum memory fetch size applied to the waveform.
	 */
	private static final int MEMORY_FETCH_SIZE = 8192;

	private WavUtils()
	{}

	/**
	 * Close an IO closeable object.
	 * @param object IO closeable object.
	 */
	public static void close(Closeable object)
	{
		if (object != null)
		{
			try
			{
				object.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Pause the current thread to prevent from running too fast.
	 * @param millisecond pause time in millisecond.
	 */
	public static void sleep(long millisecond)
	{
		if (millisecond > 0)
		{
			try
			{
				Thread.sleep(millisecond);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Create wav data file based on given memoryData.
	 * @param memoryData waveform data.
	 */
	public static boolean createWavDataFile(WaveformRenderingControl waveformRenderingControl,byte[] memoryData)
	{
		OutputStream os = null;
		try
		{
			File outputFile = waveformRenderingControl.getPlayerWavDataFile();
			os = new FileOutputStream(outputFile);
			// Writes exactly getBufferSize() bytes, so memoryData must be at least that long or
			// the write throws.
			os.write(memoryData, 0, waveformRenderingControl.getBufferSize());
			os.flush();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		finally
		{
			WavUtils.close(os);
		}
		return true;
	}

	/**
	 * Create wav file based on wav data file.
	 */
	public static boolean createWavFile(WaveformRenderingControl waveformRenderingControl)
	{
		// Get user's data size and convert to internal data size.
		int dataSize = waveformRenderingControl.getDataSize();
		int channel;
		int dataChannel = waveformRenderingControl.getDataChannel();

		// Channel code 0 is mono and any other value is stereo.
		if(dataChannel == 0) channel = 1;
		else  channel = 2;
		int yLength = waveformRenderingControl.getYSize();

		// A 24-bit sample is written as 24 bits in the header, while the stream buffer gives it
		// four bytes.
		int sampleSizeInBits = getSampleSizeInBit(dataSize, yLength, waveformRenderingControl.isUserSpecifiedSize());
		// Get wav data file size and bytes per sample size;
		int bytesPerSample = sampleSizeInBits / 8;
		int bytesPerFrame = bytesPerSample * channel;
		// The frame count is the buffer size in bytes divided by the bytes per frame. For example,
		// 8192 bytes of 16-bit stereo gives 2048 frames.
		int length = waveformRenderingControl.getBufferSize() / bytesPerFrame;
		int rate = waveformRenderingControl.getCurrentSampleRate();

		// Initialize audio format and audio input stream.
		AudioFormat format = new AudioFormat(rate, sampleSizeInBits, channel, sampleSizeInBits == 8 ? false : true, waveformRenderingControl.isTargetBigEndian());
		AudioInputStream inputStream = null;
		FileInputStream fInputStream = null;
		try
		{
			File outputFile = waveformRenderingControl.getPlayerWavFile();
			fInputStream = new FileInputStream(waveformRenderingControl.getPlayerWavDataFile());
			inputStream = new AudioInputStream(fInputStream, format, length);
			AudioSystem.write(inputStream, AudioFileFormat.Type.WAVE, outputFile);
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
			return false;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}
		finally
		{
			WavUtils.close(fInputStream);
			WavUtils.close(inputStream);
		}
		return true;
	}

	/*
	 * To get the sample size in byte
	 */
	public static int getSampleSizeInByte(int dataSize, int yLength, boolean isUserSpecified)
	{
		int sampleSize = getSampleSizeInBit(dataSize, yLength, isUserSpecified);
		return sampleSize / 8;
	}

	/*
	 * To get the sample size in bit
	 */
	public static int getSampleSizeInBit(int dataSize, int yLength, boolean isUserSpecified)
	{
		// Get data size in byte.
		int sampleSize = 0;
		// Size code 0 is 8 bits and 1 is 16 bits. Code 2 is 32 bits when the user specified the
		// size, otherwise 24 or 32 bits from yLength. Any other input gives 0.
		switch (dataSize)
		{
		case 0:
			sampleSize = 8;
			break;
		case 1:
			sampleSize = 16;
			break;
		case 2:
			if(isUserSpecified)
			{
				sampleSize = 32;
				break;
			}
			else
			{
				if(yLength == 0)
					sampleSize = 24;
				else if(yLength == 1)
					sampleSize = 32;
			}
		}
		return sampleSize;
	}

	/*
	 * Check if there is a running import job or not.
	 */
	public static boolean isImporting()
	{
		IJobManager manager = Job.getJobManager();
		// A null family matches every job, so the scan looks through all jobs by name.
		Job[] listJob = manager.find(null);

		if ((listJob != null) && (listJob.length > 0))
		{

			for (Job currentJob : listJob)
			{
				// Shows a warning dialog as a side effect, so this must run on the UI thread.
				if (currentJob.getName().equals(Messages.WaveformWavImporter_ImportWavFile_JobName))
				{
					MessageDialog.openWarning(Display.getDefault().getActiveShell(), "WaveformWavImporter",
							Messages.WaveformWavImporter_WaitMessage);
					return true;
				}
			}
		}
		return false;
	}

	/*
	 * To get the target endianness.
	 */
	public static boolean isTargetBigEndian(IMemoryBlockExtension memoryBlock, BigInteger address) throws DebugException
	{
		// A single byte is enough to read the endianness the target reports.
		MemoryByte[] bytes = memoryBlock.getBytesFromAddress(address, 1L);
		return isTargetBigEndian(bytes);
	}

	public static boolean isTargetBigEndian(MemoryByte[] bytes)
	{
		// get target endian, 1 means big endian.
		int endianess = getBytesEndianess(bytes);
		// An unknown endianness, reported as 2, is treated as little endian.
		if(endianess == 1)
		{
			return true;
		}
		else
			return false;
	}

	/*
	 * To get the endianness of the given bytes: 0 little, 1 big, 2 unknown.
	 */
	private static int getBytesEndianess(MemoryByte[] data)
	{
		int endianess = 2;
		if (data[0].isEndianessKnown() == false)
		{
			return endianess;
		}

		if (data[0].isBigEndian())
			endianess = 1;
		else
			endianess = 0;

		for (int i = 1; i < data.length; i++)
		{
			if (data[i].isEndianessKnown() == false)
				return 2;
			int byteEndianess = data[i].isBigEndian() ?
							1 :
							0;

			if (byteEndianess != endianess) // One of Endianess changes so, we
								// can't determine the endianess
			{
				endianess = 2;
				break;
			}
		}
		return endianess;
	}
}
