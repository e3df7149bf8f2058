package com.velrator.cdt.debug.consumptioncurrent.views;

import com.velrator.cdt.debug.adm.currentconsumption.TimestampRange;
import com.velrator.cdt.debug.adm.monitorpoint.IMonitorPointListener;
import com.velrator.cdt.debug.adm.monitorpoint.MonitorPointManager;
import com.velrator.cdt.debug.adm.services.IAdmCurrentMonitorService;
import com.velrator.cdt.debug.adm.services.IAdmCurrentMonitorService.IAdmCurrentMonitorContext;
import com.velrator.cdt.debug.adm.services.IAdmCurrentMonitorService.ICurrentConsumptionResult;
import com.velrator.cdt.debug.adm.services.IAdmCurrentMonitorService.ITimestampRange;
import com.velrator.cdt.debug.consumptioncurrent.Activator;
import com.velrator.cdt.debug.consumptioncurrent.CurrentConsumptionUtilities;
import com.velrator.cdt.debug.consumptioncurrent.LocalMessage;
import com.velrator.cdt.debug.consumptioncurrent.ModulesInformation;
import com.velrator.cdt.debug.consumptioncurrent.actions.AbstractStartMeasurementAction;
import com.velrator.cdt.debug.consumptioncurrent.actions.CheckWebsiteAction;
import com.velrator.cdt.debug.consumptioncurrent.actions.ClearAllLoadedDataAction;
import com.velrator.cdt.debug.consumptioncurrent.actions.ClearCurrentDataAction;
import com.velrator.cdt.debug.consumptioncurrent.actions.CurrentConsumptionState;
import com.velrator.cdt.debug.consumptioncurrent.actions.CurrentConsumptionToolbar;
import com.velrator.cdt.debug.consumptioncurrent.actions.EnableAction;
import com.velrator.cdt.debug.consumptioncurrent.actions.FindConditionContributionAction;
import com.velrator.cdt.debug.consumptioncurrent.actions.LoadAction;
import com.velrator.cdt.debug.consumptioncurrent.actions.SaveAction;
import com.velrator.cdt.debug.consumptioncurrent.dialogs.ConfigRangeDialog;
import com.velrator.cdt.debug.consumptioncurrent.dialogs.LoadConsCurrentDialog;
import com.velrator.cdt.debug.consumptioncurrent.dialogs.SaveConsCurrentDialog;
import com.velrator.cdt.debug.consumptioncurrent.job.AbstractAnalyzeDataForMarkerJob;
import com.velrator.cdt.debug.consumptioncurrent.job.AnalyzeDataForMarkerE2Job;
import com.velrator.cdt.debug.consumptioncurrent.job.AnalyzeDataForMarkerSimJob;
import com.velrator.cdt.debug.consumptioncurrent.job.FileSaveJob;
import com.velrator.cdt.debug.consumptioncurrent.lines.CurrentConsumptionLines;
import com.velrator.cdt.debug.consumptioncurrent.models.CurrentConsumptionLoadedDataManager;
import com.velrator.cdt.debug.consumptioncurrent.models.CurrentConsumptionModel;
import com.velrator.cdt.debug.consumptioncurrent.persistence.PersistenceLoadFileJob;
import com.velrator.cdt.debug.consumptioncurrent.persistence.PersistenceSaveFileJob;
import com.velrator.cdt.debug.consumptioncurrent.services.ConsCurrentServicesManager;
import com.velrator.cdt.debug.consumptioncurrent.services.E2Rl78PostMeasurementProcessManager;
import com.velrator.cdt.dsf.ui.views.AbstractAdmViewPart;
import com.velrator.common.selectionmanager.SelectedResourceManager;
import com.velrator.tools.smartbrowser.notification.api.INotificationService;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;

import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Slider;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.wb.swt.SWTResourceManager;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;
import org.swtchart.Chart;
import org.swtchart.IAxis;
import org.swtchart.ILineSeries;
import org.swtchart.ILineSeries.PlotSymbolType;
import org.swtchart.ISeries;
import org.swtchart.ISeries.SeriesType;
import org.swtchart.ISeriesSet;
import org.swtchart.LineStyle;
import org.swtchart.Range;
import org.swtchart.IAxisTick;

/** The Class ConsCurrentView. */
public class ConsCurrentView 
		extends AbstractAdmViewPart<IAdmCurrentMonitorService.IAdmCurrentMonitorContext>
		implements IMonitorPointListener {
	/** The constant for zoom ratio. */
	private static final double ZOOM_RATIO = 0.6;
	
	/** The constant for min threshold of y axis. */
	private static final double ZOOM_IN_MIN_IN_Y_AXIS = 0.1;
	
	/** The constant for max threshold of y axis. */
	public static final int ZOOM_OUT_MAX_IN_Y_AXIS = 200000;
	
	/** The constant for min threshold of x axis. */
	private static final int ZOOM_IN_MIN_IN_X_AXIS = 1;
	
	/** The constant for max threshold of x axis. */
	private static final int ZOOM_OUT_MAX_IN_X_AXIS = 1200;
	
	/** The constant for font. */
	private static final String FONT_DEFAULT = "Segoe UI";
	
	/** The constant for "-" keycode. */
	private static final int SUB_KEYCODE = 16777261;
	
	/** The constant for "+" keycode. */
	private static final int PLUS_KEYCODE = 16777259;
	
	/** The constant to manage hot-key. */
	private static final int CTRL_AND_SHIFT_KEYCODE = 393216;
	
	/** The constant for name of current series. */
	private static final String ID_OF_MEASURED = "MeasuredLine";
	
	/** The constant max value. */
	private static final int MAX_VALUE_IN_DEFAULT_STATE_OF_Y_AXIS = 7000;
	
	/** The constant min value. */
	public static final int MIN_VALUE_OF_CHART = 0;
	
	/** The constant x maximum value in default state. */
	public static final double MAX_VALUE_IN_DEFAULT_STATE_OF_X_AXIS = 300;
	
	/** The constant ratio between font and plot area. */
	public static final double RATIO_BETWEEN_FONT_PLOTAREA = 0.08;
	
	/** The constant minimum value of font. */
	public static final int MINIMUM_VALUE_OF_FONT = 9;
	
	/** The constant maximum value of font. */
	public static final int MAXIMUM_VALUE_OF_FONT = 50;
	
	/** The constant for converting between nanoseconds and milliseconds. */
	public static final double VALUE_TO_CONVERT = 1000000;

	/** The enum statusUnitTime: SECOND, MILLISECOND, MICROSECOND. */
	enum statusUnitTime {
		/**
		 * Each value is the number of microseconds in one unit. adjustRange uses old.value /
		 * new.value to rescale the stored x range. Example: going from MILLISECOND to SECOND gives
		 * 1000 / 1000000 = 0.001, so 300 ms becomes 0.3 s.
		 */
		SECOND(1000000),
		MILLISECOND(1000), 
		MICROSECOND(1);
		
		/** attributes */
		private double value;
		
		/** Constructor
		 * @param value 
		 */
		private statusUnitTime(double value) {
			this.value = value;
		}
	}

	/** The enum TrimDirection: LEFT, RIGHT. */
	public enum TrimDirection {
		LEFT,
		RIGHT
	}
	
	/** The constant unit "Microsecond". */
	public static final String MICROSECOND = LocalMessage.ConsCurrentViewMessage_Microsecond;
	
	/** The constant unit "Millisecond". */
	public static final String MILLISECOND = LocalMessage.ConsCurrentViewMessage_Millisecond;
	
	/** The constant unit "Second". */
	public static final String SECOND = LocalMessage.ConsCurrentViewMessage_Second;
	
	/** The constant droptone. */
	public static final String DROPTONE = ".";
	
	/** The constant comma. */
	public static final String COMMA = ",";
	
	/** The constant for value NOT_FOUND. */
	private static final int NOT_FOUND = -1;
	
	/** The constant for value INVALID_VALUE. */
	private static final int INVALID_VALUE = -1;
	
	/** The constant for different value of position. */
	private static final double POSITION_DIFFERENCE = 0.5;
	
	/** The constant for mouse up release time. */
	private static final long MOUSE_UP_RELEASE_TIME = 100;

	/** The Composite used for chart. */
	private Composite consumptionCurrentComposite;
	
	/** The Composite used to cover the legends. */
	private Composite fRightChartView;
	
	/** The chart of Current Consumption view. */
	private Chart chart;
	
	/** The plotArea of Current Consumption chart. */
	private Composite plotArea;
	
	/** The label of "ChartLegend". */
	private Label lblChartLegend;
	
	/** The ChartLegend of view. */
	private ChartLegend fLegend;
	
	/** The label of "LabelTime". */
	private Label lblTime;
	
	/** The slider of "Slider". */
	private Slider sliderChart;

	/** The y slider of InvertSlider. */
	private InvertSlider sliderYChart;
	
	/** The isNewMeasuredData. */
	private boolean isNewMeasuredData = false;
	
	/** The valueWhenChangeTimeUnit is values when changing unit: 1000 (second), 1 (millisecond), 0.001 (microsecond). */
	private double valueWhenChangeTimeUnit = CurrentConsumptionUtilities.MILLISECOND_MILLISECOND_RATIO;
	
	/** The label inform of measuring state. */
	private Label lblMeasuring;

	/** The font size following width of plot area. */
	private float fontSizeFollowingWidthOfPlotArea = 0.0f;
	
	/** The font size following height of plot area. */
	private float fontSizeFollowingHeightOfPlotArea = 0.0f;
	
	/** The fontSizeSetForMeasuringText. */
	private float fontSizeSetForMeasuringText = 9.0f;

	/** The Line series of measured. */
	private ChartSeries measuredLineSeries;
	
	/** The list Line series of loaded from file . */
	private ArrayList<ChartSeries> listLineSeriesLoadedFromFile = new ArrayList<ChartSeries>();

	/** The x array of measured Line series. */
	private double xValuesOfMeasuredLineSeries[];	
	
	/** The y array of measured Line series. */
	private double yValuesOfMeasuredLineSeries[];

	/** The label which show average current consumption. */
	private Label txtAverage;
	
	/** The label which show max current consumption. */
	private Label txtMaximum;

	/** The flag which check status of measured data is exist or not. */
	private boolean isMeasuredLineSeriesExist = false;
	
	/** The flag which check status of loaded data is exist or not. */
	private boolean isLoadedLineSeriesExist = false;

	/** The clear chart sub menu of current consumption view. */
	private Menu menuClearChartGroup;

	/** The clear measured data menu item of current consumption view. */
	private MenuItem mntmClearMeasuredData;
	
	/** The list color for legend. */
	private ArrayList<Color> listColorForLegend;
	
	/** The save action. */
	private SaveAction saveAction;
	
	/** The load action. */
	private LoadAction loadAction;
	
	/** The clear measured data action. */
	private ClearCurrentDataAction clearMeasuredDataAction;
	
	/** The clear all loaded data action. */
	private ClearAllLoadedDataAction clearAllLoadedDataAction;
	
	/** The enable action. */
	private EnableAction enableAction;

	/** The current consumption services manager. */
	private ConsCurrentServicesManager consCurrentServicesManager;

	/** The enable MenuItem. */
	private MenuItem mntmEnable;

	/** The tooltip shell on the plot area. */
	private Shell tip = null;

	/** The status of the connection. */
	private boolean isConnected;
	
	/** The status of preparing and measuring. */
	private boolean isPreparingAndMeasuring = false;

	/** The status GetFullDataEvent. */
	private boolean isGetFullDataEvent = false;

	/** The getShortageData is used to run the background thread collecting the neccesary data. */
	private Job getShortageData;

	/** The file saving job. */
	private FileSaveJob fileSaveJob;

	/** The lines on chart. */
	private CurrentConsumptionLines currentConsumptionLines;

	/** The composite which manage the information on the right. */
	private RightSideComposite rightSideComposite;

	/** The scrolled composite. */
	private ScrolledComposite scrolledComposite;

	/** The current consumption toolbar. */
	private CurrentConsumptionToolbar currentConsumptionToolbar;

	/** The monitor point table of current consumption view. */
	private MonitorPointsTableView monitorPointsTableView;
	
	/** Container for sash form. */
	private SashForm sashContainer;
	
	/** Lower container for add scrollable function. */
	private ScrolledComposite lowerContainer;
	
	/** The sash form weights initial. */
	private int[] sashWeights;
	
	/** The status for showing monitor point table. */
	private boolean isShownMonitorPointsTable;
	
	/** The width of plot area. */
	private int plotAreaWidthValue;
	
	/** The zooming status. */
	private boolean isZoom;

	/** The zoom ratio of X axis. */
	private double xAxisZoomRatio = 1;

	/** The value lower in chart view before changing view. */
	private double lowerInChartViewBeforeScroll;

	/** The scrolled composite of loaded chart. */
	private ScrolledComposite loadedChartScrolledComposite;

	/** The flag which check status the first time opening view Helps. */
	private static boolean isFirstTimeOpenView = true;

	/** Category of URL link. */
	private static final String TOOLTOPICS_CATEGORY_ID = "com.velrator.cdt.debug.consumptioncurrent.category.tooltopics";

	/** The samplingRate. */
	private int samplingRate = CurrentConsumptionUtilities.DEFAULT_SAMPLING_RATE;

	/** The scroll ratio. */
	private double scrollRatio;

	/** The change time unit ratio. */
	private double changeTimeUnitRatio = 1;

	/** The minimum in x axis. */
	private double minimumInXAxis;

	/** The ArrayList of xListDataSamePos. */
	private List<Double> xListDataSamePos = new ArrayList<Double>();

	/** The ArrayList of yListDataSamePos. */
	private List<Double> yListDataSamePos = new ArrayList<Double>();

	/** The deviation of the mouse. */
	private static final int DEVIATION = 5;

	/** The label lblStateMessage is used to show the necessary message. */
	private Label lblStateMessage;

	/** The max value in default state of x axis. */
	private double currentMaxValueOfXAxis = MAX_VALUE_IN_DEFAULT_STATE_OF_X_AXIS;
	
	/** The current minimum value of x axis. */
	private double currentMinValueOfXAxis = MIN_VALUE_OF_CHART;
	
	/** The current max value of y axis. */
	private double currentMaxValueOfYAxis = MAX_VALUE_IN_DEFAULT_STATE_OF_Y_AXIS;
	
	/** The minimum current max value of y axis. */
	private double currentMinValueOfYAxis = MIN_VALUE_OF_CHART;
	
	/** The new status time unit. */
	private statusUnitTime newStatusUnitTime = statusUnitTime.MILLISECOND;

	/** The old statusUnit time. */
	private statusUnitTime oldStatusUnitTime = statusUnitTime.MILLISECOND;

	/**
	 * This class is synchronization of analyzing capture data
	 */
	class Mutex implements ISchedulingRule {
		
		/**
		 * Checks whether the given rule conflicts with this one.
		 * @param rule the rule to check
		 * @return true if the rule is this mutex
		 */
		public boolean isConflicting(ISchedulingRule rule) {
			// Conflicts only with this same instance. Jobs that share accessGDBServer (marker
			// analysis and clearing data) therefore run one at a time, and other jobs are not
			// blocked.
			if (rule == this) {
				return true;
			} else {
				return false;
			}
		}

		/**
		 * Checks whether this rule contains the given rule.
		 * @param rule the rule to check
		 * @return true if the rule is this mutex
		 */
		public boolean contains(ISchedulingRule rule) {
			if (rule == this) {
				return true;
			} else {
				return false;
			}
		}
	}

	/** The Mutex object. */
	private Mutex accessGDBServer = new Mutex();

	/** The analyze Job changed status. */
	private IJobChangeListener analyzeJobChangedStatus = new IJobChangeListener() {

		public void sleeping(IJobChangeEvent event) {
			// do nothing
		}

		public void scheduled(IJobChangeEvent event) {
			// do nothing
		}

		public void running(IJobChangeEvent event) {
			// do nothing
		}

		// The listener removes itself first so it fires once per addListenerAnalyzeJob. It then
		// starts the measurement that was waiting for the analysis to finish.
		public void done(IJobChangeEvent event) {
			// 1. remove listener
			analyzeDataForMarkerJob.removeJobChangeListener(analyzeJobChangedStatus);
			// 2. run job Preparing And Measuring
			runPreparingAndMeasuring();
		}

		public void awake(IJobChangeEvent event) {
			// do nothing
		}

		public void aboutToRun(IJobChangeEvent event) {
			// do nothing
		}

		/**
		 * Run preparing and measuring
		 */
		private void runPreparingAndMeasuring() {
			// done() runs on a job thread. A separate thread hands the toolbar call to the UI
			// thread with syncExec, so the job's completion is not held up while the UI runs it.
			new Thread(new Runnable() {				
				public void run() {
					Display.getDefault().syncExec(new Runnable() {
						public void run() {
							currentConsumptionToolbar.runPreparingAndMeasuring(measurementType);
						}
					});
				}
			}).start();			
		}
	};

	/** The analyze data for marker job. */
	private AbstractAnalyzeDataForMarkerJob analyzeDataForMarkerJob;

	/**
	 * This class create Line Series on Chart.
	 */
	public class ChartSeries {

		/** The constant line width. */
		public static final int LINE_WIDTH = 3;

		/** The ID of series. */
		protected String seriesID = "";

		/** The measured data and loaded data use this field to store fullName. */
		protected String fullName = null;

		/** The X value. */
		protected double[] xValues = null;

		/** The Y value. */
		protected double[] yValues = null;

		/** The maximum of Line series. */
		protected double maximumOfLineSeries;

		/** The average of Line series. */
		protected double averageOfLineSeries;

		/** The line series. */
		protected ILineSeries lineSeries;

		/** The color of Line series. */
		protected Color color = SWTResourceManager.getColor(SWT.COLOR_BLUE);

		/**
		 * Creates the line series.
		 */
		protected void createLineSeries() {
			// The chart series is registered under seriesID. deleteLineSeries and the clear-menu
			// handlers look it up by the same id.
			lineSeries = (ILineSeries) chart.getSeriesSet().createSeries(SeriesType.LINE, seriesID);

			// The chart gets x divided by the unit factor, while xValues keeps milliseconds so
			// later unit changes can rescale from the original.
			double[] xValuesTemp = new double[xValues.length];
			for (int i = 0; i < xValues.length; i++) {
				xValuesTemp[i] = xValues[i] / valueWhenChangeTimeUnit;
			}

			lineSeries.setXSeries(xValuesTemp);
			lineSeries.setYSeries(yValues);
			lineSeries.setLineColor(color);
			// Step mode holds each value until the next sample, which is what getMatchedData
			// assumes when it picks the last sample not after the pointer.
			lineSeries.enableStep(true);
			lineSeries.setLineWidth(LINE_WIDTH);
			lineSeries.setSymbolType(PlotSymbolType.NONE);
			
			chart.redraw();
		}

		/**
		 * Creates the line series with parameters ID of series, X values, Y values.
		 *
		 * @param newSeriesID The ID of series.
		 * @param newXValues The X values.
		 * @param newYValues The Y values.
		 */
		protected void createLineSeries(String newSeriesID, double[] newXValues, double[] newYValues) {
			// Null or empty arrays leave the series uncreated and do not touch the chart.
			if (newXValues != null && newYValues != null && newXValues.length > 0 && newYValues.length > 0) {
				setSeriesID(newSeriesID);
				setXValues(newXValues);
				setYValues(newYValues);
				createLineSeries();
			}
		}

		/**
		 * Creates the line series with parameters ID of series, X values, Y values, maximum Use For Slider Chart.
		 *
		 * @param newSeriesID The ID of series.
		 * @param newXValues the new x values
		 * @param newYValues the new y values
		 * @param maximumUseForSliderChart the maximum used for the slider chart (unused)
		 */
		protected void createLineSeries(String newSeriesID, double[] newXValues, double[] newYValues,
										double maximumUseForSliderChart) {
			setSeriesID(newSeriesID);
			setXValues(newXValues);
			setYValues(newYValues);

			lineSeries = (ILineSeries) chart.getSeriesSet().createSeries(SeriesType.LINE, seriesID);

			// Same drawing as the no-argument createLineSeries, but without the empty-array guard.
			// maximumUseForSliderChart is not read.
			double[] xValuesTemp = new double[xValues.length];
			for (int i = 0; i < xValues.length; i++) {
				xValuesTemp[i] = xValues[i] / valueWhenChangeTimeUnit;
			}

			lineSeries.setXSeries(xValuesTemp);
			lineSeries.setYSeries(yValues);
			lineSeries.setLineColor(color);
			lineSeries.enableStep(true);
			lineSeries.setLineWidth(LINE_WIDTH);
			lineSeries.setSymbolType(PlotSymbolType.NONE);
			
			chart.redraw();
		}

		/**
		 * Resize line series when time unit change.
		 */
		protected void resizeLineSeriesWhenTimeUnitChange() {
			// Rescales from the stored millisecond values, so repeated unit changes do not build
			// up rounding error.
			double[] xValuesTemp = new double[xValues.length];
			for (int i = 0; i < xValues.length; i++) {
				xValuesTemp[i] = xValues[i] / valueWhenChangeTimeUnit;
			}

			lineSeries.setXSeries(xValuesTemp);
			chart.redraw();
		}

		/**
		 * Sets the X values.
		 *
		 * @param xValues The new X values.
		 */
		protected void setXValues(double[] xValues) {
			// The array is copied, so later changes by the caller do not alter the series. A null
			// argument keeps the previous values.
			if (xValues != null) {
				int length = xValues.length;
				this.xValues = new double[length];

				for (int i = 0; i < length; i++) {
					this.xValues[i] = xValues[i];
				}
			}
		}

		/**
		 * Sets the y values.
		 *
		 * @param yValues The new Y values.
		 */
		protected void setYValues(double[] yValues) {
			if (yValues != null) {
				int length = yValues.length;
				this.yValues = new double[length];

				for (int i = 0; i < length; i++) {
					this.yValues[i] = yValues[i];
				}
			}
		}

		/**
		 * Sets the color.
		 *
		 * @param color The new color.
		 */
		protected void setColor(Color color) {
			this.color = color;
		}

		/**
		 * Sets the ID of series.
		 *
		 * @param seriesID The ID of series.
		 */
		protected void setSeriesID(String seriesID) {
			this.seriesID = seriesID;
		}

		/**
		 * Sets the full name.
		 *
		 * @param fullName The new full name.
		 */
		protected void setFullName(String fullName) {
			this.fullName = fullName;
		}

		/**
		 * Creates the line series with parameters ID, full name, X values, Y values, color.
		 *
		 * @param newSeriesID - ID of series
		 * @param newFullName - full name of series
		 * @param newXValues the new x values
		 * @param newYValues the new y values
		 * @param newColor - color of line series
		 * @return true if create Line series complete.
		 */
		public boolean createLineSeries(String newSeriesID, String newFullName, double newXValues[],
										double newYValues[], Color newColor) {
			// Any exception while creating the series is reported as false. updateLoadFile then
			// adds no menu item or legend.
			boolean isComplete = false;

			try {
				setSeriesID(newSeriesID);
				setFullName(newFullName);
				setXValues(newXValues);
				setYValues(newYValues);
				setColor(newColor);
				createLineSeries();

				isComplete = true;
			} catch (Exception e) {
				isComplete = false;
			}

			return isComplete;
		}

		/**
		 * Update xy values.
		 *
		 * @param newXValues the new x values
		 * @param newYValues the new y values
		 */
		public void updateXYValues(double[] newXValues, double[] newYValues) {
			// Pushes the new data to the chart scaled to the current unit, then stores millisecond
			// copies.
			double[] xValuesTemp = new double[newXValues.length];
			for (int i = 0; i < newXValues.length; i++) {
				xValuesTemp[i] = newXValues[i] / valueWhenChangeTimeUnit;
			}
			
			lineSeries.setXSeries(xValuesTemp);
			lineSeries.setYSeries(newYValues);
			setXValues(newXValues);
			setYValues(newYValues);
		}

		/**
		 * Gets the end point of Line series.
		 *
		 * @return the end point of Line series
		 */
		public double getEndPointOfLineSeries() {
			if (xValues != null && xValues.length > 0) {
				return (xValues[xValues.length - 1]);
			}

			return 0.0;
		}

		/**
		 * Determine the maximum y values.
		 *
		 * @return the max double
		 */
		public double getMaximumOfYValues() {
			// Starts at 0, so a series that is all negative reports 0. Null values also give 0.
			double max = 0;

			if (yValues != null) {
				for (double value : yValues) {
					max = Math.max(max, value);
				}

				return max;
			}

			return max;
		}

		/**
		 * Gets begin point of Line series.
		 *
		 * @return the begin point of Line series
		 */
		public double getBeginPointOfLineSeries() {
			if (xValues != null) {
				return xValues[0];
			}

			return (0);
		}

		/**
		 * Gets the color.
		 *
		 * @return the color
		 */
		public Color getColor() {
			return (color);
		}

		/**
		 * Gets the ID of series.
		 *
		 * @return the ID of series
		 */
		public String getSeriesID() {
			return (seriesID);
		}

		/**
		 * Sets the visible.
		 *
		 * @param visible the new visible
		 */
		public void setVisible(boolean visible) {
			if (lineSeries != null) {
				lineSeries.setVisible(visible);
			}
		}

		/**
		 * Delete line series.
		 */
		public void deleteLineSeries() {
			ISeriesSet seriSet = chart.getSeriesSet();

			try {
				// Deleting an id that the series set does not hold is caught and only printed. The
				// chart is redrawn either way.
				seriSet.deleteSeries(seriesID);
			} catch (Exception e) {
				printf("Series ID is null");
			}

			chart.redraw();
		}

		/**
		 * Gets the x values.
		 *
		 * @return the x values 
		 */
		public double[] getxValues() {
			return xValues;
		}

		/**
		 * Gets the full name.
		 *
		 * @return the full name
		 */
		public String getFullName() {
			return fullName;
		}

		/**
		 * Gets the line series.
		 *
		 * @return the line series
		 */
		public ILineSeries getLineSeries() {
			return lineSeries;
		}
	}

	/**
	 * Instantiates a new current consumption view.
	 */
	public ConsCurrentView() {
		super(IAdmCurrentMonitorContext.class);
		consCurrentServicesManager = ConsCurrentServicesManager.getInstance();
		consCurrentServicesManager.setParrentView(this);
		
		SelectedResourceManager.getInstance().addDebugContextListener(consCurrentServicesManager);
		DsfSession.addSessionStartedListener(consCurrentServicesManager);
		DsfSession.addSessionEndedListener(consCurrentServicesManager);
		
		consCurrentServicesManager.initializeServices();

		// register ConsCurrentServicesManager with the session
		DsfSession session = consCurrentServicesManager.getSession();
		if(session != null){
			// The listener is added on the session executor because DSF calls belong on that
			// thread. isConnected records whether a session existed at construction.
			session.getExecutor().execute(() -> {
				if (session != null) {
					session.addServiceEventListener(consCurrentServicesManager, null);
				}
			});
			isConnected = true;
		} else {
			isConnected = false;
		}
		
		MonitorPointManager.getDefault().addMonitorPointListener(this);
	}
	
	/**
	 * Creates the part control.
	 *
	 * @param parent the parent
	 */
	@Override
	public void createPartControl(Composite parent) {
		consumptionCurrentComposite = parent;
		consumptionCurrentComposite.setLayout(new FillLayout(SWT.HORIZONTAL));
		initializePartControl(consumptionCurrentComposite);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(consumptionCurrentComposite, "com.velrator.cdt.debug.consumptioncurrent.HelpViewer");
		// Needs the actions from initializePartControl, and currentConsumptionLines is created
		// just after, since updateChartStatus uses both.
		setDefaultStatusOfConsumptionCurrent(isConnected);
		
		// Show disabled reason 
		showDisableReason();
		
		// set graphic, vertical line, marker,...
		currentConsumptionLines = new CurrentConsumptionLines(this);
		
		// load setting from xml file
		loadSettingsFromWorkspace();
		
		updateChartStatus();
		
		// Browse links to other posted articles in the category of "Tool News"
		if (isFirstTimeOpenView) {
	        BundleContext ctx = FrameworkUtil.getBundle(getClass()).getBundleContext();
			if (ctx != null) {
				ServiceReference<INotificationService> sRef = ctx.getServiceReference(INotificationService.class);
				if (sRef != null) {
		            INotificationService service = ctx.getService(sRef);
					service.addRssSite("ToolNews/Common/E2/rss.xml", TOOLTOPICS_CATEGORY_ID);
				}
			}
		}
		
		if (Activator.getDefault().getWorkbench() != null) {
			workbenchListener = new IWorkbenchListener() {

				@Override
				public boolean preShutdown(IWorkbench workbench, boolean forced) {
					// on closing the workbench
					saveSettingsToWorkspace();
					return true;
				}

				@Override
				public void postShutdown(IWorkbench workbench) {
					//do nothing
				}
			};
			Activator.getDefault().getWorkbench().addWorkbenchListener(workbenchListener);
		}
	}

	/** The measurement type. */
	private AbstractStartMeasurementAction.MeasuringType measurementType = AbstractStartMeasurementAction.MeasuringType.UNKNOWN;

	/** The load Con sCurrent Dialog. */
	private LoadConsCurrentDialog loadConsCurrentDialog;

	/** The workbench listener which saves settings on shutdown. */
	private IWorkbenchListener workbenchListener;
	
	/**
	 * Adds listener to analyze job.
	 *
	 * @param type - measuring type
	 */
	public void addListenerAnalyzeJob(AbstractStartMeasurementAction.MeasuringType type) {
		// The type is stored before the listener is attached because the done() callback reads it.
		// With no analysis job, no listener is added and the measurement is not started from here.
		measurementType = type;
		if (analyzeDataForMarkerJob != null) {
			analyzeDataForMarkerJob.addJobChangeListener(analyzeJobChangedStatus);
		}		
	}

	/**
	 * Initialize part control.
	 *
	 * @param parent the parent
	 */
	public void initializePartControl(Composite parent) {
		int maximumColor = 10;
		listColorForLegend = new ArrayList<Color>(maximumColor);
		listColorForLegend.add(SWTResourceManager.getColor(SWT.COLOR_RED));
		listColorForLegend.add(SWTResourceManager.getColor(SWT.COLOR_CYAN));
		listColorForLegend.add(SWTResourceManager.getColor(SWT.COLOR_BLACK));
		listColorForLegend.add(SWTResourceManager.getColor(SWT.COLOR_GRAY));
		listColorForLegend.add(SWTResourceManager.getColor(SWT.COLOR_GREEN));
		listColorForLegend.add(SWTResourceManager.getColor(SWT.COLOR_MAGENTA));
		listColorForLegend.add(SWTResourceManager.getColor(SWT.COLOR_YELLOW));
		listColorForLegend.add(SWTResourceManager.getColor(SWT.COLOR_DARK_RED));
		listColorForLegend.add(SWTResourceManager.getColor(SWT.COLOR_DARK_GREEN));
		listColorForLegend.add(SWTResourceManager.getColor(SWT.COLOR_DARK_YELLOW));
		
		int columnNumberRightSideComposite = 3;
		int columnNumberContainer = 6;
		int columnNumberLeftSide = 3;
		int marginHeight = 2;
		int fontSizeSmall = 9;
		int fontSizeLarge = 11;

		sashContainer = new SashForm(parent, SWT.VERTICAL);

		// New upperContainer.
		Composite upperContainer = new Composite(sashContainer, SWT.BORDER);
		upperContainer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		upperContainer.setLayout(new GridLayout(columnNumberContainer, true));

		Composite fLeftChartView = new Composite(upperContainer, SWT.NONE);
		GridData gdLeftChartView = new GridData();
		gdLeftChartView.horizontalSpan = 5;
		gdLeftChartView.grabExcessHorizontalSpace = true;
		gdLeftChartView.horizontalAlignment = SWT.FILL;
		gdLeftChartView.grabExcessVerticalSpace = true;
		gdLeftChartView.verticalAlignment = SWT.FILL;
		fLeftChartView.setLayoutData(gdLeftChartView);
		fLeftChartView.setLayout(new GridLayout(columnNumberLeftSide, false));

		lblStateMessage = new Label(fLeftChartView, SWT.NONE);
		GridData gdLblStateMessage = new GridData(SWT.LEFT, SWT.FILL, true, false);
		gdLblStateMessage.horizontalSpan = 3;
		lblStateMessage.setLayoutData(gdLblStateMessage);
		lblStateMessage.setFont(SWTResourceManager.getFont(FONT_DEFAULT, fontSizeSmall, SWT.NONE));

		Label lblMicroAmpeChart = new Label(fLeftChartView, SWT.NONE);
		GridData gdLblMicroAmpeChart = new GridData();
		gdLblMicroAmpeChart.horizontalSpan = 3;
		gdLblMicroAmpeChart.grabExcessHorizontalSpace = true;
		lblMicroAmpeChart.setLayoutData(gdLblMicroAmpeChart);
		lblMicroAmpeChart.setForeground(SWTResourceManager.getColor(SWT.COLOR_BLUE));
		lblMicroAmpeChart.setFont(SWTResourceManager.getFont(FONT_DEFAULT, fontSizeLarge, SWT.BOLD));
		lblMicroAmpeChart.setText("uA");

		// New chart.
		chart = new Chart(fLeftChartView, SWT.NONE);
		chart.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		chart.addListener(SWT.Resize, new Listener() {
			@Override
			public void handleEvent(Event event) {
				lblStateMessage.pack();
				chart.updateLayout();
				chart.redraw();
			}
		});

		lblTime = new Label(fLeftChartView, SWT.NONE);
		lblTime.setForeground(SWTResourceManager.getColor(SWT.COLOR_BLUE));
		lblTime.setFont(SWTResourceManager.getFont(FONT_DEFAULT, fontSizeLarge, SWT.BOLD));
		lblTime.setLayoutData(new GridData(SWT.CENTER, SWT.BOTTOM, false, false));
		lblTime.setText("ms");

		sliderYChart = new InvertSlider(fLeftChartView, chart);

		sliderChart = new Slider(fLeftChartView, SWT.NONE);
		GridData gdSliderChart = new GridData();
		gdSliderChart.grabExcessHorizontalSpace = true;
		gdSliderChart.horizontalSpan = 3;
		gdSliderChart.horizontalAlignment = SWT.FILL;
		sliderChart.setLayoutData(gdSliderChart);

		sliderChart.addListener(SWT.Selection, sliderChartSelectionListener);
		sliderChart.addMouseListener(sliderChartMouseListener);
	
		// Set attributes for chart.
		chart.getTitle().setVisible(false);

		// Set title for Axis.
		chart.getAxisSet().getXAxis(0).getTitle().setVisible(false);
		chart.getAxisSet().getYAxis(0).getTitle().setVisible(false);

		// Set visible for Legend.
		chart.getLegend().setVisible(false);

		// Set first view for chart.
		setRangeForXAxisOfChart(MIN_VALUE_OF_CHART, MAX_VALUE_IN_DEFAULT_STATE_OF_X_AXIS);
		chart.getAxisSet().getYAxis(0).setRange(new Range(MIN_VALUE_OF_CHART,
				MAX_VALUE_IN_DEFAULT_STATE_OF_Y_AXIS));

		plotArea = getChart().getPlotArea();
		plotArea.addListener(SWT.KeyDown, keyDownEventListener);
		// A click gives the plot area focus so that the Ctrl zoom keys reach keyDownEventListener.
		plotArea.addListener(SWT.MouseDown, (e) -> plotArea.setFocus());
		// The width is cached for getDivRange, which divides by it.
		plotArea.addListener(SWT.Resize, (e) -> plotAreaWidthValue = plotArea.getBounds().width);
		
		sliderChart.setEnabled(false);

		// New scrolledComposite
		scrolledComposite = new ScrolledComposite(upperContainer, SWT.V_SCROLL | SWT.BORDER);
		scrolledComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		scrolledComposite.setBackground(SWTResourceManager.getColor(37));
		scrolledComposite.setExpandHorizontal(true);
		scrolledComposite.setExpandVertical(true);


		fRightChartView = new Composite(scrolledComposite, SWT.NONE);
		fRightChartView.setFont(SWTResourceManager.getFont(FONT_DEFAULT, 9, SWT.NONE));
		fRightChartView.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		fRightChartView.setLayout(new GridLayout(1, false));
		fRightChartView.setRedraw(false);
		
		Composite compRightView = new Composite(fRightChartView, SWT.NONE);
		compRightView.setLayoutData(new GridData(SWT.FILL, SWT.DEFAULT, true, false));
		compRightView.setLayout(new GridLayout(columnNumberRightSideComposite, false));

		Label lblAverageCurrent = new Label(compRightView, SWT.NONE);
		GridData gdLblAverageCurrent = new GridData();
		gdLblAverageCurrent.horizontalSpan = 3;
		lblAverageCurrent.setLayoutData(gdLblAverageCurrent);
		lblAverageCurrent.setText(LocalMessage.ConsCurrentViewMessage_lblAvrageCurrent);

		Composite compTxtAverageCurrent = new Composite(compRightView, SWT.BORDER);
		compTxtAverageCurrent.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		compTxtAverageCurrent.setLayoutData(new GridData(SWT.FILL, SWT.DEFAULT, true, false));
		GridLayout glCompTxtAverageCurrent = new GridLayout(1, false);
		glCompTxtAverageCurrent.marginHeight = marginHeight;
		glCompTxtAverageCurrent.marginWidth = 0;
		compTxtAverageCurrent.setLayout(glCompTxtAverageCurrent);
		txtAverage = new Label(compTxtAverageCurrent, SWT.NONE);
		txtAverage.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		txtAverage.setLayoutData(new GridData(SWT.FILL, SWT.DEFAULT, true, false));
		Label lblMicroAmpeAverage = new Label(compRightView, SWT.NONE);
		lblMicroAmpeAverage.setText("uA");
		
		Label lblMaximumCurrent = new Label(compRightView, SWT.NONE);
		GridData gdLblMaximumCurrent = new GridData();
		gdLblMaximumCurrent.horizontalSpan = 3;
		lblMaximumCurrent.setLayoutData(gdLblMaximumCurrent);
		lblMaximumCurrent.setText(LocalMessage.ConsCurrentViewMessage_lblMaximumCurrent);
		
		Composite compTxtMaximumCurrent = new Composite(compRightView, SWT.BORDER);
		compTxtMaximumCurrent.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		compTxtMaximumCurrent.setLayoutData(new GridData(SWT.FILL, SWT.DEFAULT, true, false));
		GridLayout glCompTxtMaximumCurrent = new GridLayout(1, false);
		glCompTxtMaximumCurrent.marginHeight = marginHeight;
		glCompTxtMaximumCurrent.marginWidth = 0;
		compTxtMaximumCurrent.setLayout(glCompTxtMaximumCurrent);
		txtMaximum = new Label(compTxtMaximumCurrent, SWT.NONE);
		txtMaximum.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		txtMaximum.setLayoutData(new GridData(SWT.FILL, SWT.DEFAULT, true, false));
		Label lblMicroAmpeMaximum = new Label(compRightView, SWT.NONE);
		lblMicroAmpeMaximum.setText("uA");
		
		rightSideComposite = new RightSideComposite(this, fRightChartView, SWT.NONE);
		rightSideComposite.setLayoutData(new GridData(SWT.FILL, SWT.DEFAULT, true, false));
		
		lblChartLegend = new Label(fRightChartView, SWT.NONE);
		lblChartLegend.setText(LocalMessage.currentConsumptionViewLoadedChart);
		lblChartLegend.setVisible(false);
		
		loadedChartScrolledComposite = new ScrolledComposite(fRightChartView, SWT.V_SCROLL);
		loadedChartScrolledComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		loadedChartScrolledComposite.setExpandHorizontal(true);
		loadedChartScrolledComposite.setExpandVertical(true);
		loadedChartScrolledComposite.setVisible(false);
		
		fLegend = new ChartLegend(loadedChartScrolledComposite, SWT.NONE);
		fLegend.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		fLegend.setVisible(false);
		
		loadedChartScrolledComposite.setContent(fLegend);
		fLegend.setSize(fLegend.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		loadedChartScrolledComposite.setMinSize(fLegend.computeSize(loadedChartScrolledComposite.getClientArea().width, SWT.DEFAULT));
		fLegend.setRedraw(true);
		fLegend.pack();
		
		scrolledComposite.setContent(fRightChartView);
		fRightChartView.setSize(fRightChartView.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		scrolledComposite.setMinSize(fRightChartView.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		fRightChartView.setRedraw(true);
		fRightChartView.pack();

		lowerContainer = new ScrolledComposite(sashContainer, SWT.V_SCROLL | SWT.BORDER);
		lowerContainer.setBackground(SWTResourceManager.getColor(37));
		lowerContainer.setExpandHorizontal(true);
		lowerContainer.setExpandVertical(true);
		lowerContainer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout glLowerContainer = new GridLayout(1, true);
		glLowerContainer.marginTop = 0;
		lowerContainer.setLayout(glLowerContainer);

		monitorPointsTableView = new MonitorPointsTableView(this, lowerContainer, SWT.NONE);
		monitorPointsTableView.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		monitorPointsTableView.setRedraw(false);
		
		lowerContainer.setContent(monitorPointsTableView);
		monitorPointsTableView.setSize(monitorPointsTableView.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		lowerContainer.setMinSize(monitorPointsTableView.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		monitorPointsTableView.setRedraw(true);
		monitorPointsTableView.pack();

		// setWeights respective sashContainer
		sashWeights = FIRST_SASH_WEIGHTS;
		// The table starts at an 800:200 split.
		sashContainer.setWeights(sashWeights);
		
		lowerContainer.addListener(SWT.Resize, new Listener() {
			@Override
			public void handleEvent(Event event) {
				// While the table shows, the user's sash weights are remembered. While hidden, the
				// lower pane is kept at weight 0.
				if (isShownMonitorPointsTable) {
					sashWeights = sashContainer.getWeights();
				} else {
					sashContainer.setWeights(DEFAULT_SASH_WEIGHTS);
				}
			}
		});
		
		createActions();
		contributeToActionBars();
		createMenuItems();
	}
	
	/** The Constant DEFAULT_SASH_WEIGHTS. */
	private static final int DEFAULT_SASH_WEIGHTS[] = {
			1000, 0
	};

	/** The Constant FIRST_SASH_WEIGHTS. */
	private static final int FIRST_SASH_WEIGHTS[] = { 
			800, 200
	};

	/**
	 * Gets the right side composite.
	 *
	 * @return the right side composite
	 */
	public RightSideComposite getRightSideComposite() {
		return rightSideComposite;
	}

	/**
	 * Gets the list color for legend.
	 *
	 * @return the list color for legend
	 */
	public ArrayList<Color> getListColorForLegend() {
		return listColorForLegend;
	}

	/**
	 * Change to normal state.
	 */
	public void changeToNormalState() {
		if (chart.isDisposed() == false) {
			loadAction.setEnabled(true);
			enableAction.setEnabled(true);

			// Clear old data
			if (measuredLineSeries != null) {
				clearMeasuredLineSeries();
			}

			// Set measured line series
			if (!consCurrentServicesManager.isProgramRunning()) {
				if (lblMeasuring != null) {
					lblMeasuring.dispose();
					lblMeasuring = null;
				}

				if (plotArea.isDisposed() == false) {
					plotArea.removeListener(SWT.Resize, plotAreaResizeListenerInMeasureState);
				}
				
				chart.getAxisSet().getXAxis(0).getGrid().setStyle(LineStyle.DOT);
				chart.getAxisSet().getYAxis(0).getGrid().setStyle(LineStyle.DOT);
				chart.getPlotArea().setEnabled(true);
				
				// Set loaded line series
				if (isLoadedLineSeriesExist) {
					for (ChartSeries chartSeries : listLineSeriesLoadedFromFile) {
						chartSeries.setVisible(true);
					}
				}

				// Set measured line series
				if (enableAction.isChecked() && consCurrentServicesManager.isAvailableForChartDisplay()) {
					// The flag is set before the arrays are fetched and cleared again if they are
					// unusable. Later code only reads the flag.
					isMeasuredLineSeriesExist = true;
					xValuesOfMeasuredLineSeries = consCurrentServicesManager.getXValuesOnChart();
					yValuesOfMeasuredLineSeries = consCurrentServicesManager.getYValuesOnChart();

					// On the emulator, a zero end timestamp counts as no measured data, even when
					// arrays are present.
					if (xValuesOfMeasuredLineSeries == null || yValuesOfMeasuredLineSeries == null || (isUsingE2Emulator() && Double.compare(getMaximumTimeStampRange(), 0.0) == 0)) {
						isMeasuredLineSeriesExist = false;
					}
				} else {
					isMeasuredLineSeriesExist = false;
				}

				if (isMeasuredLineSeriesExist) {
					txtAverage.setText(formatCurrentConsTimeAndValue(consCurrentServicesManager.getAverageCurrent()));
					txtAverage.pack();
					txtMaximum.setText(formatCurrentConsTimeAndValue(consCurrentServicesManager.getMaxCurrent()));
					txtMaximum.pack();

					measuredLineSeries = new ChartSeries();
					measuredLineSeries.createLineSeries(ID_OF_MEASURED, xValuesOfMeasuredLineSeries, yValuesOfMeasuredLineSeries);
				} else {
					rightSideComposite.setTxtCursorTime("");
					rightSideComposite.setTxtCursorCurrent("");
					rightSideComposite.setTxtMarkerA("");
					rightSideComposite.setTxtMarkerB("");
					rightSideComposite.setTxtBSubA("");
				}

				//Add listener for plot area
				if (isMeasuredLineSeriesExist) {
					// The simulator listens to more events than the emulator, because its tooltip
					// can be dismissed by key and by the extra event type. Both paths remove the
					// same full set when there is no data.
					plotArea.setCapture(true);
					
					// Check chart use E2 or sim
					if (isUsingE2Emulator() == false) {
						// for simulator
						plotArea.setToolTipText("");
						plotArea.addListener(SWT.Dispose, plotAreaListener);
						plotArea.addListener(SWT.KeyDown, plotAreaListener);
						plotArea.addListener(SWT.MouseMove, plotAreaListener);
						plotArea.addListener(SWT.MouseHover, plotAreaListener);
						plotArea.addListener(16777216, plotAreaListener);
						plotArea.addListener(SWT.MouseExit, plotAreaListener);
					} else {
						// for emulator
						plotArea.addListener(SWT.MouseMove, plotAreaListener);
						plotArea.addListener(SWT.MouseHover, plotAreaListener);
						plotArea.addListener(SWT.MouseExit, plotAreaListener);
					}
				} else {
					plotArea.setCapture(false);
					plotArea.removeListener(SWT.Dispose, plotAreaListener);
					plotArea.removeListener(SWT.KeyDown, plotAreaListener);
					plotArea.removeListener(SWT.MouseMove, plotAreaListener);
					plotArea.removeListener(SWT.MouseHover, plotAreaListener);
					plotArea.removeListener(16777216, plotAreaListener);
					plotArea.removeListener(SWT.MouseExit, plotAreaListener);
				}
				
				saveAction.setEnabled(isMeasuredLineSeriesExist);
				clearMeasuredDataAction.setEnabled(isMeasuredLineSeriesExist);
				clearAllLoadedDataAction.setEnabled(isLoadedLineSeriesExist);
				
				// Set menu item for measured menu.
				mntmClearMeasuredData.setEnabled(isMeasuredLineSeriesExist);
				// Tells adjustRange to keep the stored view range for this new data instead of
				// rescaling it.
				isNewMeasuredData = true;
				samplingRate = CurrentConsumptionModel.getInstance().getAcquisitionSettingModel().getSamplingRate();
				// The x zoom goes back to 1 for new data.
				xAxisZoomRatio = 1.0;
				
				updateScrollRatio();
				adjustRange();
			}
			
			chart.redraw();
			
			// Update monitor point line
			if (getState() == CurrentConsumptionState.STOP) {
				updateMonitorPointLines();
			}
		}
	}
	
	/**
	 * Checks if is measured line series exist.
	 *
	 * @return true, if is measured line series exist
	 */
	public boolean isMeasuredLineSeriesExist() {
		return isMeasuredLineSeriesExist;
	}
	
	/**
	 * Checks if is loaded line series exist.
	 *
	 * @return true, if is loaded line series exist
	 */
	public boolean isLoadedLineSeriesExist() {
		return isLoadedLineSeriesExist;
	}

	/**
	 * Change to measuring state.
	 */
	public void changeToMeasuringState() {
		if (chart.isDisposed() == false) {
			// Set invisible preview line.
			if (isLoadedLineSeriesExist) {
				for (ChartSeries chartSeries : listLineSeriesLoadedFromFile) {
					chartSeries.setVisible(false);
				}
			}

			if (isMeasuredLineSeriesExist) {
				measuredLineSeries.setVisible(false);
			}

			// Remove tooltip when running
			if (tip != null) {
				tip.dispose();
				tip = null;
			}

			loadAction.setEnabled(false);
			saveAction.setEnabled(false);
			enableAction.setEnabled(false);
			clearMeasuredDataAction.setEnabled(false);
			clearAllLoadedDataAction.setEnabled(false);

			sliderChart.setEnabled(false);
			sliderYChart.setEnabled(false);
			plotArea.setEnabled(false);
			txtAverage.setText("");
			txtMaximum.setText("");

			rightSideComposite.setTxtCursorTime("");
			rightSideComposite.setTxtCursorCurrent("");
			rightSideComposite.setTxtMarkerA("");
			rightSideComposite.setTxtMarkerB("");
			rightSideComposite.setTxtBSubA("");
			
			// Set text for measuring state.
			if (!isUsingE2Emulator() || consCurrentServicesManager.isResumedByStartMeasurement()) {
				// Set measuring text.
				if (lblMeasuring == null || lblMeasuring.isDisposed()) {
					lblMeasuring = new Label(plotArea, SWT.LEFT);
					setTextForMeasuringState();
					plotArea.addListener(SWT.Resize, plotAreaResizeListenerInMeasureState);
				}
				
				chart.getAxisSet().getXAxis(0).getGrid().setStyle(LineStyle.NONE);
				chart.getAxisSet().getYAxis(0).getGrid().setStyle(LineStyle.NONE);
			}
			
			chart.redraw();
		}
	}

	/**
	 * Sets the text for measuring state.
	 */
	public void setTextForMeasuringState() {
		// Resize the font size (out of range: set min and max value)
		fontSizeFollowingWidthOfPlotArea = (float) (plotArea.getBounds().width * RATIO_BETWEEN_FONT_PLOTAREA);
		fontSizeFollowingHeightOfPlotArea = (float) (plotArea.getBounds().height * RATIO_BETWEEN_FONT_PLOTAREA);
		fontSizeSetForMeasuringText = Math.min(fontSizeFollowingHeightOfPlotArea, fontSizeFollowingWidthOfPlotArea);

		if (lblMeasuring != null && lblMeasuring.isDisposed() == false) {
			if (fontSizeSetForMeasuringText < MINIMUM_VALUE_OF_FONT) {
				lblMeasuring.setText("");
			} else {
				lblMeasuring.setText(LocalMessage.ConsCurrentView_Measuring);

				if (fontSizeSetForMeasuringText > MAXIMUM_VALUE_OF_FONT) {
					lblMeasuring.setFont(SWTResourceManager.getFont(FONT_DEFAULT, MAXIMUM_VALUE_OF_FONT, SWT.BOLD));
				} else {
					lblMeasuring.setFont(SWTResourceManager.getFont(FONT_DEFAULT, (int) fontSizeSetForMeasuringText, SWT.BOLD));
				}
			}

			lblMeasuring.setForeground(SWTResourceManager.getColor(SWT.COLOR_BLUE));
			lblMeasuring.pack();
			// Centres the label in the plot area after pack has set its size.
			lblMeasuring.setLocation((plotArea.getBounds().width - lblMeasuring.getBounds().width) / 2, (plotArea.getBounds().height - lblMeasuring.getBounds().height) / 2);
		}
	}

	/**
	 * Creates the menu items of the popup menu shown when the user right-clicks the chart.
	 */
	public void createMenuItems() {
		plotArea = chart.getPlotArea();
		Menu popupMenu = new Menu(plotArea);
		plotArea.setMenu(popupMenu);

		/** Enable/Disable*/
		mntmEnable = new MenuItem(popupMenu, SWT.PUSH);
		mntmEnable.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				boolean isEnabled = false;
				
				// The menu text itself holds the on/off state. "Disable" is shown while measuring
				// is enabled, and isEnableConsumptionCurrent reads it back.
				if (mntmEnable.getText().contains(LocalMessage.ConsCurrentViewMessage_Disable)) {
					mntmEnable.setText(LocalMessage.ConsCurrentViewMessage_Enable);
					isEnabled = false;
					// Turning off drops the collected data.
					consCurrentServicesManager.resetData();
				} else if (mntmEnable.getText().contains(LocalMessage.ConsCurrentViewMessage_Enable)) {
					mntmEnable.setText(LocalMessage.ConsCurrentViewMessage_Disable);
					isEnabled = true;
				}
				
				CurrentConsumptionModel.getInstance().setConsumptionCurrentEnable(isEnabled);
				enableAction.setChecked(isEnabled);
				consCurrentServicesManager.setEnableConsumptionCurrent(isEnabled);
				updateStateOfEnableOrDisableMeasuredData();
			}
		});

		// The menu text and toolbar check are set from the stored model state. createActions must
		// have run first, as initializePartControl ensures.
		if (CurrentConsumptionModel.getInstance().isConsumptionCurrentEnable()) {
			mntmEnable.setText(LocalMessage.ConsCurrentViewMessage_Disable);
			enableAction.setChecked(true);
		} else {
			mntmEnable.setText(LocalMessage.ConsCurrentViewMessage_Enable);
			enableAction.setChecked(false);
		}

		new MenuItem(popupMenu, SWT.SEPARATOR);

		/** Save Chart*/
		MenuItem mntmSaveChart = new MenuItem(popupMenu, SWT.NONE);
		mntmSaveChart.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				saveFile();
			}
		});
		mntmSaveChart.setText(LocalMessage.ConsCurrentViewMessage_SaveChart);

		/** Load Chart*/
		MenuItem mntmLoadChart = new MenuItem(popupMenu, SWT.NONE);
		mntmLoadChart.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				loadFile();
			}
		});
		mntmLoadChart.setText(LocalMessage.ConsCurrentViewMessage_LoadChart);

		new MenuItem(popupMenu, SWT.SEPARATOR);

		/** Clear Chart*/
		MenuItem mntmClearChart = new MenuItem(popupMenu, SWT.CASCADE);
		mntmClearChart.setText(LocalMessage.ConsCurrentViewMessage_ClearChart);

		menuClearChartGroup = new Menu(mntmClearChart);
		mntmClearChart.setMenu(menuClearChartGroup);

		/** Measured Data */
		mntmClearMeasuredData = new MenuItem(menuClearChartGroup, SWT.NONE);
		mntmClearMeasuredData.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				clearMeasuredData();
			}
		});
		mntmClearMeasuredData.setText(LocalMessage.ConsCurrentViewMessage_MeasuredData);
		new MenuItem(menuClearChartGroup, SWT.SEPARATOR);

		new MenuItem(popupMenu, SWT.SEPARATOR);

		/** Time Unit*/
		MenuItem mntmTimeUnit = new MenuItem(popupMenu, SWT.CASCADE);
		mntmTimeUnit.setText(LocalMessage.ConsCurrentViewMessage_TimeUnit);
		Menu menuTimeUnitGroup = new Menu(mntmTimeUnit);
		mntmTimeUnit.setMenu(menuTimeUnitGroup);

		/** Second*/
		MenuItem mntmSecond = new MenuItem(menuTimeUnitGroup, SWT.NONE);
		mntmSecond.addListener(SWT.Selection, menuTimeUnitChangeItemListener);
		mntmSecond.setText(SECOND);

		/** Millisecond*/
		MenuItem mntmMillisecond = new MenuItem(menuTimeUnitGroup, SWT.NONE);
		mntmMillisecond.addListener(SWT.Selection, menuTimeUnitChangeItemListener);
		mntmMillisecond.setText(MILLISECOND);

		/** Microsecond*/
		MenuItem mntmMicrosecond = new MenuItem(menuTimeUnitGroup, SWT.NONE);
		mntmMicrosecond.addListener(SWT.Selection, menuTimeUnitChangeItemListener);
		mntmMicrosecond.setText(MICROSECOND);

		new MenuItem(popupMenu, SWT.SEPARATOR);

		/** Zoom In*/
		MenuItem mntmZoomIn = new MenuItem(popupMenu, SWT.CASCADE);
		mntmZoomIn.setText(LocalMessage.ConsCurrentViewMessage_ZoomIn);
		Menu menuZoomInGroup = new Menu(mntmZoomIn);
		mntmZoomIn.setMenu(menuZoomInGroup);

		/** DisplayZoom*/
		MenuItem mntmZoominDisplay = new MenuItem(menuZoomInGroup, SWT.NONE);
		mntmZoominDisplay.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				zoomInDisplay();
			}
		});
		mntmZoominDisplay.setText(LocalMessage.ConsCurrentViewMessage_ZoomInDisplay);

		/** Zoom in X*/
		MenuItem mntmZoomInX = new MenuItem(menuZoomInGroup, SWT.NONE);
		mntmZoomInX.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				zoomInX();
			}
		});
		mntmZoomInX.setText(LocalMessage.ConsCurrentViewMessage_ZoomInXAxis);

		/** Zoom in Y*/
		MenuItem mntmZoomInY = new MenuItem(menuZoomInGroup, SWT.NONE);
		mntmZoomInY.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				zoomInY();
			}
		});
		mntmZoomInY.setText(LocalMessage.ConsCurrentViewMessage_ZoomInYAxis);

		/** Zoom out*/
		MenuItem mntmZoomOut = new MenuItem(popupMenu, SWT.CASCADE);
		mntmZoomOut.setText(LocalMessage.ConsCurrentViewMessage_ZoomOut);

		Menu menuZoomOutGroup = new Menu(mntmZoomOut);
		mntmZoomOut.setMenu(menuZoomOutGroup);

		/** DisplayZoom*/
		MenuItem mntmZoomoutDisplay = new MenuItem(menuZoomOutGroup, SWT.NONE);
		mntmZoomoutDisplay.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				zoomOutDisplay();
			}
		});
		mntmZoomoutDisplay.setText(LocalMessage.ConsCurrentViewMessage_ZoomOutDisplay);

		/** Zoom Out X*/
		MenuItem mntmZoomOutX = new MenuItem(menuZoomOutGroup, SWT.NONE);
		mntmZoomOutX.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				zoomOutX();
			}
		});
		mntmZoomOutX.setText(LocalMessage.ConsCurrentViewMessage_ZoomOutXAxis);

		/** Zoom Out Y*/
		MenuItem mntmZoomOutY = new MenuItem(menuZoomOutGroup, SWT.NONE);
		mntmZoomOutY.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				zoomOutY();
			}
		});

		mntmZoomOutY.setText(LocalMessage.ConsCurrentViewMessage_ZoomOutYAxis);
		new MenuItem(popupMenu, SWT.SEPARATOR);

		/** Reset Zoom */
		MenuItem mntmResetZoom = new MenuItem(popupMenu, SWT.NONE);
		mntmResetZoom.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				resetZoom();
			}
		});
		mntmResetZoom.setText(LocalMessage.ConsCurrentViewMessage_ResetZoom);

		// When menu active
		popupMenu.addListener(SWT.Show, new Listener() {

			// Enablement is refreshed each time the menu opens, so it shows the current data
			// flags. Any open tooltip is closed so it does not sit over the menu.
			public void handleEvent(Event event) {
				// Update status for the item: 'Measure' menu
				mntmClearMeasuredData.setEnabled(isMeasuredLineSeriesExist);

				// Update status for the item: 'Clear chart' menu
				mntmClearChart.setEnabled(isLoadedLineSeriesExist || isMeasuredLineSeriesExist);
				mntmSaveChart.setEnabled(isMeasuredLineSeriesExist);

				// Close tooltip when menu active
				if (tip != null) {
					tip.dispose();
					tip = null;
				}
			}
		});
	}

	/**
	 * Change to other unit of time.
	 */
	public void resizeAllLineSeriesWhenTimeUnitChange() {
		if (isMeasuredLineSeriesExist) {
			measuredLineSeries.resizeLineSeriesWhenTimeUnitChange();
		}

		if (isLoadedLineSeriesExist) {
			ListIterator<ChartSeries> list = listLineSeriesLoadedFromFile.listIterator();
			while (list.hasNext()) {
				ChartSeries series = list.next();
				series.resizeLineSeriesWhenTimeUnitChange();
				list.set(series);
			}
		}
	}

	/**
	 * Sets the focus.
	 */
	@Override
	public void setFocus() {
		consumptionCurrentComposite.setFocus();
	}

	/**
	 * In this method we adding the required buttons to the toolbar.
	 *
	 * @param manager the manager
	 */
	public void fillLocalToolBar(IToolBarManager manager) {
		currentConsumptionToolbar.addCurrentConsumptionBar(manager);
		manager.add(saveAction);
		manager.add(loadAction);
		manager.add(new Separator());
		manager.add(clearMeasuredDataAction);
		manager.add(clearAllLoadedDataAction);
		manager.add(new Separator());
		manager.add(enableAction);
		manager.add(new Separator());
	}

	/**
	 * In this method we adding the required items to the pull-down menu.
	 *
	 * @param manager the manager
	 */
	public void fillLocalFullDown(IMenuManager manager) {
		manager.add(new CheckWebsiteAction());
    }

	/**
	 * Creates the actions.
	 */
	public void createActions() {
		saveAction = new SaveAction(this);
		loadAction = new LoadAction(this);
		clearMeasuredDataAction = new ClearCurrentDataAction(this);
		clearAllLoadedDataAction = new ClearAllLoadedDataAction(this);
		enableAction = new EnableAction(this);
		
		// At creation these follow the loaded-data flag, which is still false.
		saveAction.setEnabled(isLoadedLineSeriesExist);
		clearMeasuredDataAction.setEnabled(isLoadedLineSeriesExist);
		clearAllLoadedDataAction.setEnabled(isLoadedLineSeriesExist);
		currentConsumptionToolbar = new CurrentConsumptionToolbar(this);
	}

	/**
	 * In this method we contributing the required buttons to the action bar.
	 */
	public void contributeToActionBars() {
		IActionBars bars = getViewSite().getActionBars();
		fillLocalToolBar(bars.getToolBarManager());
		fillLocalFullDown(bars.getMenuManager());
	}

	/**
	 * Save file.
	 */
	public void saveFile() {
		String fileName = null;

		// The simulator saves from the full data set (isGetFullDataEvent). The emulator first asks
		// for a range and only saves on OK.
		if (isUsingE2Emulator() == false) {
			isGetFullDataEvent = true;
			SaveConsCurrentDialog saveConsCurrentDialog = new SaveConsCurrentDialog(
					Display.getCurrent().getActiveShell());
			fileName = saveConsCurrentDialog.open();
		} else {
			ConfigRangeDialog configRangeDialog = new ConfigRangeDialog(Display.getCurrent().getActiveShell());
			if (configRangeDialog.open() == Window.OK) {
				fileName = configRangeDialog.getFileName();
			}
		}

		// A cancelled dialog or empty name schedules nothing.
		if (fileName != null && fileName.isEmpty() == false) {
			fileSaveJob = new FileSaveJob(LocalMessage.Toolbar_Save_Action, fileName, this);
			fileSaveJob.schedule();
		}
	}

	/** 
	 * get Load ConsCurrentDialog.
	 *
	 * @return the loadConsCurrentDialog
	 */
	public LoadConsCurrentDialog getLoadConsCurrentDialog() {
		return loadConsCurrentDialog;
	}

	/**
	 * Load file.
	 */
	public void loadFile() {
		loadConsCurrentDialog = new LoadConsCurrentDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), this);
		loadConsCurrentDialog.open();
	}

	/**
	 * Update load file.
	 *
	 * @param xValuesOfLoadedLineSeries the x values of loaded line series
	 * @param yValuesOfLoadedLineSeries the y values of loaded line series
	 * @param average the average
	 * @param maximum the maximum
	 */
	public void updateLoadFile(double[] xValuesOfLoadedLineSeries, double[] yValuesOfLoadedLineSeries,
			float average, float maximum) {
		toggleLoadedChart(true);
		
		// Picks a legend colour from the ten-colour list, based on the legend entries already
		// shown.
		int num = fLegend.randomColorOfLoadedLineSeries(fLegend.getLegendObjects(), listColorForLegend);
		Color latestLoadedColor = listColorForLegend.get(num);

		// Name of the loaded data
		String nameOnly = loadConsCurrentDialog.getNameOnly();
		
		if (xValuesOfLoadedLineSeries != null && yValuesOfLoadedLineSeries != null) {
			ChartSeries loadedChart = new ChartSeries();
			boolean isComplete = loadedChart.createLineSeries(nameOnly, nameOnly, xValuesOfLoadedLineSeries, 
					yValuesOfLoadedLineSeries, listColorForLegend.get(num));
			
			if (isComplete) {
				listLineSeriesLoadedFromFile.add(loadedChart);

				int size = listLineSeriesLoadedFromFile.size();
				final MenuItem mntmLoadedLineSeries = new MenuItem(menuClearChartGroup, SWT.NONE);
				// Items 0 and 1 of the clear submenu are the "Measured Data" entry and its
				// separator. So the first loaded file gets ID 2, and ID − 2 is its index in
				// listLineSeriesLoadedFromFile.
				mntmLoadedLineSeries.setID(1 + size);

				mntmLoadedLineSeries.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						int selectedMenuItemIndex = mntmLoadedLineSeries.getID();
						String nameOfDeleteLineSeries = listLineSeriesLoadedFromFile.get(selectedMenuItemIndex - 2).fullName;
						mntmLoadedLineSeries.dispose();
						
						// After one entry is removed, later entries are renumbered to their new
						// menu position. This keeps ID − 2 in line with the shrunken list.
						for (int i = selectedMenuItemIndex; i < menuClearChartGroup.getItemCount(); i++) {
							menuClearChartGroup.getItem(i).setID(i);
						}
					
						chart.getSeriesSet().deleteSeries(nameOfDeleteLineSeries);
						int iNameOfDeleteLineSeries = 0;

						// Falls back to index 0 if the name is not found.
						for (int i = 0; i < listLineSeriesLoadedFromFile.size(); i++) {
							if (listLineSeriesLoadedFromFile.get(i).getSeriesID().equals(nameOfDeleteLineSeries)) {
								iNameOfDeleteLineSeries = i;
								break;
							}
						}

						listLineSeriesLoadedFromFile.remove(iNameOfDeleteLineSeries);
						// The data manager entry is removed by the name captured when this item
						// was created.
						CurrentConsumptionLoadedDataManager.getInstance().removeData(nameOnly);
						fLegend.deleteLegend(nameOfDeleteLineSeries);
						
						// When the last loaded series goes, the legend panel is hidden and "clear
						// all" is disabled.
						if (listLineSeriesLoadedFromFile.size() == 0) {	
							isLoadedLineSeriesExist = false;
							clearAllLoadedDataAction.setEnabled(isLoadedLineSeriesExist);
							toggleLoadedChart(false);
						}

						updateScrollRatio();
						adjustRange();
						chart.redraw();
					}
				});

				String displayedName = "";

				// Names longer than 9 characters are cut to their first 8 plus "...". Example:
				// "abcdefghij" becomes "abcdefgh...".
				if (nameOnly.length() > 9) {
					displayedName = nameOnly.substring(0, 8) + "...";
					mntmLoadedLineSeries.setText(displayedName);
				} else {
					mntmLoadedLineSeries.setText(nameOnly);
				}

				fLegend.addNewLegendObject(latestLoadedColor, nameOnly, maximum, average);
				fLegend.layout();
				loadedChartScrolledComposite.setMinSize(fLegend.computeSize(loadedChartScrolledComposite.getClientArea().width, SWT.DEFAULT));
				isLoadedLineSeriesExist = true;
				clearAllLoadedDataAction.setEnabled(isLoadedLineSeriesExist);
				updateScrollRatio();
				adjustRange();

				xValuesOfLoadedLineSeries = null;
				yValuesOfLoadedLineSeries = null;
				chart.redraw();
			}
		}
	}

	/**
	 * Gets the image descriptor.
	 *
	 * @param id the id
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String id) {
		return AbstractUIPlugin.imageDescriptorFromPlugin("com.velrator.cdt.debug.consumptioncurrent", id);
	}

	/**
	 * This event will be fired when the activate/deactivate/initialization of the manager.
	 */
	public void refreshView() {
		if (!isDisposed()) {

			if (consCurrentServicesManager != null){
					// Measuring takes precedence. Without measuring or chart data the measured
					// series is cleared.
					if (consCurrentServicesManager.isProgramRunning() && enableAction.isChecked()) {
						changeToMeasuringState();
					} else if (consCurrentServicesManager.isAvailableForChartDisplay()){
						changeToNormalState();
					} else {
						resetView();
					}
			}
			displayLoadedData();
			updateChartStatus();
			plotArea.setFocus();
		}
	}
	
	/**
	 * This method reset view
	 */
	public void resetView() {
		if (!isDisposed() && consCurrentServicesManager != null) {
			clearMeasuredLineSeries();
			isMeasuredLineSeriesExist = false;
			
			if (lblMeasuring != null) {
				lblMeasuring.dispose();
				lblMeasuring = null;
			}
		}
	}

	/**
	 * Gets the bundle context.
	 *
	 * @return the bundle context
	 */
	public BundleContext getBundleContext() {
		return Activator.getBundleContext();
	}

	/**
	 * Gets the chart.
	 *
	 * @return the chart
	 */
	public Chart getChart() {
		return chart;
	}

	/**
	 * Gets the list line series.
	 *
	 * @return the list line series
	 */
	public ArrayList<ChartSeries> getListLineSeries() {
		return listLineSeriesLoadedFromFile;
	}
	
	/**
	 * This method returns measured line series.
	 *
	 * @return the measured line series
	 */
	public ChartSeries getMeasuredLineSeries() {
		return measuredLineSeries;
	}

	/**
	 * This event will be fired when the activate/deactivate/initialization of any context.
	 * @param oldContext - old IAdmCurrentMonitorContext
	 * @param newContext - new IAdmCurrentMonitorContext
	 */
	@Override
	protected void contextChanged(IAdmCurrentMonitorContext oldContext, IAdmCurrentMonitorContext newContext) {
		
		if ( consCurrentServicesManager != null ) {
			consCurrentServicesManager.reloadContext(newContext);
			
			// With no context, the message reads "unsupported" only while some debug session
			// exists. Otherwise it is blanked.
			if (newContext == null && lblStateMessage != null && !lblStateMessage.isDisposed()) {
				if (DsfSession.getActiveSessions().length > 0) {
					lblStateMessage.setText(LocalMessage.unsupportSelectedContext);
				} else {
					lblStateMessage.setText("");		
				}
				
				lblStateMessage.pack();				
				lblStateMessage.setVisible(true);
			}
		}
	}

	/**
	 * Key down event listener.
	 */
	private Listener keyDownEventListener = new Listener() {
		@Override
		public void handleEvent(Event event) {
			// stateMask is compared for equality, so extra modifiers such as Alt stop the shortcut
			// from firing. Both the main-row and keypad key codes are handled.
			if (event.keyCode == '-') {
				if (event.stateMask == SWT.CTRL) {
					zoomOutDisplay();
				}
			} else if (event.keyCode == SUB_KEYCODE) {
				if (event.stateMask == SWT.CTRL) {
					zoomOutDisplay();
				}
			} else if (event.keyCode == '=') {
				if (event.stateMask == SWT.CTRL || event.stateMask == CTRL_AND_SHIFT_KEYCODE) {
					zoomInDisplay();
				}
			} else if (event.keyCode == PLUS_KEYCODE) {
				if (event.stateMask == SWT.CTRL) {
					zoomInDisplay();
				}
			} else if (event.keyCode == ';' || event.keyCode == '+') {
				if (event.stateMask == SWT.CTRL || event.stateMask == CTRL_AND_SHIFT_KEYCODE) {
					zoomInDisplay();
				}
			} else if (event.keyCode == SWT.END) {
				if (event.stateMask == SWT.CTRL) {
					resetZoom();
				}
			} else if (event.keyCode == SWT.ARROW_LEFT) {
				if (event.stateMask == SWT.CTRL) {
					zoomOutX();
				}
			} else if (event.keyCode == SWT.ARROW_RIGHT) {
				if (event.stateMask == SWT.CTRL) {
					zoomInX();
				}
			} else if (event.keyCode == SWT.ARROW_DOWN) {
				if (event.stateMask == SWT.CTRL) {
					zoomOutY();
				}
			} else if (event.keyCode == SWT.ARROW_UP) {
				if (event.stateMask == SWT.CTRL) {
					zoomInY();
				}
			}
		}
	};

	/**
	 * Plot area resize listener in measure state.
	 */
	private Listener plotAreaResizeListenerInMeasureState = new Listener() {
		@Override
		public void handleEvent(Event event) {
			setTextForMeasuringState();
		}
	};
	
	/** Table tooltip listener*/
	private Listener tableTooltipListener = new Listener() {
		// Closes the tooltip shell that owns the table on click, exit or the listed event type.
		public void handleEvent(Event event) {
			Table table = (Table) event.widget;
			Shell shell = table.getShell();
			
			switch (event.type) {
			case SWT.MouseDown:
			case SWT.MouseExit:
			case 16777216:
				shell.dispose();
				break;
			default:
				break;
			}
		}
	};
	
	/** Label tooltip listener*/
	private Listener labelTooltipListener = new Listener() {
		public void handleEvent(Event event) {
			Label label = (Label) event.widget;
			Shell shell = label.getShell();
			
			switch (event.type) {
			case SWT.MouseDown:
			case SWT.MouseExit:
			case 16777216:
				shell.dispose();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Plot area listener.
	 */
	private Listener plotAreaListener = new Listener() {
		/** The table. */
		Table table = null;
		
		/** The label. */
		Label label = null;
		
		@Override
		public void handleEvent(Event event) {
			switch (event.type) {
			case SWT.KeyDown:
			case SWT.MouseMove:
			case SWT.MouseExit:
			case SWT.Dispose:
			case 16777216:
				// Any move, key, exit or dispose closes the open tooltip, so at most one tip shell
				// exists at a time.
				if (tip == null) {
					break;
				}
				
				tip.dispose();
				tip = null;
				table = null;
				break;
			case SWT.MouseHover:
				// Fresh lists for each hover, since getDataSamePosX adds at fixed indices 0 and 1.
				xListDataSamePos.clear();
				yListDataSamePos.clear();

				if (consCurrentServicesManager != null && isMeasuredLineSeriesExist) {
					if (tip != null && tip.isDisposed() == false) {
						tip.dispose(); 
					}

					org.swtchart.IAxis xAxis = chart.getAxisSet().getXAxis(0); 
					org.swtchart.IAxis yAxis = chart.getAxisSet().getYAxis(0);

					// The pointer is shifted one pixel right before converting to data space.
					double x = xAxis.getDataCoordinate(event.x + 1);
					Double closestX = -1d;
						
					ISeries[] series = chart.getSeriesSet().getSeries();
					for (ISeries seri : series) {
						// Only the measured series gives tooltip data. Loaded series are skipped,
						// and the loop stops after the measured one.
						if (seri.getId().equals(ID_OF_MEASURED) == false) {
							continue;
						}
						
						double[] xS = seri.getXSeries();
						double[] yS = seri.getYSeries();
						int index = getMatchedData(x, xS);

						if (index != NOT_FOUND) {
							closestX = xS[index];
							// The min/max column is only collected while the pointer is within the
							// data. Past the last sample, closestX is still set for the simulator
							// table.
							if (x <= xS[xS.length - 1]) {
								getDataSamePosX(xAxis, xS, yS, index);
							}
						}
						break;
					}

					tip = new Shell(plotArea.getShell(), SWT.NONE);
					tip.setLayout(new RowLayout(SWT.VERTICAL));

					// For simulator
					if (isUsingE2Emulator() == false && closestX >= 0) {
						label = new Label(tip, SWT.CENTER);
						table = new Table(tip, 524304);
						table.setLinesVisible(true);
						new TableColumn(table, SWT.LEFT);
						new TableColumn(table, SWT.RIGHT);					

						label.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
						label.setBackground(SWTResourceManager.getColor(SWT.COLOR_GRAY));
						label.setFont(SWTResourceManager.getFont(FONT_DEFAULT, 9, SWT.BOLD));
						table.getColumn(0);
						
						showTooltipSim(closestX, table, label);
					} else { 
						// for emulator
						Label lblCurrent = null;
						Label lblTimestamp = null;

						// On the emulator a tooltip is only shown when a matching column was
						// found. The empty tip shell created above stays hidden.
						if (xListDataSamePos.isEmpty()) {
							break;
						}
						
						// The pixel y grows downward, so the larger value (index 1) gives the
						// smaller pixel. The hover check accepts anything between them, widened by
						// DEVIATION pixels on each side.
						int yMax = yAxis.getPixelCoordinate(yListDataSamePos.get(0));
						int yMin = yAxis.getPixelCoordinate(yListDataSamePos.get(1));

						if (event.y > (yMin - DEVIATION) &&	event.y <= (yMax + DEVIATION)) {
							int index = getIndexValue(event.y, yAxis);
							
							lblTimestamp = new Label(tip, SWT.READ_ONLY);
							lblCurrent = new Label(tip, SWT.READ_ONLY);	
							
							lblTimestamp.setText(Double.toString(xListDataSamePos.get(index))+ lblTime.getText());
							lblCurrent.setText(Double.toString(yListDataSamePos.get(index)) + "uA");
							lblTimestamp.pack();
							lblCurrent.pack();
							
							showTooltipEmu();
						}
					}
				}				
				break;
			default:
				break;
			}
		}
		
		/**
		 * Matched with data.
		 *
		 * @param x the x
		 * @param xSeries the x series
		 * @return the index of x
		 */
		private int getMatchedData(double x, double[] xSeries) {
			// Searches from the end for the last sample at or before the cursor. With step
			// drawing, that sample's value is what is shown under the pointer. It returns
			// NOT_FOUND only when the cursor is left of the first sample.
			for (int index = xSeries.length - 1; index >= 0; index--) {
				if (xSeries[index] <= x) {
					return index;
				} 
			}
			return NOT_FOUND;
		}

		/**
		 * Gets the index value.
		 *
		 * @param y the y
		 * @param yAxis the y axis
		 * @return the index value
		 */
		private int getIndexValue(int y, org.swtchart.IAxis yAxis) {
			double hoverYValue = yAxis.getDataCoordinate(y);
			
			// Returns 1 (the column maximum) when the pointer is at or above the midpoint of
			// minimum and maximum, else 0. Example: values 100 and 300 put the midpoint at 200.
			if (hoverYValue >= (Math.abs(yListDataSamePos.get(1) + yListDataSamePos.get(0)) / 2)) {
				return 1;
			}

			return 0;
		}
		
		/**
		 * Gets the data same posX.
		 *
		 * @param xAxis the x axis
		 * @param xS the x S
		 * @param yS the y S
		 * @param index the index
		 */
		private void getDataSamePosX(org.swtchart.IAxis xAxis, double[] xS, double[] yS, int index) {
			 // get same x and same y 
			xListDataSamePos.add(0, xS[index]);
			yListDataSamePos.add(0, yS[index]);
			xListDataSamePos.add(1, xS[index]);
			yListDataSamePos.add(1, yS[index]);

			// Scans left, then right, while neighbours map to the same x pixel. This shows the
			// spread of values collapsed into one column when many samples share a pixel.
			for (int i = index - 1;
					i >= 0 && 
					xAxis.getPixelCoordinate(xS[i]) == xAxis.getPixelCoordinate(xS[index]); i--) {
				if (yS[i] < yListDataSamePos.get(0)) {
					xListDataSamePos.set(0, xS[i]);
					yListDataSamePos.set(0, yS[i]);
				} else if (yS[i] > yListDataSamePos.get(1)) {
					xListDataSamePos.set(1, xS[i]);
					yListDataSamePos.set(1, yS[i]);
				}
			}

			for (int i = index + 1;
					i < xS.length && 
					xAxis.getPixelCoordinate(xS[i]) == xAxis.getPixelCoordinate(xS[index]); i++) {
				if (yS[i] < yListDataSamePos.get(0)) {
					xListDataSamePos.set(0, xS[i]);
					yListDataSamePos.set(0, yS[i]);
				} else if (yS[i] > yListDataSamePos.get(1)) {
					xListDataSamePos.set(1, xS[i]);
					yListDataSamePos.set(1, yS[i]);
				}
			}
		}

		/**
		 * Show tooltip for emulator
		 */
		private void showTooltipEmu() {
			tip.pack();
			tip.setVisible(true);
			
			Coordinate pos = CurrentConsumptionUtilities.setTooltipPosition(plotArea, tip, 
					new Coordinate(Display.getCurrent().getCursorLocation().x, Display.getCurrent().getCursorLocation().y));
			
			tip.setLocation(pos.getX(), pos.getY());
		}

		/**
		 * Show tooltip for simulator.
		 * @param xValue 
		 * @param table 
		 * @param label 
		 */
		private void showTooltipSim(Double xValue, Table table, Label label) {
			// Get modules ID and modules current .
			ModulesInformation modules = getModulesInfor(xValue);

			// If mouse is hover on a module in plot area, add list items Module ID name and current of module .
			if (modules.getModulesName() != null && !modules.getModulesName().isEmpty()) {
				for (int i = 0; i < modules.getModulesName().size(); i++) {
					if (modules.getModulesName().get(i) != null) {
						TableItem item = new TableItem(table, SWT.NONE);
						item.setText(0, modules.getModulesName().get(i));
						item.setText(1, formatUA(modules.getModulesCurrents().get(i)));
					}
				}
			}
			
			table.addListener(SWT.MouseExit, tableTooltipListener);
			table.addListener(SWT.MouseDown, tableTooltipListener);
			table.addListener(16777216, tableTooltipListener);
			
			for (int i = 0; i < 2; i++) {
				 table.getColumn(i).pack();
			}
			
			// Add list items : Timestamp and total current of them	
			if (Double.compare(modules.getTimestamp(), 0d) != 0) {
				String totalTime = Double.toString(roundNumber(modules.getTimestamp())).concat(lblTime.getText());
				String tatalCurrent = formatUA(modules.getTotalCurrent());
				String textSetForLabel = totalTime.concat(": ").concat(tatalCurrent);
				
				label.setText(textSetForLabel);
				label.pack();
				
				int getWidthOfTable = table.getColumn(0).getWidth() + table.getColumn(1).getWidth();
				int getWidthOfLabel = label.getBounds().width;
				
				// Makes the header label and the two table columns equally wide. Whichever is
				// narrower is stretched to the wider one.
				if (getWidthOfTable > getWidthOfLabel) {
					label.setLayoutData(new RowData(getWidthOfTable, SWT.DEFAULT));
				} else  {
					table.getColumn(1).setWidth(getWidthOfLabel - table.getColumn(0).getWidth());
				}
				
				label.addListener(SWT.MouseExit, labelTooltipListener);
				label.addListener(SWT.MouseDown, labelTooltipListener);
				label.addListener(16777216, labelTooltipListener);
				
				tip.pack();
				
				Coordinate mouseCursor = new Coordinate();
				mouseCursor.setX(Display.getCurrent().getCursorLocation().x);
				mouseCursor.setY(Display.getCurrent().getCursorLocation().y);
				Coordinate tipPos = CurrentConsumptionUtilities.setTooltipPosition(plotArea, tip, mouseCursor);
				tip.setLocation(tipPos.getX(), tipPos.getY());
				tip.setVisible(true);
			} else {
				tip.dispose();
				tip = null;
			}
		}
		
		/**
		 * Round the fractional part of the argument to 6,9,3 digits.
		 *
		 * @param value the value
		 * @return the double
		 */
		public double roundNumber(double value) {
			BigDecimal bd = new BigDecimal(Double.toString(value));
			// Decimal places follow the unit so the tooltip keeps nanosecond resolution: 3 for us,
			// 6 for ms, 9 for s. Any other factor leaves the value unrounded.
			if (Double.compare(valueWhenChangeTimeUnit, CurrentConsumptionUtilities.MICROSECOND_MILLISECOND_RATIO) == 0) {
				bd = bd.setScale(3, RoundingMode.HALF_UP);
			} else if (Double.compare(valueWhenChangeTimeUnit, CurrentConsumptionUtilities.MILLISECOND_MILLISECOND_RATIO) == 0) {
				bd = bd.setScale(6, RoundingMode.HALF_UP);
			} else if (Double.compare(valueWhenChangeTimeUnit, CurrentConsumptionUtilities.SECOND_MILLISECOND_RATIO) == 0) {
				bd = bd.setScale(9, RoundingMode.HALF_UP);
			}

			return bd.doubleValue();
		}

		/**
		 * Gets the modules infor.
		 *
		 * @param xValue the x value
		 * @return the modules ID and their own current.
		 */
		private ModulesInformation getModulesInfor(double xValue) {
			ModulesInformation modules = new ModulesInformation();
			
			for (int i = 0; i < consCurrentServicesManager.getFrameCount(); i++) {
				// If timestamp of mouse position equals timestamp of frame i, then create a new timestamp and 
				// display list of module ID and current has a same position to timestamp
				if (Double.compare(consCurrentServicesManager.getCurrentConsumptions().get(i).getTime().doubleValue() / VALUE_TO_CONVERT / valueWhenChangeTimeUnit, xValue) == 0) {
					int size = consCurrentServicesManager.getCurrentConsumptions().get(i).getData().size();
					
					modules.setTimestamp(xValue);
					// Uses the frame index i into the measured y array. This assumes frames and
					// chart points line up one to one.
					modules.setTotalCurrent((float) yValuesOfMeasuredLineSeries[i]);

					for (int j = 0; j < size; j++) {
						if (consCurrentServicesManager.getModuleDetails().get(j) != null) {
							String name = consCurrentServicesManager.getModuleDetails().get(j);
							float current = consCurrentServicesManager.getCurrentConsumptions().get(i).getData().get(j).getCurrentConsumption();
							
							modules.setModulesInfor(j, name, current);
						}
					}
				}
			}		
			return modules;
		}
	};

	/**
	 * Menu time unit change item listener.
	 */
	private Listener menuTimeUnitChangeItemListener = new Listener() {
		@Override
		public void handleEvent(Event event) {
			MenuItem item = (MenuItem) event.widget;
			double valueWhenChangeTimeUnitOld = valueWhenChangeTimeUnit;

			//Change name unit of table cursor time and change value time based by selected unit 
			String strTimeUnit = "ms";

			if (item.getText().equals(SECOND)) {
				newStatusUnitTime = statusUnitTime.SECOND;
				strTimeUnit = "s";
				// Chart x data is kept in milliseconds and shown divided by this value. Seconds
				// use 1000, so 1500 ms is drawn at 1.5.
				valueWhenChangeTimeUnit = CurrentConsumptionUtilities.SECOND_MILLISECOND_RATIO;
			} else if (item.getText().equals(MILLISECOND)) {
				newStatusUnitTime = statusUnitTime.MILLISECOND;
				strTimeUnit = "ms";
				valueWhenChangeTimeUnit = CurrentConsumptionUtilities.MILLISECOND_MILLISECOND_RATIO;
			} else if (item.getText().equals(MICROSECOND)) {
				newStatusUnitTime = statusUnitTime.MICROSECOND;
				strTimeUnit = "us";
				// Microseconds use 0.001, so 1.5 ms is drawn at 1500.
				valueWhenChangeTimeUnit = CurrentConsumptionUtilities.MICROSECOND_MILLISECOND_RATIO;
			}

			// The ratio of old factor to new factor. Example: ms to us gives 1 / 0.001 = 1000.
			// updateScrollRatio reads it once and then resets it to 1, so it must run before
			// adjustRange.
			changeTimeUnitRatio = valueWhenChangeTimeUnitOld / valueWhenChangeTimeUnit;
			lblTime.setText(strTimeUnit);
			rightSideComposite.changeTimeUnit(strTimeUnit, valueWhenChangeTimeUnit, currentConsumptionLines);
			// The series are rescaled before the scroll ratio and range are recomputed. Both of
			// those read the new axis ticks and data extent.
			resizeAllLineSeriesWhenTimeUnitChange();
			updateScrollRatio();
			adjustRange();
			chart.redraw();
		}
	};

	/** SliderChart selection listener. */
	private Listener sliderChartSelectionListener = new Listener() {
		@Override
		public void handleEvent(Event event) {
			double xAxisRangeValue = getUpperInXAxis() - getLowerInXAxis();
			// Slider position times scrollRatio gives the new left edge in axis units. The current
			// view width is kept, so scrolling pans without zooming.
			double startValue = sliderChart.getSelection() * scrollRatio;
			
			setRangeForXAxisOfChart(startValue, startValue + xAxisRangeValue);
			chart.redraw();
		}
	};

	/** Slider for x axis. */
	private MouseListener sliderChartMouseListener = new MouseListener() {
		public void mouseUp(MouseEvent e) {
			hideMonitorPointLines(false);
			controlUpdateChart();
			displayLoadedData();
		}

		public void mouseDown(MouseEvent e) {
			// Records the left edge in nanoseconds before dragging. getTrimDirection compares
			// against it on release to tell which side needs new data.
			lowerInChartViewBeforeScroll = convertToNanosecond(getLowerInXAxis());

			// On the emulator, a fetch still running for the old view is cancelled as soon as a
			// drag starts.
			if (getShortageData != null && isUsingE2Emulator() == true) {
				getShortageData.cancel();
			}

			// Monitor point lines are put into dragging mode while the slider is held and released
			// again in mouseUp.
			hideMonitorPointLines(true);
		}

		public void mouseDoubleClick(MouseEvent e) {
			// do nothing
		}

		private void hideMonitorPointLines(boolean isHide) {
			if (currentConsumptionLines != null 
					&& currentConsumptionLines.getMonitorPointLinesHandle() != null) {
				currentConsumptionLines.getMonitorPointLinesHandle().setIsDragging(isHide);
			}
		}
	};
	
	/**
	 * Update the chart with the new measured data.
	 */
	public void updateChartOfNewData() {
		// Data is pulled only when a measured series already exists. The slider and y limits are
		// refreshed later on the UI thread either way.
		if (consCurrentServicesManager != null && measuredLineSeries != null) {
			xValuesOfMeasuredLineSeries = consCurrentServicesManager.getXValuesOnChart();
			yValuesOfMeasuredLineSeries = consCurrentServicesManager.getYValuesOnChart();
			measuredLineSeries.updateXYValues(xValuesOfMeasuredLineSeries, yValuesOfMeasuredLineSeries);
		}
		
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				if (chart != null && chart.isDisposed() == false) {
					// The horizontal slider maximum follows the data here only for the simulator.
					if (!isUsingE2Emulator()) {
						int maxX = updateMaximumX(getMaximumInXAxis());
						sliderChart.setMaximum(maxX);
					}

					double maximumInYAxis = getMaximumInYAxis();
					
					// With loaded series present, the y slider stays enabled whatever the measured
					// maximum is.
					if (listLineSeriesLoadedFromFile.isEmpty()) {
						sliderYChart.setEnabled(maximumInYAxis > 0);
					}
					
					sliderYChart.setMaximum(maximumInYAxis);
					chart.redraw();
				}
			}
		});
	}
		
	/**
	 * Function to get collected data from the lower value to
	 * the upper value in current view.
	 *
	 * @return the range
	 */
	public Range rangeNeedToGet() {
		int x = sliderChart.getSelection();
		// Covers 300 slider units from the current selection.
		int y = x + 300;
		return new Range(x, y);
	}

	/**
	 * Writes the printout to the Console.
	 *
	 * @param obj the obj which should be saved to Console
	 */
	private static void printf(Object obj) {
		System.out.println(obj);
	}

	/**
	 * Format: 10,000.
	 *
	 * @param value the value
	 * @return the string
	 */
	public static String formatCurrentConsTimeAndValue(double value) {
		String value_string = String.format("%.2f", value);
		return formatNumberString(value_string);
	}

	/**
	 * Format: 10,000uA.
	 *
	 * @param value the value
	 * @return the string
	 */
	private static String formatUA(float value) {
		String value_string = String.format("%.2f", value);
		return formatNumberString(value_string) + "uA";
	}

	/**
	 * Format: 10,000.
	 *
	 * @param number the number
	 * @return the string
	 */
	private static String formatNumberString(String number) {

		// Inserts a comma before every group of three digits in the integer part and keeps the
		// decimal part as it is. Null or empty input returns an empty string.
		StringBuilder outputNumber = new StringBuilder();

		if (number != null && number.length() > 0) {
			int index = 0;

			// With no "." the index stays 0. The integer part is then empty, the whole string is
			// appended unchanged, and no commas are added.
			if (number.contains(DROPTONE)) {
				index = number.indexOf(DROPTONE);
			}

			String numberOfDecimal = number.substring(0, index);
			int lengthOfNumberOfDecimal = numberOfDecimal.length();

			outputNumber.append(number.substring(index, number.length()));

			// Walks right to left, three digits at a time. The loop stops while index is still
			// below 3, so one to three leading characters are left over.
			for (index = lengthOfNumberOfDecimal - 1; index >= 3; index = index - 3) {
				outputNumber.insert(0, COMMA + numberOfDecimal.substring(index - 2, index + 1));
			}

			// This is always true once the loop ends. It prepends the leading characters (the "1"
			// in "1,234") that no comma group took.
			if (index < 3) {
				outputNumber.insert(0, numberOfDecimal.substring(0, index + 1));
			}
		}

		return outputNumber.toString();
	}

	/**
	 * Sets the range for x axis of chart.
	 *
	 * @param lower the lower
	 * @param upper the upper
	 */
	private void setRangeForXAxisOfChart(double lower, double upper) {
		// Empty or inverted ranges are ignored, so the axis keeps its previous range.
		if (upper > lower) {
			Range range = new Range(lower, upper);
			chart.getAxisSet().getXAxis(0).setRange(range);
		}
	}

	/**
	 * Sets the range for y axis of chart.
	 *
	 * @param lower the lower
	 * @param upper the upper
	 */
	private void setRangeForYAxisOfChart(double lower, double upper) {
		if (upper > lower) {
			Range range = new Range(lower, upper);
			chart.getAxisSet().getYAxis(0).setRange(range);
		}
	}

	/**
	 * Returns range of view after scroll row or zoom-in, zoom-out.
	 * For example: (0,300)
	 *
	 * @return the range in x axis of chart
	 */
	public Range getRangeInXAxisOfChart() {
		return chart.getAxisSet().getXAxis(0).getRange();
	}

	/**
	 * Returns range of view after scroll row or zoom-in, zoom-out.
	 * y axis for example: (0,7000)
	 *
	 * @return the range in y axis of chart
	 */
	public Range getRangeInYAxisOfChart() {
		return chart.getAxisSet().getYAxis(0).getRange();
	}

	/**
	 * Zoom out display.
	 */
	private void zoomOutDisplay() {
		isZoom = true;
		double lowerInXAxis = getLowerInXAxis();
		double lowerInYAxis = getLowerInYAxis();

		// Zooms both axes only when both may zoom. Otherwise neither axis changes.
		if (isEnableToZoomOutX(lowerInXAxis) && isEnableToZoomOutY(lowerInYAxis)) {
			// The x zoom ratio shrinks by 0.6 on zoom out and grows by 1/0.6 on zoom in.
			// updateScrollRatio uses it for its fallback step.
			xAxisZoomRatio *= ZOOM_RATIO;
			zoomOutLowerInXAxis(lowerInXAxis);
			zoomOutLowerInYAxis(lowerInYAxis);
			chart.redraw();
			sliderYChart.updateMaximum();
			configZooming();
			controlUpdateChart();
			displayLoadedData();			
		}
	}

	/**
	 * Zoom in display.
	 */
	private void zoomInDisplay() {
		isZoom = true;
		double lowerInXAxis = getLowerInXAxis();
		double lowerInYAxis = getLowerInYAxis();

		if (isEnableToZoomInX(lowerInXAxis) && isEnableToZoomInY(lowerInYAxis)) {
			xAxisZoomRatio /= ZOOM_RATIO;
			zoomInLowerInXAxis(lowerInXAxis);
			zoomInLowerInYAxis(lowerInYAxis);
			chart.redraw();
			sliderYChart.updateMaximum();
			configZooming();
			controlUpdateChart();
			displayLoadedData();
		}
	}

	/**
	 * Reset zoom.
	 */
	public void resetZoom() {
		isZoom = true;
		xAxisZoomRatio = 1;
		double lowerInXAxis = getLowerInXAxis();
		// Restores the default width of 300 ms in the current unit, keeping the left edge. The y
		// axis goes back to 0..7000.
		setRangeForXAxisOfChart(lowerInXAxis, lowerInXAxis + MAX_VALUE_IN_DEFAULT_STATE_OF_X_AXIS / valueWhenChangeTimeUnit);
		setRangeForYAxisOfChart(0, MAX_VALUE_IN_DEFAULT_STATE_OF_Y_AXIS);
		chart.redraw();
		sliderYChart.updateMaximum();
		configZooming();		
		controlUpdateChart();
		displayLoadedData();
	}

	/**
	 * Handle disable/enable event.
	 */
	public void disableEnableMeasuredDataAction() {
		// The toolbar check is the source of truth here, and the menu text is made to match it.
		boolean isEnabled = enableAction.isChecked();
		
		if (isEnabled) {
			mntmEnable.setText(LocalMessage.ConsCurrentViewMessage_Disable);
		} else {
			mntmEnable.setText(LocalMessage.ConsCurrentViewMessage_Enable);
			consCurrentServicesManager.resetData();
		}
		
		consCurrentServicesManager.setEnableConsumptionCurrent(isEnabled);
		CurrentConsumptionModel.getInstance().setConsumptionCurrentEnable(isEnabled);
		
		// Disabling also clears the monitor point timestamps and counts.
		if (isEnabled == false) {
			CurrentConsumptionModel.getInstance().getMonitorPointsModel().clearAllTimeStampsAndCounts();
		}
		
		updateStateOfEnableOrDisableMeasuredData();
	}
	
	/**
	 * update states
	 */
	public void updateStateOfEnableOrDisableMeasuredData() {
		clearMeasuredLineSeries();
		chart.redraw();
		updateChartStatus();
		showDisableReason();
	}
	
	/**
	 * Discard the data of line series increasing during measurement.
	 */
	public void clearMeasuredLineSeries() {
		// The stored arrays and the chart series are cleared only when there is a measured series.
		// adjustRange runs in every case.
		if (isMeasuredLineSeriesExist && xValuesOfMeasuredLineSeries != null) {
			xValuesOfMeasuredLineSeries = null;
			yValuesOfMeasuredLineSeries = null;
			
			if (measuredLineSeries != null) {
				measuredLineSeries.deleteLineSeries();
			}
			
			// Set menu item for measured menu.
			clearMeasuredDataAction.setEnabled(false);
			saveAction.setEnabled(false);
			txtAverage.setText("");
			txtMaximum.setText("");
			rightSideComposite.clearRightSideInformation();
			chart.redraw();
			isMeasuredLineSeriesExist = false;
			updateChartStatus();
		}
		
		adjustRange();
	}
	
	/**
	 * Clear all loaded file data.
	 */
	public void clearAllLoadedFileData() {
		
		// Each loaded series is taken off the chart before being removed from the list, through
		// the iterator so the loop stays valid.
		ListIterator<ChartSeries> listSeries = listLineSeriesLoadedFromFile.listIterator();
		while (listSeries.hasNext()) {
			ChartSeries series = listSeries.next();
			series.deleteLineSeries();
			listSeries.remove();
		}
		
		// Disposes submenu items from the end down to index 2, keeping the measured-data entry and
		// its separator.
		if (menuClearChartGroup.getItemCount() >= 2) {
			for (int i = menuClearChartGroup.getItemCount() - 1; i >= 2; i--) {
				menuClearChartGroup.getItem(i).dispose();
			}
		}

		fLegend.deleteAll();
		toggleLoadedChart(false);
		loadedChartScrolledComposite.setMinSize(fLegend.computeSize(loadedChartScrolledComposite.getClientArea().width, SWT.DEFAULT));

		CurrentConsumptionLoadedDataManager.getInstance().clear();
		isLoadedLineSeriesExist = false;
		clearAllLoadedDataAction.setEnabled(false);
		
		adjustRange();
		chart.redraw();
	}

	/**
	 * Dispose.
	 */
	public void dispose() {
		// Settings are saved before the widgets go away. Listeners and jobs are released after
		// that.
		saveSettingsToWorkspace();
		
		// Remove workbench listener
		if (workbenchListener != null && Activator.getDefault().getWorkbench() != null) {
			Activator.getDefault().getWorkbench().removeWorkbenchListener(workbenchListener);
			workbenchListener = null;
		}
		
		// Terminate the post-measurement process
		E2Rl78PostMeasurementProcessManager.getInstance().forceTerminate();
		
		// set first view after closing
		setFirstTimeOpenView(false);

		if (chart != null) {
			plotArea.dispose();
			lblTime.dispose();
			sliderChart.dispose();
			chart.dispose();
			fRightChartView.dispose();
		}
		
		// cancel all dependencies when terminate current view
		cancelJobs();
		
		// remove unused services
		SelectedResourceManager.getInstance().removeDebugContextListener(consCurrentServicesManager);
		DsfSession.removeSessionEndedListener(consCurrentServicesManager);
		DsfSession.removeSessionStartedListener(consCurrentServicesManager);
		DsfSession session = getSession();
		
		if(session != null){
			// The listener is removed on the session executor, like it was added, because DSF
			// session calls belong on that thread.
			session.getExecutor().execute(() -> {
				if (session != null) {
					session.removeServiceEventListener(consCurrentServicesManager);
				}
			});
		}
		
		// Remove track point listeners:
		MonitorPointManager.getDefault().removeMonitorPointListener(this);
		
		// Dispose monitor point table
		if (monitorPointsTableView != null) {
			monitorPointsTableView.dispose();
		}
		
		// Clear loaded data
		CurrentConsumptionLoadedDataManager.getInstance().clear();
	}

	/**
	 * Returns slider of chart.
	 *
	 * @return the slider chart
	 */
	public Slider getSliderChart() {
		return sliderChart;
	}

	/**
	 * Check the chart is disposed or not.
	 *
	 * @return true, if is disposed
	 */
	public boolean isDisposed() {
		boolean isDisposed = false;
		if (chart != null) {
			isDisposed = chart.isDisposed();
		}
		return isDisposed;
	}

	/**
	 * Gets the current consumption services manager.
	 *
	 * @return the current consumption services manager
	 */
	public ConsCurrentServicesManager getConsCurrentServicesManager() {
		return consCurrentServicesManager;
	}

	/**
	 * Gets the list line series loaded from file.
	 *
	 * @return the list line series loaded from file
	 */
	public ArrayList<ChartSeries> getListLineSeriesLoadedFromFile() {
		return listLineSeriesLoadedFromFile;
	}

	/**
	 * End the session and reset the view.
	 */
	public void endSession() {
		if (chart != null) {
			// The measured series is deleted and its flag cleared before changeToNormalState, so
			// that method does not redraw the old data.
			if (isMeasuredLineSeriesExist) {
				measuredLineSeries.deleteLineSeries();
				isMeasuredLineSeriesExist = false;
			}

			if (lblMeasuring != null) {
				lblMeasuring.dispose();
				lblMeasuring = null;
			}

			changeToNormalState();

			//Set text for label when view mode.
			txtAverage.setText("");
			txtMaximum.setText("");
			chart.getAxisSet().getXAxis(0).getGrid().setStyle(LineStyle.DOT);
			chart.getAxisSet().getYAxis(0).getGrid().setStyle(LineStyle.DOT);
			plotArea.setEnabled(true);

			loadAction.setEnabled(true);
			enableAction.setEnabled(true);
			clearMeasuredDataAction.setEnabled(false);
			clearAllLoadedDataAction.setEnabled(isLoadedLineSeriesExist);
			saveAction.setEnabled(false);
			updateChartStatus();

			chart.redraw();

			// The toolbar check is made to match the menu text.
			if (isEnableConsumptionCurrent()) {
				enableAction.setChecked(true);
			} else {
				enableAction.setChecked(false);
			}
		}
		
		// Clear monitor point model of current CPU
		CurrentConsumptionModel.getInstance().getMonitorPointsModel().clearMonitorPointsModel();
		
		cancelJobs();
	}

	/**
	 * Adjust range after get total timestamp.
	 */
	public void adjustRangeAfterGetTotalTimestamp() {
		double startValue = MIN_VALUE_OF_CHART;
		
		IAdmCurrentMonitorService.ITimestampRange timestampRange = consCurrentServicesManager.getTotalTimeStampRange();
		// Nanoseconds to milliseconds, then into the display unit. The view starts at the first
		// timestamp and is 300 ms wide.
		startValue = timestampRange.getStartTimestamp() / VALUE_TO_CONVERT;
		startValue /= valueWhenChangeTimeUnit;

		setRangeForXAxisOfChart(startValue, startValue + MAX_VALUE_IN_DEFAULT_STATE_OF_X_AXIS / valueWhenChangeTimeUnit);
		setRangeForYAxisOfChart(0, MAX_VALUE_IN_DEFAULT_STATE_OF_Y_AXIS);
	}

	/**
	 * Adjust the scale on x and y axis of this Platform chart.
	 */
	public void adjustRange() {
		double maximumInXAxis = 0;
		double maximumInYAxis = 0;
		minimumInXAxis = MIN_VALUE_OF_CHART;
		double startValueToDrawChart = MIN_VALUE_OF_CHART;
		IAdmCurrentMonitorService.ITimestampRange timestampRange = consCurrentServicesManager.getTotalTimeStampRange();
		// The data extent comes from the total timestamp range in nanoseconds, shown here in
		// milliseconds.
		maximumInXAxis = timestampRange.getEndTimestamp() / VALUE_TO_CONVERT;
		minimumInXAxis = timestampRange.getStartTimestamp() / VALUE_TO_CONVERT;

		if (isMeasuredLineSeriesExist) {
			maximumInYAxis = Math.max(maximumInYAxis, measuredLineSeries.getMaximumOfYValues());
			if (isLoadedLineSeriesExist) {
				// With both kinds of data, the view starts from the earlier of the loaded data and
				// the measured data.
				minimumInXAxis = Math.min(CurrentConsumptionLoadedDataManager.getInstance().getMinimumTimestamp() / VALUE_TO_CONVERT, minimumInXAxis);
			}
		} else {
			if (isLoadedLineSeriesExist) {
				minimumInXAxis = CurrentConsumptionLoadedDataManager.getInstance().getMinimumTimestamp() / VALUE_TO_CONVERT;
			}
		}

		maximumInXAxis = Math.max(maximumInXAxis, CurrentConsumptionLoadedDataManager.getInstance().getMaximumTimestamp() / VALUE_TO_CONVERT);
		maximumInYAxis = Math.max(maximumInYAxis, CurrentConsumptionLoadedDataManager.getInstance().getMaximumCurrent());

		sliderChart.setEnabled(isMeasuredLineSeriesExist || isLoadedLineSeriesExist);
		int maxX = updateMaximumX(maximumInXAxis);
		int minX = updateMinimumX(minimumInXAxis);
		updateSliderRange(minX, maxX);

		// With no data at all, the y limit falls back to the default 7000.
		if (!isMeasuredLineSeriesExist && !isLoadedLineSeriesExist) {
			maximumInYAxis = MAX_VALUE_IN_DEFAULT_STATE_OF_Y_AXIS;
		}

		// For new measured data the stored view is kept, with its right edge offset by the series
		// start.
		if (isMeasuredLineSeriesExist && isNewMeasuredData) {
			startValueToDrawChart = measuredLineSeries.getBeginPointOfLineSeries() / valueWhenChangeTimeUnit;
			sliderChart.setSelection((int) (currentMinValueOfXAxis / scrollRatio));
			setRangeForXAxisOfChart(currentMinValueOfXAxis, startValueToDrawChart + currentMaxValueOfXAxis);
			setRangeForYAxisOfChart(currentMinValueOfYAxis, currentMaxValueOfYAxis);

			controlUpdateChart();
		} else if (!isMeasuredLineSeriesExist && !isLoadedLineSeriesExist) {
			sliderChart.setSelection(0);
			// With no data, the view resets to 0 and the default width, adjusted for unit and
			// zoom.
			setRangeForXAxisOfChart(MIN_VALUE_OF_CHART, MAX_VALUE_IN_DEFAULT_STATE_OF_X_AXIS / valueWhenChangeTimeUnit / xAxisZoomRatio);
			setRangeForYAxisOfChart(currentMinValueOfYAxis, currentMaxValueOfYAxis);
			
			oldStatusUnitTime = newStatusUnitTime;
		} else {
			startValueToDrawChart = sliderChart.getSelection() * scrollRatio;

			// After a unit change the stored x bounds are rescaled by the enum ratio. Example: 300
			// ms becomes 0.3 s.
			if (newStatusUnitTime != oldStatusUnitTime) {
				currentMaxValueOfXAxis *= (oldStatusUnitTime.value / newStatusUnitTime.value);
				currentMinValueOfXAxis *= (oldStatusUnitTime.value / newStatusUnitTime.value);
			}

			setRangeForXAxisOfChart(currentMinValueOfXAxis, currentMaxValueOfXAxis);
			sliderYChart.redraw();

			controlUpdateChart();
			oldStatusUnitTime = newStatusUnitTime;
		}

		sliderYChart.setMaximum(maximumInYAxis);
		// The new-data flag lasts for one adjustRange only.
		isNewMeasuredData = false;
		chart.redraw();
	}

	/**
	 * Gets the maximum end timestamp range.
	 *
	 * @return the maximum end timestamp range
	 */
	private double getMaximumTimeStampRange() {
		return consCurrentServicesManager.getMaximumTimeStampRange().getEndTimestamp() / VALUE_TO_CONVERT;
	}

	/**
	 * Zoom in X.
	 */
	private void zoomInX() {
		isZoom = true;
		double lowerInXAxis = getLowerInXAxis();
		if (isEnableToZoomInX(lowerInXAxis)) {
			xAxisZoomRatio /= ZOOM_RATIO;
			zoomInLowerInXAxis(lowerInXAxis);
			chart.redraw();
			configZooming();
			controlUpdateChart();
			displayLoadedData();
		}
	}

	/**
	 * Zoom in Y.
	 */
	private void zoomInY() {
		double lowerInYAxis = getLowerInYAxis();
		if (isEnableToZoomInY(lowerInYAxis)) {
			zoomInLowerInYAxis(lowerInYAxis);
			chart.redraw();
			sliderYChart.updateMaximum();
		}
	}

	/**
	 * zoom out X.
	 */
	private void zoomOutX() {
		isZoom = true;
		double lowerInXAxis = getLowerInXAxis();
		if (isEnableToZoomOutX(lowerInXAxis)) {
			xAxisZoomRatio *= ZOOM_RATIO;
			zoomOutLowerInXAxis(lowerInXAxis);
			chart.redraw();
			configZooming();
			controlUpdateChart();
			displayLoadedData();
		}
	}

	/**
	 * zoom out Y.
	 */
	private void zoomOutY() {
		double lowerInYAxis = getLowerInYAxis();
		if (isEnableToZoomOutY(lowerInYAxis)) {
			zoomOutLowerInYAxis(lowerInYAxis);
			chart.redraw();
			sliderYChart.updateMaximum();
		}
	}

	/**
	 * zoom in value lower in x axis.
	 *
	 * @param lowerInXAxis the lower value in x axis
	 */
	private void zoomInLowerInXAxis(double lowerInXAxis) {
		for (org.swtchart.IAxis axis : chart.getAxisSet().getXAxes()) {
			axis.zoomIn(lowerInXAxis);
		}
	}

	/**
	 * zoom in value lower in y axis.
	 *
	 * @param lowerInYAxis the lower value in y axis
	 */
	private void zoomInLowerInYAxis(double lowerInYAxis) {
		for (org.swtchart.IAxis axis : chart.getAxisSet().getYAxes()) {
			axis.zoomIn(lowerInYAxis);
		}
	}

	/**
	 * zoom out value lower in x axis.
	 *
	 * @param lowerInXAxis the lower value in x axis
	 */
	private void zoomOutLowerInXAxis(double lowerInXAxis) {
		for (org.swtchart.IAxis axis : chart.getAxisSet().getXAxes()) {
			axis.zoomOut(lowerInXAxis);
		}
	}

	/**
	 * zoom out value lower in y axis.
	 *
	 * @param lowerInYAxis the lower value in y axis
	 */
	private void zoomOutLowerInYAxis(double lowerInYAxis) {
		for (org.swtchart.IAxis axis : chart.getAxisSet().getYAxes()) {
			axis.zoomOut(lowerInYAxis);
		}
	}

	/**
	 * Cancel getting data job.
	 */
	private void cancelGettingDataJob() {
		if (getShortageData != null) {
			getShortageData.cancel();
			getShortageData = null;
		}
	}

	/**
	 * Returns lower value in y axis.
	 *
	 * @return the lower value in y axis
	 */
	private double getLowerInYAxis() {
		double lower = getRangeInYAxisOfChart().lower;
		// Negative lower bounds are reported as 0, so zoom centres and tests never go below zero.
		return lower > 0 ? lower : 0;
	}

	/**
	 * Returns upper value in y axis.
	 *
	 * @return the upper value in y axis
	 */
	public double getUpperInYAxis() {
		return getRangeInYAxisOfChart().upper;
	}

	/**
	 * Returns lower value in x axis.
	 *
	 * @return the lower value in x axis
	 */
	private double getLowerInXAxis() {
		double lower = getRangeInXAxisOfChart().lower;
		return lower > 0 ? lower : 0;
	}

	/**
	 * Return upper value in x axis.
	 *
	 * @return the upper value in x axis
	 */
	private double getUpperInXAxis() {
		return getRangeInXAxisOfChart().upper;
	}

	/**
	 * Check enable to zoom out y.
	 *
	 * @param lowerInYAxis the lower value in y axis
	 * @return true, if is enable to zoom out y
	 */
	private boolean isEnableToZoomOutY(double lowerInYAxis) {
		// Only the emulator has a y zoom-out limit: a span of at most 200000. The simulator can
		// always zoom out.
		if (((getUpperInYAxis() - lowerInYAxis) <= ZOOM_OUT_MAX_IN_Y_AXIS) || isUsingE2Emulator() == false) {
			return ((true));
		}
		return (false);
	}

	/**
	 * Check enable to zoom in y.
	 *
	 * @param lowerInYAxis the lower value in y axis
	 * @return true, if is enable to zoom in y
	 */
	private boolean isEnableToZoomInY(double lowerInYAxis) {
		// Zooming in is allowed while the span is at least 0.1 / 0.6 ≈ 0.167. This keeps one more
		// step from going below 0.1.
		if ((ZOOM_IN_MIN_IN_Y_AXIS / ZOOM_RATIO) <= (getUpperInYAxis() - lowerInYAxis)) {
			return true;
		}
		return false;
	}

	/**
	 * Check enable to zoom in x.
	 *
	 * @param lowerInXAxis the lower value in x axis
	 * @return true, if is enable to zoom in x
	 */
	private boolean isEnableToZoomInX(double lowerInXAxis) {
		// Minimum x span is about 1.67 ms in the current unit. Example: in microseconds that is 1
		// / 0.001 / 0.6 ≈ 1667.
		if ((ZOOM_IN_MIN_IN_X_AXIS / valueWhenChangeTimeUnit / ZOOM_RATIO) <= (getUpperInXAxis() - lowerInXAxis)) {
			return true;
		}
		return false;
	}

	/**
	 * Check enable to zoom out x.
	 *
	 * @param lowerInXAxis the lower value in x axis
	 * @return true, if is enable to zoom out x
	 */
	private boolean isEnableToZoomOutX(double lowerInXAxis) {
		boolean isEnable = true;

		double viewLength = getUpperInXAxis() - lowerInXAxis;
		
		// Emulator views with live data are capped at 1200 ms. Otherwise zoom out is allowed up to
		// the longest chart, and always while the view is narrower than the 300 ms default.
		if (isUsingE2Emulator()) {
			if (ConsCurrentServicesManager.getInstance().isAvailableForChartDisplay()) {
				isEnable = viewLength <= ZOOM_OUT_MAX_IN_X_AXIS / valueWhenChangeTimeUnit;
			} else {
				isEnable = viewLength <= CurrentConsumptionLoadedDataManager.getInstance().getLongestChartLength() / valueWhenChangeTimeUnit || 
						viewLength < MAX_VALUE_IN_DEFAULT_STATE_OF_X_AXIS / valueWhenChangeTimeUnit;
			}
		} else {
			isEnable = viewLength <= getLongestChartLength() / valueWhenChangeTimeUnit
				|| viewLength < MAX_VALUE_IN_DEFAULT_STATE_OF_X_AXIS / valueWhenChangeTimeUnit;
		}

		return isEnable;
	}
	
	/**
	 * Gets the status of current consumption.
	 *
	 * @return the status of current consumption
	 */
	public boolean isEnableConsumptionCurrent() {
		boolean b = false;
		if (mntmEnable != null && mntmEnable.isDisposed() == false) {
			// Reads the state from the menu text, so it is false before the menu exists or after
			// it is disposed.
			b = mntmEnable.getText().equals(LocalMessage.ConsCurrentViewMessage_Disable);
		}
		return b;
	}

	/**
	 * Sets the default status of current consumption.
	 *
	 * @param isConnected the new default status of current consumption
	 */
	public void setDefaultStatusOfConsumptionCurrent(boolean isConnected) {
		boolean isEnableOnOffButton = getState() != CurrentConsumptionState.MEASURING 
				&& consCurrentServicesManager.isCurrentSupported()
				&& consCurrentServicesManager.isDebugSuspended();
		
		// Disable enable/disable button when debug session is terminated or it's in either GDB command mode or switching thread mode
		isEnableOnOffButton = isConnected == false || isEnableOnOffButton == true;
		enableAction.setEnabled(isEnableOnOffButton);
		mntmEnable.setEnabled(isEnableOnOffButton && getState() == CurrentConsumptionState.DEFAULT);
	}

	/**
	 * Gets maximum value in x axis.
	 *
	 * @return the maximum value in x axis
	 */
	private double getMaximumInXAxis() {
		double maximumInXAxis = 0;
		if (isMeasuredLineSeriesExist) {
			if (isUsingE2Emulator() == false) {
				maximumInXAxis = Math.max(maximumInXAxis, measuredLineSeries.getEndPointOfLineSeries());
			} else {
				maximumInXAxis = Math.max(maximumInXAxis, getMaximumTimeStampRange());
			}
		}
		
		maximumInXAxis = Math.max(maximumInXAxis, CurrentConsumptionLoadedDataManager.getInstance().getMaximumTimestamp() / VALUE_TO_CONVERT);
		return maximumInXAxis;
	}

	/**
	 * Gets maximum value in y axis.
	 *
	 * @return the maximum value in y axis
	 */
	private double getMaximumInYAxis() {
		double maximumInYAxis = 0;

		if (isMeasuredLineSeriesExist) {
			maximumInYAxis = Math.max(maximumInYAxis, measuredLineSeries.getMaximumOfYValues());
		}

		for (ChartSeries series : listLineSeriesLoadedFromFile) {
			maximumInYAxis = Math.max(maximumInYAxis, series.getMaximumOfYValues());
		}

		if (maximumInYAxis <= 0) {
			maximumInYAxis = MAX_VALUE_IN_DEFAULT_STATE_OF_Y_AXIS;
		}

		return maximumInYAxis;
	}
	
	/**
	 * Gets maximum value in y axis of measured data.
	 *
	 * @return the maximum value in y axis of measured data
	 */
	public double getMaximumInYAxisOfMeasuredData() {
		double maximumInYAxis = 0;

		if (isMeasuredLineSeriesExist) {
			maximumInYAxis = Math.max(maximumInYAxis, measuredLineSeries.getMaximumOfYValues());
		}
		
		return maximumInYAxis;
	}

	/**
	 * Gets the maximum time in view.
	 *
	 * @return the maximum time in view
	 */
	public double getMaximumTimeInChart() {
		if (chart != null) {
			return chart.getAxisSet().getXAxis(0).getRange().upper;
		}
		return 0.0;
	}

	/**
	 * Gets the time of the latest frame.
	 *
	 * @return the time of the latest frame
	 */
	public double getTimeOfLatestFrame() {
		double[] xValuesOnChart = null;
		
		if (consCurrentServicesManager != null) {
			xValuesOnChart = consCurrentServicesManager.getXValuesOnChart();
		}
		
		if (xValuesOnChart != null && xValuesOnChart.length > 0) {
			return xValuesOnChart[xValuesOnChart.length - 1] / valueWhenChangeTimeUnit;
		}
		
		return 0.0;
	}

	/**
	 * Callback to getting data for serving scroll, resize...
	 * at simulator
	 *
	 * @param monitor the monitor
	 * @param dataFramesSize the data frames size
	 * @param frameCount the frame count
	 */
	private void callToGetShortageData(IProgressMonitor monitor, int dataFramesSize, int frameCount) {
		double timeOfLatestFrame = getTimeOfLatestFrame();
		double maximumTimeInChart = getMaximumTimeInChart();
		
		// More data is fetched only when frames are missing and the view reaches past the last
		// loaded frame.
		if (dataFramesSize < frameCount && maximumTimeInChart > timeOfLatestFrame) {
			consCurrentServicesManager.getCurrentConsumptions(monitor, dataFramesSize, frameCount - 1);
		}
	}

	/**
	 * Gets the trim direction of left or right.
	 *
	 * @return the trim direction
	 */
	private TrimDirection getTrimDirection() {
		// If the left edge did not move right of its pre-drag position, the view went left and the
		// data is trimmed on the right, and the reverse.
		if (convertToNanosecond(getLowerInXAxis()) <= lowerInChartViewBeforeScroll) {
			return TrimDirection.RIGHT;
		} else {
			return TrimDirection.LEFT;
		}
	}

	/**
	 * Checks if is need to reget full frame data.
	 *
	 * @return true, if is need to reget full frame data
	 */
	private boolean isNeedToReGetFullFrameData() {
		boolean result;

		// Fewer than two points always needs a full fetch.
		if (xValuesOfMeasuredLineSeries == null || xValuesOfMeasuredLineSeries.length <= 1) {
			result = true;
		} else {
			double startValueOfMeasuredLineSeries = xValuesOfMeasuredLineSeries[0] * VALUE_TO_CONVERT;
			double endValueOfMeasuredLineSeries = xValuesOfMeasuredLineSeries[xValuesOfMeasuredLineSeries.length - 1] * VALUE_TO_CONVERT;
			double startValueOfCurrentChartView = convertToNanosecond(this.getRangeInXAxisOfChart().lower);
			double endValueOfCurrentChartView = convertToNanosecond(this.getRangeInXAxisOfChart().upper);
			
			// A partial fetch is enough while the start or the end of the current data lies inside
			// the view. The values are compared in nanoseconds.
			if ((startValueOfCurrentChartView <= startValueOfMeasuredLineSeries && startValueOfMeasuredLineSeries < endValueOfCurrentChartView)
					|| (startValueOfCurrentChartView < endValueOfMeasuredLineSeries && endValueOfMeasuredLineSeries <= endValueOfCurrentChartView)) {
				result = false;
			} else {
				result = true;
			}
		}

		return result;
	}

	/**
	 * The threads checking required data when user scroll, zoom,
	 * resize,...
	 */
	public void controlUpdateChart() {
		// The current bounds are stored first. adjustRange uses them to restore this view after
		// new data arrives.
		currentMaxValueOfXAxis = getUpperInXAxis();
		currentMinValueOfXAxis = getLowerInXAxis();
		currentMaxValueOfYAxis = getUpperInYAxis();
		currentMinValueOfYAxis = getLowerInYAxis();

		if (isMeasuredLineSeriesExist && consCurrentServicesManager != null
				&& consCurrentServicesManager.isCurrentSupported() && enableAction.isChecked()) {
			// Only one fetch job exists at a time. The previous one is cancelled before a new one
			// is made.
			cancelGettingDataJob();

			// Check chart use E2 or sim
			if (isUsingE2Emulator()) {
				long leftEdge = convertToNanosecond(getRangeInXAxisOfChart().lower);
				long rightEdge = convertToNanosecond(getRangeInXAxisOfChart().upper);

				// The left edge is held at one sampling interval or more, so leftEdge −
				// samplingRate stays non-negative.
				if (leftEdge - samplingRate < 0) {
					leftEdge = samplingRate;
				}

				if (!isNeedToReGetFullFrameData() && !isZoom) {
					final TrimDirection direction = getTrimDirection();
					ITimestampRange timestampRange;
					long targetPoint;
					
					// Going left fetches from just before the new left edge up to the current
					// first sample. Going right fetches from the current last sample to the new
					// right edge.
					if (direction == TrimDirection.RIGHT) {
						timestampRange = new TimestampRange(leftEdge - samplingRate, (long) (xValuesOfMeasuredLineSeries[0 ] * VALUE_TO_CONVERT));
						targetPoint = rightEdge;	
					} else {
						timestampRange = new TimestampRange((long) (xValuesOfMeasuredLineSeries[xValuesOfMeasuredLineSeries.length - 1] * VALUE_TO_CONVERT), rightEdge);
						targetPoint = leftEdge;
					}
					
					// Get data around the sampling point rather than get full data
					getShortageData = new Job(LocalMessage.SaveConsCurrentDialog_ProgressBar_GettingDataProcess) {
						protected IStatus run(IProgressMonitor monitor) {
							consCurrentServicesManager.getCurrentConsumptionResultsForScroll(direction, 
									targetPoint, timestampRange);
							return Status.OK_STATUS;
						}
					};
				} else {
					// A full fetch pads the view by one sampling interval on each side. The zoom
					// flag is cleared here, so only the first fetch after a zoom is a full one.
					final ITimestampRange timestampRange = new TimestampRange(leftEdge - samplingRate, rightEdge + samplingRate);

					// Get full data and draw chart
					getShortageData = new Job(LocalMessage.SaveConsCurrentDialog_ProgressBar_GettingDataProcess) {
						protected IStatus run(IProgressMonitor monitor) {
							consCurrentServicesManager.getCurrentConsumptionResults(timestampRange, getDivRange());
							return Status.OK_STATUS;
						}
					};
					
					isZoom = false;
				}

				getShortageData.schedule();

				// Update monitor point line on view
				updateMonitorPointLines();
			} else {
				final int frameCount = Math.round(consCurrentServicesManager.getCurrentConsumptionDetails().getFrameCount());
				final int dataFramesSize = (int) consCurrentServicesManager.getFrameCount();
				double maximumTimeInXAxis = getMaximumInXAxis() / valueWhenChangeTimeUnit;
				double maximumTimeInChart = getMaximumTimeInChart();
				double timeOfLatestFrame = getTimeOfLatestFrame();
				
				// When all frames are loaded, the chart is only refreshed if newer frames exist.
				// Otherwise missing frames may also be fetched after the mouse-release delay.
				if (dataFramesSize == frameCount) {
					if (maximumTimeInXAxis < timeOfLatestFrame) {
						updateChartOfNewData();
					}
				} else {
					if (maximumTimeInXAxis < timeOfLatestFrame) {
						updateChartOfNewData();
					}

					if (maximumTimeInChart > timeOfLatestFrame) {
						getShortageData = new Job(LocalMessage.SaveConsCurrentDialog_ProgressBar_GettingDataProcess) {
							protected IStatus run(IProgressMonitor monitor) {
								monitor.beginTask(LocalMessage.SaveConsCurrentDialog_ProgressBar_GettingDataProcess, IProgressMonitor.UNKNOWN);
								consCurrentServicesManager.setNeedToGetData(true);
								callToGetShortageData(monitor, dataFramesSize, frameCount);
								waitingForGettingData(monitor);
								monitor.done();
								
								return Status.OK_STATUS;
							}
						};

						getShortageData.schedule(MOUSE_UP_RELEASE_TIME);
					}
				}
			}
		}
	}

	/**
	 * Waiting for getting data.
	 *
	 * @param monitor the monitor
	 */
	private void waitingForGettingData(IProgressMonitor monitor) {
		// Polls every 100 ms until the manager reports the data arrived or the job is cancelled.
		// Interruptions are logged and polling goes on.
		while (consCurrentServicesManager != null 
				&& consCurrentServicesManager.isNeedToGetData() 
				&& !monitor.isCanceled()) {

			try {
				Thread.sleep(MOUSE_UP_RELEASE_TIME);
			} catch (InterruptedException e) {
				Activator.logError(e.getMessage(), e);
			}
		}
	}

	/**
	 * Checks if is gets the full data event.
	 *
	 * @return the getFullDataEvent
	 */
	public boolean isGetFullDataEvent() {
		return isGetFullDataEvent;
	}

	/**
	 * Sets the gets the full data event.
	 *
	 * @param isGetFullDataEvent the getFullDataEvent to set
	 */
	public void setGetFullDataEvent(boolean isGetFullDataEvent) {
		this.isGetFullDataEvent = isGetFullDataEvent;
	}

	/**
	 * It is called when the session is closed.
	 */
	public void cancelJobs() {
		if (getShortageData != null) {
			getShortageData.cancel();
		}
		
		if (fileSaveJob != null) {
			fileSaveJob.cancel();
		}
	}

	/**
	 * Gets the value when change time unit.
	 *
	 * @return the value when change time unit
	 */
	public double getValueWhenChangeTimeUnit() {
		return valueWhenChangeTimeUnit;
	}
	
	/**
	 * Update the icon on toolbar
	 */
	public void updateChartStatus() {
		CurrentConsumptionState currentState = getState();
		currentConsumptionToolbar.updateCurrentConsumptionAction(currentState, isUsingE2Emulator());
		currentConsumptionLines.updateStatus(currentState);
		monitorPointsTableView.updateStatus(currentState);
	}
	
	/**
	 * Get the status of current consumption
	 * @return state: DEFAULT, MEASURING, STOP or START.
	 */
	public CurrentConsumptionState getState() {
		CurrentConsumptionState currentState = CurrentConsumptionState.DEFAULT;
		
		if (consCurrentServicesManager != null) {
			// Order matters: running with measuring enabled is MEASURING, then shown data is STOP,
			// then a session with measuring enabled is START.
			if (consCurrentServicesManager.isProgramRunning() && enableAction.isChecked()) {
				currentState = CurrentConsumptionState.MEASURING;
			} else if (isMeasuredLineSeriesExist) {
				currentState = CurrentConsumptionState.STOP;
			} else if (consCurrentServicesManager.getSession() != null && enableAction.isChecked()) {
				// Measurement ready
				currentState = CurrentConsumptionState.START;
			}
		}
		
		return currentState;
	}
	
	/**
	 * Status checking device type E2 Emulator or Simulator
	 * @return true if device type is E2 Emulator.
	 */
	public boolean isUsingE2Emulator() {
		return consCurrentServicesManager.isE2EmulatorDevice();
	}
	
	/**
	 * Get xValuesOfMeasuredLineSeries
	 * @return xValuesOfMeasuredLineSeries
	 */
	public double[] getxValuesOfMeasuredLineSeries() {
		// Returns a copy so callers cannot change the view's arrays. This throws if no measured
		// data exists.
		return Arrays.copyOf(xValuesOfMeasuredLineSeries, xValuesOfMeasuredLineSeries.length);
	}
	
	/**
	 * Get yValuesOfMeasuredLineSeries
	 * @return yValuesOfMeasuredLineSeries
	 */
	public double[] getyValuesOfMeasuredLineSeries() {
		return Arrays.copyOf(yValuesOfMeasuredLineSeries, yValuesOfMeasuredLineSeries.length);
	}
	
	/**
	 * Hide all marker in chart view
	 * @param isHideAllMarkersInChartView enable/disable all the markers in chart
	 */
	public void hideAllMarkersInChartView(boolean isHideAllMarkersInChartView) {
		currentConsumptionToolbar.setEnabled(!isHideAllMarkersInChartView);
		currentConsumptionLines.setVisible(!isHideAllMarkersInChartView);
		
		if (getState() == CurrentConsumptionState.STOP) {
			if (isUsingE2Emulator()) {
				txtAverage.setVisible(!isHideAllMarkersInChartView);
				txtMaximum.setVisible(!isHideAllMarkersInChartView);
			} else {
				setSimulatorDetailInformation();
			}
		}
	}
	
	/**
	 * Return hide all markers action status
	 * @return true/false
	 */
	public boolean isHideAllMarkersActionChecked() {
		return currentConsumptionToolbar.getHideAllMarkersAction().isChecked();
	}
	
	/**
	 * Gets the current consumption lines instance
	 * @return currentConsumptionLines
	 */
	public CurrentConsumptionLines getCurrentConsumptionLines() {
		return currentConsumptionLines;
	}
	
	/**
	 * Toggle the loaded lists of chart shown or hidden.
	 * @param isVisible the status of list (show/hide)
	 **/
	private void toggleLoadedChart(boolean isVisible) {
		lblChartLegend.setVisible(isVisible);
		fLegend.setVisible(isVisible);
		loadedChartScrolledComposite.setVisible(isVisible);
		
		// Re-lays out the parent because showing or hiding the legend panel changes the space the
		// chart gets.
		consumptionCurrentComposite.getParent().layout(true, true);
	}

	/**
	 * Set value into txtAverage after measuring stop.
	 * @param averageCurrent the value of txtAverage
	 */
	public void setTxtAverage(String averageCurrent) {
		txtAverage.setText(averageCurrent);
		txtAverage.pack();
	}

	/**
	 * Set value into txtMaximum after measuring stop
	 * @param maximumCurrent the value of txtMaximum
	 */
	public void setTxtMaximum(String maximumCurrent) {
		txtMaximum.setText(maximumCurrent);
		txtMaximum.pack();
	}

	/**
	 * Set value into txtAverage after measuring stop
	 * @param averageCurrent the value of txtAverage
	 */
	public void setTxtAverage(double averageCurrent) {
		txtAverage.setText(formatCurrentConsTimeAndValue(averageCurrent));
		txtAverage.pack();
	}

	/**
	 * Set value into txtMaximum after measuring stop
	 * @param maximumCurrent the value of txtMaximum
	 */
	public void setTxtMaximum(double maximumCurrent) {
		txtMaximum.setText(formatCurrentConsTimeAndValue(maximumCurrent));
		txtMaximum.pack();
	}

	/**
	 * Set marker presentation information to rightSideComposite
	 */
	public void setMarkersInformation() {
		setTxtAverage("");
		setTxtMaximum("");

		double markerAPosition = currentConsumptionLines.getMarkerALine().getPosition();
		double markerBPosition = currentConsumptionLines.getMarkerBLine().getPosition();
		// The markers can be in either order, so the lower one starts the analysed range.
		double startMarker = Math.min(markerAPosition, markerBPosition);
		double endMarker = Math.max(markerAPosition, markerBPosition);
		
		// Get information from marker a line to marker b line
		if (isUsingE2Emulator()) {
			analyzeDataForMarkerJob = AnalyzeDataForMarkerE2Job.getJob(this, startMarker, endMarker);
		} else {
			analyzeDataForMarkerJob = AnalyzeDataForMarkerSimJob.getJob(this, startMarker, endMarker);
		}
	
		// The rule is shared with the clear-data job, so analysis and clearing never overlap.
		analyzeDataForMarkerJob.setRule(accessGDBServer);
		// Scheduled with a one-second delay.
		analyzeDataForMarkerJob.schedule(1000L);
	}

	/**
	 * Check preparing and measuring status
	 * @return true if in preparing and measuring status.
	 */
	public boolean isPreparingAndMeasuring() {
		return isPreparingAndMeasuring;
	}

	/**
	 * Set preparing and measuring status: true/false
	 * @param isPreparingAndMeasuring the  preparing and measuring status.
	 */
	public void setPreparingAndMeasuring(boolean isPreparingAndMeasuring) {
		this.isPreparingAndMeasuring = isPreparingAndMeasuring;
	}

	/**
	 * Set detail information for the simulator recording average, max.
	 */
	public void setSimulatorDetailInformation() {
		if (consCurrentServicesManager != null) {
			setTxtAverage(consCurrentServicesManager.getAverageCurrent());
			setTxtMaximum(consCurrentServicesManager.getMaxCurrent());
		}
	}
	
	/**
	 * Check if can do measure action
	 * @return true/false
	 */
	public boolean canMeasuring() {
		// check analyze job is null or not scheduled
		if (analyzeDataForMarkerJob == null) {
			// Measuring is allowed when no analysis job was made or the last one is neither
			// waiting nor running.
			return true;
		} else if (analyzeDataForMarkerJob.getState() == Job.NONE) {
			return true;
		}
		
		return false;
	}

	/**
	 * Get analyze Data For Marker Job instance
	 * @return the analyzeDataForMarkerJob
	 */
	public AbstractAnalyzeDataForMarkerJob getAnalyzeDataForMarkerJob() {
		return analyzeDataForMarkerJob;
	}
	
	/**
	 * To get findConditionContributionAction
	 * @return findConditionContributionAction
	 */
	public FindConditionContributionAction getFindConditionContributionAction() {
		return currentConsumptionToolbar.getFindConditionContributionAction();
	}

	/**
	 * Gets the current consumption toolbar.
	 *
	 * @return the current consumption toolbar
	 */
	public CurrentConsumptionToolbar getCurrentConsumptionToolbar() {
		return currentConsumptionToolbar;
	}

	/**
	 * When the draggled line moves upper the current maximum
	 * value of Y axis, the new value will replace it.
	 *
	 * @param position the position
	 */
	public void setSliderYPosition(double position) {
		// The y slider maximum grows to take in a line dragged above the data, and never goes
		// below the data maximum.
		double yAxisMaximumValue = Math.max(position, getMaximumInYAxis());
		sliderYChart.setMaximum(yAxisMaximumValue);
	}
	
	/**
	 * Get current maximum of Y Axis of slider.
	 *
	 * @return the maximum in y axis of slider
	 */
	public double getMaximumInSliderY() {
		return getMaximumInYAxis();
	}

	/**
	 * Get monitor pointer table view instance
	 * @return the monitorPointTableView
	 */
	public MonitorPointsTableView getMonitorPointTableView() {
		return monitorPointsTableView;
	}
	
	/**
	 * Show monitor point table view
	 * @param visible show or hide monitor point table view information
	 */
	public void showMonitorPointsTable(boolean visible) {
		if (visible) {
			isShownMonitorPointsTable = true;
			// Showing restores the last weights the user set. Hiding gives all space to the chart.
			sashContainer.setWeights(sashWeights);
		} else {
			isShownMonitorPointsTable = false;
			sashContainer.setWeights(DEFAULT_SASH_WEIGHTS);
		}
	}
	
	/**
	 * Add monitor point line to chart view
	 */
	public void updateMonitorPointLines() {
		try {
			long startTimeStamp = convertToNanosecond(getRangeInXAxisOfChart().lower);
			long endTimeStamp = convertToNanosecond(getRangeInXAxisOfChart().upper);
			
			monitorPointsTableView.getMonitorPointsModel().updateCurrentViewMonitorPointNodes(startTimeStamp, endTimeStamp);
			currentConsumptionLines.updateMonitorLines(monitorPointsTableView.getMonitorPointsModel().getCurrentViewMonitorPointNodes());
		} catch (Exception e) {
			Activator.logError(e.getMessage(), e);
		}
	}

	/**
	 * Convert from GUI unit to nanosecond
	 * @param currentValueOnChart the value of current chart
	 * @return the value of current chart unit of nano second
	 */
	public long convertToNanosecond(double currentValueOnChart) {
		// Chart x values are milliseconds divided by valueWhenChangeTimeUnit, so this multiplies
		// back to milliseconds and then by 1,000,000. Example: 2.5 on a seconds axis (unit 1000)
		// is 2,500,000,000 ns. The cast truncates toward zero.
		return (long)(currentValueOnChart * VALUE_TO_CONVERT * valueWhenChangeTimeUnit);
	}
	
	/**
	 * Is supported rebuild project or not
	 * @return true/false
	 */
	public boolean isSupportRebuild() {
		if (consCurrentServicesManager != null) {
			return consCurrentServicesManager.isSupportRebuild();
		}
		
		return false;
	}

	/**
	 * Set horizontal slider's position after moving markers
	 * @param position the x axis of marker A or marker B
	 */
	public void setHorizontalSliderSelectedPosition(double position) {
		// Turns an axis position into a slider step: position / (scrollRatio × unit factor),
		// truncated.
		position = position / (scrollRatio * valueWhenChangeTimeUnit);
		getSliderChart().setSelection((int) position);
	}
	
	/**
	 * Set chart limited displayed range
	 * @param range the lower and upper of x axis
	 */
	public void setChartDisplayedRange(Range range) {
		getChart().getAxisSet().getXAxis(0).setRange(range);
	}
	
	/**
	 * Gets the chart displayed range.
	 * @return the chart displayed range
	 */
	public long getChartDisplayedRange() {
		// Visible span in nanoseconds. Example: 300 ms gives 300,000,000.
		return (long)((getRangeInXAxisOfChart().upper - getRangeInXAxisOfChart().lower) * VALUE_TO_CONVERT * getValueWhenChangeTimeUnit());
	}

	/**
	 * Update cursor line information.
	 *
	 * @param position the position of Cursor line.
	 * @param currentConsumption the current consumption value of Cursor line
	 */
	public void updateCursorInformation(double position, double currentConsumption) {
		getCurrentConsumptionLines().getCursorLine().setPosition(position, false);
		getRightSideComposite().setTxtCursorCurrent(currentConsumption);
		getRightSideComposite().setTxtCursorTime(position / getValueWhenChangeTimeUnit());
	}
	
	/**
	 * Update cursor line information.
	 *
	 * @param position the position of Cursor line.
	 */	
	public void updateCursorInformation(double position) {
		getCurrentConsumptionLines().getCursorLine().setPosition(position, false);
		getCurrentConsumptionLines().getCursorLine().updateRelatedLineInformation();
	}
	
	/**
	 * Suspend the debug session.
	 */
	public void suspendDebugSession() {
		if (consCurrentServicesManager != null) {
			consCurrentServicesManager.suspendDebugSession();
		}
	}
	
	/**
	 * Resume debug session and continue get more data
	 */
	public void resumeDebugSession() {
		if (consCurrentServicesManager != null) {
			consCurrentServicesManager.resumeDebugSession();
		}
	}
	
	/**
	 * Prepare the current monitor measurement.
	 */
	public void prepareCurrentMonitorMeasurement() {
		if (consCurrentServicesManager != null) {
			consCurrentServicesManager.prepareCurrentMonitorMeasurement();
		}
	}
	
	/**
	 * Finish the current monitor measurement.
	 */
	public void finishCurrentMonitorMeasurement() {
		if (consCurrentServicesManager != null) {
			consCurrentServicesManager.finishCurrentMonitorMeasurement();
		}
	}
	
	/**
	 * Save persistence to file
	 */
	public void saveSettingsToWorkspace() {
		String xmlFileLocation = getNewXmlLocation();
		
		if (xmlFileLocation != null) {
			PersistenceSaveFileJob saveJob = new PersistenceSaveFileJob("Save persistence Job", xmlFileLocation);
			saveJob.setRule(ResourcesPlugin.getWorkspace().getRoot());
			saveJob.schedule();
		}
	}
	
	/**
	 * Load persistence settings
	 */
	public void loadSettingsFromWorkspace() {
		String xmlLocation = getNewXmlLocation();
		
		// Without a project, settings come from the older plugin-state file.
		if (xmlLocation == null) {
			xmlLocation = getOldXmlLocation();
		}
		
		if (xmlLocation != null) {
			File file = new File(xmlLocation);
			
			// A missing or directory-valued project file falls back to the older plugin-state
			// file.
			if (!file.exists() || file.isDirectory()) {
				// Load from old place
				xmlLocation = getOldXmlLocation();
			}
		}
		
		if (xmlLocation != null) {
			PersistenceLoadFileJob loadJob = new PersistenceLoadFileJob("Load persistence Job", xmlLocation);
			loadJob.schedule();			
		}
	}
	
	/**
	 * Get old path to save settings (load)
	 * @return the path to location plugin state
	 */
	private String getOldXmlLocation() {
		try {
			return Activator.getDefault().getStateLocation().addTrailingSeparator().append("CurrentConsumptionSetting.xml").toOSString();
		} catch (Exception e) {
			Activator.logError(e.getMessage(), e);
		}
		
		return null;
	}
	
	/**
	 * Get new path to save settings (save)
	 * @return the path to location project
	 */
	private String getNewXmlLocation() {
		try {
			IProject project = consCurrentServicesManager.getProject();
			
			// With no project, saving is skipped and loading uses the old location.
			if (project == null) {
				return null;
			}
			
			return new ProjectScope(project).getLocation().addTrailingSeparator().append("CurrentConsumptionSetting.xml").toOSString();
		} catch (Exception e) {
			Activator.logError(e.getMessage(), e);
		}
		
		return null;
	}

	/**
	 * @see com.velrator.cdt.debug.adm.monitorpoint.IMonitorPointListener#monitorPointUpdated()
	 */
	@Override
	public void monitorPointUpdated() {
		updateMonitorPointsModel();
		updateMonitorPointLines();
		chart.redraw();
	}

	/**
	 * Setup settings in gdb command mode
	 */
	public void setupSettingsAndResumeDebugSession() {
		if (consCurrentServicesManager != null) {
			consCurrentServicesManager.setupSettingAndResumeDebugSession();
		}
	}

	/**
	 * Gets value to update maximum in slider.
	 *
	 * @param maximum - value need to convert
	 * @return integer vale after convert
	 */
	private int updateMaximumX(double maximum) {
		// Converts the data end from milliseconds to slider steps, then adds the thumb so the
		// thumb can reach the last data. Example: 1000 ms with scrollRatio 25 and unit 1 gives 40
		// + thumb.
		double maximumX = maximum / scrollRatio / valueWhenChangeTimeUnit;		
		return (int)Math.round(maximumX) + sliderChart.getThumb();
	}

	/**
	 * Gets the div range of data.
	 *
	 * @return the div value
	 */
	public int getDivRange() {
		if (chart != null && !chart.isDisposed()) {
			// Nanoseconds per pixel of plot width, used to thin fetched data. Example: 300 ms over
			// 600 px gives 500,000.
			return (int)(getChartDisplayedRange() / plotAreaWidthValue);
		}

		return 1;
	}

	/**
	 * When Monitor point lines on chart is cleared, It's data
	 * also is discarded.
	 */
	private void clearMonitorPointLines() {
		CurrentConsumptionModel.getInstance().getMonitorPointsModel().clearAllTimeStampsAndCounts();
		monitorPointsTableView.refreshModel();
		updateMonitorPointLines();
	}
	
	/**
	 * Clear measured data.
	 */
	public void clearMeasuredData() {
		// Drop all data of current sampling
		if (analyzeDataForMarkerJob != null) {
			analyzeDataForMarkerJob.cancel();
		}
		
		clearMeasuredLineSeries();
		clearMonitorPointLines();
		
		// scheduling job and clear data
		Job clearData = new Job("Clear Data") {
			protected IStatus run(IProgressMonitor monitor) {
				consCurrentServicesManager.clearConsumptionCurrentData();
				return Status.OK_STATUS;
			}
		};

		// Uses the same rule as the marker analysis, so clearing waits for an analysis still
		// running. The analysis is also cancelled above first.
		clearData.setRule(accessGDBServer);
		clearData.schedule();
	}
	
	/**
	 * Update monitor point model.
	 */
	public void updateMonitorPointsModel() {
		try {
			monitorPointsTableView.getMonitorPointsModel().updateLocationWithoutAddress(MonitorPointManager.getDefault().getMonitorPoints());
			monitorPointsTableView.refreshModel();
		} catch (CoreException e) {
			Activator.logError("Cannot update MonitorPointsModel", e);
		}
	}
	
	/**
	 * Convert getMaximumInSliderY of Y axis to a new value.
	 * 
	 * @return the new the value of Y axis
	 */
	public double getTotalMaximumInYAxis() {
		// The y slider total is the data maximum plus one visible span, so the thumb can reach the
		// top of the data.
		return getMaximumInSliderY() + (getUpperInYAxis() - getLowerInYAxis());
	}
	
	/**
	 * Sets whether the view is opened for the first time.
	 *
	 * @param isSet 
	 */
	public static void setFirstTimeOpenView(boolean isSet) {
		isFirstTimeOpenView = isSet;
	}

	/**
	 * Enable or disable the on/off button and its menu item.
	 * @param isEnabled status: enable (true/false)
	 */
	public void enableOnOffButton(boolean isEnabled) {
		mntmEnable.setEnabled(isEnabled);
		enableAction.setEnabled(isEnabled);
	}
	
	/**
	 * Get plot area width
	 * @return plotAreaWidthValue
	 */
	public int getPlotAreaWidth() {
		return plotAreaWidthValue;
	}

	/**
	 * Gets value to update minimum in slider.
	 *
	 * @param minX - minimum time value when displaying data
	 * @return integer vale after convert
	 */
	private int updateMinimumX(double minX) {
		// Converts the earliest data time to a slider step, truncating toward zero.
		return (int) (minX / scrollRatio / valueWhenChangeTimeUnit);
	}

	/**
	 * Configuration of the chart, after changing time each unit changes the position
	 */
	private void configZooming() {
		updateScrollRatio();

		int minPosition = updateMinimumX(minimumInXAxis);
		int maxPosition = updateMaximumX(getMaximumInXAxis());
		updateSliderRange(minPosition, maxPosition);
		sliderChart.setSelection((int) (getLowerInXAxis() / scrollRatio));
	}

	/**
	 * Update horizontal slider position
	 */
	private void updateScrollRatio() {
		double maximumRangeX = MAX_VALUE_IN_DEFAULT_STATE_OF_X_AXIS / xAxisZoomRatio / valueWhenChangeTimeUnit;
		IAxisTick tick = chart.getAxisSet().getXAxis(0).getTick();
		double[] tickValues = tick.getTickLabelValues();

		if (tickValues.length >= 2) {
			// One slider step covers half of a tick interval, scaled by any pending unit change.
			// Example: ticks at 0 and 50 with no unit change give scrollRatio 25.
			scrollRatio = (tickValues[1] - tickValues[0]) * changeTimeUnitRatio / 2;
		} else {
			// Fallback when the axis has fewer than two tick labels: half the default 300 span,
			// adjusted for zoom and unit. Example: 300 / 1 / 1 / 2 = 150.
			scrollRatio = maximumRangeX * changeTimeUnitRatio / 2;
		}

		// The unit change ratio applies to one recomputation only. Later calls use the plain tick
		// spacing.
		changeTimeUnitRatio = 1;
	}
	
	/**
	 * Update horizontal slider range.
	 *
	 * @param min is lower value in x axis of the slider chart
	 * @param max is upper value in x axis of the slider chart
	 */
	private void updateSliderRange(int min, int max) {
		// A Slider ignores a minimum that is not below its current maximum. So when the new
		// minimum would reach the old maximum, the maximum is raised first. Otherwise the minimum
		// is set first, so a lowered maximum is not rejected against the old minimum.
		if (min >= sliderChart.getMaximum()) {
			sliderChart.setMaximum(max);
			sliderChart.setMinimum(min);
		} else {
			sliderChart.setMinimum(min);
			sliderChart.setMaximum(max);
		}
	}

	/**
	 * Display data of loaded chart when refresh.
	 */
	public void displayLoadedData() {
		long startTimestamp = convertGuiUnitToNanosecond(this.getRangeInXAxisOfChart().lower);
		long endTimestamp = convertGuiUnitToNanosecond(this.getRangeInXAxisOfChart().upper);
		
		CurrentConsumptionLoadedDataManager.getInstance().displayData(this, startTimestamp, endTimestamp);
    }
	
	/**
	 * Convert GUI unit to nanosecond.
	 *
	 * @param valueInGuiUnit - value need to calculate
	 * @return long value after convert
	 */
	public long convertGuiUnitToNanosecond(double valueInGuiUnit) {
		// Same conversion as convertToNanosecond, but it rounds up with ceil, so a fractional
		// nanosecond at a range edge is included rather than dropped. Example: 0.0000005 ms gives
		// 1 ns here but 0 there.
		return (long) Math.ceil(valueInGuiUnit * VALUE_TO_CONVERT * getValueWhenChangeTimeUnit());
	}
	
	/**
	 * Sets the status of load action.
	 *
	 * @param isEnabled enable/disable
	 */
	public void setLoadActionEnable(boolean isEnabled) {
		if (loadAction != null) {
			loadAction.setEnabled(isEnabled);
		}
	}

	/**
	 * Return the value of the longest length between loaded data and measured data which is used to set
	 * the maximum zoom-out value
	 * @return the longest length.
	 */
	public double getLongestChartLength() {
		return Math.max(CurrentConsumptionLoadedDataManager.getInstance().getLongestChartLength(), ConsCurrentServicesManager.getInstance().getCurrentChartLength());
	}
	
	/**
	 * Check support device to judge enable functionality "Measure Current Consumption"? 
	 * @return true/false
	 */
	public boolean isSupported() {
		return consCurrentServicesManager == null ? false : consCurrentServicesManager.isCurrentSupported();
	}
	
	/**
	 * show disable reason
	 */
	public void showDisableReason() {
		String message = "";
		
		if (consCurrentServicesManager.isCurrentSupported()) {
			// When supported, the only message is the prompt to turn measuring on, shown in
			// DEFAULT state with the button unchecked.
			if (CurrentConsumptionState.DEFAULT.equals(getState()) && !enableAction.isChecked()) {
				message = LocalMessage.uncheckedButton;
			}
		} else if (consCurrentServicesManager.isMultiCoreSupported()) {
			message = LocalMessage.unsupportedMultiCore;
		} else if (consCurrentServicesManager.isE2EmulatorDevice() && consCurrentServicesManager.isUsingExternalPower() == false) {
			message = LocalMessage.unsupportedDeviceSettings;
		} else if (!consCurrentServicesManager.isSimulator() && consCurrentServicesManager.isE2EmulatorDevice()) {
			if (consCurrentServicesManager.isE2EmulatorDevice() && consCurrentServicesManager.isUsingExternalPower()) {
				message = consCurrentServicesManager.getUnSupportExtPowerMessage(); 
			}
		} else {
			message = LocalMessage.unsupportedEmulator;
		}
		
		class ShowMessageThread implements Runnable {
			private String message;
			
			ShowMessageThread(String message) {
				this.message = message;
			}
			
			@Override
			public void run() {
				if (!lblStateMessage.isDisposed()) {
					if (!"".equals(message)) {
						lblStateMessage.setText(message);
						lblStateMessage.pack();
						lblStateMessage.setVisible(true);
					} else {
						lblStateMessage.setVisible(false);
					}
				}
			}	
		}
		
		// The label is updated later on the UI thread. The message is passed in so later changes
		// do not affect it.
		Display.getDefault().asyncExec(new ShowMessageThread(message));
	}
	
	/**
	 * Draw the current consumption line for the given range.
	 * @param xAxisRange x axis range
	 **/
	public void drawCurrentConsumptionLine(Range xAxisRange) {
		ITimestampRange timestampRange = new TimestampRange(convertGuiUnitToNanosecond(xAxisRange.lower),
				convertGuiUnitToNanosecond(xAxisRange.upper));

		consCurrentServicesManager.getDataWithoutUpdateChart(timestampRange, getDivRange());
		updateChartOfNewData();
	}
	
	/**
	 * Get x values.
	 * @return x values.
	 */
	public double[] getxValuesToFindCursorCurrent() {
		// Asks for a window of ±0.5 around the cursor, from milliseconds to nanoseconds, with div
		// 1 so no samples are thinned out.
		double startValue = (currentConsumptionLines.getCursorLine().getPosition() - POSITION_DIFFERENCE) * VALUE_TO_CONVERT;
		double endValue = (currentConsumptionLines.getCursorLine().getPosition() + POSITION_DIFFERENCE) * VALUE_TO_CONVERT;
		ICurrentConsumptionResult data = ConsCurrentServicesManager.getInstance().getCurrentConsumptionResult(new TimestampRange((long) startValue, (long)endValue), 1);
		List<Long> timestamps = data.getTimestamps();
		int size = timestamps.size();
		double[] x = new double[size];

		for (int i = 0; i < size; i++) {
			x[i] = (double) timestamps.get(i) / VALUE_TO_CONVERT;
		}
		return x;
	}

	/**
	 * Get y values.
	 * @return y values.
	 */
	public double[] getyValuesToFindCursorCurrent() {
		double startValue = (currentConsumptionLines.getCursorLine().getPosition() - POSITION_DIFFERENCE) * VALUE_TO_CONVERT;
		double endValue = (currentConsumptionLines.getCursorLine().getPosition() + POSITION_DIFFERENCE) * VALUE_TO_CONVERT;
		ICurrentConsumptionResult data = ConsCurrentServicesManager.getInstance().getCurrentConsumptionResult(new TimestampRange((long) startValue, (long)endValue), 1);
		List<Long> currents = data.getCurrents();
		int size = currents.size();
		double[] y = new double[size];

		for (int i = 0; i < size; i++) {
			Long currentValue = currents.get(i); 
			// Null currents become INVALID_VALUE (−1) so that the x and y arrays stay the same
			// length.
			if (currentValue != null) {
				y[i] = (double) currents.get(i);
			} else {
				y[i] = INVALID_VALUE;
			}
		}
		return y;
	}	
}
