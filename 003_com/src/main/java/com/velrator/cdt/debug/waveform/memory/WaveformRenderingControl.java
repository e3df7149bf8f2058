/*
 * Shows a block of target memory as a scrollable, zoomable line chart and can also play the same
 * bytes as audio. Mono data gets one chart; stereo data gets an upper and a lower chart.
 * updateWaveform starts a background thread that runs readAndBuildData, which reads the block in
 * chunks, fills the ChartCache objects, writes temporary .dat and .wav files and prepares a
 * WaveformWavPlayer; fetchContent then posts the chart update back to the UI thread.
 * WaveformInformation holds the shared view state (start sample, page width, zoom, cursor
 * positions), which the scroll, zoom and cursor methods change and redraw pushes into the axes and
 * PlotArea cursors. One handleEvent method serves keys, mouse, the scroll bar and the popup menu
 * items, and a polling thread moves the player cursor during playback. createChart must run before
 * anything touches the charts, menu items or player buttons.
 */
package com.velrator.cdt.debug.waveform.memory;

import com.velrator.cdt.debug.waveform.WaveformPlugin;
import com.velrator.cdt.debug.waveform.Messages;
import com.velrator.cdt.debug.waveform.dialogs.SampleInformationDialog;
import com.velrator.cdt.debug.waveform.dialogs.WaveformPropertiesDialog;
import com.velrator.cdt.debug.waveform.memory.converter.INumberConverter;
import com.velrator.cdt.debug.waveform.memory.wav.WavUtils;
import com.velrator.cdt.debug.waveform.memory.wav.WaveformPropertiesData;
import com.velrator.cdt.debug.waveform.memory.wav.WaveformWavPlayer;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IDebugEventSetListener;
import org.eclipse.debug.core.model.IDebugElement;
import org.eclipse.debug.core.model.IMemoryBlock;
import org.eclipse.debug.core.model.IMemoryBlockExtension;
import org.eclipse.debug.core.model.MemoryByte;
import org.eclipse.debug.internal.ui.DebugUIPlugin;
import org.eclipse.debug.internal.ui.views.memory.IMemoryViewTab;
import org.eclipse.debug.internal.ui.views.memory.MemoryView;
import org.eclipse.debug.internal.ui.views.memory.RenderingViewPane;
import org.eclipse.debug.internal.ui.views.memory.renderings.HexIntegerRendering;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.memory.IMemoryRendering;
import org.eclipse.debug.ui.memory.IMemoryRenderingContainer;
import org.eclipse.debug.ui.memory.IMemoryRenderingSite;
import org.eclipse.debug.ui.memory.IMemoryRenderingType;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;
import org.eclipse.wb.swt.ResourceManager;
import org.swtchart.IAxis;
import org.swtchart.ILineSeries;
import org.swtchart.ISeries;
import org.swtchart.ISeriesSet;
import org.swtchart.Range;
import org.swtchart.internal.axis.AxisSet;
import org.swtchart.internal.series.LineSeries;

/**
 * Waveform rendering viewer control.
 *
 */
public class WaveformRenderingControl extends ScrolledComposite
		implements IDebugEventSetListener, Listener, PaintListener {

	/**
	 * The hex integer rendering that jumpToMemory last found or created; its two scheduled UI jobs
	 * read this field when they run, not when they are scheduled.
	 */
	HexIntegerRendering hexIntRendering;

	// Restrict the width of a chart
	private final static int CHART_WIDTH = 4096;

	/**
	 * Upper bound, in bytes, on one getBytesFromAddress call in readAndBuildData; larger buffers
	 * are read in several chunks of this size.
	 */
	private final static int MEMORY_FETCH_SIZE = 8192;

	/**
	 * Data channel values, compared with WaveformInformation.getDataChannel() and with the channel
	 * field; getWaveformData also uses them to pick a cache.
	 */
	public final static int WAVEFORM_MONO = 0;
	public final static int WAVEFORM_STEREO_UPPER = 1;
	public final static int WAVEFORM_STEREO_LOWER = 2;

	/**
	 * Refresh modes handed to PlotArea.setRedrawChartFlag; setRedrawChartFlag replaces any mode
	 * with WAVEFORM_REFRESH_NONE while a fetch is filling the chart.
	 */
	public final static int WAVEFORM_REFRESH_NONE = 0;
	public final static int WAVEFORM_REFRESH_STOP = 1;
	public final static int WAVEFORM_REFRESH_REALTIME = 2;

	public final static String HELP_CONTEXT = "com.velrator.cdt.debug.waveform.Waveform_HelpContext"; //$NON-NLS-1$

	/**
	 * Set once in dispose; the runnables posted with asyncExec check it because they can run after
	 * the control is gone.
	 */
	private boolean fDisposed = false;

	/**
	 * Source of the memory block, the properties dialog, the pending flag and the rendering
	 * container; cleared in dispose.
	 */
	private WaveformRendering fWaveformRendering;

	/*
	 * The memory block, source of the memory waveform.
	 */
	private IMemoryBlock fMemoryBlock;

	/*
	 * The stereo waveform(upper) chart.
	 */
	private Chart fStereoUpperChart;

	/*
	 * The stereo waveform(lower) chart.
	 */
	private Chart fStereoLowerChart;

	/*
	 * The mono waveform chart.
	 */
	private Chart fMonoChart;

	/**
	 * Content of this scrolled composite and parent of every widget built here; getControl returns
	 * it, and disposeControl empties it before each rebuild.
	 */
	private Composite fComposite;

	/**
	 * Status line above the chart, written by displayCursorData.
	 */
	private Label fLabelTop;

	/**
	 * Holder whose own horizontal bar, kept in hBar, scrolls the waveform by pages instead of
	 * scrolling the composite.
	 */
	private Composite fCompositeScrollBar;
	private ScrollBar hBar;

	/**
	 * Popup shared by the composite, the charts and their plot areas; recreated by
	 * createMenuItems.
	 */
	private Menu menu;

	/**
	 * Created lazily by getSampleInformationDialog and reused afterwards.
	 */
	private SampleInformationDialog fSampleInformationDlg;

	private WaveformPropertiesDialog wfProperties;

	/**
	 * Shared view and data state; null when the rendering had no properties dialog at
	 * construction.
	 */
	private WaveformInformation fWfInformation;

	/**
	 * Set from each fetched chunk, so after a read it reflects the last chunk.
	 */
	private boolean fIsTargetBigEndian;

	/**
	 * Channel the current charts were built for; waveformPropertyChanged compares it with the
	 * dialog to decide whether the charts must be rebuilt.
	 */
	private int channel;

	/**
	 * Borderless shell that createToolTip fills with a label and moves under the mouse.
	 */
	private Shell fToolTipShell;	// tooltip

	/**
	 * False until a waveform has been configured; while false, updateWaveform does nothing.
	 */
	private Boolean fConfigured;

	private MenuItem zoomInMenuItem;
	private MenuItem zoomOutMenuItem;
	private MenuItem resetZoomMenuItem;
	private MenuItem zoomMagnificationMenuItem;
	private MenuItem zoomX2MenuItem;
	private MenuItem zoomX4MenuItem;
	private MenuItem zoomX8MenuItem;
	private MenuItem scaleMenuItem;
	private MenuItem scale128MenuItem;
	private MenuItem scale256MenuItem;
	private MenuItem scale512MenuItem;
	private MenuItem clearCursorMenuItem;
	private MenuItem sampleInfoMenuItem;
	private MenuItem propertiesMenuItem;
	private MenuItem jumpMemoryMenuItem;

	/**
	 * Cursor polling thread started by startPlayerThread; null when none has been started or after
	 * stopPlayerThread.
	 */
	private Thread playerThread;

	/**
	 * True right after the player cursor forces a page turn; it speeds up the next cursor step and
	 * shortens the polling sleep.
	 */
	private boolean isScrollPage = false;

	// player menu Items
	private Map<String, MenuItem> rateMenusMap;
	// 0: none, 1: playing, 2: stopped, 3: paused
	private volatile int playStatus;
	/**
	 * Sample index where playback starts, taken from the cursor on click or key move; -1 until a
	 * cursor is placed.
	 */
	private long playerStartPos = -1;
	/**
	 * Rate whose entry is checked in the rate submenu; changed by a rate menu selection or
	 * updateSelectedRateMenu.
	 */
	private int currentSampleRate = WaveformWavPlayer.DEFAULT_RATE;
	/**
	 * True after a stop or a cursor click and false once play starts; setupMenuitem allows Clear
	 * Cursor while it is set.
	 */
	private boolean toHome = false;
	/**
	 * Toggled by the repeat button and menu item; read by the player through isRepeatON.
	 */
	private boolean isRepeatON = false;

	private MenuItem playMenuItem;
	private MenuItem pauseMenuItem;
	private MenuItem stopMenuItem;
	private MenuItem repeatMenuItem;
	private MenuItem playSampleRate;

	// player Buttons
	private Button playButton;
	private Button pauseButton;
	private Button stopButton;
	private Button repeatButton;

	// Wav player
	private WaveformWavPlayer waveformWavPlayer;

	// wav importing runtime

	private boolean isWavImporting;
	/**
	 * Temporary files created once in the constructor; getPlayerWavDataFile and getPlayerWavFile
	 * expose them, and dispose deletes them.
	 */
	private File playerWavDataFile;
	private File playerWavFile;

	// Chart is executing add series dynamically
	private boolean isUpdatingChart = false;

	/**
	 * Tooltip mouse-track listener, kept so removeListeners can detach it.
	 */
	MouseTrackAdapter listener;

	/**
	 * Sample caches behind the charts: monoChartCache in mono mode, upperChartCache and
	 * lowerChartCache in stereo. renewChartCache replaces them before every fetch.
	 */
	ChartCache monoChartCache;
	ChartCache upperChartCache;
	ChartCache lowerChartCache;

	/**
	 * Construct a component.
	 *
	 * @param parent
	 * @param style
	 * @param waveformRendering
	 * @param configured
	 */
	public WaveformRenderingControl(Composite parent, int style, WaveformRendering waveformRendering, Boolean configured) {
		// The order matters: the debug listener is registered first, the properties and caches are
		// set up before the widgets, and the temp files exist before createChart and any player
		// setup.
		super(parent, style);

		// Every debug event from then on reaches handleDebugEvents; dispose removes the listener.
		DebugPlugin.getDefault().addDebugEventListener(this);

		fWaveformRendering = waveformRendering;

		fConfigured = configured;

		// Without a rendering or a properties dialog, fWfInformation stays null and no cache
		// exists; configured must then be false, because the configured branch reads wfProperties.
		if (waveformRendering != null) {
			fMemoryBlock = waveformRendering.getMemoryBlock();

			wfProperties = waveformRendering.getWaveformPropertiesDialog();

			if (wfProperties != null) {

				wfProperties.setRenderingControl(this);
				channel = wfProperties.getDataChannel();
				fWfInformation = new WaveformInformation(wfProperties);

				renewChartCache();
			}
		}

		setLayout(new FillLayout());
		fComposite = new Composite(this, SWT.NONE);
		setContent(fComposite);

		PlatformUI.getWorkbench().getHelpSystem().setHelp(fComposite, HELP_CONTEXT);

		// The file names must exist before a WAV can be written or setupPlayer checks for the
		// file.
		createPlayerFilesName();

		// When configured, the charts are built and the first fetch starts right away through
		// waveformPropertyChanged, and the rate submenu is synchronized with the dialog's play
		// rate.
		if (configured) {
			createChart();
			waveformPropertyChanged();
			updateSelectedRateMenu(wfProperties.getPlaySampleRate());
		}

		// The player starts unavailable until a cursor is placed or a WAV is ready; disablePlayer
		// inside createChart also sets this.
		this.playStatus = WaveformWavPlayer.NOT_AVAILABLE;

		switchImporting(false);
	}

	/**
	 * Chart Cache for Y Series
	 */
	private void renewChartCache() {
		// Each cache is sized to the number of samples, bufferSize / dataLength; for example 4096
		// bytes of 2-byte data give 2048 samples.
		long maxSizeX = fWfInformation.getMaxSizeX();
		int itemCount = fWfInformation.getBufferSize() / fWfInformation.getDataLength();

		// clear cache
		clearCache(monoChartCache);
		clearCache(upperChartCache);
		clearCache(lowerChartCache);

		// renew cache
		if (fWfInformation.getDataChannel() == WAVEFORM_MONO) {
			monoChartCache = new ChartCache(maxSizeX, itemCount, CHART_WIDTH, "waveformMono"); //$NON-NLS-1$
		} else {
			upperChartCache = new ChartCache(maxSizeX, itemCount + (itemCount % 2 > 0 ? 1 : 0), CHART_WIDTH, "waveformUpper"); //$NON-NLS-1$
			lowerChartCache = new ChartCache(maxSizeX, itemCount + (itemCount % 2 > 0 ? 1 : 0), CHART_WIDTH, "waveformLower"); //$NON-NLS-1$
		}
	}

	/**
	 * Clears the given cache's contents if it exists.
	 */
	private void clearCache(ChartCache chartCache) {
		if (chartCache != null) {
			chartCache.clear();
		}
		chartCache = null;
	}

	/**
	 * Waveform property has been changed, rebuild data and redraw.
	 */
	public void waveformPropertyChanged() {
		// Nothing happens before the content composite exists. Afterwards the shared information
		// is refreshed from the dialog first, so both branches see the new settings.
		if (fComposite != null) {

			fWfInformation.updateWaveformInformation(wfProperties);

			int newChannel = wfProperties.getDataChannel();
			// A new channel layout needs different charts, so createChart runs before the refetch.
			// Otherwise the existing charts are kept and only the data, scroll bar, cursors and
			// menu checks are reset.
			if (!fConfigured || channel != newChannel) {
				// mono <-> stereo need recreate chart
				fConfigured = true;
				channel = newChannel;
				createChart();
				updateWaveform();
			} else {
				updateWaveform();

				updateHScrollBar();

				// update Cursor Position
				if (channel == WAVEFORM_MONO) {
					// Moving both cursors to -1 removes them from every plot area of the current
					// layout.
					PlotArea monoPlotArea;
					monoPlotArea = (PlotArea) fMonoChart.getPlotArea();
					monoPlotArea.setfCursorPosition(-1);
					monoPlotArea.setfPlayerCursorPosition(-1);
				} else {
					PlotArea upperPlotArea;
					upperPlotArea = (PlotArea) fStereoUpperChart.getPlotArea();
					upperPlotArea.setfCursorPosition(-1);
					upperPlotArea.setfPlayerCursorPosition(-1);
					PlotArea lowerPlotArea;
					lowerPlotArea = (PlotArea) fStereoLowerChart.getPlotArea();
					lowerPlotArea.setfCursorPosition(-1);
					lowerPlotArea.setfPlayerCursorPosition(-1);
				}

				setupMenuitem(true);

			}
			// Any change drops the player; a new one is built when the refetch writes the WAV
			// file.
			clearPlayer(); // clear audio player when dialog changed

			fWaveformRendering.setDefaultProperty();
		}
	}

	/**
	 * Reads len bytes from the block's base address in chunks of at most MEMORY_FETCH_SIZE. Each
	 * chunk is converted to samples and appended to the caches, and its raw bytes are copied into
	 * one array that becomes the WAV data. It is synchronized so that two fetch threads cannot
	 * fill the caches at the same time.
	 */
	public synchronized void readAndBuildData(int len) throws IOException {
		if (!(fMemoryBlock instanceof IMemoryBlockExtension)) {
			throw new IOException("Memory block class not supported"); //$NON-NLS-1$
		}

		if (len < 0) {
			throw new IndexOutOfBoundsException();
		}

		// For example, len 20000 is read as 8192, 8192 and 3616 bytes at offsets 0, 8192 and
		// 16384.
		byte[] byteData = null;

		try {
			int fetch_offset = 0;
			BigInteger fUnitOffset = BigInteger.ZERO;
			MemoryByte[] bytes = null;
			int[] intValues = null;

			byteData = new byte[len];// for Wav data

			int byteCount = 0;
			while (fetch_offset < len) {
				// Limit max memory fetch size
				int fetch_size = Math.min(len - fetch_offset, MEMORY_FETCH_SIZE);

				// The address is the base address plus the running offset, so every chunk starts
				// right after the previous one.
				bytes = ((IMemoryBlockExtension) fMemoryBlock).getBytesFromAddress(((IMemoryBlockExtension) fMemoryBlock).getBigBaseAddress().add(
						fUnitOffset), fetch_size);

				fUnitOffset = fUnitOffset.add(BigInteger.valueOf(fetch_size));

				// Currently assumes all the memory blocks in a same program have one endianness.
				fIsTargetBigEndian = WavUtils.isTargetBigEndian(bytes);

				intValues = fWfInformation.getNumberConverter().convert(bytes, 1); // byte -> integer

				// fetch data
				cacheData(intValues);

				// copy byte data for wav file
				for (int i = 0; i < fetch_size; i++) {
					byteData[i + fetch_offset] = bytes[i].getValue();
				}
				// end copy
				fetch_offset += MEMORY_FETCH_SIZE;

				byteCount = fetch_offset;
			} // end read bytes

			// With len 0 the loop never runs, byteCount stays 0, and no WAV file or player is
			// created.
			if (byteCount > 0) {
				WavUtils.createWavDataFile(this, byteData);
				WavUtils.createWavFile(this);

				setupPlayer();
			}
		} catch (DebugException e) {
			// Debug failures are rethrown as IOException, so fetchContent has a single exception
			// path.
			throw new IOException(e);
		} finally {
			// finish to add data
			int channel = fWfInformation.getDataChannel();
			if (channel == WAVEFORM_MONO) {
				if (monoChartCache != null) monoChartCache.finishAddData();
			} else if (channel == WAVEFORM_STEREO_UPPER) {
				if (upperChartCache != null) upperChartCache.finishAddData();
				if (lowerChartCache != null) lowerChartCache.finishAddData();
			}
		}
	}

	/**
	 * Return if using Big Endian.
	 *
	 * @return {@code true} if target is using big endian.
	 */
	public boolean isTargetBigEndian() {
		return fIsTargetBigEndian;
	}

	/**
	 * @param intValues
	 */
	private void cacheData(int[] intValues) {
		// stereo
		if (fWfInformation.getDataChannel() != WAVEFORM_MONO) {

			// Stereo samples are interleaved: even positions go to the upper channel and odd ones
			// to the lower. An odd count rounds each half up, for example 5 values give arrays of
			// 3.
			int[] upperValues = new int[intValues.length / 2 + (intValues.length % 2 != 0 ? 1 : 0)];
			int[] lowerValues = new int[intValues.length / 2 + (intValues.length % 2 != 0 ? 1 : 0)];
			for (int i = 0; i < intValues.length; i = i + 2) {
				upperValues[i / 2] = intValues[i];

				// if waveform data is single(mono) data, add all lower values to 0
				if (intValues.length % 2 != 0) {
					lowerValues[i / 2] = 0;
				} else {
					lowerValues[i / 2] = intValues[i + 1];
				}
			}

			if (upperChartCache != null) upperChartCache.addData(upperValues);
			if (lowerChartCache != null) lowerChartCache.addData(lowerValues);
		} else {
			if (monoChartCache != null) monoChartCache.addData(intValues);
		}
	}

	/**
	 * Runs on the fetch thread started by updateWaveform. It reads the whole buffer, then posts
	 * the chart update and redraw to the UI thread.
	 */
	public void fetchContent() {
		if (fWfInformation != null) {
			int bufferSize = fWfInformation.getBufferSize();
			boolean dataRead = false;
			try {

				readAndBuildData(bufferSize);

				dataRead = true;

			} catch (Exception e) {
				e.printStackTrace();
			}
			final boolean updateChart = dataRead;

			// If the content composite is already disposed, nothing is posted.
			if (!getControl().isDisposed()) {
				getControl().getDisplay().asyncExec(new Runnable() {
					@Override
					public void run() {
						// The control may be disposed between posting and running.
						if (fDisposed) {
							return;
						}
						if (updateChart) {
							try {
								// update chart data
								updateDataToChart();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// refresh clears the rendering's pending flag, which lets the next
						// updateWaveform start a fetch. isUpdatingChart is cleared afterwards, so
						// redraw flags set during the fetch stay at NONE until this point.
						refresh();
						displayCursorData();

						isUpdatingChart = false;
					}
				});
			}
		}
	}

	/**
	 * Rebuilds every widget for the current channel: the label, the player buttons, the scroll bar
	 * holder, then one or two charts. The tooltip, menu and menu states come after the charts
	 * because they refer to them, and disablePlayer comes last because it needs both the buttons
	 * and the menu items.
	 */
	private void createChart() {
		// Removes listeners from the old charts and disposes every child of the content composite.
		disposeControl();

		// cursor position label control at top of dialog
		fLabelTop = new Label(fComposite, SWT.NONE);
		fLabelTop.setBounds(30, 10, 400, 20);
		fLabelTop.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLUE));

		// player buttons
		playButton = new Button(fComposite, SWT.NONE);
		playButton.setAlignment(SWT.RIGHT);
		playButton.setBounds(438, 5, 22, 22);
		playButton.setText(""); //$NON-NLS-1$
		playButton.setImage(ResourceManager.getPluginImage("com.velrator.cdt.debug.waveform", "icons/player_play.png")); //$NON-NLS-1$ //$NON-NLS-2$
		playButton.setToolTipText(Messages.WaveformWavPlayer_playLabel);
		// Each player button runs the same action as its menu item, refreshes the menu states,
		// then puts the keyboard focus back on the chart so the key shortcuts keep working.
		playButton.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				play();
				setupMenuitem(false);
				focusToChart();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				// nothing to do
			}
		});

		pauseButton = new Button(fComposite, SWT.NONE);
		pauseButton.setBounds(464, 5, 22, 22);
		pauseButton.setText(""); //$NON-NLS-1$
		pauseButton.setImage(ResourceManager.getPluginImage("com.velrator.cdt.debug.waveform", "icons/player_pause.png")); //$NON-NLS-1$ //$NON-NLS-2$
		pauseButton.setToolTipText(Messages.WaveformWavPlayer_pauseLabel);
		pauseButton.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				pause();
				setupMenuitem(false);
				focusToChart();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				// nothing to do
			}
		});

		stopButton = new Button(fComposite, SWT.NONE);
		stopButton.setBounds(490, 5, 22, 22);
		stopButton.setText(""); //$NON-NLS-1$
		stopButton.setImage(ResourceManager.getPluginImage("com.velrator.cdt.debug.waveform", "icons/player_stop.png")); //$NON-NLS-1$ //$NON-NLS-2$
		stopButton.setToolTipText(Messages.WaveformWavPlayer_stopLabel);
		stopButton.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				stop();
				setupMenuitem(false);
				focusToChart();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				// nothing to do
			}
		});

		// A toggle button; its pressed state is kept in line with isRepeatON by
		// setupRepeatControls.
		repeatButton = new Button(fComposite, SWT.TOGGLE);
		repeatButton.setBounds(516, 5, 32, 22);
		repeatButton.setText(""); //$NON-NLS-1$
		repeatButton.setImage(ResourceManager.getPluginImage("com.velrator.cdt.debug.waveform", "icons/player_repeat.png")); //$NON-NLS-1$ //$NON-NLS-2$
		repeatButton.setToolTipText(Messages.WaveformWavPlayer_repeatLabel);
		repeatButton.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				isRepeatON = !isRepeatON;
				setupRepeatControls();
				focusToChart();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				// nothing to do
			}
		});

		fCompositeScrollBar = new Composite(fComposite, SWT.H_SCROLL);
		if (channel == WAVEFORM_MONO) {
			fMonoChart = new Chart(fComposite, SWT.NONE, fWfInformation);
			fMonoChart.setSize(WaveformInformation.WIDTH_OF_CHART, WaveformInformation.HEIGHT_OF_CHART);
			fMonoChart.setBounds(WaveformInformation.MARGIN_LEFT, WaveformInformation.MARGIN_TOP, WaveformInformation.WIDTH_OF_CHART, WaveformInformation.HEIGHT_OF_CHART);

			initializeChart(fMonoChart, "MomoSerial"); //$NON-NLS-1$
			addListeners(fMonoChart);

			fCompositeScrollBar.setBounds(33, 330, 517, 25);

		} else {
			// The two stereo charts are stacked: the upper one at the top margin, the lower one at
			// y 170 with height 160.
			fStereoUpperChart = new Chart(fComposite, SWT.NONE, fWfInformation);
			fStereoLowerChart = new Chart(fComposite, SWT.NONE, fWfInformation);

			fStereoUpperChart.setSize(WaveformInformation.WIDTH_OF_CHART, WaveformInformation.HEIGHT_OF_STEREO);
			fStereoUpperChart.setBounds(WaveformInformation.MARGIN_LEFT, WaveformInformation.MARGIN_TOP, WaveformInformation.WIDTH_OF_CHART, WaveformInformation.HEIGHT_OF_STEREO);
			fStereoLowerChart.setSize(WaveformInformation.WIDTH_OF_CHART, 160);
			fStereoLowerChart.setBounds(WaveformInformation.MARGIN_LEFT, 170, WaveformInformation.WIDTH_OF_CHART, 160);
			initializeChart(fStereoUpperChart, "UpperStereoSerial"); //$NON-NLS-1$
			initializeChart(fStereoLowerChart, "LowerStereoSerial"); //$NON-NLS-1$

			addListeners(fStereoUpperChart);
			addListeners(fStereoLowerChart);

			fCompositeScrollBar.setBounds(33, 330, 517, 25);
		}

		// Sizes the content composite to its preferred size so the scrolled composite can scroll
		// over it.
		fComposite.setSize(fComposite.computeSize(-1, -1));

		initializeHScrollBar();

		createToolTip();

		createMenuItems();

		setupMenuitem(true);

		disablePlayer();
	}

	/**
	 * Takes the horizontal bar of the holder composite, shows it, routes its selection events to
	 * handleEvent and sets its range from the shared state.
	 */
	private void initializeHScrollBar() {

		if (fCompositeScrollBar != null)
			hBar = fCompositeScrollBar.getHorizontalBar();

		// add ScrollBar listener
		if (hBar != null) {
			hBar.setVisible(true);

			hBar.addListener(SWT.Selection, this);
		}

		updateHScrollBar();
	}

	/**
	 * Maximum is the total sample range, thumb is one page of samples, and selection is the first
	 * visible sample. For example, 2048 samples viewed 256 at a time starting at 512 give max
	 * 2048, thumb 256 and selection 512. Long values are cast to int.
	 */
	private void updateHScrollBar() {
		if (hBar != null) {
			int maxX = (int) fWfInformation.getMaxSizeX();
			int startX = (int) fWfInformation.getStart();
			int widthOfOnePage = fWfInformation.getSizeX();

			// update scroll bar range
			hBar.setMaximum(maxX);

			// update thumb width of the scroll bar
			hBar.setThumb(widthOfOnePage);

			// update current position of the scroll bar
			hBar.setSelection(startX);
		}
	}

	/**
	 * handle scroll bar event
	 *
	 * @param event
	 */
	private void handleScrollBarEvent(Event event) {
		switch (event.detail) {
			case SWT.DRAG:
				handleScrollBarDrag(event);
				break;

			case SWT.ARROW_UP:
			case SWT.ARROW_DOWN:
				handleScrollBarArrow(event);
				break;

			case SWT.PAGE_UP:
				// left scroll button
				scrollLeft();
				break;

			case SWT.PAGE_DOWN:
				// right scroll button
				scrollRight();
				break;

			case SWT.HOME:
				// show the top of waveform
				scrollTop();
				break;

			case SWT.END:
				// show the end of waveform
				scrollEnd();
				break;

			default:
				break;
		}

	}

	/**
	 * Snaps a drag to a page boundary: for example, selection 700 with thumb 256 gives page 2, so
	 * the view starts at sample 512. Selections past the waveform length are pulled back first.
	 */
	private void handleScrollBarDrag(Event event) {
		ScrollBar hBar = (ScrollBar) event.widget;

		if (hBar != null) {
			// get scroll bar current position
			// the scroll bar range is [0, waveformLength]
			int waveformLength = (int) fWfInformation.getWaveformLeng();
			int selection = hBar.getSelection();
			if (selection > waveformLength) {
				selection = waveformLength;
				hBar.setSelection(selection);
			}

			int thumb = hBar.getThumb();
			int pageIndex = selection / thumb;
			scrollToPage(pageIndex);
		}
	}

	/**
	 * Unlike a drag, an arrow step scrolls to the exact selection without snapping to a page,
	 * after clamping it to the waveform length.
	 */
	private void handleScrollBarArrow(Event event) {
		ScrollBar hBar = (ScrollBar) event.widget;

		if (hBar != null) {
			int selection = hBar.getSelection();

			// the scroll bar range is [0, waveformLength]
			int waveformLeng = (int) fWfInformation.getWaveformLeng();
			if (selection > waveformLeng) {
				selection = waveformLeng;
			}

			scrollTo(selection);
		}
	}

	/**
	 * Sets the visible x range to one page from the current start and the y range from the data
	 * size. The y axis goes on the secondary side; titles and legend are hidden. Compression is
	 * enabled, and one red line series is created with the given id, which later lookups use.
	 */
	private void initializeChart(Chart chart, String SeriesID) {
		if (chart != null) {
			long startX = fWfInformation.getStart();
			long scaleX = fWfInformation.getSizeX();

			AxisSet mAxiset = (AxisSet) chart.getAxisSet();

			// set the visible x range
			IAxis mXaxis = mAxiset.getXAxis(0);
			mXaxis.setRange(new Range(startX, startX + scaleX));

			IAxis yAxis = mAxiset.getYAxis(0);
			yAxis.setPosition(IAxis.Position.Secondary);
			yAxis.setRange(fWfInformation.adjustYRange());

			// The x tick labels are hidden on the upper stereo chart, leaving them on the lower
			// one, which sits directly beneath it.
			if (SeriesID == "UpperStereoSerial") { //$NON-NLS-1$
				mXaxis.getTick().setVisible(false);
			}
			// not visible for titles
			mXaxis.getTitle().setVisible(false);
			yAxis.getTitle().setVisible(false);
			chart.getTitle().setVisible(false);
			chart.getLegend().setVisible(false);

			chart.enableCompress(true);

			// series
			ISeriesSet seriesSet = chart.getSeriesSet();
			LineSeries series = (LineSeries) seriesSet.createSeries(ISeries.SeriesType.LINE, SeriesID);
			series.setSymbolType(ILineSeries.PlotSymbolType.NONE);
			series.setLineColor(Display.getDefault().getSystemColor(SWT.COLOR_RED));
		}
	}

	/**
	 * This object is the single listener for the plot area's keys, clicks, double clicks, wheel
	 * and selection. Focus goes to the plot area so key presses reach handleKeyDownEvent.
	 */
	private void addListeners(Chart chart) {
		if (chart != null) {
			Composite plotArea = chart.getPlotArea();

			plotArea.addListener(SWT.Selection, this);
			plotArea.addListener(SWT.KeyDown, this);
			plotArea.addListener(SWT.MouseDoubleClick, this);
			plotArea.addListener(SWT.MouseDown, this);
			plotArea.addListener(SWT.MouseVerticalWheel, this);
			plotArea.addPaintListener(this);
			plotArea.setFocus();
		}
	}

	/**
	 * Detaches everything addListeners attached, plus the menu item listeners that are not yet
	 * disposed and the tooltip listener. The tooltip field is set to null after the first chart,
	 * so for the second stereo chart the tooltip step is skipped. The menu items must already
	 * exist.
	 */
	private void removeListeners(Chart chart) {
		if (chart != null) {
			Composite plotArea = chart.getPlotArea();

			plotArea.removeListener(SWT.Selection, this);
			plotArea.removeListener(SWT.KeyDown, this);
			plotArea.removeListener(SWT.MouseDoubleClick, this);
			plotArea.removeListener(SWT.MouseDown, this);
			plotArea.removeListener(SWT.MouseVerticalWheel, this);
			plotArea.removePaintListener(this);

			// menu
			if (!zoomInMenuItem.isDisposed()) {
				zoomInMenuItem.removeListener(SWT.Selection, this);
			}
			if (!zoomOutMenuItem.isDisposed()) {
				zoomOutMenuItem.removeListener(SWT.Selection, this);
			}
			if (!resetZoomMenuItem.isDisposed()) {
				resetZoomMenuItem.removeListener(SWT.Selection, this);
			}
			if (!zoomX2MenuItem.isDisposed()) {
				zoomX2MenuItem.removeListener(SWT.Selection, this);
			}
			if (!zoomX4MenuItem.isDisposed()) {
				zoomX4MenuItem.removeListener(SWT.Selection, this);
			}
			if (!zoomX8MenuItem.isDisposed()) {
				zoomX8MenuItem.removeListener(SWT.Selection, this);
			}
			if (!scale128MenuItem.isDisposed()) {
				scale128MenuItem.removeListener(SWT.Selection, this);
			}
			if (!scale256MenuItem.isDisposed()) {
				scale256MenuItem.removeListener(SWT.Selection, this);
			}
			if (!scale512MenuItem.isDisposed()) {
				scale512MenuItem.removeListener(SWT.Selection, this);
			}
			if (!clearCursorMenuItem.isDisposed()) {
				clearCursorMenuItem.removeListener(SWT.Selection, this);
			}
			if (!sampleInfoMenuItem.isDisposed()) {
				sampleInfoMenuItem.removeListener(SWT.Selection, this);
			}
			if (!propertiesMenuItem.isDisposed()) {
				propertiesMenuItem.removeListener(SWT.Selection, this);
			}
			if (!jumpMemoryMenuItem.isDisposed()) {
				jumpMemoryMenuItem.removeListener(SWT.Selection, this);
			}
			// tooltip
			if (listener != null) {
				plotArea.removeMouseTrackListener(listener);
				listener = null;
			}
		}
	}

	/**
	 * With init, the magnification checks reset to x2 and the scale checks to 512. The zoom items
	 * then follow the zoom state, and the cursor-dependent items follow whether a cursor is shown.
	 */
	private void setupMenuitem(Boolean init) {
		if (init) {
			zoomX2MenuItem.setSelection(true);
			zoomX4MenuItem.setSelection(false);
			zoomX8MenuItem.setSelection(false);

			scale128MenuItem.setSelection(false);
			scale256MenuItem.setSelection(false);
			scale512MenuItem.setSelection(true);
		}

		if (fWfInformation != null) {
			// set enabled of Zoom menu(in/out/reset)

			if (fWfInformation.getZoomState() == WaveformInformation.ZOOM_STATE_INITIAL) {
				zoomInMenuItem.setEnabled(true);
				zoomOutMenuItem.setEnabled(false);
				resetZoomMenuItem.setEnabled(false);
			} else if (fWfInformation.getZoomState() == WaveformInformation.ZOOM_STATE_MIDDLE) {
				zoomOutMenuItem.setEnabled(true);
				resetZoomMenuItem.setEnabled(true);
				zoomInMenuItem.setEnabled(true);
			} else if (fWfInformation.getZoomState() == WaveformInformation.ZOOM_STATE_MAX) {
				zoomOutMenuItem.setEnabled(true);
				resetZoomMenuItem.setEnabled(true);
				zoomInMenuItem.setEnabled(false);
			}

			// This overrides the zoom-state checks above, so a waveform this short never offers
			// any zoom item.
			if (fWfInformation.getMaxSizeX() <= WaveformInformation.SIZEX_MIN) { // displays <= 8 samples, can not be zoomed in
				zoomInMenuItem.setEnabled(false);
				zoomOutMenuItem.setEnabled(false);
				resetZoomMenuItem.setEnabled(false);
			}

			if (fWfInformation.getCursorFlag()) {
				// Clear Cursor is offered only when playback is stopped or toHome is set, so the
				// cursor cannot be cleared during playback.
				if (playStatus == WaveformWavPlayer.STOPPED || toHome) {
					clearCursorMenuItem.setEnabled(true);
				} else {
					clearCursorMenuItem.setEnabled(false);
				}
				sampleInfoMenuItem.setEnabled(true);
				jumpMemoryMenuItem.setEnabled(true);

			} else {
				clearCursorMenuItem.setEnabled(false);
				sampleInfoMenuItem.setEnabled(false);
				jumpMemoryMenuItem.setEnabled(false);
			}
		}
	}

	/**
	 * Builds the popup in this order: player, rate submenu, zoom, magnification submenu, scale
	 * submenu, cursor, memory, sample information and properties. Every actionable item reports to
	 * handleEvent. The old menu is disposed first, so repeated chart rebuilds do not pile up
	 * menus.
	 */
	private void createMenuItems() {

		if (menu != null && !menu.isDisposed()) {
			menu.dispose();
		}
		menu = new Menu(fComposite);
		fComposite.setMenu(menu);

		// The menu is set on each chart and on its plot area, so a right click anywhere on the
		// chart opens it.
		if (channel == WAVEFORM_MONO) {
			fMonoChart.setMenu(menu);
			fMonoChart.getPlotArea().setMenu(menu);
		} else {
			fStereoUpperChart.setMenu(menu);
			fStereoUpperChart.getPlotArea().setMenu(menu);

			fStereoLowerChart.setMenu(menu);
			fStereoLowerChart.getPlotArea().setMenu(menu);
		}

		// player
		playMenuItem = new MenuItem(menu, SWT.PUSH);
		playMenuItem.setText(Messages.Waveform_Popup_Play);
		playMenuItem.addListener(SWT.Selection, this);
		playMenuItem.setEnabled(true);

		pauseMenuItem = new MenuItem(menu, SWT.PUSH);
		pauseMenuItem.setText(Messages.Waveform_Popup_Pause);
		pauseMenuItem.addListener(SWT.Selection, this);
		pauseMenuItem.setEnabled(false);

		stopMenuItem = new MenuItem(menu, SWT.PUSH);
		stopMenuItem.setText(Messages.Waveform_Popup_Stop);
		stopMenuItem.addListener(SWT.Selection, this);
		stopMenuItem.setEnabled(true);

		repeatMenuItem = new MenuItem(menu, SWT.CHECK);
		repeatMenuItem.setText(Messages.Waveform_Popup_Repeat);
		repeatMenuItem.addListener(SWT.Selection, this);
		repeatMenuItem.setEnabled(true);

		playSampleRate = new MenuItem(menu, SWT.CASCADE);
		playSampleRate.setText(Messages.Waveform_Popup_PlaySampleRate);

		Menu playSampleRateMenu = new Menu(playSampleRate);
		playSampleRate.setMenu(playSampleRateMenu);

		// create submenu items
		String[] listRates = WaveformWavPlayer.SUPPORTED_RATES;
		int ratesLength = listRates.length;

		// Maps each rate string to its check item; clearRateSelection and updateSelectedRateMenu
		// look items up by the same strings.
		rateMenusMap = new HashMap<String, MenuItem>();

		for (int i = 0; i < ratesLength; i++) {
			MenuItem m = new MenuItem(playSampleRateMenu, SWT.CHECK);
			m.setText(listRates[i]);
			m.addListener(SWT.Selection, this);

			// Only the entry equal to currentSampleRate starts checked; if no entry matches, none
			// is checked.
			if (listRates[i].equals(String.valueOf(currentSampleRate))) {
				m.setSelection(true);
			}

			rateMenusMap.put(listRates[i], m);
		}

		// add separator
		new MenuItem(menu, SWT.SEPARATOR);

		// Zoom
		zoomInMenuItem = new MenuItem(menu, SWT.PUSH);
		zoomInMenuItem.setText(Messages.Waveform_Popup_ZoomIn);
		zoomInMenuItem.addListener(SWT.Selection, this);

		zoomOutMenuItem = new MenuItem(menu, SWT.PUSH);
		zoomOutMenuItem.setText(Messages.Waveform_Popup_ZoomOut);
		zoomOutMenuItem.addListener(SWT.Selection, this);

		resetZoomMenuItem = new MenuItem(menu, SWT.PUSH);
		resetZoomMenuItem.setText(Messages.Waveform_Popup_ResetZoom);
		resetZoomMenuItem.addListener(SWT.Selection, this);

		zoomMagnificationMenuItem = new MenuItem(menu, SWT.CASCADE);
		zoomMagnificationMenuItem.setText(Messages.Waveform_Popup_ZoomMagnification);

		Menu zoomMagnificationMenu = new Menu(zoomMagnificationMenuItem);
		zoomMagnificationMenuItem.setMenu(zoomMagnificationMenu);

		zoomX2MenuItem = new MenuItem(zoomMagnificationMenu, SWT.CHECK);
		zoomX2MenuItem.setText(Messages.Waveform_Popup_ZoomX2);
		zoomX2MenuItem.addListener(SWT.Selection, this);

		zoomX4MenuItem = new MenuItem(zoomMagnificationMenu, SWT.CHECK);
		zoomX4MenuItem.setText(Messages.Waveform_Popup_ZoomX4);
		zoomX4MenuItem.addListener(SWT.Selection, this);

		zoomX8MenuItem = new MenuItem(zoomMagnificationMenu, SWT.CHECK);
		zoomX8MenuItem.setText(Messages.Waveform_Popup_ZoomX8);
		zoomX8MenuItem.addListener(SWT.Selection, this);

		new MenuItem(menu, SWT.SEPARATOR);

		// Scale
		scaleMenuItem = new MenuItem(menu, SWT.CASCADE);
		scaleMenuItem.setText(Messages.Waveform_Popup_Scale);

		Menu scaleMenu = new Menu(scaleMenuItem);
		scaleMenuItem.setMenu(scaleMenu);

		scale128MenuItem = new MenuItem(scaleMenu, SWT.CHECK);
		scale128MenuItem.setText(Messages.Waveform_Popup_Scale128);
		scale128MenuItem.addListener(SWT.Selection, this);

		scale256MenuItem = new MenuItem(scaleMenu, SWT.CHECK);
		scale256MenuItem.setText(Messages.Waveform_Popup_Scale256);
		scale256MenuItem.addListener(SWT.Selection, this);

		scale512MenuItem = new MenuItem(scaleMenu, SWT.CHECK);
		scale512MenuItem.setText(Messages.Waveform_Popup_Scale512);
		scale512MenuItem.addListener(SWT.Selection, this);

		// ClearCursor
		clearCursorMenuItem = new MenuItem(menu, SWT.PUSH);
		clearCursorMenuItem.setText(Messages.Waveform_Popup_ClearCursor);
		clearCursorMenuItem.addListener(SWT.Selection, this);

		jumpMemoryMenuItem = new MenuItem(menu, SWT.PUSH);
		jumpMemoryMenuItem.setText(Messages.Waveform_Popup_JumpToMemory);
		jumpMemoryMenuItem.addListener(SWT.Selection, this);

		sampleInfoMenuItem = new MenuItem(menu, SWT.PUSH);
		sampleInfoMenuItem.setText(Messages.Waveform_Popup_SampleInfo);
		sampleInfoMenuItem.addListener(SWT.Selection, this);

		propertiesMenuItem = new MenuItem(menu, SWT.PUSH);
		propertiesMenuItem.setText(Messages.Waveform_Popup_Properties);
		propertiesMenuItem.addListener(SWT.Selection, this);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt.widgets .Event)
	 */
	@Override
	public void handleEvent(Event event) {
		// Single dispatcher for every widget event this object is registered for; types not listed
		// are ignored.
		switch (event.type) {
			case SWT.KeyDown:
				handleKeyDownEvent(event);
				break;

			case SWT.MouseDown:
				handleMouseDownEvent(event);
				break;

			case SWT.MouseDoubleClick:
				handleMouseDoubleClick(event);
				break;

			case SWT.Selection:
				handleSelectionEvent(event);
				break;

			case SWT.MouseVerticalWheel:
				handleMouseWheelEvent(event);
				break;
			default:
				break;
		}
	}

	private void handleMouseDoubleClick(Event event) {
		// Mouse double click
		openSampleInformationDialog();
	}

	/**
	 * open sample information dialog
	 */
	private void openSampleInformationDialog() {
		// Collects the cursor's sample index and channel values, then opens the shared modeless
		// dialog with them.
		int dataSize = fWfInformation.getDataSize();
		int ySize = fWfInformation.getYSize();
		int channel = fWfInformation.getDataChannel();

		int[] data = new int[3];
		getCursorData(data);

		this.getSampleInformationDialog().open(dataSize, ySize, channel, data[0], data[1], data[2]);
	}

	/**
	 * Fills data with the cursor sample index, the upper or mono value, and the lower value. The
	 * values come from the caches, not from the chart series. Entries stay 0 when the charts are
	 * missing or the series has no Y data; in mono, data[2] is never written.
	 */
	private void getCursorData(int[] data) {
		int channel = fWfInformation.getDataChannel();
		data[0] = (int) fWfInformation.getCursorPos();
		if (channel == WAVEFORM_MONO) {
			if (fMonoChart != null) {
				PlotArea plot = (PlotArea) fMonoChart.getPlotArea();
				double[] YSeria = plot.getSeriesSet().getSeries()[0].getYSeries();
				if (YSeria == null) {
					return;
				}

				int[] tempData = new int[1];
				monoChartCache.getData(tempData, data[0]);
				data[1] = tempData[0];
			}
		} else {
			if ((fStereoUpperChart == null) || (fStereoLowerChart == null)) {
				return;
			}

			PlotArea upperPlot = (PlotArea) fStereoUpperChart.getPlotArea();
			double[] YSeria = upperPlot.getSeriesSet().getSeries()[0].getYSeries();
			if (YSeria == null) {
				return;
			}

			int[] tempData = new int[1];
			upperChartCache.getData(tempData, data[0]);
			data[1] = tempData[0];
			lowerChartCache.getData(tempData, data[0]);
			data[2] = tempData[0];
		}
	}

	/**
	 * Modeless, so the user can keep working in the chart while it is open; the same instance is
	 * reused until dispose drops it.
	 */
	private SampleInformationDialog getSampleInformationDialog() {
		if (fSampleInformationDlg == null) {
			fSampleInformationDlg = new SampleInformationDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), SWT.MODELESS
					| SWT.DIALOG_TRIM);
		}
		return fSampleInformationDlg;
	}

	/**
	 * Menu items are told apart by their text, compared with the message strings. Any item whose
	 * text matches none of the named labels reaches the final branch, which first clears every
	 * rate check mark and then looks for a rate with the same text. setupMenuitem(false) then
	 * refreshes the enabled states. Scroll bar events are handled and the bar is resynchronized
	 * with the shared state.
	 */
	private void handleSelectionEvent(Event event) {

		if (event.widget instanceof MenuItem) {
			MenuItem menuItem = (MenuItem) event.widget;

			// The magnification and scale groups act like radio groups: the chosen check is set
			// and the other two cleared before the value is stored.
			if (menuItem.getText().equals(Messages.Waveform_Popup_ZoomX2)) {
				zoomX2MenuItem.setSelection(true);
				zoomX4MenuItem.setSelection(false);
				zoomX8MenuItem.setSelection(false);

				setZoomMagnification(WaveformInformation.ZOOM_MAGNIFICATION_2);
			} else if (menuItem.getText().equals(Messages.Waveform_Popup_ZoomX4)) {
				zoomX2MenuItem.setSelection(false);
				zoomX4MenuItem.setSelection(true);
				zoomX8MenuItem.setSelection(false);

				setZoomMagnification(WaveformInformation.ZOOM_MAGNIFICATION_4);
			} else if (menuItem.getText().equals(Messages.Waveform_Popup_ZoomX8)) {
				zoomX2MenuItem.setSelection(false);
				zoomX4MenuItem.setSelection(false);
				zoomX8MenuItem.setSelection(true);

				setZoomMagnification(WaveformInformation.ZOOM_MAGNIFICATION_8);
			} else if (menuItem.getText().equals(Messages.Waveform_Popup_Scale128)) {
				scale128MenuItem.setSelection(true);
				scale256MenuItem.setSelection(false);
				scale512MenuItem.setSelection(false);

				setScaleSize(WaveformInformation.SCALE_SIZE_128);
			} else if (menuItem.getText().equals(Messages.Waveform_Popup_Scale256)) {
				scale128MenuItem.setSelection(false);
				scale256MenuItem.setSelection(true);
				scale512MenuItem.setSelection(false);

				setScaleSize(WaveformInformation.SCALE_SIZE_256);
			} else if (menuItem.getText().equals(Messages.Waveform_Popup_Scale512)) {
				scale128MenuItem.setSelection(false);
				scale256MenuItem.setSelection(false);
				scale512MenuItem.setSelection(true);

				setScaleSize(WaveformInformation.SCALE_SIZE_512);
			} else if (menuItem.getText().equals(Messages.Waveform_Popup_ZoomIn)) {
				zoomIn();
			} else if (menuItem.getText().equals(Messages.Waveform_Popup_ZoomOut)) {
				zoomOut();
			} else if (menuItem.getText().equals(Messages.Waveform_Popup_ResetZoom)) {
				resetZoom();
			} else if (menuItem.getText().equals(Messages.Waveform_Popup_ClearCursor)) {
				// Clearing the cursor also disables the player, because playback starts from the
				// cursor.
				clearCursorMenuItem.setEnabled(false);
				sampleInfoMenuItem.setEnabled(false);
				jumpMemoryMenuItem.setEnabled(false);

				clearCursor();
				disablePlayer();

			} else if (menuItem.getText().equals(Messages.Waveform_Popup_JumpToMemory)) {
				jumpToMemory();
			} else if (menuItem.getText().equals(Messages.Waveform_Popup_SampleInfo)) {
				openSampleInformationDialog();
			} else if (menuItem.getText().equals(Messages.Waveform_Popup_Properties)) {
				// Closes the sample dialog before the properties dialog opens.
				getSampleInformationDialog().closeSampleDialog();
				if (wfProperties.open() == Window.OK) {

					displayCursorData();
				}
			} else if (menuItem.getText().equals(Messages.WaveformWavPlayer_playLabel)) {
				play();
			} else if (menuItem.getText().equals(Messages.WaveformWavPlayer_pauseLabel)) {
				pause();
			} else if (menuItem.getText().equals(Messages.WaveformWavPlayer_stopLabel)) {
				stop();
			} else if (menuItem.getText().equals(Messages.WaveformWavPlayer_repeatLabel)) {
				isRepeatON = !isRepeatON;
				setupRepeatControls();
			} else {

				String[] listRates = WaveformWavPlayer.SUPPORTED_RATES;
				int ratesLength = listRates.length;

				clearRateSelection();

				for (int i = 0; i < ratesLength; i++) {
					if (menuItem.getText().equals(listRates[i])) {
						// A rate change closes the current player, drops it, rewrites the WAV file
						// and builds a new player. Any failure is ignored and leaves the new rate
						// checked.
						try {
							currentSampleRate = Integer.parseInt(listRates[i]);
							menuItem.setSelection(true);

							interruptSound();
							waveformWavPlayer = null;

							WavUtils.createWavFile(this);

							setupPlayer();
						} catch (Exception e) {
							// nothing to do
						}

						break;
					}
				}
			}
			setupMenuitem(false);

		} else if (event.widget instanceof ScrollBar) {
			// handle scroll bar event
			handleScrollBarEvent(event);

			updateHScrollBar();
		}
	}

	/**
	 * Creates a rendering of the given type, initializes it with the container pane of the given
	 * id and the memory block, and adds it to that container.
	 */
	private IMemoryRendering createRenderingInContainer(IMemoryBlock memoryBlock, IMemoryRenderingSite memRendSite, IMemoryRenderingType renderingType,
			String paneId) throws CoreException {
		IMemoryRendering rendering = renderingType.createRendering();
		IMemoryRenderingContainer container = memRendSite.getContainer(paneId);
		rendering.init(container, memoryBlock);
		container.addMemoryRendering(rendering);
		return rendering;
	}

	/**
	 * open and make the memory display to be front and post format and address
	 */
	private void jumpToMemory() {
		// Reuses a hex integer rendering of the same memory block from the container, or creates
		// one. It then brings that rendering's tab to the front and schedules two UI jobs. The
		// format job runs after 100 ms and the address job after 300 ms, so the column format is
		// applied before the view moves to the cursor's address.
		hexIntRendering = null; // destroy

		IMemoryRenderingContainer container = fWaveformRendering.getMemoryRenderingContainer();
		IMemoryRenderingSite memoryRenderingSite = container.getMemoryRenderingSite();

		IMemoryRendering[] renderings = container.getRenderings();

		for (int i = 0; i < renderings.length; i++) {
			if (renderings[i] instanceof HexIntegerRendering && fMemoryBlock == renderings[i].getMemoryBlock()) {
				hexIntRendering = (HexIntegerRendering) renderings[i];
				break;
			}
		}

		if (hexIntRendering == null) {
			IMemoryRenderingType renderingType = DebugUITools.getMemoryRenderingManager().getRenderingType("org.eclipse.debug.ui.rendering.hexint"); //$NON-NLS-1$
			try {
				String viewID = "org.eclipse.debug.ui.MemoryView.RenderingViewPane.1"; //$NON-NLS-1$
				hexIntRendering = (HexIntegerRendering) createRenderingInContainer(fMemoryBlock, memoryRenderingSite, renderingType, viewID);
			} catch (CoreException e) {
				e.printStackTrace();
			}
		}

		if (hexIntRendering != null) {

			// The rendering site is cast to the memory view, so this only works when the waveform
			// is hosted there; another site gives a ClassCastException.
			MemoryView memoryView = (MemoryView) memoryRenderingSite;
			RenderingViewPane viewPane = (RenderingViewPane) memoryView.getViewPane("org.eclipse.debug.ui.MemoryView.RenderingViewPane.1"); //$NON-NLS-1$
			IMemoryViewTab[] viewTabs = viewPane.getAllViewTabs();
			for (IMemoryViewTab viewTab : viewTabs) {
				if (viewTab.getRendering() == hexIntRendering) {
					viewPane.moveToTop(viewTab);
				}
			}

			UIJob formatUiJob = new UIJob("set format table for Hex Integer rendering") { //$NON-NLS-1$
				@Override
				public IStatus runInUIThread(IProgressMonitor progressMonitor) {

					// data size 0: byte, 1: word, 2: double word
					int dataSize = fWfInformation.getDataSize();
					// Column width follows the sample size: 1, 2 or 4 bytes for data sizes 0, 1
					// and 2. Other sizes leave the format unchanged.
					if (dataSize == 0) {
						hexIntRendering.format(16, 1);
					} else if (dataSize == 1) {
						hexIntRendering.format(16, 2);
					} else if (dataSize == 2) {
						hexIntRendering.format(16, 4);
					}
					return Status.OK_STATUS;
				}
			};

			formatUiJob.setSystem(true);
			formatUiJob.schedule(100);

			// Go to the address
			UIJob addressUiJob = new UIJob("go to address on Hex Integer rendering") { //$NON-NLS-1$
				@Override
				public IStatus runInUIThread(IProgressMonitor progressMonitor) {
					try {
						// The address is computed when the job runs, so it uses the cursor
						// position at that time.
						int x = (int) (fWfInformation.getCursorPos());

						BigInteger address = getAddress(x);

						hexIntRendering.goToAddress(address);
					} catch (DebugException e) {
						return new Status(IStatus.ERROR, "com.velrator.cdt.debug.waveform", 4, //$NON-NLS-1$
								Messages.WaveformRenderingControl_FailedToJumpError, null);
					}

					return Status.OK_STATUS;
				}
			};
			addressUiJob.setSystem(true);
			addressUiJob.schedule(300);
		}
	}

	/**
	 * Arrow keys move the cursor one sample when playback is stopped. Home and End jump to either
	 * end of the waveform, and +, -, = and keypad +/- zoom. Space toggles between playing and
	 * stopped, and p pauses. On the keyboard, Page Up moves the view forward and Page Down back,
	 * the reverse of how the scroll bar's page details are mapped.
	 */
	private void handleKeyDownEvent(Event event) {
		int key = event.keyCode;

		switch (key) {
			case SWT.ARROW_LEFT:
				moveLeftCursor();
				displayCursorData();
				break;

			case SWT.ARROW_RIGHT:
				moveRightCursor();
				displayCursorData();
				break;

			case SWT.PAGE_UP:
				scrollRight();
				break;

			case SWT.PAGE_DOWN:
				scrollLeft();
				break;

			case SWT.HOME:
				// show the top of waveform
				scrollTop();
				break;

			case SWT.END:
				// show the end of waveform
				scrollEnd();
				break;

			case SWT.KEYPAD_ADD:
				zoomIn();
				break;

			case SWT.KEYPAD_SUBTRACT:
				zoomOut();
				break;

			case ' ': {
				// play button
				if (this.playStatus != WaveformWavPlayer.NOT_AVAILABLE) {
					// Space resumes from PAUSED as well as from STOPPED; while playing it stops.
					if (this.playStatus == WaveformWavPlayer.STOPPED || this.playStatus == WaveformWavPlayer.PAUSED) {
						play();
					} else {
						stop();
					}
				}
				break;
			}

			case '-':
				zoomOut();
				break;

			case '=':
				zoomIn();
				break;

			case 'p': {
				// pause button
				if (this.playStatus == WaveformWavPlayer.PLAYING) {
					pause();
				}
				break;
			}

			default:
				break;
		}
	}

	/**
	 * Only the left button acts, and only while playback is stopped or unavailable. The click puts
	 * the cursor at the clicked sample on every chart and marks the player stopped, which enables
	 * Play. It also enables the cursor menu items and the rate menu, and updates the sample
	 * dialog.
	 */
	private void handleMouseDownEvent(Event event) {
		int mousebtn = event.button;

		if (mousebtn == 1) {
			if (playStatus == WaveformWavPlayer.STOPPED || playStatus == WaveformWavPlayer.NOT_AVAILABLE) { // disable create cursor if play

				if (channel == WAVEFORM_MONO) {
					PlotArea plot;
					plot = (PlotArea) fMonoChart.getPlotArea();
					plot.setfCursorPosition(fWfInformation.adjustCursorPos(event.x));
				} else {

					PlotArea plot;
					plot = (PlotArea) fStereoUpperChart.getPlotArea();
					plot.setfCursorPosition(fWfInformation.adjustCursorPos(event.x));

					plot = (PlotArea) fStereoLowerChart.getPlotArea();
					plot.setfCursorPosition(fWfInformation.adjustCursorPos(event.x));
				}
				// Reads the cursor sample back from the shared state after the plot areas were
				// positioned, and keeps it as the playback start.
				this.playerStartPos = fWfInformation.getCursorPos();

				// Placing a cursor is what makes the player usable: after disablePlayer the status
				// is NOT_AVAILABLE, and it becomes STOPPED here.
				playStatus = WaveformWavPlayer.STOPPED;
				fWfInformation.setCursorFlag(true);
				toHome = true;

				setupStopMenu();

				sampleInfoMenuItem.setEnabled(true);
				jumpMemoryMenuItem.setEnabled(true);

				displayCursorData();

				clearCursorMenuItem.setEnabled(true);

				setupRateMenu(true);

				setRedrawChartFlag(WAVEFORM_REFRESH_REALTIME);

				// update sample dialog
				channel = wfProperties.getDataChannel(); // correct the data channel value
				int[] data = new int[3];
				getCursorData(data);
				this.getSampleInformationDialog().setValueDialog(data[0], data[1], data[2], channel);

				// refresh
				redraw();
			}
		}
	}

	/**
	 * Writes the address, sample index and value(s) of the cursor into the top label, or clears
	 * the label when no cursor is shown.
	 */
	private void displayCursorData() {

		if (fWfInformation.getCursorFlag()) {
			int x = 0;
			int y1 = 0;
			int y2 = 0;
			int[] data = new int[3];
			String format = ""; //$NON-NLS-1$

			getCursorData(data);
			x = data[0];
			y1 = data[1];
			y2 = data[2];

			int numberOfDigits = getNumberOfDigits();
			// set top label of dialog
			String y1Value = String.format("%08X", y1).substring(8 - numberOfDigits); //$NON-NLS-1$

			if (fWfInformation.getDataChannel() == WAVEFORM_MONO) {
				format = String.format("[" + Messages.Waveform_AddressText + ": 0x%X]   [X: 0x%X (%d)]   [Y: 0x%s]", getAddress(x).intValue(), //$NON-NLS-1$ //$NON-NLS-2$
						x, x, y1Value);
			} else {
				String y2Value = String.format("%08X", y2).substring(8 - numberOfDigits); //$NON-NLS-1$

				format = String.format("[" + Messages.Waveform_AddressText + ": 0x%X]   [X: 0x%X (%d)]   [Y: 0x%s / 0x%s]", getAddress(x).intValue(), //$NON-NLS-1$ //$NON-NLS-2$
						x, x, y1Value, y2Value);
			}
			fLabelTop.setText(format);
		} else {
			fLabelTop.setText(""); //$NON-NLS-1$
		}
	}

	/**
	 * Number of hex digits shown for a value: 2 for byte data, 4 for word data, 8 for double
	 * words. Double words show 6 only when the size is not user specified and getYSize() is 0.
	 * Unknown sizes return 0, which yields empty value strings in the callers.
	 */
	public int getNumberOfDigits() {
		int numberOfDigits = 0;

		// data size 0: byte, 1: word, 2: double word
		switch (fWfInformation.getDataSize()) {
			case 0:
				numberOfDigits = 2;
				break;
			case 1:
				numberOfDigits = 4;
				break;
			case 2:

				if (fWfInformation.isUserSpecifiedSize()) {
					numberOfDigits = 8;
				} else {
					if (fWfInformation.getYSize() == 0) {
						numberOfDigits = 6;
					} else {
						numberOfDigits = 8;
					}
				}
				break;

			default:
				break;
		}
		return numberOfDigits;
	}

	/**
	 * Address of sample x: base address plus x times the data length. For example, x 10 with
	 * 2-byte samples is base + 20. The long cast keeps the product from overflowing int. If the
	 * base address cannot be read, the error is printed and zero is returned.
	 */
	private BigInteger getAddress(int x) {
		BigInteger address = BigInteger.ZERO;
		try {
			address = ((IMemoryBlockExtension) fMemoryBlock).getBigBaseAddress().add(BigInteger.valueOf((long) x * fWfInformation.getDataLength()));
		} catch (DebugException e) {
			e.printStackTrace();
		}

		return address;
	}

	/**
	 * The state mask must equal CONTROL exactly, so Ctrl with any other modifier scrolls instead
	 * of zooming. A count of 0 counts as downward and zooms out or scrolls left.
	 */
	private void handleMouseWheelEvent(Event event) {
		// control + wheel => zoom in and out
		if (event.stateMask == SWT.CONTROL) {
			if (event.count > 0) {
				zoomIn();
			} else {
				zoomOut();
			}
			setupMenuitem(false);

		} else if (event.count > 0) {
			scrollRight();
		} else {
			scrollLeft();
		}
	}

	/**
	 * Returns the content composite, not this scrolled composite; the async checks and posts go
	 * through it.
	 */
	public Control getControl() {
		return fComposite;
	}

	/**
	 * Charts get their listeners removed before disposal. The only plain Composite child is the
	 * scroll bar holder, whose bar listener is removed before disposal. Labels and buttons are
	 * just disposed.
	 */
	private void disposeControl() {
		if (fComposite != null) {
			Control[] children = fComposite.getChildren();
			for (Control control : children) {
				if (control instanceof Chart) {
					Chart chart = (Chart) control;

					removeListeners(chart);

					// destroy chart
					chart.dispose();
				} else {
					if (control instanceof Composite) {
						// remove ScrollBar listener
						if (!hBar.isDisposed())
							hBar.removeListener(SWT.Selection, this);
					}

					control.dispose();
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.swt.widgets.Widget#dispose()
	 */
	@Override
	public void dispose() {
		// Stops the polling thread and the player, deletes the temp files, then marks the object
		// disposed before removing the debug listener and disposing widgets, so async runnables
		// that are still queued return early. A second call skips all of this but still reaches
		// super.dispose.
		if (!fDisposed) {
			if (this.waveformWavPlayer != null) {
				// stop polling
				this.playStatus = WaveformWavPlayer.STOPPED;
				stopPlayerThread();

				// destroy wav player
				this.waveformWavPlayer.stop();
				this.waveformWavPlayer.closePlayer();
				this.waveformWavPlayer = null;
			}

			try {
				if (this.playerWavDataFile != null) {
					if (this.playerWavDataFile.exists()) {
						this.playerWavDataFile.delete();
					}
				}

				if (this.playerWavFile != null) {
					if (this.playerWavFile.exists()) {
						this.playerWavFile.delete();
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				// The file fields are cleared even if deletion throws.
				this.playerWavDataFile = null;
				this.playerWavFile = null;
			}

			fDisposed = true;
			DebugPlugin.getDefault().removeDebugEventListener(this);

			disposeControl();
			if (fComposite != null) {
				fComposite.dispose();
			}

			fMemoryBlock = null;

			fWaveformRendering = null;

			fSampleInformationDlg = null;

			wfProperties = null;

			fWfInformation = null;

			clearCache(monoChartCache);
			clearCache(lowerChartCache);
			clearCache(upperChartCache);

			// tool tip
			if (fToolTipShell != null) {
				fToolTipShell.dispose();
			}
		}
		super.dispose();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.debug.core.IDebugEventSetListener#handleDebugEvents(org.eclipse.debug.core.DebugEvent[])
	 */
	@Override
	public void handleDebugEvents(DebugEvent[] events) {
		// Each event is handled separately; handleDebugEvent only posts work to the UI thread, so
		// this returns quickly on the debug event thread.
		for (int i = 0; i < events.length; i++) {
			handleDebugEvent(events[i]);
		}
	}

	/**
	 * @param event
	 *            debug event
	 */
	private void handleDebugEvent(final DebugEvent event) {
		// Runs on the thread that fires debug events; the actual work goes to the UI thread.
		if (fDisposed || getControl().isDisposed() || event.getSource() == null) {
			return;
		}
		getControl().getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				doHandleDebugEvent(event);
			}
		});
	}

	/**
	 * @param event
	 */
	protected void doHandleDebugEvent(DebugEvent event) {
		// Checks again on the UI thread, since disposal can happen after posting. Only CHANGE
		// events from this memory block's debug target cause a refetch, and only while the parent
		// is visible.
		if (fDisposed || getControl().isDisposed() || !(event.getSource() instanceof IDebugElement)) {
			return;
		}

		IDebugElement src = (IDebugElement) event.getSource();
		if ((event.getKind() == DebugEvent.CHANGE) && (src.getDebugTarget() == fWaveformRendering.getMemoryBlock().getDebugTarget())) {

			if (getParent().isVisible()) {
				// Update waveform if this debug target changes.
				updateWaveform();
			} else {
				// Do nothing as the tab is not activated.
			}
		}

	}

	/**
	 * Starts a refetch unless one is pending, the waveform is unconfigured, or a WAV import is
	 * running. A playing or paused player is stopped and closed, and any player is dropped because
	 * its audio comes from the old data. The pending flag is set here and cleared by refresh after
	 * the UI update, so only one fetch is active at a time.
	 */
	private void updateWaveform() {
		if (!fWaveformRendering.getPending() && fConfigured) {

			if (this.waveformWavPlayer != null) {
				if (this.playStatus != WaveformWavPlayer.STOPPED && this.playStatus != WaveformWavPlayer.NOT_AVAILABLE) {
					stop();

					interruptSound();
				}
				this.waveformWavPlayer = null;
			}

			if (!isWavImporting) {

				fWaveformRendering.setPending(true);

				// The caches are replaced before the thread starts, so the fetch fills empty
				// caches sized for the current settings.
				renewChartCache();

				setRedrawChartFlag(WAVEFORM_REFRESH_NONE);

				fetchContentThread = new Thread(new Runnable() {

					@Override
					public void run() {
						// Set on the fetch thread and cleared by the posted UI runnable; while
						// true, setRedrawChartFlag forces WAVEFORM_REFRESH_NONE.
						isUpdatingChart = true;

						fetchContent();
					}
				});
				fetchContentThread.start();
			}
		}
	}

	/**
	 * Fetch thread last started by updateWaveform.
	 */
	private Thread fetchContentThread = null;

	@Override
	public void redraw() {
		// Loads the visible part of the data into the series first, then sets each chart's axes to
		// one page from the start. While a cursor is shown, it also converts the cursor and player
		// cursor to pixels with (pos - start) * interval; for example, sample 300 with start 256
		// and interval 2.0 lands at pixel 88.
		if (fWfInformation == null) {
			return;
		}

		ajustChartData();

		long startX = fWfInformation.getStart();
		long scaleX = fWfInformation.getSizeX();
		double interval = fWfInformation.getInterval();
		long cursorPos = fWfInformation.getCursorPos();
		long playerCursorPos = fWfInformation.getPlayerCursorPos();
		boolean cursorFlag = fWfInformation.getCursorFlag();

		if (channel == WAVEFORM_MONO) {
			AxisSet mAxiset = (AxisSet) fMonoChart.getAxisSet();
			IAxis xAxis = mAxiset.getXAxis(0);
			xAxis.setRange(new Range(startX, startX + scaleX));

			mAxiset.getYAxis(0).setRange(fWfInformation.adjustYRange());
			if (cursorFlag) {
				PlotArea monoPlotArea = (PlotArea) fMonoChart.getPlotArea();
				monoPlotArea.setfCursorPosition((cursorPos - startX) * interval);
				monoPlotArea.setfPlayerCursorPosition((playerCursorPos - startX) * interval);

				monoPlotArea.setRedrawFinished(false);
			}

			fMonoChart.updateLayout();
			fMonoChart.redraw();
		} else {
			AxisSet mAxiset = (AxisSet) fStereoUpperChart.getAxisSet();
			IAxis xAxis = mAxiset.getXAxis(0);
			xAxis.setRange(new Range(startX, startX + scaleX));

			mAxiset.getYAxis(0).setRange(fWfInformation.adjustYRange());
			if (cursorFlag) {
				PlotArea upperPlotArea = (PlotArea) fStereoUpperChart.getPlotArea();
				upperPlotArea.setfCursorPosition((cursorPos - startX) * interval);
				upperPlotArea.setfPlayerCursorPosition((playerCursorPos - startX) * interval);

				upperPlotArea.setRedrawFinished(false);
			}

			fStereoUpperChart.updateLayout();
			fStereoUpperChart.redraw();

			AxisSet lowerAxiset = (AxisSet) fStereoLowerChart.getAxisSet();
			IAxis lowerXAxis = lowerAxiset.getXAxis(0);
			lowerXAxis.setRange(new Range(startX, startX + scaleX));

			lowerAxiset.getYAxis(0).setRange(fWfInformation.adjustYRange());
			if (cursorFlag) {
				PlotArea lowerPlotArea = (PlotArea) fStereoLowerChart.getPlotArea();
				lowerPlotArea.setfCursorPosition((cursorPos - startX) * interval);
				lowerPlotArea.setfPlayerCursorPosition((playerCursorPos - startX) * interval);

				lowerPlotArea.setRedrawFinished(false);
			}

			fStereoLowerChart.updateLayout();
			fStereoLowerChart.redraw();
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.swt.events.PaintListener#paintControl(org.eclipse.swt.events. PaintEvent)
	 */
	@Override
	public void paintControl(PaintEvent e) {

	}

	/**
	 * zoom in
	 */
	private void zoomIn() {
		// Redraws and resyncs the scroll bar only when WaveformInformation reports that the zoom
		// changed; the menu states are refreshed either way.
		if (fWfInformation.zoomIn()) {
			setRedrawChartFlag(3);
			redraw();
			updateHScrollBar();
		}
		setupMenuitem(false);

	}

	/**
	 * Chooses the caches from the shared data channel and loads their visible ranges into the
	 * chart series; the lower stereo series is refreshed together with the upper one.
	 */
	private void ajustChartData() {
		int channel = fWfInformation.getDataChannel();
		if (channel == WAVEFORM_MONO) {
			ajustChartData(monoChartCache, fMonoChart.getSeriesSet().getSeries("MomoSerial")); //$NON-NLS-1$
		} else if (channel == WAVEFORM_STEREO_UPPER) {
			ajustChartData(upperChartCache, fStereoUpperChart.getSeriesSet().getSeries("UpperStereoSerial")); //$NON-NLS-1$
			ajustChartData(lowerChartCache, fStereoLowerChart.getSeriesSet().getSeries("LowerStereoSerial")); //$NON-NLS-1$
		}
	}

	/**
	 * update chart data and display
	 *
	 * @param chartCache
	 * @param series
	 */
	private void ajustChartData(ChartCache chartCache, ISeries series) {

		// Nothing changes when the cache needs no compression; the series then keeps whatever
		// updateDataToChart set.
		if (chartCache == null || !chartCache.isNeedToCompress()) {
			return;
		}

		int maxCompressRatio = chartCache.getMaxZoom();
		int zoomRate = fWfInformation.getZoomRate();
		int startX = (int) fWfInformation.getStart();
		int sizeX = fWfInformation.getSizeX();
		int[] ySeries = null;
		int[] xSeries = null;
		// optimize render performance
		if (maxCompressRatio < zoomRate) {
			int loadCount = sizeX + 1;

			// check limit, not exceed the maximum index
			int maxDisplayX = getWaveformLength();
			if (startX + loadCount > maxDisplayX) { // check if exceed the waveform length
				loadCount = maxDisplayX - startX;
			}

			ySeries = new int[loadCount];
			xSeries = new int[loadCount];

			chartCache.getData(ySeries, startX);
			for (int i = 0; i < loadCount; i++) {
				xSeries[i] = startX + i;
			}
		} else {
			// Otherwise the compressed series for the zoom rate is sliced between the indexes at
			// or below the page start and the page end. endIndex is one past the last match and is
			// capped at the array length.
			int[] data = chartCache.getData(zoomRate);
			int[] indexes = chartCache.getIndexes(zoomRate);
			int startIndex = getLessThanOrEquasl(indexes, startX);
			int endIndex = getLessThanOrEquasl(indexes, startX + sizeX) + 1;

			if (endIndex >= indexes.length) {
				endIndex = indexes.length;
			}

			int length = endIndex - startIndex;

			ySeries = new int[length];
			xSeries = new int[length];

			System.arraycopy(data, startIndex, ySeries, 0, length);
			System.arraycopy(indexes, startIndex, xSeries, 0, length);
		}

		setDataToChart(series, xSeries, ySeries);
	}

	/**
	 * Binary search a value smaller or equals to the specified value.
	 *
	 * @param indexes
	 * @param value
	 * @return the index of value smaller or equal than the specified one.
	 */
	private int getLessThanOrEquasl(int[] indexes, int value) {
		// Binary search over ascending indexes that returns the position of an exact match or of
		// the last index below the value. For example, [0,4,8,12] with 9 returns 2, and a value
		// below the first index returns 0. Null or empty input returns 0.
		if (indexes == null || indexes.length == 0) {
			return 0;
		}

		int min = 0;
		int max = indexes.length;
		int middle = (min + max) / 2;

		while ((max - min) / 2 > 0) {
			if (indexes[middle] > value) {
				max = middle;
			} else if (indexes[middle] == value) {
				return middle;
			} else {
				min = middle;
			}
			middle = (min + max) / 2;
		}
		return middle;
	}

	/**
	 * zoom out
	 */
	private void zoomOut() {
		// Mirrors zoomIn: the redraw and scroll bar update happen only when the zoom really
		// changed.
		if (fWfInformation.zoomOut()) {
			setRedrawChartFlag(3);
			redraw();
			updateHScrollBar();
		}
		setupMenuitem(false);
	}

	/**
	 * Menu states are not refreshed here; handleSelectionEvent refreshes them after this returns.
	 */
	private void resetZoom() {
		if (fWfInformation.resetZoom()) {
			setRedrawChartFlag(3);
			redraw();
			updateHScrollBar();
		}
	}

	/**
	 * Cursor should move to left
	 */
	private void moveLeftCursor() {
		// Moves the cursor one sample left, but only while playback is stopped and a cursor is
		// shown. If the cursor sits on the first visible sample, the view scrolls back one page
		// instead, for example from start 100 with page 256 to 0. The playback start follows the
		// cursor.
		if (playStatus != WaveformWavPlayer.STOPPED) { // disable move cursor if play
			return;
		}

		boolean curFlag = fWfInformation.getCursorFlag();
		long curPos = fWfInformation.getCursorPos();
		// limit check
		if (!curFlag || curPos == 0) {
			return;
		}

		int channel = fWfInformation.getDataChannel();
		double interval = fWfInformation.getInterval();
		long startX = fWfInformation.getStart();
		if (curPos == startX) // scroll the waveform
		{
			// scroll to left
			long sizeX = fWfInformation.getSizeX();
			if (startX >= sizeX) {
				fWfInformation.setStart((int) (startX - sizeX));
			} else {
				fWfInformation.setStart(0);
			}
			updateHScrollBar();

		} else {
			if (channel == WAVEFORM_MONO) {
				PlotArea monoPlotArea;
				monoPlotArea = (PlotArea) fMonoChart.getPlotArea();
				// The cursor moves in pixels by one sample interval and adjustCursorPos snaps the
				// result; the lower stereo chart gets the value computed for the upper one.
				double fcursorPosition = fWfInformation.adjustCursorPos(monoPlotArea.getfCursorPosition() - interval);
				monoPlotArea.setfCursorPosition(fcursorPosition);
			} else {
				PlotArea upperPlotArea;
				upperPlotArea = (PlotArea) fStereoUpperChart.getPlotArea();
				double fcursorPosition = fWfInformation.adjustCursorPos(upperPlotArea.getfCursorPosition() - interval);
				upperPlotArea.setfCursorPosition(fcursorPosition);

				PlotArea lowerPlotArea;
				lowerPlotArea = (PlotArea) fStereoLowerChart.getPlotArea();
				lowerPlotArea.setfCursorPosition(fcursorPosition);
			}
		}

		playerStartPos = fWfInformation.getCursorPos();

		redraw();
		updateHScrollBar();
	}

	/**
	 * Cursor should move to right
	 */
	private void moveRightCursor() {
		// Moves the cursor one sample right under the same conditions as moveLeftCursor. At the
		// page's right edge, the view turns to a page starting at the cursor, or to the last full
		// page when less than a page remains.
		if (playStatus != WaveformWavPlayer.STOPPED) { // disable move cursor if play
			return;
		}

		// if cursor display flag is false , return
		boolean curFlag = fWfInformation.getCursorFlag();
		long curPos = fWfInformation.getCursorPos();
		long waveformLeng = fWfInformation.getWaveformLeng();
		// limit check
		if (!curFlag || curPos == waveformLeng) {
			return;
		}

		int channel = fWfInformation.getDataChannel();
		double interval = fWfInformation.getInterval();
		long startX = fWfInformation.getStart();
		long maxSize = fWfInformation.getMaxSizeX();
		long sizeX = fWfInformation.getSizeX();

		if (curPos == startX + sizeX) // scroll the waveform
		{
			// scroll to right
			if (maxSize >= curPos + sizeX) {
				fWfInformation.setStart((int) curPos);
			} else {
				fWfInformation.setStart(maxSize - sizeX);
			}
			updateHScrollBar();
		} else {
			if (channel == WAVEFORM_MONO) {
				PlotArea monoPlotArea;
				monoPlotArea = (PlotArea) fMonoChart.getPlotArea();
				double fcursorPosition = fWfInformation.adjustCursorPos(monoPlotArea.getfCursorPosition() + interval);
				monoPlotArea.setfCursorPosition(fcursorPosition);
			} else {
				PlotArea upperPlotArea;
				upperPlotArea = (PlotArea) fStereoUpperChart.getPlotArea();
				double fcursorPosition = (int) fWfInformation.adjustCursorPos(upperPlotArea.getfCursorPosition() + interval);
				upperPlotArea.setfCursorPosition(fcursorPosition);

				PlotArea lowerPlotArea;
				lowerPlotArea = (PlotArea) fStereoLowerChart.getPlotArea();
				lowerPlotArea.setfCursorPosition(fcursorPosition);
			}
		}

		playerStartPos = fWfInformation.getCursorPos();

		redraw();
		updateHScrollBar();
	}

	/**
	 * clear cursor in chart screen
	 */
	private void clearCursor() {
		// Hides the cursor and moves both cursors to -1 on every plot area of the current layout,
		// then redraws and empties the status label.
		fWfInformation.setCursorFlag(false);
		if (channel == WAVEFORM_MONO) {
			PlotArea monoPlotArea;
			monoPlotArea = (PlotArea) fMonoChart.getPlotArea();
			monoPlotArea.setfCursorPosition(-1);
			monoPlotArea.setfPlayerCursorPosition(-1);
		} else {
			PlotArea upperPlotArea;
			upperPlotArea = (PlotArea) fStereoUpperChart.getPlotArea();
			upperPlotArea.setfCursorPosition(-1);
			upperPlotArea.setfPlayerCursorPosition(-1);

			PlotArea lowerPlotArea;
			lowerPlotArea = (PlotArea) fStereoLowerChart.getPlotArea();
			lowerPlotArea.setfCursorPosition(-1);
			lowerPlotArea.setfPlayerCursorPosition(-1);
		}

		redraw();

		displayCursorData();
	}

	/**
	 * scroll left
	 */
	private void scrollLeft() {
		// Steps back one page, stopping at 0: start 300 with page 256 goes to 44, and start 200
		// goes to 0. At 0 nothing is redrawn.
		long startX = fWfInformation.getStart();
		if (startX != 0) {
			long sizeX = fWfInformation.getSizeX();
			if (startX <= sizeX) {
				fWfInformation.setStart(0);
			} else {
				fWfInformation.setStart((startX - sizeX));
			}

			setRedrawChartFlag(3);
			redraw();
			updateHScrollBar();
		}
	}

	/**
	 * scroll right
	 */
	private void scrollRight() {
		// Steps forward one page only while the start is below length minus page; for example,
		// start 0 with page 256 and length 1000 goes to 256.
		long startX = fWfInformation.getStart();
		long sizeX = fWfInformation.getSizeX();
		long waveformLeng = fWfInformation.getWaveformLeng();

		if (startX < waveformLeng - sizeX) {
			fWfInformation.setStart(startX + sizeX);

			setRedrawChartFlag(3);
			redraw();
			updateHScrollBar();
		}
	}

	/**
	 * scroll top
	 */
	private void scrollTop() {
		long startX = fWfInformation.getStart();
		if (startX != 0) {
			fWfInformation.setStart(0);

			setRedrawChartFlag(3);
			redraw();

			updateHScrollBar();
		}
	}

	/**
	 * scroll end
	 */
	private void scrollEnd() {
		// Moves the start to the last full page, sample count minus page size: 1000 samples with
		// page 256 give start 744.
		long waveformLeng = fWfInformation.getWaveformLeng();
		long sizeX = fWfInformation.getSizeX();
		long startX = fWfInformation.getStart();

		if (startX < waveformLeng - sizeX) {
			fWfInformation.setStart(fWfInformation.getBufferSize() / fWfInformation.getDataLength() - sizeX);

			setRedrawChartFlag(3);
			redraw();
			updateHScrollBar();
		}
	}

	/**
	 * scroll to the specified page
	 *
	 * @param pageIndex
	 */
	private void scrollToPage(int pageIndex) {
		// Page n starts at n times the page width; the caller resyncs the scroll bar.
		int widthOfOnePage = fWfInformation.getSizeX();
		fWfInformation.setStart(widthOfOnePage * pageIndex);

		setRedrawChartFlag(3);
		redraw();
	}

	/**
	 * The caller has already clamped the position to the waveform length.
	 */
	private void scrollTo(int position) {
		fWfInformation.setStart(position);

		setRedrawChartFlag(3);
		redraw();
	}

	/**
	 * Only stores the factor; it takes effect on the next zoom in or out.
	 */
	private void setZoomMagnification(int zoomMagnification) {
		fWfInformation.setZoomMagnification(zoomMagnification);
	}

	/**
	 * x is the chart width in pixels (128, 256 or 512). The interval becomes pixels per sample:
	 * 512 pixels over 256 samples gives 2.0. The minimum interval is the width over all samples.
	 * The scroll bar holder is resized to the width plus 5.
	 */
	private void setScaleSize(int x) {
		fWfInformation.setScaleSizeX(x);

		fWfInformation.adjustXRange();

		int sizeX = fWfInformation.getSizeX();
		long maxSizeX = fWfInformation.getMaxSizeX();

		fWfInformation.setInterval((double) x / sizeX);
		fWfInformation.setMinInterval((double) x / maxSizeX);

		if (channel == WAVEFORM_MONO) {
			fCompositeScrollBar.setBounds(33, 330, x + 5, 25);
		} else {
			fCompositeScrollBar.setBounds(33, 330, x + 5, 25);
		}

		setRedrawChartFlag(WAVEFORM_REFRESH_NONE);

		redraw();
	}

	/**
	 * update chart data.
	 */
	private void updateDataToChart() {

		// Loads the full compressed series for the current zoom rate into each chart; it is called
		// on the UI thread after a successful fetch, before refresh.
		int zoomRate = fWfInformation.getZoomRate();

		if (channel == WAVEFORM_MONO) {
			int[] ySeries = monoChartCache.getData(zoomRate);
			int[] xSeries = monoChartCache.getIndexes(zoomRate);

			setDataToChart(fMonoChart.getSeriesSet().getSeries("MomoSerial"), xSeries, ySeries); //$NON-NLS-1$

		} else {
			int[] upperXSeries = upperChartCache.getIndexes(zoomRate);
			int[] upperYSeries = upperChartCache.getData(zoomRate);

			setDataToChart(fStereoUpperChart.getSeriesSet().getSeries("UpperStereoSerial"), upperXSeries, upperYSeries); //$NON-NLS-1$

			int[] lowerXSeries = lowerChartCache.getIndexes(zoomRate);
			int[] lowerYSeries = lowerChartCache.getData(zoomRate);

			setDataToChart(fStereoLowerChart.getSeriesSet().getSeries("LowerStereoSerial"), lowerXSeries, lowerYSeries); //$NON-NLS-1$
		}
	}

	/**
	 * Converts to doubles for the chart library. A null Y array leaves the series unchanged, and X
	 * is only replaced when it is non-empty.
	 */
	private void setDataToChart(ISeries series, int[] xSeries, int[] ySeries) {
		if (ySeries != null) {
			series.setYSeries(Arrays.stream(ySeries).asDoubleStream().toArray());
			if (xSeries != null && xSeries.length > 0) {
				series.setXSeries(Arrays.stream(xSeries).asDoubleStream().toArray());
			}
		}
	}

	/**
	 * Refresh the chart.
	 */
	private void refresh() {
		// Always clears the rendering's pending flag, even when no chart exists, so updateWaveform
		// is not blocked afterwards.
		if (fMonoChart != null || (fStereoUpperChart != null && fStereoLowerChart != null)) {
			redraw();
		}

		fWaveformRendering.setPending(false);
	}

	/**
	 * Creates the tool tip contents.
	 *
	 * @param parent
	 * @return the tool tip control
	 */
	protected Control createToolTipControl(Composite parent) {
		// A label that fills the tooltip shell horizontally and is centered vertically.
		Control fToolTipLabel = new Label(parent, SWT.NONE);
		fToolTipLabel.setLayoutData(new GridData(GridData.GRAB_HORIZONTAL | GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_CENTER));
		return fToolTipLabel;
	}

	/**
	 * Called whenever the tooltip is about to be shown. Sets the sample position and value under the mouse as the tooltip text.
	 *
	 * @param toolTipControl
	 *            the tooltip control
	 * @param x
	 *            the sample position
	 * @param y
	 *            the sample value
	 */
	protected void toolTipAboutToShow(Control toolTipControl, int x, int y) {
		// Text has the form "(0x1F, 0x34)": the sample index in hex and the value trimmed to
		// getNumberOfDigits() digits, as in displayCursorData.
		if (toolTipControl instanceof Label) {

			String str = "(" + String.format("0x%X", x) + ", 0x" + String.format("%08X", y).substring(8 - getNumberOfDigits()) + ")"; //$NON-NLS-1$ //$NON-NLS-2$
			if (str != null) {
				((Label) toolTipControl).setText(str);
			}
		}
	}

	/**
	 * Replaces any old tooltip shell with a new one on top of the debug UI shell. It attaches a
	 * hover listener to each plot area of the current layout; the listener shows the sample under
	 * the mouse and hides the shell when the mouse leaves.
	 */
	private void createToolTip() {
		if (fToolTipShell != null && !fToolTipShell.isDisposed()) {
			fToolTipShell.dispose();
		}
		fToolTipShell = new Shell(DebugUIPlugin.getShell(), SWT.ON_TOP | SWT.RESIZE);

		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		gridLayout.marginWidth = 2;
		gridLayout.marginHeight = 0;
		fToolTipShell.setLayout(gridLayout);

		final Control toolTipControl = createToolTipControl(fToolTipShell);
		if (toolTipControl == null) {
			fToolTipShell.dispose();

			return;
		}

		listener = new MouseTrackAdapter() {

			@Override
			public void mouseExit(MouseEvent e) {
				if (!fToolTipShell.isDisposed()) {
					fToolTipShell.setVisible(false);
				}
			}

			@Override
			public void mouseHover(MouseEvent e) {
				Point hoverPoint = new Point(0, 0);
				Control control = null;
				if (e.widget instanceof Control) {
					control = (Control) e.widget;
				}
				if (control == null) {
					return;
				}

				hoverPoint = control.toDisplay(hoverPoint);

				// The hover x is snapped to a sample index, and the tooltip is then placed at that
				// sample's pixel and value. The y pixel is measured from the bottom of the plot
				// area, hence height minus Y.
				int xValue = (int) fWfInformation.pixelToSamplePos(e.x);
				PlotArea plot = (PlotArea) control;
				int yValue = getYValue(plot, xValue);

				int X = (int) fWfInformation.samplePosToXPixel(xValue);
				int Y = fWfInformation.toYPixel(yValue);

				toolTipAboutToShow(toolTipControl, xValue, yValue);

				Rectangle shellBounds = fToolTipShell.getBounds();
				shellBounds.x = hoverPoint.x + X;
				shellBounds.y = hoverPoint.y + control.getBounds().height - Y;
				fToolTipShell.setBounds(shellBounds);
				fToolTipShell.pack();
				fToolTipShell.setVisible(true);
			}

			// Picks the cache that belongs to the chart owning this plot area; a plot area outside
			// these charts gives 0.
			private int getYValue(PlotArea plot, int xValue) {
				Composite composite = plot.getParent();
				if (composite instanceof Chart) {
					int[] temp = new int[1];
					if (composite == fMonoChart) {
						monoChartCache.getData(temp, xValue);
					} else if (composite == fStereoUpperChart) {
						upperChartCache.getData(temp, xValue);
					} else if (composite == fStereoLowerChart) {
						lowerChartCache.getData(temp, xValue);
					}
					return temp[0];
				} else
					return 0;
			}
		};

		if (channel == WAVEFORM_MONO) {
			PlotArea plotMono = (PlotArea) fMonoChart.getPlotArea();
			plotMono.addMouseTrackListener(listener);
		} else {
			PlotArea plotUpper = (PlotArea) fStereoUpperChart.getPlotArea();
			plotUpper.addMouseTrackListener(listener);
			PlotArea plotLower = (PlotArea) fStereoLowerChart.getPlotArea();
			plotLower.addMouseTrackListener(listener);
		}
	}

	public int getDataSize() {
		if (fWfInformation == null) {
			return 0;
		}
		return fWfInformation.getDataSize();
	}

	public int getYSize() {
		return fWfInformation.getYSize();
	}

	public int getDataChannel() {
		return fWfInformation.getDataChannel();
	}

	public int getBufferSize() {
		return fWfInformation.getBufferSize();
	}

	public boolean isUserSpecifiedSize() {
		return fWfInformation.isUserSpecifiedSize();
	}

	/**
	 * @param type
	 *            waveform type (mono, stereo upper or stereo lower)
	 * @param values
	 * @param startIndex
	 * @param length
	 * @param fileIndex
	 * @return the result of the chart cache, or -1 if there is no cache
	 */
	public int getWaveformData(int type, int[] values, int startIndex, int length, int fileIndex) {

		// The type chooses the cache; unknown types read the mono cache. The result is whatever
		// ChartCache.getData returns, or -1 without a cache.
		switch (type) {

			case WAVEFORM_MONO:
				return getDataFromChart(monoChartCache, values, startIndex, length, fileIndex);

			case WAVEFORM_STEREO_UPPER:
				return getDataFromChart(upperChartCache, values, startIndex, length, fileIndex);

			case WAVEFORM_STEREO_LOWER:
				return getDataFromChart(lowerChartCache, values, startIndex, length, fileIndex);

			default:
				return getDataFromChart(monoChartCache, values, startIndex, length, fileIndex);

		}
	}

	/**
	 * Total sample count: buffer bytes divided by bytes per sample, for example 4096 / 2 = 2048.
	 */
	public int getWaveformLength() {
		return fWfInformation.getBufferSize() / fWfInformation.getDataLength();
	}

	/**
	 * get data from chart cache
	 *
	 * @param chartCache
	 * @param values
	 * @param offset
	 * @param length
	 * @param fileIndex
	 * @return the result of the chart cache, or -1 if there is no cache
	 */
	private int getDataFromChart(ChartCache chartCache, int[] values, int offset, int length, int fileIndex) {

		if (chartCache != null) {
			return chartCache.getData(values, offset, length, fileIndex);
		}
		return -1;
	}

	public INumberConverter getConverter() {
		return fWfInformation.getNumberConverter();
	}

	/**
	 * Called from the polling thread; the cursor step is posted to the UI thread. The player must
	 * still be playing and producing sound when the step runs.
	 */
	private void updatePlayerCursor() {
		if (!isDisposed()) {
			getControl().getDisplay().asyncExec(new Runnable() {
				@Override
				public void run() {
					if (playStatus == WaveformWavPlayer.PLAYING && waveformWavPlayer.isSoundPlaying()) {
						moveYellowCursor();
					}
				}
			});
		}
	}

	/**
	 * Move yellow cursor (cursor display flag should be true and cur_pos should less than waveformLeng)
	 */
	private void moveYellowCursor() {
		// Advances the player cursor by the display interval times the player's interval. Right
		// after a page turn, the step is 1.5 times as large; for example, 20 pixels becomes 30.
		// When the cursor passes the page end, the view turns to a page starting at it, or to the
		// last full page.
		if (waveformWavPlayer == null) {
			return;
		}

		// limit check
		boolean curFlag = fWfInformation.getCursorFlag();
		long curPos = fWfInformation.getPlayerCursorPos();
		long waveformLeng = fWfInformation.getWaveformLeng();

		double pInterval = fWfInformation.getInterval() * waveformWavPlayer.getPlayerInterval();

		if (isScrollPage) {
			pInterval = pInterval + (pInterval * 25 / 50);
		}

		// The cursor stops once it reaches the waveform length or the cursor is hidden; the
		// polling thread keeps running until the status changes.
		if (!curFlag || curPos >= waveformLeng) {
			return;
		}

		int channel = fWfInformation.getDataChannel();
		long startX = fWfInformation.getStart();
		long maxSize = fWfInformation.getMaxSizeX();
		long sizeX = fWfInformation.getSizeX();

		// scroll to right
		if (curPos >= startX + sizeX) {

			if (maxSize >= curPos + sizeX) {
				fWfInformation.setStart((int) curPos);
			} else {
				fWfInformation.setStart(maxSize - sizeX);
			}

			updateHScrollBar();

			isScrollPage = true;

			setRedrawChartFlag(3);

		} else {
			isScrollPage = false;
			if (channel == WAVEFORM_MONO) {
				PlotArea monoPlotArea;
				monoPlotArea = (PlotArea) fMonoChart.getPlotArea();
				double fplayerCursorPosition = fWfInformation.adjustPlayerCursorPos(monoPlotArea.getfPlayerCursorPosition() + pInterval);
				monoPlotArea.setfPlayerCursorPosition(fplayerCursorPosition);

			} else {
				PlotArea upperPlotArea;
				upperPlotArea = (PlotArea) fStereoUpperChart.getPlotArea();
				double fplayerCursorPosition = (int) fWfInformation.adjustPlayerCursorPos(upperPlotArea.getfPlayerCursorPosition() + pInterval);
				upperPlotArea.setfPlayerCursorPosition(fplayerCursorPosition);

				PlotArea lowerPlotArea;
				lowerPlotArea = (PlotArea) fStereoLowerChart.getPlotArea();
				lowerPlotArea.setfPlayerCursorPosition(fplayerCursorPosition);
			}

			setRedrawChartFlag(WAVEFORM_REFRESH_STOP);
		}

		redraw();

		updateHScrollBar();
	}

	/**
	 * Puts the player cursor back onto the click cursor and the player position back to
	 * playerStartPos. When the waveform is longer than one page, the view turns to the page
	 * containing that position: start 600 with page 256 gives page 2 and start 512.
	 */
	public void clearPlayerCursor() {

		// set yellow cursor to orange cursor
		if (channel == WAVEFORM_MONO) {
			if (fMonoChart == null) {
				return;
			}

			PlotArea monoPlotArea;
			monoPlotArea = (PlotArea) fMonoChart.getPlotArea();
			double fplayerCursorPosition = fWfInformation.adjustPlayerCursorPos(monoPlotArea.getfCursorPosition());
			monoPlotArea.setfPlayerCursorPosition(fplayerCursorPosition);
		} else {
			if (fStereoUpperChart == null || fStereoLowerChart == null) {
				return;
			}

			PlotArea upperPlotArea;
			upperPlotArea = (PlotArea) fStereoUpperChart.getPlotArea();
			double fplayerCursorPosition = fWfInformation.adjustPlayerCursorPos(upperPlotArea.getfCursorPosition());
			upperPlotArea.setfPlayerCursorPosition(fplayerCursorPosition);

			PlotArea lowerPlotArea;
			lowerPlotArea = (PlotArea) fStereoLowerChart.getPlotArea();
			lowerPlotArea.setfPlayerCursorPosition(fplayerCursorPosition);
		}

		fWfInformation.setPlayerCursorPos(playerStartPos);

		if (fWfInformation.getSizeX() < fWfInformation.getWaveformLeng()) {
			int widthOfOnePage = fWfInformation.getSizeX();
			int pageIndex = (int) (playerStartPos / widthOfOnePage);
			fWfInformation.setStart(widthOfOnePage * pageIndex);
		}

		setRedrawChartFlag(WAVEFORM_REFRESH_NONE);

		redraw();

		updateHScrollBar();
	}

	/**
	 * Replaces a finished thread and starts a new one only when none is held, so repeated play or
	 * resume calls share one polling loop.
	 */
	public void startPlayerThread() {
		if (playerThread != null && playerThread.getState() == Thread.State.TERMINATED) {
			playerThread = null;
		}

		// The loop reads the volatile playStatus, so a status change on the UI thread is seen by
		// the next pass.
		if (playerThread == null) {
			playerThread = new Thread(new Runnable() {
				@Override
				public void run() {
					// Polls every 50 ms, or 25 ms just after a page turn. State 2 or 0 ends the
					// loop; pause keeps the thread alive.
					while (playStatus != WaveformWavPlayer.STOPPED && playStatus != WaveformWavPlayer.NOT_AVAILABLE) {
						if (playStatus == WaveformWavPlayer.PLAYING) {
							updatePlayerCursor();
						}

						try {
							if (isScrollPage) {
								Thread.sleep(25);
							} else {
								Thread.sleep(50);
							}
						} catch (Exception e) {
							// nothing to do
						}
					}
				}
			}, Messages.WaveformWavPlayer_PlayerControllerThreadName);

			playerThread.start();
		}
	}

	public void stopPlayerThread() {
		if (playerThread != null) {
			try {
				// interrupt() only wakes the sleep; the loop still exits only when the state
				// becomes 2 or 0.
				playerThread.interrupt();
			} catch (Exception e) {
				return;
			} finally {
				// The field is cleared even though the old thread may still be running; it ends
				// once the status is STOPPED or NOT_AVAILABLE.
				playerThread = null;
			}
		}
	}

	/**
	 * Enables or disables the whole rate submenu through its cascade item.
	 */
	private void setupRateMenu(boolean value) {

		this.playSampleRate.setEnabled(value);

	}

	/**
	 * Unchecks every rate entry; the caller then checks the chosen one.
	 */
	private void clearRateSelection() {
		String[] listRates = WaveformWavPlayer.SUPPORTED_RATES;
		int ratesLength = listRates.length;

		for (int i = 0; i < ratesLength; i++) {
			(rateMenusMap.get(listRates[i])).setSelection(false);
		}
	}

	/**
	 * Marks the player unavailable and disables every player button and menu item, including the
	 * rate submenu. A new cursor click makes playback available again.
	 */
	private void disablePlayer() {
		playStatus = WaveformWavPlayer.NOT_AVAILABLE;

		playMenuItem.setEnabled(false);

		playButton.setEnabled(false);

		pauseMenuItem.setEnabled(false);

		pauseButton.setEnabled(false);

		stopMenuItem.setEnabled(false);

		stopButton.setEnabled(false);

		repeatButton.setEnabled(false);

		repeatMenuItem.setEnabled(false);

		setupRateMenu(false);
	}

	/**
	 * Builds the player on demand when the WAV file exists, and starts it only if it is not
	 * already playing and reports no error. A player in error is dropped so the next call builds a
	 * fresh one.
	 */
	public void play() {
		if (this.waveformWavPlayer == null) {
			setupPlayer();
		}

		if (this.waveformWavPlayer != null && this.playStatus != WaveformWavPlayer.PLAYING && !this.waveformWavPlayer.isError()) {
			this.playStatus = WaveformWavPlayer.PLAYING;
			this.toHome = false;

			setupRateMenu(false);

			// The status is set to PLAYING before the sound starts and before the polling thread,
			// so the loop does not end at once.
			waveformWavPlayer.play();

			setupPlayMenu();

			startPlayerThread();

		}

		if (this.waveformWavPlayer != null && this.waveformWavPlayer.isError()) {
			this.waveformWavPlayer = null;
		}
	}

	private void setupPlayMenu() {
		int count;
		// Waits up to about 10 s for sound to start; if it has not started by then, playback is
		// stopped.
		for (count = 0; !waveformWavPlayer.isSoundPlaying() && count <= 100; count++) {
			WavUtils.sleep(100);
		}
		if (count > 100) {// timeout
			stop();
			return;
		}

		// set menu states
		playMenuItem.setEnabled(false);

		playButton.setEnabled(false);

		stopMenuItem.setEnabled(true);

		stopButton.setEnabled(true);

		pauseMenuItem.setEnabled(true);

		pauseButton.setEnabled(true);

		repeatButton.setEnabled(true);

		repeatMenuItem.setEnabled(true);

		clearCursorMenuItem.setEnabled(false);
	}

	/**
	 * Only a playing player can be paused; the polling thread keeps running while paused but skips
	 * cursor updates.
	 */
	public void pause() {
		if (this.waveformWavPlayer != null && this.playStatus == WaveformWavPlayer.PLAYING) {

			setupPauseMenu();

			this.playStatus = WaveformWavPlayer.PAUSED;

			this.waveformWavPlayer.pause();

			setRedrawChartFlag(WAVEFORM_REFRESH_STOP);
			redraw();
			updateHScrollBar();
		}
	}

	/**
	 * While paused, Play resumes and Stop is available, while Pause is disabled.
	 */
	private void setupPauseMenu() {
		playMenuItem.setEnabled(true);

		playButton.setEnabled(true);

		stopMenuItem.setEnabled(true);

		stopButton.setEnabled(true);

		pauseMenuItem.setEnabled(false);

		pauseButton.setEnabled(false);

		repeatButton.setEnabled(true);

		repeatMenuItem.setEnabled(true);
	}

	/**
	 * Sets STOPPED, which ends the polling loop, and stops the sound. It then posts
	 * clearPlayerCursor so the cursor returns to the start position after pending UI work. The
	 * rate menu and Clear Cursor become available again.
	 */
	public void stop() {
		if (this.waveformWavPlayer != null && this.playStatus != WaveformWavPlayer.STOPPED) {
			this.toHome = true;

			this.playStatus = WaveformWavPlayer.STOPPED;

			if (waveformWavPlayer != null) {
				this.waveformWavPlayer.stop();
			}

			getControl().getDisplay().asyncExec(new Runnable() {

				@Override
				public void run() {
					clearPlayerCursor();
				}
			});

			clearCursorMenuItem.setEnabled(true);
			setupRateMenu(true);
			setupStopMenu();
		}
	}

	/**
	 * Stopped state: Play and Repeat are enabled, Pause and Stop are disabled.
	 */
	private void setupStopMenu() {
		playMenuItem.setEnabled(true);

		playButton.setEnabled(true);

		stopMenuItem.setEnabled(false);

		stopButton.setEnabled(false);

		pauseMenuItem.setEnabled(false);

		pauseButton.setEnabled(false);

		repeatButton.setEnabled(true);

		repeatMenuItem.setEnabled(true);
	}

	/**
	 * Can be called from any thread; the stop runs later on the UI thread, and any exception from
	 * it is ignored.
	 */
	public void forceStopPlayer() {
		getControl().getDisplay().asyncExec(new Runnable() {

			@Override
			public void run() {
				if (waveformWavPlayer != null && playStatus != WaveformWavPlayer.NOT_AVAILABLE) {
					try {
						stop();
					} catch (Exception e) {
						// nothing to do
					}
				}
			}
		});
	}

	/**
	 * Closes the player but keeps the reference; callers set the field to null afterwards.
	 */
	private void interruptSound() {
		if (waveformWavPlayer != null) {
			this.waveformWavPlayer.closePlayer();
		}
	}

	/**
	 * Ends the polling thread and disables all player controls.
	 */
	private void clearPlayer() {
		stopPlayerThread();

		disablePlayer();
	}

	public WaveformInformation getWaveformInformation() {
		return fWfInformation;
	}

	/**
	 * No player is created while the WAV file does not exist yet.
	 */
	private void setupPlayer() {

		if (getPlayerWavFile().exists()) {
			waveformWavPlayer = new WaveformWavPlayer(this);
		}
	}

	public boolean isRepeatON() {
		return isRepeatON;
	}

	public int getCurrentSampleRate() {
		return this.currentSampleRate;
	}

	/**
	 * Keeps the toggle button and the check item showing the same state.
	 */
	private void setupRepeatControls() {
		repeatButton.setSelection(isRepeatON);
		repeatMenuItem.setSelection(isRepeatON);
	}

	/**
	 * In stereo, the upper chart's plot area takes the focus.
	 */
	private void focusToChart() {
		if (channel == WAVEFORM_MONO) {
			PlotArea monoPlotArea;
			monoPlotArea = (PlotArea) fMonoChart.getPlotArea();
			monoPlotArea.setFocus();
		} else {
			PlotArea upperPlotArea;
			upperPlotArea = (PlotArea) fStereoUpperChart.getPlotArea();
			upperPlotArea.setFocus();
		}
	}

	/**
	 * Opens a second waveform rendering of the same type for the same memory block in the
	 * rendering pane, and copies buffer size, channel, data size, play rate and Y length into its
	 * properties dialog. Returns false when this control is disposed or anything fails.
	 */
	public boolean openNewWaveform(WaveformPropertiesData wfPropertiesData) {

		if (!this.fDisposed) {

			IMemoryRenderingContainer container = fWaveformRendering.getMemoryRenderingContainer();

			IMemoryRenderingSite memoryRenderingSite = container.getMemoryRenderingSite();

			IMemoryRenderingType renderingType = DebugUITools.getMemoryRenderingManager().getRenderingType(fWaveformRendering.getRenderingId());
			try {
				String viewID = "org.eclipse.debug.ui.MemoryView.RenderingViewPane.1"; //$NON-NLS-1$
				WaveformRendering newWFRendering = (WaveformRendering) createRenderingInContainer(fMemoryBlock, memoryRenderingSite, renderingType, viewID);

				WaveformPropertiesDialog wfPropertiesDialog = newWFRendering.getWaveformPropertiesDialog();
				wfPropertiesDialog.setBufferSize(wfPropertiesData.getBufferSize());
				wfPropertiesDialog.setDataChannel(wfPropertiesData.getDataChannel());
				wfPropertiesDialog.setDataSize(wfPropertiesData.getDataSize());
				wfPropertiesDialog.setPlaySampleRate(wfPropertiesData.getPlaySampleRate());
				wfPropertiesDialog.setYlengthSize(wfPropertiesData.getyLength());

				newWFRendering.setWaveformPropertiesDialog(wfPropertiesDialog);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}

			return true;
		}
		return false;
	}

	/**
	 * Rates without a menu entry are ignored and leave currentSampleRate unchanged.
	 */
	private void updateSelectedRateMenu(int rate) {
		MenuItem rateMenu = null;

		rateMenu = rateMenusMap.get(String.valueOf(rate));

		if (rateMenu != null) {
			clearRateSelection();

			currentSampleRate = rate;

			rateMenu.setSelection(true);
		}
	}

	/**
	 * Active or inactive importing state
	 *
	 * @param value
	 */
	public void switchImporting(boolean value) {
		// While importing is active, updateWaveform starts no fetch.
		isWavImporting = value;
	}

	/**
	 * One of the WaveformWavPlayer status values; the field is volatile because the polling thread
	 * reads it.
	 */
	public int getPlayerStatus() {

		return this.playStatus;

	}

	/**
	 * Both names start with the current time, and createTempFile adds its own unique part. The
	 * files are also deleted at JVM exit. On failure the error is logged and the fields stay null.
	 */
	private void createPlayerFilesName() {
		try {
			this.playerWavDataFile = File.createTempFile("WaveformWavPlayer_" + System.currentTimeMillis(), ".dat");//$NON-NLS-1$//$NON-NLS-2$
			this.playerWavFile = File.createTempFile("WaveformWavPlayer_" + System.currentTimeMillis(), ".wav");//$NON-NLS-1$ //$NON-NLS-2$
			this.playerWavDataFile.deleteOnExit();
			this.playerWavFile.deleteOnExit();
		} catch (IOException e) {
			WaveformPlugin.logError(e.getMessage(), e);
		}
	}

	/**
	 * Temp file that holds the raw sample bytes.
	 */
	public File getPlayerWavDataFile() {
		return this.playerWavDataFile;
	}

	public File getPlayerWavFile() {
		return this.playerWavFile;
	}

	/**
	 * Set a flag if chart should redraw an input wave.
	 *
	 * @param redrawFlag
	 */
	private void setRedrawChartFlag(int redrawFlag) {

		// Applies the mode to every plot area of the current layout.
		if (isUpdatingChart) {
			// if adding data dynamically is in progress, should not redraw wave!!
			redrawFlag = WAVEFORM_REFRESH_NONE;
		}

		if (channel == WAVEFORM_MONO) {
			PlotArea monoPlotArea = (PlotArea) fMonoChart.getPlotArea();
			monoPlotArea.setRedrawChartFlag(redrawFlag);
		} else {
			PlotArea upperPlotArea = (PlotArea) fStereoUpperChart.getPlotArea();
			PlotArea lowerPlotArea = (PlotArea) fStereoLowerChart.getPlotArea();

			upperPlotArea.setRedrawChartFlag(redrawFlag);
			lowerPlotArea.setRedrawChartFlag(redrawFlag);
		}
	}
}
