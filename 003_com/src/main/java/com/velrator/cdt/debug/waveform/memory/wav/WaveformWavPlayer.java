/*
 * Plays the WAV file supplied by a WaveformRenderingControl through a BasicPlayer and registers
 * itself as that player's listener to follow playback. The constructor that takes only the control
 * opens the player at once through initSoundData, and any failure is kept in isError. play()
 * starts a watcher thread that polls until playback completes or stop() drops it, then seeks to
 * the player cursor and starts, or resumes a paused player. Progress callbacks count played
 * chunks, and at end of media stateUpdated either replays from the green cursor when repeat is on
 * or marks completion and asks the control to stop.
 */
package com.velrator.cdt.debug.waveform.memory.wav;

import com.velrator.cdt.debug.waveform.Messages;
import com.velrator.cdt.debug.waveform.memory.WaveformInformation;
import com.velrator.cdt.debug.waveform.memory.WaveformRenderingControl;
import com.velrator.cdt.debug.waveform.memory.wav.basicplayer.BasicController;
import com.velrator.cdt.debug.waveform.memory.wav.basicplayer.BasicPlayer;
import com.velrator.cdt.debug.waveform.memory.wav.basicplayer.BasicPlayerEvent;
import com.velrator.cdt.debug.waveform.memory.wav.basicplayer.BasicPlayerException;
import com.velrator.cdt.debug.waveform.memory.wav.basicplayer.BasicPlayerListener;

import java.util.Map;

import javax.sound.sampled.AudioInputStream;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/**
 * WaveformWavPlayer
 */
public class WaveformWavPlayer implements Runnable, BasicPlayerListener {

	// sound status
	public static final int NOT_AVAILABLE = 0;
	public static final int PLAYING = 1;
	public static final int STOPPED = 2;
	public static final int PAUSED = 3;

	// color constant in player
	public static final Color PLAYER_CURSOR_COLOR = new Color(Display.getCurrent(), 0xFF,
			0xd8, 0x00);

	// constant for image
	public static final int BACKUP_IMAGE_WIDTH = 1;

	// constant for updating chart
	public static final int REDRAW_CHART = 0;
	public static final int MOVE_YELLOW_CURSOR = 1;
	public static final int MOVE_GREEN_CURSOR = 2;
	public static final int SCROLL_PAGE = 3;

	// sample rate
	public static final String[] SUPPORTED_RATES = { "8000", "11025", "16000",
													 "22050", "32000", "44100",
													 "48000", "64000", "88200",
													 "96000", "192000" };
	public static final int DEFAULT_RATE = 44100;
	
	// time related constant in play
	public static final int SLEEP_1_SECOND = 1000;
	public static final int TIMING_UNIT = 10000000;
	public static final int SLEEP_TIME = 50;
	
	// virtual key code
	public static final int PLAY_STOP_KEY = 32;
	public static final int PAUSE_KEY = 112;
	public static final int SCROLL_PAGE_SLEEP_TIME = 25;
	
	// size of each sample value
	static public final int DATA_SIZE_8BIT = 8;
	static public final int DATA_SIZE_16BIT = 16;
	static public final int DATA_SIZE_24BIT = 24;
	static public final int DATA_SIZE_32BIT = 32;

	
	// whether player is completed playing
	private boolean playCompleted;

	// whether error is generated
	private boolean isError;

	// player control and count of played progress notifications
	private BasicPlayer basicPlayer;
	/**
	 * Counts progress callbacks since the last play or repeat; isSoundPlaying() reports whether it
	 * is above zero.
	 */
	private int isSoundPlaying;

	// playerThread
	private Thread playerThread;

	private WaveformRenderingControl waveformRenderingControl;
	/**
	 * Samples per second taken from the control's current rate, reduced by a quarter for 3-byte
	 * samples in play().
	 */
	private int interval = 0;
	private WaveformInformation wfInformation;
	
	/**
	 * Get number of samples played per sleep period
	 * 
	 * @return
	 */
	public long getPlayerInterval() {		
  		// Integer arithmetic, so 44100 samples per second gives 44100*50/1000 = 2205 samples per
  		// 50 ms sleep period.
  		return (interval*SLEEP_TIME)/SLEEP_1_SECOND;
	}

	/**
	 * Constructor
	 */
	public WaveformWavPlayer() {
	}

	/**
	 * Only checks the stream for null and keeps the control; no player is opened, so initSoundData
	 * must run before play().
	 */
	public WaveformWavPlayer(
			WaveformRenderingControl waveformRenderingControl,
			AudioInputStream waveformStream) {
		if (waveformRenderingControl == null || waveformStream == null) {
			isError = true;
			return;
		}

		isError = false;
		this.waveformRenderingControl = waveformRenderingControl;
	}
	
	public WaveformWavPlayer(
			WaveformRenderingControl waveformRenderingControl) {
		if (waveformRenderingControl == null) {
			isError = true;
			return;
		}

		isError = false;
		this.waveformRenderingControl = waveformRenderingControl;
		// Opens the player now, so this instance is ready for play() unless isError() reports a
		// failure.
		initSoundData();
	}

	/**
	 * Open a new player on the wav file of the rendering control
	 */
	public void initSoundData() {

		// Releases any earlier player first, so only one BasicPlayer at a time reports to this
		// listener.
		closePlayer();
		
		try {
			playCompleted = false;
			basicPlayer = new BasicPlayer();
			basicPlayer.addBasicPlayerListener(this);
			

			basicPlayer.open(waveformRenderingControl.getPlayerWavFile());
			isError = false;

		} catch (IllegalArgumentException e1) {
			// On failure the new BasicPlayer stays referenced but unopened, and isError() reports
			// true.
			isError = true;
			e1.printStackTrace();

		} catch (BasicPlayerException e1) {
			isError = true;
			e1.printStackTrace();
		}
	}

	/**
	 * Play or Resume
	 */
	public void play() {
		// A watcher thread is created only when none is recorded, and wfInformation and interval
		// are refreshed at the same point.
		if (playerThread == null) {
			playCompleted = false;
			wfInformation = waveformRenderingControl.getWaveformInformation();
			// initialize interval
			interval = waveformRenderingControl.getCurrentSampleRate();
			// reduce interval if sample size is 24bit
			int sampleSize = WavUtils.getSampleSizeInByte(wfInformation.getDataSize(),
					wfInformation.getYSize(),wfInformation.isUserSpecifiedSize());
			if(sampleSize == 3) {
				// For 3-byte samples, 44100 becomes 44100*3/4 = 33075, in step with the 4/3 cursor
				// scaling in gotoCursorPosition.
				interval = (interval*3)/4;
			}
			isSoundPlaying = 0;
			playerThread = new Thread(this, Messages.WaveformWavPlayer_PlayerThreadName);
			playerThread.start();
		}

		try {
			// A paused player resumes where it stopped; any other state except PLAYING seeks to
			// the yellow cursor before playing, and a player that is already playing is left
			// alone.
			if (basicPlayer.getStatus() == BasicPlayer.PAUSED) {
				basicPlayer.resume();
			} else if (basicPlayer.getStatus() != BasicPlayer.PLAYING) {
				gotoYellowPosition();
				basicPlayer.play();
			}
		} catch (BasicPlayerException e) {
			e.printStackTrace();
			// A failed start clears the watcher thread and marks playback completed.
			stop();
		} 
	}

	/**
	 * Pause
	 */
	public void pause() {

		// Pausing stops the BasicPlayer and the watcher thread rather than calling the player's
		// pause.
		stop();
	}

	public void stop() {

		if (basicPlayer != null) {
			try {
				basicPlayer.stop();
			} catch (BasicPlayerException e) {
				e.printStackTrace();
			}
		}
		if(playerThread != null) {
			// The interrupt wakes run() from its sleep, and clearing the field makes run()'s
			// thread identity check fail, so the loop exits.
			playerThread.interrupt();
			playerThread = null;
		}
		playCompleted = true;
	}

	public void run() {

		// Polls every 10 ms and ends either on completion or once the field no longer refers to
		// this thread, which happens after stop() or when a newer thread replaces it.
		while (!playCompleted && playerThread == Thread.currentThread()) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// ignore exception
			}
		}

		// The field is cleared only if it still refers to this thread, so a thread started later
		// by play() stays recorded.
		if (playerThread == Thread.currentThread()) {
			playerThread = null;
		}
	}

	/**
	 * close player
	 */
	public void closePlayer() {

		// The thread is only interrupted here; the field is left set, so the watcher loop keeps
		// polling until completion or stop().
		if (playerThread != null) {
			try {
				playerThread.interrupt();
			} catch (Exception e) {
				// ignore exception
			}
		}

		if (basicPlayer != null) {
			// Detaches this listener before closing, then drops the reference so initSoundData can
			// create a new player.
			basicPlayer.removeBasicPlayerListener(this);
			basicPlayer.close();
			basicPlayer = null;
		}
	}

	/**
	 * 
	 * @return error or not
	 */
	public boolean isError() {

		return isError;
	}

	public void gotoGreenPosition() {
		gotoCursorPosition(true); // green cursor
	}

	public void gotoYellowPosition() {
		gotoCursorPosition(false); // yellow cursor
	}

	/**
	 * Converts a sample position into a byte offset for seek: position times bytes per sample
	 * times channels, so 1000 in 16-bit stereo gives 4000. Four-byte samples are counted as 2
	 * bytes, so 1000 in mono gives 2000. For 3-byte samples, 1000 is first rescaled with integer
	 * division to (1000/3)*4 = 1332, then doubled to 2664 in mono. wfInformation is set in play(),
	 * so this must run after play().
	 */
	private void gotoCursorPosition(boolean isGreenCursor) {
		try {
			// position of the green or yellow cursor
			long cursorPosition = isGreenCursor ? wfInformation.getCursorPos() :
										wfInformation.getPlayerCursorPos();
			// each sample size in byte, 1, 2, 3 or 4 byte
			int sampleSizeInByte = WavUtils.getSampleSizeInByte(wfInformation.getDataSize(),
					wfInformation.getYSize(),wfInformation.isUserSpecifiedSize());
			 // 1 = mono, 2 = stereo
			int channels = (wfInformation.getDataChannel() == 0)? 1:2;
			if(sampleSizeInByte == 4) {
				basicPlayer.seek(Math.round(cursorPosition * 2 * channels));
			} else if(sampleSizeInByte == 3){
				// convert interpolated cursor position to correct cursor position
				cursorPosition = (cursorPosition/3) * 4;
				basicPlayer.seek(Math.round(cursorPosition * 2 * channels));
			} else {
				basicPlayer.seek(Math.round(cursorPosition * sampleSizeInByte
						* channels));
			}
		} catch (BasicPlayerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * sound played or not (at least one sample played)
	 * 
	 * @return
	 */
	public boolean isSoundPlaying() {

		if (isSoundPlaying > 0) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void opened(Object stream, Map properties) {

	}

	@Override
	public void progress(int bytesread, long microseconds, byte[] pcmdata,
			Map properties) {

		// Called once per progress notification, so the count grows during playback.
		isSoundPlaying++;
	}

	@Override
	public void setController(BasicController controller) {

	}

	@Override
	public void stateUpdated(BasicPlayerEvent event) {

		int state = event.getCode();

		// Reacts only to end of media, and only while the control is undisposed and still reports
		// PLAYING.
		if (state == BasicPlayerEvent.EOM && !waveformRenderingControl.isDisposed()
				&& 
				waveformRenderingControl.getPlayerStatus() == PLAYING ) {
			// EOM
			if (waveformRenderingControl.isRepeatON()) {
				// Resets the counter so that isSoundPlaying() starts from zero for the repeated
				// pass.
				isSoundPlaying = 0;
				// Clearing the cursor touches widgets, so it is queued on the display's UI thread
				// with asyncExec instead of running on the thread that reports the event.
				waveformRenderingControl.getControl().getDisplay().asyncExec(
						new Runnable() {
							public void run() {
								waveformRenderingControl.clearPlayerCursor();
							}
						});

				try {
					// A repeat restarts from the green cursor, while play() starts from the yellow
					// cursor.
					gotoGreenPosition();
					basicPlayer.play();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// Ends the watcher loop and lets the control update its own player status.
				playCompleted = true;
				waveformRenderingControl.forceStopPlayer();
			}
		}

	}

}
