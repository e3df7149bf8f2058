package com.velrator.cdt.debug.waveform.memory.wav.basicplayer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * Plays a sampled audio source (such as a WAV file) on the default audio output through
 * javax.sound.sampled. A playback thread copies the source to the output line and reports each
 * chunk to the listeners; when the source ends they get an EOM event.
 */
public class BasicPlayer implements BasicController, Runnable
{
	// player status
	public static final int UNKNOWN = -1;
	public static final int OPENED = 0;
	public static final int PLAYING = 1;
	public static final int PAUSED = 2;
	public static final int STOPPED = 3;

	private static final int READ_BUFFER_SIZE = 4096;

	private final List<BasicPlayerListener> listeners = new CopyOnWriteArrayList<BasicPlayerListener>();

	// File, URL or InputStream given to open()
	private Object source;
	private AudioInputStream audioStream;
	private SourceDataLine line;
	private Thread playbackThread;
	private int status = UNKNOWN;

	private double pan = 0.0;
	// linear gain from 0 to 1; negative until set
	private double gain = -1.0;

	public void addBasicPlayerListener(BasicPlayerListener listener)
	{
		listeners.add(listener);
	}

	public void removeBasicPlayerListener(BasicPlayerListener listener)
	{
		listeners.remove(listener);
	}

	public synchronized int getStatus()
	{
		return status;
	}

	@Override
	public void open(InputStream in) throws BasicPlayerException
	{
		openSource(in);
	}

	@Override
	public void open(File file) throws BasicPlayerException
	{
		openSource(file);
	}

	@Override
	public void open(URL url) throws BasicPlayerException
	{
		openSource(url);
	}

	private void openSource(Object newSource) throws BasicPlayerException
	{
		if (newSource == null)
			throw new BasicPlayerException("No audio source given"); //$NON-NLS-1$
		AudioInputStream stream;
		synchronized (this)
		{
			endPlayback();
			closeStream();
			source = newSource;
			audioStream = createStream();
			status = OPENED;
			stream = audioStream;
		}
		for (BasicPlayerListener listener : listeners)
			listener.opened(stream, stream.getFormat().properties());
		fire(BasicPlayerEvent.OPENED);
	}

	private AudioInputStream createStream() throws BasicPlayerException
	{
		try
		{
			if (source instanceof File)
				return AudioSystem.getAudioInputStream((File) source);
			if (source instanceof URL)
				return AudioSystem.getAudioInputStream((URL) source);
			InputStream in = (InputStream) source;
			AudioInputStream stream = AudioSystem.getAudioInputStream(in.markSupported() ? in : new BufferedInputStream(in));
			// A plain stream cannot be opened again, so seek goes back to this mark.
			stream.mark(Integer.MAX_VALUE);
			return stream;
		}
		catch (UnsupportedAudioFileException | IOException e)
		{
			throw new BasicPlayerException(e);
		}
	}

	/**
	 * Moves to the given byte offset in the audio data, counted from its start. Offsets inside a
	 * frame are rounded down to the frame.
	 * 
	 * @return the number of bytes actually skipped
	 */
	@Override
	public synchronized long seek(long bytes) throws BasicPlayerException
	{
		if (audioStream == null)
			throw new BasicPlayerException("No audio source is open"); //$NON-NLS-1$
		try
		{
			if (source instanceof InputStream)
			{
				audioStream.reset();
			}
			else
			{
				closeStream();
				audioStream = createStream();
			}
			long skipped = 0;
			while (skipped < bytes)
			{
				long n = audioStream.skip(bytes - skipped);
				if (n <= 0)
					break;
				skipped += n;
			}
			return skipped;
		}
		catch (IOException e)
		{
			throw new BasicPlayerException(e);
		}
	}

	/**
	 * Starts playback from the current position.
	 */
	@Override
	public void play() throws BasicPlayerException
	{
		synchronized (this)
		{
			if (audioStream == null)
				throw new BasicPlayerException("No audio source is open"); //$NON-NLS-1$
			if (status == PLAYING || status == PAUSED)
				return;
			AudioFormat format = audioStream.getFormat();
			try
			{
				SourceDataLine newLine = AudioSystem.getSourceDataLine(format);
				newLine.open(format);
				line = newLine;
			}
			catch (LineUnavailableException | IllegalArgumentException e)
			{
				throw new BasicPlayerException(e);
			}
			applyControls();
			line.start();
			status = PLAYING;
			playbackThread = new Thread(this, "BasicPlayer"); //$NON-NLS-1$
			playbackThread.setDaemon(true);
			playbackThread.start();
		}
		fire(BasicPlayerEvent.PLAYING);
	}

	@Override
	public void stop() throws BasicPlayerException
	{
		synchronized (this)
		{
			if (status != PLAYING && status != PAUSED)
				return;
			endPlayback();
			status = STOPPED;
		}
		fire(BasicPlayerEvent.STOPPED);
	}

	@Override
	public void pause() throws BasicPlayerException
	{
		synchronized (this)
		{
			if (status != PLAYING)
				return;
			status = PAUSED;
			line.stop();
		}
		fire(BasicPlayerEvent.PAUSED);
	}

	@Override
	public void resume() throws BasicPlayerException
	{
		synchronized (this)
		{
			if (status != PAUSED)
				return;
			status = PLAYING;
			line.start();
			notifyAll();
		}
		fire(BasicPlayerEvent.RESUMED);
	}

	/**
	 * @param fPan balance from -1 (left) to 1 (right)
	 */
	@Override
	public synchronized void setPan(double fPan) throws BasicPlayerException
	{
		pan = Math.max(-1.0, Math.min(1.0, fPan));
		applyControls();
	}

	/**
	 * @param fGain linear gain from 0 (silent) to 1 (full)
	 */
	@Override
	public synchronized void setGain(double fGain) throws BasicPlayerException
	{
		gain = Math.max(0.0, Math.min(1.0, fGain));
		applyControls();
	}

	private void applyControls()
	{
		if (line == null)
			return;
		if (gain >= 0 && line.isControlSupported(FloatControl.Type.MASTER_GAIN))
		{
			FloatControl control = (FloatControl) line.getControl(FloatControl.Type.MASTER_GAIN);
			// the control takes decibels
			float db = gain == 0 ? control.getMinimum() : (float) (20 * Math.log10(gain));
			control.setValue(Math.max(control.getMinimum(), Math.min(control.getMaximum(), db)));
		}
		if (line.isControlSupported(FloatControl.Type.PAN))
		{
			((FloatControl) line.getControl(FloatControl.Type.PAN)).setValue((float) pan);
		}
	}

	/**
	 * Stops playback and releases the source.
	 */
	public synchronized void close()
	{
		endPlayback();
		closeStream();
		source = null;
		status = UNKNOWN;
	}

	/**
	 * Playback thread: copies the source to the line until it ends or another call ends playback.
	 */
	@Override
	public void run()
	{
		Thread me = Thread.currentThread();
		byte[] buffer = new byte[READ_BUFFER_SIZE];
		SourceDataLine out;
		Map<String, Object> properties;
		synchronized (this)
		{
			out = line;
			properties = audioStream.getFormat().properties();
		}
		try
		{
			while (true)
			{
				int read;
				synchronized (this)
				{
					if (playbackThread != me)
						return;
					read = audioStream.read(buffer, 0, buffer.length);
				}
				if (read < 0)
					break;
				int written = 0;
				while (written < read)
				{
					synchronized (this)
					{
						while (status == PAUSED && playbackThread == me)
							wait();
						if (playbackThread != me)
							return;
					}
					written += out.write(buffer, written, read - written);
				}
				long microseconds = out.getMicrosecondPosition();
				for (BasicPlayerListener listener : listeners)
					listener.progress(read, microseconds, Arrays.copyOf(buffer, read), properties);
			}
			out.drain();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
		synchronized (this)
		{
			if (playbackThread != me)
				return;
			playbackThread = null;
			out.close();
			line = null;
			status = STOPPED;
		}
		// A listener may start playback again from here.
		fire(BasicPlayerEvent.EOM);
	}

	private void endPlayback()
	{
		playbackThread = null;
		if (line != null)
		{
			line.stop();
			line.flush();
			line.close();
			line = null;
		}
		notifyAll();
	}

	private void closeStream()
	{
		if (audioStream != null)
		{
			try
			{
				audioStream.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			audioStream = null;
		}
	}

	private void fire(int code)
	{
		BasicPlayerEvent event = new BasicPlayerEvent(code);
		for (BasicPlayerListener listener : listeners)
			listener.stateUpdated(event);
	}
}
