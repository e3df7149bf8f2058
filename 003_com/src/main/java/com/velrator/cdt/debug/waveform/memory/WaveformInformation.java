package com.velrator.cdt.debug.waveform.memory;

import com.velrator.cdt.debug.waveform.dialogs.WaveformPropertiesDialog;
import com.velrator.cdt.debug.waveform.memory.converter.ByteConverter;
import com.velrator.cdt.debug.waveform.memory.converter.INumberConverter;
import com.velrator.cdt.debug.waveform.memory.converter.Int24Converter;
import com.velrator.cdt.debug.waveform.memory.converter.Int32Converter;
import com.velrator.cdt.debug.waveform.memory.converter.ShortConverter;

import org.swtchart.Range;

/**
 * 
 * This is a class that holds the information of the waveform.
 * 
 */
public class WaveformInformation {

	public static final int WIDTH_OF_CHART = 650;
	public static final int HEIGHT_OF_CHART = 300;
	public static final int MARGIN_TOP = 30;
	public static final int MARGIN_LEFT = 30;

	public static final int HEIGHT_OF_STEREO = 140;
	public static final int MARGIN_STEREO_CHART = 20;

	public static final int CHANNEL_MONO = 0;
	public static final int CHANNEL_STEREO = 1;

	public static final int DATA_SIZE_8BIT = 0;
	public static final int DATA_SIZE_16BIT = 1;
	public static final int DATA_SIZE_32BIT = 2;

	public static final int Y_SIZE_24 = 0;
	public static final int Y_SIZE_32 = 1;

	public static final int ZOOM_STATE_INITIAL = 0;
	public static final int ZOOM_STATE_MIDDLE = 1;
	public static final int ZOOM_STATE_MAX = 2;

	public static final int ZOOM_MAGNIFICATION_2 = 2;
	public static final int ZOOM_MAGNIFICATION_4 = 4;
	public static final int ZOOM_MAGNIFICATION_8 = 8;

	public static final int SCALE_SIZE_512 = 512;
	public static final int SCALE_SIZE_256 = 256;
	public static final int SCALE_SIZE_128 = 128;

	public static final int SIZEX_MIN = 8;

	public static final int Y_MIN_DATA_8BIT = 0;
	public static final int Y_MAX_DATA_8BIT = Y_MIN_DATA_8BIT + 0x100;
	public static final int Y_MIN_DATA_16BIT = 0x8000 * (-1);
	public static final int Y_MAX_DATA_16BIT = Y_MIN_DATA_16BIT * (-1);
	public static final int Y_MIN_DATA_24BIT = 0x800000 * (-1);
	public static final int Y_MAX_DATA_24BIT = Y_MIN_DATA_24BIT * (-1);
	public static final long Y_MIN_DATA_32BIT = 0x80000000L * (-1);
	public static final long Y_MAX_DATA_32BIT = Y_MIN_DATA_32BIT * (-1);

	public static final long MAX_BUFFER_SIZE = 0x1000000;
	public static final long BUFFER_SIZE_INITIAL = 0;

	public static final String MONO_SERIAL_ID = "MomoSerial";
	public static final String UPPER_STEREO_SERIAL_ID = "UpperStereoSerial";
	public static final String LOWER_STEREO_SERIAL_ID = "LowerStereoSerial";

	public static final long SCALE_MAX = 0x1000000;
	private static final long SCALE_MIN = 8;

	private int fDataSize;
	private int fDataChannel;
	private int fBufferSize;
	private int fYsize;
	private double fInterval;
	private double fMinInterval;

	private long fStart;
	private int fSizeX;
	private long fMaxSizeX;
	private int fScaleSizeX;
	private int fScaleSizeY;
	private int fMinValue;
	private int fMaxValue;
	private boolean fIsUserSpecifiedSize;
	private boolean fCursorFlag;
	private long fCursorPos;
	private long fPlayerCursorPos;
	private int fZoomMagnification;
	private int fZoomState;
	private int fZoomRate;
	private INumberConverter numberConverter;

	public INumberConverter getNumberConverter() {
		return this.numberConverter;
	}

	public int getZoomRate() {
		return fZoomRate;
	}
	
	public void setZoomRate(int fZoomRate) {
		this.fZoomRate = fZoomRate;
	}
	
	/**
	 * The constructor.
	 */
	public WaveformInformation(WaveformPropertiesDialog wfPropertiesDialog) {
		updateWaveformInformation(wfPropertiesDialog);
	}

	/**
	 * Update the information of the waveform.
	 * 
	 * @param wfPropertiesDialog
	 */
	public void updateWaveformInformation(WaveformPropertiesDialog wfPropertiesDialog) {
		fCursorFlag = false;
		fStart = 0;
		fScaleSizeX = SCALE_SIZE_512;
		fZoomMagnification = ZOOM_MAGNIFICATION_2;
		fZoomState = ZOOM_STATE_INITIAL;
		fZoomRate = 1;

		// With a null dialog only the zoom and view state are reset; the data size, channel,
		// buffer and Y settings keep their earlier values, which are zero for a new instance.
		if (wfPropertiesDialog != null) {
			fDataSize = wfPropertiesDialog.getDataSize();
			fDataChannel = wfPropertiesDialog.getDataChannel();
			fBufferSize = wfPropertiesDialog.getBufferSize();
			fYsize = wfPropertiesDialog.getYlengthSize();
			fIsUserSpecifiedSize = wfPropertiesDialog.isUserSpecifiedSize();
			updateConverter();
			
			// Mono gets twice the Y scale of stereo because stereo draws two charts in the area
			// one mono chart uses.
			if (fDataChannel == CHANNEL_MONO) {
				fScaleSizeY = SCALE_SIZE_256;
			} else {
				fScaleSizeY = SCALE_SIZE_128;
			}
			// The minimum and maximum values are read only when the user has set a range;
			// otherwise they keep their earlier values and adjustYRange uses the fixed range for
			// the sample size.
			if (fIsUserSpecifiedSize) {
				fMinValue = wfPropertiesDialog.getMinValue();
				fMaxValue = wfPropertiesDialog.getMaxValue();
			}
		}
		// Runs on every update, dialog or not, so the maximum window size and the initial
		// intervals follow the buffer and sample settings.
		adjustXRange();
	}
	
	/**
	 * Picks the converter for the sample size. For 32-bit data a user-specified Y range always
	 * uses the 32-bit converter, whatever the Y size; an unknown Y size without a user range
	 * leaves the converter null.
	 */
	private void updateConverter() {
		if (fDataSize == DATA_SIZE_8BIT) {
			this.numberConverter = ByteConverter.getInstance();
		} else if (fDataSize == DATA_SIZE_16BIT) {
			this.numberConverter = ShortConverter.getInstance();
		} else {
			if(fYsize == Y_SIZE_24 ) {
				this.numberConverter = Int24Converter.getInstance();
				
			} else if (fYsize == Y_SIZE_32) {
				this.numberConverter = Int32Converter.getInstance();				
			} else {
				this.numberConverter = null;
			}
			if (fIsUserSpecifiedSize) {
				this.numberConverter = Int32Converter.getInstance();
			}
		}
	}

	public void setDataSize(int dataSize) {
		this.fDataSize = dataSize;
	}

	public int getDataSize() {
		return this.fDataSize;
	}

	public void setDataChannel(int dataChannel) {
		this.fDataChannel = dataChannel;
	}

	public int getDataChannel() {
		return this.fDataChannel;
	}

	public void setBufferSize(int bufferSize) {
		this.fBufferSize = bufferSize;
	}

	public int getBufferSize() {
		return this.fBufferSize;
	}

	public void setInterval(double interval) {
		this.fInterval = interval;
	}

	public double getInterval() {
		return this.fInterval;
	}

	public void setMinInterval(double interval) {
		this.fMinInterval = interval;
	}

	public double getMinInterval() {
		return this.fMinInterval;
	}

	public void setStart(long start) {
		this.fStart = start;
	}

	public long getStart() {
		return this.fStart;
	}

	public void setSizeX(int size) {
		this.fSizeX = size;
	}

	public int getSizeX() {
		return this.fSizeX;
	}

	public void setScaleSizeX(int size) {
		this.fScaleSizeX = size;
	}

	public int getScaleSizeX() {
		return this.fScaleSizeX;
	}

	public void setScaleSizeY(int size) {
		this.fScaleSizeY = size;
	}

	public int getScaleSizeY() {
		return this.fScaleSizeY;
	}

	public void setCursorFlag(boolean flag) {
		this.fCursorFlag = flag;
	}

	public boolean getCursorFlag() {
		return this.fCursorFlag;
	}

	public void setCursorPos(long cursorPos) {
		this.fCursorPos = cursorPos;
	}
	
	public void setPlayerCursorPos(long playerCursorPos) {
		this.fPlayerCursorPos = playerCursorPos;
	}

	public long getCursorPos() {
		return this.fCursorPos;
	}
	
	public long getPlayerCursorPos() {
		return this.fPlayerCursorPos;
	}

	public void setZoomMagnification(int zoomMagnification) {
		this.fZoomMagnification = zoomMagnification;
	}

	public int getZoomMagnification() {
		return this.fZoomMagnification;
	}

	public void setZoomState(int zoomState) {
		this.fZoomState = zoomState;
	}

	public int getZoomState() {
		return this.fZoomState;
	}

	public int getYSize() {
		return this.fYsize;
	}

	public boolean isUserSpecifiedSize() {
		return this.fIsUserSpecifiedSize;
	}

	/**
	 * Adjust the information of waveform that the current zoom rate is after zooming in.
	 * 
	 * @return true:Update the information of waveform, false:return the zoom up process.
	 */
	public boolean zoomIn() {

		// already zoom max.
		if (this.getZoomState() == ZOOM_STATE_MAX) {
			return false;
		}

		long startX = this.getStart();
		long sizeX = this.getSizeX();
		long zoomSize = this.getZoomMagnification();
		int zoom = getZoomRate();
		int scaleSizeX = this.getScaleSizeX();

		// zoom max check
		if ((sizeX / zoomSize) < SIZEX_MIN) {
			zoomSize = (sizeX / SIZEX_MIN);
		}

		// calculation the new zoom rate
		zoom = (int) (zoom * zoomSize);
		setZoomRate(zoom);

		// calculation the new zoom size
		sizeX = sizeX / zoomSize;

		// Rounds the new window up to a whole multiple of the X scale: 1536/2 = 768 becomes 1024
		// with a scale of 512.
		if (sizeX > scaleSizeX) {
			if ((sizeX % scaleSizeX) > 0) {
				sizeX = ((sizeX / scaleSizeX) + 1) * scaleSizeX;
			}

		} else if (sizeX < scaleSizeX) {
			long wk_scale = SIZEX_MIN;

			// Below the X scale, the window is raised to the next power of two from SIZEX_MIN, so
			// 100 becomes 128 and the pixel interval stays a whole factor.
			for (; wk_scale <= this.getScaleSizeX(); wk_scale *= 2) {
				if (wk_scale >= sizeX) {
					sizeX = wk_scale;
					break;
				}
			}
		}

		// Snaps the window down to a multiple of SIZEX_MIN when the earlier rounding left a
		// remainder.
		if ((sizeX % SIZEX_MIN) > 0) {
			sizeX = (sizeX / SIZEX_MIN) * SIZEX_MIN;
		}

		// Reaching the SIZEX_MIN floor is the only path into ZOOM_STATE_MAX, which then blocks
		// further zoomIn calls.
		if (sizeX <= SIZEX_MIN) {
			sizeX = SIZEX_MIN;
			this.setInterval(((double) this.getScaleSizeX()) / sizeX);
			// set the max zoom state
			this.setZoomState(ZOOM_STATE_MAX);

		} else {
			// set the middle of zoom state
			this.setZoomState(ZOOM_STATE_MIDDLE);
			this.setInterval(((double) this.getScaleSizeX()) / sizeX);
		}

		this.setSizeX((int) sizeX);

		// With the cursor on, the window start moves only when the cursor lies past the middle of
		// the new window, so the cursor ends up centred; a cursor left of the middle keeps the old
		// start.
		if (this.getCursorFlag()) {
			long cursor = this.getCursorPos();
			if ((cursor - startX) > (sizeX / 2)) {
				startX = cursor - (sizeX / 2);
				this.setStart(startX);
			}
		}
		return true;
	}

	/**
	 * Adjust the information of waveform that the current zoom rate is after zooming out.
	 * 
	 * @return true :Update the information of waveform, false:return the zoom down process.
	 */
	public boolean zoomOut() {

		// already zoom initial.
		if (this.getZoomState() == ZOOM_STATE_INITIAL) {
			return false;
		}

		double interval = this.getInterval();
		double minInterval = this.getMinInterval();

		// set the middle of zoom state
		this.setZoomState(ZOOM_STATE_MIDDLE);

		long startX = this.getStart();
		long sizeX = this.getSizeX();
		long zoomSize = this.getZoomMagnification();
		int zoom = getZoomRate();
		int scaleSizeX = this.getScaleSizeX();
		int minizoom = zoom;

		// Reduces the zoom rate by repeated division until it is no more than the step, to undo an
		// earlier step that was capped smaller: a rate of 24 with step 8 gives 3, so zooming out
		// divides by 3.
		while (minizoom > zoomSize) {
			minizoom = (int) (minizoom / zoomSize);
		}

		if (minizoom > 0) {
			zoomSize = minizoom;
		}

		// The rate is kept at least 1, so getMaxSizeX() / zoom below never divides by zero.
		zoom = (int) (zoom / zoomSize);
		if (zoom < 1) {
			zoom = 1;
		}

		setZoomRate(zoom);

		sizeX = sizeX * zoomSize;

		// Window width implied by the full waveform at the new rate; when it exceeds the X scale,
		// sizeX is replaced by it rounded up to a multiple of the scale.
		long adSizeX = getMaxSizeX() / zoom;

		// calculation the zoom size
		if (adSizeX > scaleSizeX) {
			if ((adSizeX % scaleSizeX) > 0) {
				sizeX = ((adSizeX / scaleSizeX) + 1) * scaleSizeX;
			}
		}

		interval = ((double) scaleSizeX) / sizeX;

		// Once the pixel interval would fall to the full-view interval or below, the view snaps
		// back to the whole waveform from sample 0 and the initial state.
		if (interval <= minInterval) {
			interval = minInterval;
			sizeX = this.getMaxSizeX();
			startX = 0;
			// set the initial zoom
			this.setZoomState(ZOOM_STATE_INITIAL);

		} else if (this.getCursorFlag()) {
			long cursor = this.getCursorPos();
			long wk_scale = sizeX / 2;
			// Centres the window on the cursor but never lets the start go below 0.
			if (cursor <= wk_scale) {
				startX = 0;
			} else {
				startX = cursor - wk_scale;
			}
		}

		this.setStart(startX);
		this.setInterval(interval);
		this.setSizeX((int) sizeX);
		return true;
	}

	/**
	 * Updates the information of waveform into the initial state.
	 * 
	 * @return true:Update the information of waveform, false:return the initial process.
	 */
	public boolean resetZoom() {
		// Returns false when the view is already in the initial state, so callers can skip a
		// redraw.
		if (this.getZoomState() == ZOOM_STATE_INITIAL) {
			return false;
		}

		setZoomRate(1);
		this.setInterval(this.fMinInterval);
		this.setZoomState(ZOOM_STATE_INITIAL);
		this.setStart(0);
		long sizeX = this.getMaxSizeX();

		this.setSizeX((int) sizeX);
		return true;
	}

	/**
	 * Convert the cursor XPixel position into sample position, set to a valid sample position.
	 * 
	 * @param cursorPosPixel
	 *            the cursor XPixel position
	 * @return the valid XPixel position
	 */
	public double adjustCursorPos(double cursorPosPixel) {

		long startX = this.getStart();
		double interval = this.getInterval();
		// The pixel is turned into a sample offset by the pixels per sample, rounding to the
		// nearest sample.
		long curPos = Math.round(cursorPosPixel / interval);
		long waveformLength = this.getWaveformLeng();

		curPos = startX + curPos;

		// calculation sample position
		if (curPos < startX) {
			curPos = startX;
		} else if (curPos >= waveformLength) {
			curPos = waveformLength;
		}

		this.setCursorPos(curPos);
		this.setPlayerCursorPos(curPos);
		// Returns the pixel of the clamped sample, so callers snap the cursor to a real sample.
		return (curPos - startX) * interval;
	}

	/**
	 * Convert the Player cursor XPixel position into sample position, set a valid sample position.
	 * 
	 * @param playerCursorPosPixel
	 *            the Player cursor XPixel position
	 * @return the valid XPixel position
	 */

	public double adjustPlayerCursorPos(double playerCursorPosPixel) {

		long startX = this.getStart();
		double interval = this.getInterval();
		long curPos = Math.round(playerCursorPosPixel / interval);
		long waveformLength = this.getWaveformLeng();

		curPos = startX + curPos;

		// This branch is empty, so a position left of the window start is kept unclamped, unlike
		// in adjustCursorPos.
		if(curPos < startX){

		} else if (curPos >= waveformLength) {
			curPos = waveformLength;	    	  
		}

		//calculation XPixel position
		this.setPlayerCursorPos(curPos);
		return (curPos - startX) * interval;
	}

	public long getMaxSizeX() {
		return this.fMaxSizeX;
	}

	public void setMaxSizeX(long maxSizeX) {
		this.fMaxSizeX = maxSizeX;
	}

	/**
	 * Adjust the X axis.
	 * 
	 * @return the X range of the waveform.
	 */
	public Range adjustXRange() {
		int data_size = this.getDataLength();
		// This divides by the bytes per sample over all channels; getDataLength never returns 0,
		// so it cannot throw. A stereo 16-bit buffer of 1000 bytes gives 250 samples.
		long scale_wk = this.fBufferSize / data_size;
		// for other value if not waveform Leng
		long scale_full = (scale_wk / SIZEX_MIN);

		if ((scale_wk % SIZEX_MIN) > 0) {
			scale_full++;
		}
		scale_full *= SIZEX_MIN;
		long scale = scale_full;

		// calculation the waveform size
		if (scale > SCALE_MAX) {
			// set max size of waveform if over max size of waveform
			scale = SCALE_MAX;
		} else if (scale <= SCALE_MIN) {
			// set min size of waveform if over min size of waveform
			scale = SCALE_MIN;
		} else if (scale < this.getScaleSizeX()) {
			long wk_scale = SIZEX_MIN;
			// Picks the smallest power of two from SIZEX_MIN that is at least scale, so 100
			// samples become 128 and divide the X scale exactly.
			for (; wk_scale <= this.getScaleSizeX(); wk_scale *= 2) {
				if (wk_scale >= scale) {
					scale = wk_scale;
					break;
				}
			}
		}

		long interval = 1;
		long sample = 1;

		if (scale == this.getScaleSizeX()) {
			interval = 1;
			sample = 1;
		} else if (scale < this.getScaleSizeX()) {
			/* calculation waveform size if less the display area */
			interval = this.getScaleSizeX() / scale;
			sample = 1;
		} else if (scale > this.getScaleSizeX()) {
			interval = 1;
			sample = scale / this.getScaleSizeX();
			if ((scale % this.getScaleSizeX()) > 0) {
				sample++;
			}
		}

		// Both earlier branches make scale a multiple of the X scale, so this divides exactly:
		// with a scale of 512, 64 samples give interval 8 and scale 64; 1000 samples round up to
		// sample 2 and scale 1024.
		scale = (sample * fScaleSizeX) / interval;

		long start = this.getStart();
		Range rangeX = new Range(start, start + scale);

		// set the max size of waveform
		fMaxSizeX = scale;

		// set the initial zoom state
		if (this.getZoomState() == ZOOM_STATE_INITIAL) {
			fSizeX = (int) scale;
			fInterval = (double) fScaleSizeX / fSizeX;
			fMinInterval = (double) fScaleSizeX / fMaxSizeX;
		}

		return rangeX;
	}

	/**
	 * Gets the byte length of one sample over all channels.
	 * 
	 * @return the data length in bytes.
	 */
	public int getDataLength() {
		int length = 1;

		if (this.getDataChannel() == CHANNEL_MONO) {
			if (this.getDataSize() == DATA_SIZE_8BIT) {
				length = 1;
			} else if (this.getDataSize() == DATA_SIZE_16BIT) {
				length = 2;
			} else if (this.getDataSize() == DATA_SIZE_32BIT) {
				length = 4;
			}

		} else if (this.getDataChannel() == CHANNEL_STEREO) {
			if (this.getDataSize() == DATA_SIZE_8BIT) {
				length = 2;
			} else if (this.getDataSize() == DATA_SIZE_16BIT) {
				length = 4;
			} else if (this.getDataSize() == DATA_SIZE_32BIT) {
				length = 8;
			}
		}

		return length;
	}

	/**
	 * Adjust the Y axis.
	 * 
	 * @return the Y range of the samples.
	 */
	public Range adjustYRange() {
		Range rangeY;

		if (fIsUserSpecifiedSize) {
			rangeY = new Range(fMinValue, fMaxValue);
		} else {
			if (fDataSize == DATA_SIZE_8BIT) {
				rangeY = new Range(Y_MIN_DATA_8BIT, Y_MAX_DATA_8BIT);
			} else if (fDataSize == DATA_SIZE_16BIT) {
				rangeY = new Range(Y_MIN_DATA_16BIT, Y_MAX_DATA_16BIT);
			} else {
				if (fYsize == Y_SIZE_24) {
					rangeY = new Range(Y_MIN_DATA_24BIT, Y_MAX_DATA_24BIT);
				} else {
					rangeY = new Range(Y_MIN_DATA_32BIT, Y_MAX_DATA_32BIT);
				}

			}
		}

		return rangeY;
	}

	/**
	 * Gets the waveform length of buffer that read from target.
	 * 
	 * @return waveformLength the waveform length of buffer
	 */
	public long getWaveformLeng() {
		// Bytes per single-channel sample; an unknown data size counts as 1 byte.
		int dataLength = 1;

		// calculation Data length
		if (fDataSize == DATA_SIZE_8BIT) {
			dataLength = 1;
		} else if (fDataSize == DATA_SIZE_16BIT) {
			dataLength = 2;
		} else if (fDataSize == DATA_SIZE_32BIT) {
			dataLength = 4;
		}

		long waveformLength = fBufferSize / dataLength;

		// adjust the waveform length if stereo
		if (fDataChannel == CHANNEL_STEREO) {
			waveformLength /= 2;
		}

		// Returns the index of the last sample, so it is -1 for an empty buffer: 1000 bytes of
		// stereo 16-bit data give 250 samples and 249.
		return waveformLength - 1;
	}

	/**
	 * Convert the XPixels position into sample position.
	 * 
	 * @param pixel
	 *            the XPixel position
	 * @return the valid sample position
	 */
	public long pixelToSamplePos(double pixel) {
		long startX = this.getStart();
		double interval = this.getInterval();
		long sample = Math.round(pixel / interval);
		long waveformLength = this.getWaveformLeng();

		sample = startX + sample;

		if (sample < startX) {
			sample = startX;
		} else if (sample >= waveformLength) {
			sample = waveformLength;
		}

		return sample;
	}

	/**
	 * Convert the sample position into XPixel position.
	 * 
	 * @param sample
	 *            the sample position
	 * @return the XPixel position
	 */
	public double samplePosToXPixel(long sample) {
		double XPixel = 0.0;
		double interval = this.getInterval();

		long xPos = sample - this.getStart();
		XPixel = interval * xPos;

		return XPixel;
	}

	/**
	 * Convert the sample value into YPixel position.
	 */
	public int toYPixel(int yValue) {
		double YPixel = 0.0;
		double yHeight = 0.0;
		double YScale = this.getScaleSizeY();

		if (this.getDataSize() == DATA_SIZE_8BIT) {
			YPixel = yValue * (YScale / Y_MAX_DATA_8BIT);
		} else if (this.getDataSize() == DATA_SIZE_16BIT) {
			yHeight = Math.abs(yValue) * (YScale / 0x10000);
			if (yValue < 0) {
				YPixel = (YScale / 2) - yHeight;
			} else {
				YPixel = (YScale / 2) + yHeight;
			}
		} else if (this.getDataSize() == DATA_SIZE_32BIT) {
			if (fYsize == Y_SIZE_24) {
				// Scales by the full span of the 24-bit or 32-bit range, so the largest value
				// reaches half the scale above or below the middle.
				yHeight = Math.abs(yValue)
						* (YScale / (Y_MAX_DATA_24BIT - Y_MIN_DATA_24BIT));
			} else if (fYsize == Y_SIZE_32) {
				yHeight = Math.abs(yValue)
						* (YScale / (Y_MAX_DATA_32BIT - Y_MIN_DATA_32BIT));
			}
			if (yValue < 0) {
				YPixel = (YScale / 2) - yHeight;
			} else {
				YPixel = (YScale / 2) + yHeight;
			}
		}

		return (int) YPixel;
	}
}
