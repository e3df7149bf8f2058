package com.velrator.cdt.debug.realtimemanager.chart;

import com.velrator.cdt.debug.realtimemanager.IRealtimeUpdate;
import com.velrator.cdt.debug.realtimemanager.NoSessionException;
import com.velrator.cdt.debug.realtimemanager.RealtimeExpressionRequest;
import com.velrator.cdt.debug.realtimemanager.RealtimeManager;
import com.velrator.cdt.debug.realtimemanager.RealtimeManagerPlugin;
import com.velrator.cdt.debug.realtimemanager.dialogs.ExportToCSVDialog;
import com.velrator.cdt.debug.realtimemanager.internal.ChartUpdateRealtimeTask;
import com.velrator.cdt.debug.realtimemanager.models.RealTimeData;
import com.velrator.cdt.debug.realtimemanager.persistence.BooleanProperty;
import com.velrator.cdt.debug.realtimemanager.persistence.ChartSeriesProperties;
import com.velrator.cdt.debug.realtimemanager.persistence.ColorProperty;
import com.velrator.cdt.debug.realtimemanager.persistence.FileOpenJob;
import com.velrator.cdt.debug.realtimemanager.persistence.FileSaveJob;
import com.velrator.cdt.debug.realtimemanager.persistence.IntegerProperty;
import com.velrator.cdt.debug.realtimemanager.persistence.LineStyleProperty;
import com.velrator.cdt.debug.realtimemanager.persistence.StringProperty;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DsfRunnable;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IExpressions;
import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControl;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.gdb.launching.GdbLaunch;
import org.eclipse.cdt.dsf.mi.service.command.commands.MIDataEvaluateExpression;
import org.eclipse.cdt.dsf.mi.service.command.output.MIDataEvaluateExpressionInfo;
import org.eclipse.cdt.dsf.service.DsfServiceEventHandler;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;
import org.swtchart.Chart;
import org.swtchart.IAxis;
import org.swtchart.ILineSeries;
import org.swtchart.ISeries;
import org.swtchart.LineStyle;
import org.swtchart.Range;
import org.swtchart.ext.InteractiveChart;

public class RealtimeChartView extends ViewPart implements
		IRealtimeUpdate, DsfSession.SessionEndedListener, DsfSession.SessionStartedListener{

	public static final String XML_HEADER = "RealtimeChartView"; //$NON-NLS-1$

	private static RealtimeChartView instance;
	public static final String HELP_CONTEXT = "com.velrator.cdt.debug.realtimemanager.chartContext"; //$NON-NLS-1$

	private IDMContext dmContext;
	private RealtimeChartView self;

	protected static Chart chart;

	private Composite parentView;

	// ***
	// *** RealtimeChartView constructor ***
	public RealtimeChartView() {
		self = this;
	}

	// The ILaunchConfiguration is used to read the NON_STOP attribute.
	public void setEnabled( GdbLaunch launch ) {
		try {
			ILaunchConfiguration fLaunch = launch.getLaunchConfiguration();
			if (fLaunch != null) {
				fLaunch.getAttribute( "org.eclipse.cdt.dsf.gdb.NON_STOP", false ); //$NON-NLS-1$
			}
		} catch (Exception e) {
			RealtimeManagerPlugin.logException(e);
		}
	}

	/**
	 * Returns the shared instance, creating it on the first call.
	 */
	public static synchronized RealtimeChartView getInstance() {
		if ( instance == null ) {
			instance = new RealtimeChartView();
		}
		return instance;
	}

	// ***
	// *** RealtimeChartView members and methods ***

	// Flags tracking the run state of the debug target
	static boolean running = false;
	static boolean suspended = false;


	// ***
	// *** Plotting members and methods ***

	// Number of data points available to plot
	//  - Equal in value to logical X axis range
	protected int arraySize = 1;

	private double yScaleMin = -1;
	private double yScaleMax = 1;
	private double xScaleMin = 0;
	private double xScaleMax = 100;


// ***
// *** Plotting members and methods ***
	private Composite plotArea; // Area in the chart in which the plot lines are drawn

	private static int highlightX, highlightY;
	protected Menu menu;

	protected static boolean highlight;

	// The context submenu listing the series that can be edited
	private Menu menuEditChartSeriesGroup = null;
	private MenuItem menuitemEditSeriesEntry;
	private MenuItem menuitemExportToCSVEntry;

	// The context submenu listing the series that can be deleted
	private Menu menuDeleteChartSeriesGroup = null;
	private MenuItem menuitemDeleteSeriesEntry;

	// Class to hold realtime data needed for chart plotting

	public class ChartSeries {

		public static final String XML_CHART_SERIES                       = "RealtimeChartView.ChartSeries"; //$NON-NLS-1$
		public static final String XML_CHART_SERIES_ID                    = "ChartSeries.SeriesID"; //$NON-NLS-1$
		public static final String XML_CHART_SERIES_NAME                  = "ChartSeries.SeriesName"; //$NON-NLS-1$
		public static final String XML_CHART_SERIES_EXPRESSION            = "ChartSeries.SeriesExpression"; //$NON-NLS-1$
		public static final String XML_CHART_SERIES_COLOR				  = "ChartSeries.SeriesColor"; //$NON-NLS-1$
		public static final String XML_CHART_SERIES_STYLE 				  = "ChartSeries.SeriesStyle"; //$NON-NLS-1$
		public static final String XML_CHART_SERIES_ANTIALIAS             = "ChartSeries.AntiAlias"; //$NON-NLS-1$
		public static final String XML_CHART_SERIES_STEP_ENABLE           = "ChartSeries.StepEnable"; //$NON-NLS-1$
		public static final String XML_CHART_SERIES_AREA_ENABLE           = "ChartSeries.AreaEnable"; //$NON-NLS-1$

		protected String seriesID = null;
		protected String expression = null;
		protected double newValue;
		protected double oldValue = 0.0;
		protected String name = null;
		protected String expressionType = null;
		protected double[] yValues = null;
		protected double[] yRangeMaxValues = null;
		protected double[] yRangeMinValues = null;
		protected RealtimeExpressionRequest request = null;
		protected ILineSeries lineSeries;
		protected String color = null;
		protected String lineStyle = null;
		protected boolean area = false;
		protected boolean antiAlias = false;
		protected boolean stepped = false;
		private boolean accessArraysAllowed = false;
		//MenuItem to edit the chart series.
		MenuItem menuItemEdit ;
		//MenuItem to delete the chart series.
		MenuItem menuItemDelete ;
		//Menu Selection Listener for changing chart series preferences.
		SeriesMenuSelectionListener menuSelectionListener;
		//variable to indicate whether line series is valid.
		boolean isValid = false;

		/**
		 * Gets the properties of various parameters of LineSeries and stores them in a ChartSeriesProperties.
		 * @return ChartSeriesProperties
		 */
		public ChartSeriesProperties getProperties(){
			ChartSeriesProperties propManager = new ChartSeriesProperties();
			propManager.add(new StringProperty(XML_CHART_SERIES_ID, this.seriesID));
			propManager.add(new StringProperty(XML_CHART_SERIES_NAME, this.name));
			propManager.add(new StringProperty(XML_CHART_SERIES_EXPRESSION,this.expression));
			propManager.add(new ColorProperty(XML_CHART_SERIES_COLOR,this.lineSeries.getLineColor()));
			propManager.add(new LineStyleProperty(XML_CHART_SERIES_STYLE,this.lineSeries.getLineStyle()));
			propManager.add(new IntegerProperty(XML_CHART_SERIES_ANTIALIAS,this.lineSeries.getAntialias()));
			propManager.add(new BooleanProperty(XML_CHART_SERIES_STEP_ENABLE,this.lineSeries.isStepEnabled()));
			propManager.add(new BooleanProperty(XML_CHART_SERIES_AREA_ENABLE,this.lineSeries.isAreaEnabled()));
			return propManager;
		}

		//returns expression name for the chart series.
		public String getExpressionName() {
			return getProperties().getProperty(XML_CHART_SERIES_EXPRESSION).toString();
		}
		//return series name for the chart series.
		public String getDisplayName() {
			return getProperties().getProperty(XML_CHART_SERIES_NAME).toString();
		}
		/**
		 * Initializes parameters of new line series based on the Chart Series Properties.
		 * @param  properties - chart series properties
		 */
		public void setProperties(ChartSeriesProperties properties){
			seriesID = ((StringProperty)properties.getProperty(XML_CHART_SERIES_ID)).getPropertyValue().toString();
			name = ((StringProperty)properties.getProperty(XML_CHART_SERIES_NAME)).getPropertyValue().toString();
			expression = ((StringProperty)properties.getProperty(XML_CHART_SERIES_EXPRESSION)).getPropertyValue().toString();
			// This requires the chart to exist already. The SWTChart series id is the seriesID, so
			// ids must be unique within the chart.
			lineSeries = (ILineSeries) chart.getSeriesSet().createSeries(ISeries.SeriesType.LINE,seriesID);
			Color seriesColor =((Color)((ColorProperty)properties.getProperty(XML_CHART_SERIES_COLOR)).getPropertyValue());
			color = seriesColor.toString();
			lineSeries.setLineColor(seriesColor);
			LineStyle style = ((LineStyle)((LineStyleProperty)properties.getProperty(XML_CHART_SERIES_STYLE)).getPropertyValue());
			lineStyle = style.toString();
			lineSeries.setLineStyle(style);
			Integer antialias = ((Integer)((IntegerProperty)properties.getProperty(XML_CHART_SERIES_ANTIALIAS)).getPropertyValue());
			lineSeries.setAntialias(antialias);
			antiAlias = (antialias != 0);
			stepped = (Boolean) ((BooleanProperty)properties.getProperty(XML_CHART_SERIES_STEP_ENABLE)).getPropertyValue();
			lineSeries.enableStep(stepped);
			area = (Boolean)((BooleanProperty)properties.getProperty(XML_CHART_SERIES_AREA_ENABLE)).getPropertyValue();
			lineSeries.enableArea(area);
			lineSeries.setSymbolType(ILineSeries.PlotSymbolType.NONE);
			// Arrays must be allocated before bumpValues is allowed to run for this series.
			initializeArrays();
		}

		// Initializes (or re-initializes) a new RE Request for this expression
		// If there is no session yet, nothing is done and the request stays unset.
		protected void initializeRERequest() {
			DsfSession session = null;
			IDMContext expressionModelContext = getDMContext();
			if (expressionModelContext != null) {
				session = DsfSession.getSession(expressionModelContext.getSessionId());
			}
			if (session == null) {
				return;
			}
			try {
				request = new RealtimeExpressionRequest();
			} catch (NoSessionException e1) {
				RealtimeManagerPlugin.logException(e1);
			}
			try {
				// The series is marked valid only in non-stop mode. In all-stop mode it keeps its
				// previous validity and the menu shows it as not available.
				if (request.getNonStop()) {
					// Sets expression value and expression type in the request
					// Details about this request are returned via the updateExpressionValue
					request.setExpression(this.expression, expressionModelContext);
					this.expressionType = request.getExpressionType();
					if (this.expressionType == null || this.expressionType.isEmpty()) {
						// A placeholder is used so that later code can rely on a non-empty type
						// string.
						this.expressionType = "..."; //$NON-NLS-1$
					}
					this.isValid = true;
				}
			} catch (NoSessionException e) {
				RealtimeManagerPlugin.logException(e);
			} catch (ExecutionException e) {
				// some bad request (or bad variable), invalidate
				this.isValid = false;
				this.request = null;
			}
			  // This may run from update() off the UI thread, so the menu labels are changed on
			  // the display thread. Disposed or not yet created widgets are skipped.
			  Display.getDefault().asyncExec(() -> {
				    // A single '&' in a menu label is a mnemonic marker, so it is doubled to show
				    // literally.
				    String tempString = name.replace("&", "&&"); //$NON-NLS-1$ //$NON-NLS-2$
				    boolean isChartReady = chart != null && !chart.isDisposed();
				    boolean isEditMenuReady = menuItemEdit!=null && !menuItemEdit.isDisposed();
				    boolean isDeleteMenuReady = menuItemDelete!=null && !menuItemDelete.isDisposed();
				    if (isChartReady && isEditMenuReady && isDeleteMenuReady) {
				    	if(isValid){
				    		menuItemEdit.setText(tempString);
				    		
				    		menuItemDelete.setText(tempString);
				    	}
				    	else {
				    		menuItemEdit.setText(tempString + " ** " + Messages.RT_NOT_AVAILABLE + " ** "); //$NON-NLS-1$ //$NON-NLS-2$
				    		menuItemDelete.setText(tempString + " ** " + Messages.RT_NOT_AVAILABLE + " ** "); //$NON-NLS-1$ //$NON-NLS-2$
				    	}
				    }
				       
				  });
		}


		protected void initializeArrays() {
			int initialSize = arraySize;
			yValues = new double[initialSize];  // Array of Y axis values
			yRangeMaxValues = new double[initialSize];  // Array of Y axis max range values
			yRangeMinValues = new double[initialSize];  // Array of Y axis min range values
			for ( int i=0; i < initialSize; i++) {
				yValues[i] = 0;  // array initialized
				yRangeMaxValues[i] = 0;  // array initialized
				yRangeMinValues[i] = 0;  // array initialized
			}
			// This gates bumpValues. A series whose arrays were never sized does not draw.
			accessArraysAllowed = true;
		}

		void setNewValue(double val) {
			newValue = val;
		}

		void setOldValue(double val) {
			oldValue = val;
		}

		double getNewValue() {
			return newValue;
		}

		double getOldValue() {
			return oldValue;
		}

		//set Y series of line series to the passed argument.
		void setYSeries( double[] input ) {
			lineSeries.setYSeries(input);
		}

		// Called after every update of this series: redraws the line from the
		// recorded data and widens the Y axis range when the new value lies outside it.
		void bumpValues() {
			if (accessArraysAllowed) {
				// Only the records inside the visible X range are drawn, so the line length
				// follows the current view width.
				Range range = chart.getAxisSet().getXAxis(0).getRange();
				// Now set the series data in the graph
				lineSeries.setYSeries(RealTimeData.getInstance().getRecordsToDraw(this.getExpressionName(), range));
				// re-size the Y axis range if currently a min or max
				if ( getNewValue() < yScaleMin ) {
    				yScaleMin = getNewValue();
		    		chart.getAxisSet().getYAxis(0).setRange(new Range(yScaleMin, yScaleMax));
		    		chart.redraw();
		    	}
				if ( getNewValue() > yScaleMax ) {
					yScaleMax = getNewValue();
	    			chart.getAxisSet().getYAxis(0).setRange(new Range(yScaleMin, yScaleMax));
	    			chart.redraw();
	    		}
			}
		}

	}

	// Tells the caller whether this chart is ready to receive updates.
	@Override
	public boolean realtimeUpdateRequired(){
		if ( (chart != null) && !(chart.isDisposed()) ){
			return true;
		}
		return false;
	}

	/**
	 * This is the method that gets called repeatedly to plot values
	 * for various Chart Series.
	 */
	@Override
	public void update() {
		if ( chart == null || chart.isDisposed() )
			return;
			// Iterates over a copy because menu handlers and restore jobs add and remove entries
			// in seriesList while this loop may be running.
			ArrayList<ChartSeries> tmpList = new ArrayList<ChartSeries>( seriesList ); // make copy for safe iteration
			for (final ChartSeries series : tmpList ) {
				double nextValue = 0;
				// When 'suspended' we are stopped on a breakpoint
				// In this case, the Realtime Expression request will not work.  The normal variable request
				// for a suspended GDB is needed.  This method handles single values only
				if ( suspended ) {
				    try {
				    	getExpressionValueFromGDB(series);
				    } catch (Exception ex) {
				        RealtimeManagerPlugin.logException(ex);
				    }
				    continue;
				} else {    // debug is 'running'
					boolean breakLoop = false;
					// Handle a series added before any realtime expression request was set up
					if (series.request == null) {
						series.initializeRERequest();
					}
				    // initialization can fail, e.g. when there is no debug session
					if (series.request == null) {
						series.isValid = false;
						continue; // skip this series
					}
					try {
						// Call the GDB Update Query here
						//    request has an internal default RequestMonitor
						series.request.updateExpressionValue(DebugUITools.getDebugContext());
					} catch (ExecutionException e) {
						// some bad request (or bad variable), invalidate
						series.request = null;
					} catch(ConcurrentModificationException cme) {
						RealtimeManagerPlugin.log("Warning: refresh updateExpr/flushCache concurrent updates, skipping to next cycle.");
						breakLoop = true;
					} catch(java.lang.NullPointerException e) {
						RealtimeManagerPlugin.logException(e);
						breakLoop = true;
					}
					// A concurrent cache flush or a null inside the request aborts the whole
					// cycle. The remaining series keep their last plotted values until the next
					// update.
					if (breakLoop) {
						break; // out of outer for-loop, do not update any other stale series
					}
					// a request invalidated by the update above plots a zero value
					if (series.request != null) {
						String value = series.request.getExpressionValue();
						// Both the localized "not available" text and the "---" placeholder plot
						// as 0.
						if ( value.equals(Messages.RT_NOT_AVAILABLE) || value == "---") { //$NON-NLS-1$
							nextValue = 0;
						} else  {
							if (series.request.getBasicType() == IExpressions.IExpressionDMData.BasicType.basic) {
								// GDB prints char-like basic values as number plus quoted
								// character. Everything from the first space onward is dropped,
								// for example "65 'A'" becomes "65".
								if (value.charAt(value.length() - 1) == '\'') {
									value = value.replaceAll(" .*", ""); //$NON-NLS-1$ //$NON-NLS-2$
								}
								try {
									nextValue = Double.parseDouble(value);
								} catch ( NumberFormatException eNF ) {
									// leaves nextValue at 0
									RealtimeManagerPlugin.logException(eNF);
									}
							}
							if (series.request.getBasicType() == IExpressions.IExpressionDMData.BasicType.pointer) {
								int integer = 0;
								try {
									// drop two char header ("0x")
									integer = Integer.parseInt(value.substring(2),16);
								} catch ( NumberFormatException eNF ) {
									// leaves nextValue at 0
									RealtimeManagerPlugin.logException(eNF);
								}
								nextValue = integer;
							}
							// otherwise do nothing (leaves nextValue at 0)
							series.setNewValue(nextValue);
						}
					}
				}
                // This push feeds RealTimeData, which is the only source bumpValues and
                // updateChart draw from. Without it the line would not advance.
                RealTimeData.getInstance().pushValue(series.getExpressionName(),nextValue);
                bumpChartAfterSeriesUpdated(series);
			}
	}

	/**
	 * Chart widgets may only be touched on the UI thread, and update() and the GDB callback run
	 * elsewhere, so the redraw is posted with asyncExec.
	 */
	private void bumpChartAfterSeriesUpdated(final ChartSeries series) {
		Runnable task = new Runnable() {
			public void run() {
				series.bumpValues();
				try {
					if (chart != null && !chart.isDisposed()) {
						chart.getPlotArea().redraw();
						chart.getPlotArea().update();
					}
				} catch (SWTException swte) {
					RealtimeManagerPlugin.logException(swte);
				}
			}
		};
		Display.getDefault().asyncExec(task);
	}

	public static Chart getChart() {
		return chart;
	}

	public void getExpressionValueFromGDB(final ChartSeries series) {
		try {
				DsfSession session = null;
				IDMContext expressionModelContext = getDMContext();
				if (expressionModelContext != null) {
					session = DsfSession.getSession(expressionModelContext.getSessionId());
				}
				if (session == null) {
					return;
				}
			final DsfSession sessionFinal = session;
			DsfRunnable valueRunnable = new DsfRunnable() {
				 @Override
				 public void run() {
			    	// The tracker is needed only to look up the command service, so it is disposed
			    	// as soon as the service is in hand.
			    	DsfServicesTracker fServicesTracker = new DsfServicesTracker(RealtimeManagerPlugin.getContext(), sessionFinal.getId());
					ICommandControl fConnection = fServicesTracker.getService(ICommandControl.class);
					fServicesTracker.dispose();

					fConnection.queueCommand(
							new MIDataEvaluateExpression(((ICommandControlService) fConnection).getContext(), series.expression),
							new DataRequestMonitor<MIDataEvaluateExpressionInfo>(sessionFinal.getExecutor(), null) {

						@Override
						protected void handleCompleted() {
							MIDataEvaluateExpressionInfo variableInfo = getData();
							// On failure getData() gives null and nothing is plotted.
							if (variableInfo == null) {
								return;
							}
							String nextValue = variableInfo.getValue();

							// Array or struct answers come wrapped in braces. For example "{42}"
							// becomes "42".
							int firstBracket = nextValue.indexOf("{");    //$NON-NLS-1$
							int secondBracket = nextValue.lastIndexOf("}");    //$NON-NLS-1$
							if (firstBracket != -1) {
								nextValue = nextValue.substring(firstBracket+1,secondBracket);
							}
							// After the braces are removed, a remaining comma or brace means
							// several values, for example "{1, 2}" becomes "1, 2". These are not
							// plotted because a series holds one value per tick.
							if (!(nextValue.contains("{")) && ! (nextValue.contains(","))) { //$NON-NLS-1$ //$NON-NLS-2$
								// don't pass multi-value responses
								try {
									series.setNewValue(Double.parseDouble(nextValue));
									RealTimeData.getInstance().pushValue(series.getExpressionName(),Double.parseDouble(nextValue));
									bumpChartAfterSeriesUpdated(series);
								} catch ( NumberFormatException eNF ) {
									// a char or pointer answer is not plotted
									RealtimeManagerPlugin.logException(eNF);
								}
							}
						}
					});
				}
			};
			// DSF services and command queues must be used on the session executor thread, so the
			// query is dispatched through it.
			session.getExecutor().execute(valueRunnable);
		} catch(Exception ex) {
			RealtimeManagerPlugin.logException(ex);
		}
	}

	public void signalStop() {
	}

	// Functions primarily used by ChartSeriesPreferencesDialog
	//
	//	getSeriesList returns a copy, so that a modification outside this class
	//	does not change seriesList directly.
	//
	protected static ArrayList<ChartSeries> seriesList = new ArrayList<ChartSeries>();

	public List<ChartSeries> getSeriesList()
	{
		return new ArrayList<ChartSeries>(seriesList);
	}

	private class SeriesMenuSelectionListener extends SelectionAdapter
	{
		private ChartSeries fSeries = null;

		public SeriesMenuSelectionListener(ChartSeries series)
		{
			fSeries = series;
		}

		@Override
		public void widgetSelected(SelectionEvent e)
		{
			ChartSeriesPreferencesDialog dialog = new ChartSeriesPreferencesDialog(parentView.getShell());
			dialog.setData(self, fSeries);
			if (dialog.open() == 0) {
				// The dialog may have renamed the series. The chart's series id is moved to the
				// new id so that later lookups by seriesID still find the line.
				if (!fSeries.seriesID.equalsIgnoreCase(fSeries.lineSeries.getId())) {
					//Set the same name as new id
					fSeries.menuItemEdit.setText(fSeries.getDisplayName());
					fSeries.menuItemDelete.setText(fSeries.getDisplayName());
					getChart().getSeriesSet().updateNewSeriesId(fSeries.seriesID, fSeries.lineSeries.getId());
				}
				updateChart(chart.getAxisSet().getXAxis(0).getRange());
				chart.updateLayout();
				chart.getPlotArea().redraw();
				chart.getPlotArea().update();
				chart.redraw();
				chart.update();
				// Toggling 'visible' forces the chart to be repainted with the changed line settings
				chart.setVisible(false);
				chart.setVisible(true);
			}
		}
	}

	// Sets up the chart view when first building this view's UI

	public void createPartControl( Composite parent ) {
		// Listen for various sessions
		DsfSession.addSessionEndedListener( self );  // Session End listener
		DsfSession.addSessionStartedListener( self );  // Session Start listener
		IDMContext currentDmContext = getDMContext();
		if ( currentDmContext != null ) {
			dmContext = currentDmContext;
		}
		if ( dmContext != null ) {
			String sessionID = dmContext.getSessionId();
			final DsfSession session = DsfSession.getSession(sessionID);
            if (session != null) {
			// Service event listeners must be registered on the session executor. This is how the
			// Resumed and Suspended handlers below start receiving events.
			session.getExecutor().execute(new DsfRunnable() { @Override public void run() {
			session.addServiceEventListener( self, null ); } });
            }
		}

		// ***
		// *** chart view layout ***

		parentView = parent;
		// The FormLayout lets the chart's form data below attach it to all four edges.
		parentView.setLayout ( new FormLayout() );

	    // Create and configure the chart
		chart = new InteractiveChart(parentView, SWT.NONE);
		// This listener resizes only while the chart is visible. A second, unconditional resize
		// listener is added further down. viewResize returns early while the chart is hidden
		// either way.
		chart.addControlListener(new ControlAdapter() {
			@Override
			public void controlResized(ControlEvent e) {
				if (chart.isVisible()) {
					viewResize();
				}
			}
		});

		// Attach the help context id to the chart (define it in XML)
		PlatformUI.getWorkbench().getHelpSystem().setHelp(
				chart,
				HELP_CONTEXT);

		// Sets up the DND support for this Chart
        DropTarget dropTarget = new DropTarget(chart, DND.DROP_COPY | DND.DROP_DEFAULT);

        // Allow text data to be copied to the drop target
        dropTarget.setTransfer(new Transfer[] { TextTransfer.getInstance() });
        dropTarget.addDropListener(new DropTargetListener() {
        	TextTransfer textTransfer = TextTransfer.getInstance();
        	public void dragEnter(DropTargetEvent event)
        	{
        		if (event.detail == DND.DROP_DEFAULT) {
        			event.detail = DND.DROP_COPY;
        		}
        	}
        	public void dragOperationChanged(DropTargetEvent event)
        	{
        		if (event.detail == DND.DROP_DEFAULT) {
        			event.detail = DND.DROP_COPY;
        		}
        	}
        	public void dragOver(DropTargetEvent event) { }
        	public void dragLeave(DropTargetEvent event) { }
        	public void dropAccept(DropTargetEvent event) { }
        	public void drop(DropTargetEvent event) {
        		// A drop of text onto the chart opens the "Add Series" dialog for that expression
        		TableItem item = (TableItem) event.item;
        		// over a blank area, the item is null. This is allowed (opens the "AddSeries" pop-up)
				if (item == null) {
					String text = (String) event.data;
					if (text != null && !text.isEmpty()) {
						launchAddNewSeriesDialog(text);
					} else {  // the 'Series' string is empty
						event.detail = DND.DROP_NONE;
					}
					return;
				}
        		if (textTransfer.isSupportedType(event.currentDataType)) {
        			String text = (String) event.data;
					if (text != null && !text.isEmpty()) {
						launchAddNewSeriesDialog(text);
					} else {  // the 'Series' string is empty
						event.detail = DND.DROP_NONE;
					}
        		}
        	}
        });

		FormData fd_chart = new FormData();
		fd_chart.top = new FormAttachment(0);
		fd_chart.left = new FormAttachment(0);
		fd_chart.bottom = new FormAttachment(100, 0);
		fd_chart.right = new FormAttachment(100, 0);
		chart.setLayoutData(fd_chart);

		// ***
		// *** configure the chart ***

		//  title
		chart.getTitle().setText(Messages.RealtimeChartView_TIME_INTERVALS);

		// Hide the x axis title and set the y axis title
		chart.getAxisSet().getXAxis(0).getTitle().setVisible(false);
		chart.getAxisSet().getYAxis(0).getTitle().setText(Messages.RealtimeChartView_VALUE);

		// Sets the position of plot series
		chart.getAxisSet().getYAxis(0).setPosition(IAxis.Position.Primary);
		chart.getAxisSet().getYAxis(0).setRange(new Range(yScaleMin, yScaleMax));
		chart.getAxisSet().adjustRange();  // x-axis

		// ***
		// *** Plotting area and its listeners ***

		// Plotting Area
		plotArea = chart.getPlotArea();

		// The plotArea listeners: mouse hover, mouse enter, mouse exit, and the highlight point

		plotArea.addListener(SWT.MouseHover, event -> {
			IAxis xAxis = chart.getAxisSet().getXAxis(0);
			IAxis yAxis = chart.getAxisSet().getYAxis(0);

			// convert from display to coordinate values
			double x = xAxis.getDataCoordinate(event.x);
			double y = yAxis.getDataCoordinate(event.y);

			// With no samples at all, the tooltip shows 0 and the highlight sits at data point
			// (0,0).
			double xVal = 0, yVal = 0, dist = 0;
			double minDist = Double.MAX_VALUE;

			ISeries[] series = chart.getSeriesSet().getSeries();
			for (ISeries seri : series) {
				// get data
				double[] xS = seri.getXSeries();
				double[] yS = seri.getYSeries();

				for (int i=0; i<xS.length; i++) {
					// Distance from the mouse point to this sample point
					dist = Math.sqrt(Math.pow(x - xS[i], 2) + Math.pow(y - yS[i], 2));
					if (dist < minDist) {
						minDist = dist;
						xVal = xS[i];
						yVal = yS[i];
					}
				}
			}
			plotArea.setToolTipText(" " + yVal);

			// highlight the point under mouse
			highlightX = xAxis.getPixelCoordinate(xVal);
			highlightY = yAxis.getPixelCoordinate(yVal);

			plotArea.redraw();
		});
		plotArea.addListener(SWT.MouseEnter, event -> {
			highlight = true;
			plotArea.redraw();
		});
		plotArea.addListener(SWT.MouseExit, event -> {
			highlight = false;
			plotArea.redraw();
		});
		plotArea.addListener(SWT.Paint, event -> {
			// highlight the selected point
			if (highlight) {
				GC gc = event.gc;
				gc.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_RED));
				gc.setAlpha(128);
				// This draws a 10-pixel, half-transparent circle centred on the nearest sample.
				gc.fillOval(highlightX - 5, highlightY - 5, 10, 10);
			}
		});

		createMenuItems();

		// ***
		// *** Plotting area ***

		// *** listens to resize the chart to fill the plotarea
		chart.getPlotArea().setLayout( new FormLayout() );

		chart.addControlListener(new ControlAdapter() {
			@Override
			public void controlResized(final ControlEvent e) {
				viewResize();
			}
		});

	    viewResize();

		// Start to show
		chart.setVisible(false);
		chart.setVisible(true);

		// restore the saved Chart Series objects
		restoreChartSeries();

	}

	private void createMenuItems() {
		// Check for a previous menu ()
		Menu menuExisting = chart.getPlotArea().getMenu();
		if ( menuExisting != null ) {
			// Start with this menu definition
			menu = menuExisting;
			// When the chart already supplies a menu, a separator goes at the top. Our entries are
			// then inserted at indexes 0 and upward, above it.
			new MenuItem( menu,  SWT.SEPARATOR, 0 );
		} else {
			// Create our own new menu definition (stack as chart.Menu and .PlotArea.Menu)
			menu = new Menu( chart );
			chart.getPlotArea().setMenu( menu );
		}
		chart.setMenu(menu);

		// Enable the series-dependent entries only when series exist
		menu.addListener( SWT.Show, event -> {
			boolean seriesExist = !seriesList.isEmpty();
			menuitemEditSeriesEntry.setEnabled(seriesExist);
			menuitemDeleteSeriesEntry.setEnabled(seriesExist);
			menuitemExportToCSVEntry.setEnabled(seriesExist);
		});

		// ***
		// *** chart view plot area 'Refresh interval' ***

		int positionIndex = 0;
		MenuItem menuitemSetRefreshInterval = new MenuItem( menu, SWT.NONE, positionIndex );
		menuitemSetRefreshInterval.addSelectionListener( new SelectionAdapter()	{
			@Override
			public void widgetSelected( SelectionEvent e ) {
				RealtimeManager.getInstance().popupIntervalDialog( ChartUpdateRealtimeTask.class );
			}
		});
		menuitemSetRefreshInterval.setText(Messages.RealtimeChartView_SET_REFRESH_INTERVAL);

		// ***
		// *** chart view plot area 'Add Series' with dialog  ***

		MenuItem menuitemAddSeries = new MenuItem( menu, SWT.NONE, ++positionIndex );
		menuitemAddSeries.addSelectionListener( new SelectionAdapter()	{
			@Override
			public void widgetSelected( SelectionEvent e ) {
				launchAddNewSeriesDialog(null);
			}
		});
		menuitemAddSeries.setText(Messages.RealtimeChartView_NEW_SERIES);

		// ***
		// *** chart view plot area 'Edit Series Preferences' (cascading)  ***
		menuitemEditSeriesEntry = new MenuItem( menu, SWT.CASCADE, ++positionIndex );
		menuitemEditSeriesEntry.setText(Messages.RealtimeChartView_EDIT_SERIES);
		menuEditChartSeriesGroup = new Menu(menuitemEditSeriesEntry);
		menuitemEditSeriesEntry.setMenu(menuEditChartSeriesGroup);

		// ***
		// special handling for DELETE SERIES sub-menu ***
		menuitemDeleteSeriesEntry = new MenuItem( menu, SWT.CASCADE, ++positionIndex );
		menuitemDeleteSeriesEntry.setText(Messages.RealtimeChartView_DELETE_SERIES);
		menuDeleteChartSeriesGroup = new Menu(menuitemDeleteSeriesEntry);
		menuitemDeleteSeriesEntry.setMenu(menuDeleteChartSeriesGroup);


		// *** chart view plot area 'Clear' Realtime data  ***
		MenuItem menuitemResetChart = new MenuItem( menu, SWT.NONE, ++positionIndex );
		menuitemResetChart.addSelectionListener( new SelectionAdapter()	{
			@Override
			public void widgetSelected( SelectionEvent e ) {
				resetChartValues();
			}
		});
		menuitemResetChart.setText(Messages.RealtimeChartView_RESET_CHART_VALUES);

		// place the "Export to CSV..." immediately above "Save as..."
		MenuItem[] chartItems = menu.getItems();
		// If the chart's "Save As" entry is found, its index replaces this default. Inserting
		// export at that index pushes "Save As" down below it.
		int exportPos = 11;
		String itemName;
		for (int itemCount = 0; itemCount < chartItems.length; itemCount++) {
			itemName = chartItems[itemCount].getText();
			if (itemName == org.swtchart.ext.Messages.SAVE_AS) {
				exportPos = itemCount;
			}
		}
		menuitemExportToCSVEntry = new MenuItem( menu, SWT.CASCADE, exportPos-- );
		menuitemExportToCSVEntry.setText(Messages.RealtimeChartView_11);
		menuitemExportToCSVEntry.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				ExportToCSVDialog exportDialog = new ExportToCSVDialog(parentView.getShell(),instance);
				exportDialog.setFilterExtensions(new String[] {"*.csv"}); //$NON-NLS-1$
				exportDialog.open();
			}
		});

	}

	@Override
	public void setFocus() {
		if (chart != null) {
			chart.setFocus();
		}
	}

	public void viewResize() {
		int arraySizeNew = 0;
		int division = 20;
		if ( chart == null || !chart.isVisible() ) {
			return;
		}

    	// Y axis interval (number of divisions) based on the pixel height of the viewport
    	division = (chart.getPlotArea().getSize().y)/20;
    	if ( division < 20 ) {
    		division = 20;
    	}
	    chart.getAxisSet().getYAxis(0).getTick().setTickMarkStepHint(division);

		// The x-axis range is one data point per 3 pixels of the plot area width
		arraySizeNew = (chart.getPlotArea().getSize().x)/3;
		if ( !seriesList.isEmpty() && arraySizeNew > 0 ) {
			// Redraw the x-axis range when the array size has changed
			xScaleMax = arraySizeNew;
	   		chart.getAxisSet().getXAxis(0).setRange(new Range(xScaleMin, xScaleMax));
	   	}
		updateChart(chart.getAxisSet().getXAxis(0).getRange());

			// New series arrays are sized from this value in initializeArrays.
			arraySize = arraySizeNew;  // this is needed for the time base of the graph
		chart.getPlotArea().redraw();
		chart.getPlotArea().update();
   		chart.redraw();
   		chart.update();
	}

	public void resetChartValues() {
		RealTimeData.getInstance().clearAllExpressions();
		if ( chart != null ) {
			resetYScale();
			viewResize();
		}

	}


    // Recomputes the Y axis range from the y[] values of all series
    public void resetYScale() {
        yScaleMin = 0;
        yScaleMax = 0;

        for (ChartSeries series : seriesList) {
        	// y ticks
        	for ( int x=0; x<series.yValues.length-1; x++) {
        		if (series.yValues[x] < yScaleMin) {
        			yScaleMin = series.yValues[x];
        		}
        		if (series.yValues[x] > yScaleMax) {
        			yScaleMax = series.yValues[x];
        		}
        	}
        }

		if (yScaleMin == 0) {
			yScaleMin = -1;
		}
		if (yScaleMax == 0) {
			yScaleMax = 1;
		}

		// Y-axis range
		if (chart != null) {
				chart.getAxisSet().getYAxis(0).setRange(new Range(yScaleMin, yScaleMax));
		}
	}

	public void launchAddNewSeriesDialog(String expression) {
		ChartSeriesPreferencesDialog dialog = new ChartSeriesPreferencesDialog(parentView.getShell());
		dialog.setNewData(self, expression);
		// A series is registered only when the dialog is confirmed with OK. Pushing 0 creates its
		// data buffer so the first draw has a record.
		if (dialog.open() == Window.OK) {
			ChartSeries series = dialog.getChartSeries();
			createSeriesMenuItem(series);
			seriesList.add(series);

			RealTimeData.getInstance().pushValue(series.getExpressionName(),0);

			// redraw so the added series is shown
			viewResize();
		}
	}


	// Resumed and Suspended events are handled separately.
	@DsfServiceEventHandler
	public void eventDispatched(IRunControl.IResumedDMEvent e) {
		running = true;
	}
	// On suspend, the series values are read with a normal GDB expression request.
	@DsfServiceEventHandler
	public void eventDispatched(IRunControl.ISuspendedDMEvent e) {
		// The flag is raised only for the duration of this synchronous update() call, so every
		// series is read once through the plain GDB evaluate path while the target is halted. It
		// is then cleared before any later timer-driven update runs.
		running = false;
		suspended = true;
		update();
		suspended = false;

	}


	/**
	 * The data is cleared, but the series themselves are kept so they resume when a new session
	 * starts.
	 */
	@Override
	public void sessionEnded( final DsfSession session ) {
			RealTimeData.getInstance().clearAllExpressions();
			try {
				session.removeServiceEventListener( self );
				running = false;
				// Do update of chart area here
				for ( ChartSeries series : seriesList ) {
					// Nulling the request makes update() rebuild it against the next session.
					series.request = null;  // null so the request object gets re-created
					// The chart series are kept; only the data displayed for each is reset
					Display.getDefault().asyncExec(() -> {
						resetChartValues();
					});

				}
			} catch (Exception e) {
				System.err.println("Error: during Debug sessionEnded() clean-up.");//$NON-NLS-1$
				RealtimeManagerPlugin.logException(e);
			}
	}

	@Override
	public void sessionStarted( DsfSession session ) {
		// This assumes the caller is on the session executor, as DSF does when it notifies session
		// listeners.
		session.addServiceEventListener( self, null );
		running = true;
		Display.getDefault().asyncExec(() -> {
			resetChartValues();
		});
	}

	@Override public void dispose() {
		RealtimeManagerPlugin.log("Realtime Chart view disposed");
		// The series are saved before the chart is disposed, because getProperties reads color and
		// style from the live line series.
		saveChartSeries();
		DsfSession.removeSessionStartedListener( self );  // Session Start listener
		DsfSession.removeSessionEndedListener( self );  // Session End listener
		// clear the realtime data buffer of all expressions
		RealTimeData.getInstance().removeAllExpression();
		try {
			IDMContext currentDmContext = getDMContext();
			if ( currentDmContext != null ) {
				DsfSession session = DsfSession.getSession(currentDmContext.getSessionId());
				if ( session != null ) {
					// Listener removal must also run on the session executor.
					session.getExecutor().execute(new DsfRunnable() { @Override public void run() {
						session.removeServiceEventListener( self );	} } );
				}
			}
		} catch(Exception ex) {
			RealtimeManagerPlugin.logException(ex);
		}
		chart.dispose();
		super.dispose();
	}

	private void saveChartSeries() {
		// The save job is scheduled with the workspace root as its rule, so it cannot overlap
		// other workspace-locked jobs.
		FileSaveJob fileSaveJob = new FileSaveJob("Save chart series", getXmlLocation(), this);//$NON-NLS-1$
		  fileSaveJob.setRule(ResourcesPlugin.getWorkspace().getRoot());
		  fileSaveJob.schedule();
	}

	private void restoreChartSeries() {
					FileOpenJob job = new FileOpenJob("Restore chart series", getXmlLocation(), this); //$NON-NLS-1$
		job.schedule();
	}

	/**
	 * Returns null when the plugin state location cannot be resolved. The error is logged.
	 */
	private String getXmlLocation() {
		try {
				IPath workspaceFile = RealtimeManagerPlugin.getDefault().getStateLocation();
				workspaceFile = workspaceFile.addTrailingSeparator().append("realtimeChartSeries.xml");//$NON-NLS-1$
				return workspaceFile.toOSString();
			} catch (Exception e) {
				RealtimeManagerPlugin.logException(e);
			}
			return null;
	}


	public void clearSeriesList(){
		seriesList.clear();
	}

	/**
	 * This template lists every key with an empty default. It defines which properties a restore
	 * reads.
	 */
	public ChartSeriesProperties getPropertiesKeyList(){
		ChartSeriesProperties propertiesList = new ChartSeriesProperties();
		propertiesList.add(new StringProperty(ChartSeries.XML_CHART_SERIES_ID, ""));  //$NON-NLS-1$
		propertiesList.add(new StringProperty(ChartSeries.XML_CHART_SERIES_NAME, ""));  //$NON-NLS-1$
		propertiesList.add(new StringProperty(ChartSeries.XML_CHART_SERIES_EXPRESSION,""));  //$NON-NLS-1$
		propertiesList.add(new ColorProperty(ChartSeries.XML_CHART_SERIES_COLOR,null));
		propertiesList.add(new LineStyleProperty(ChartSeries.XML_CHART_SERIES_STYLE,null));
		propertiesList.add(new IntegerProperty(ChartSeries.XML_CHART_SERIES_ANTIALIAS,0));
		propertiesList.add(new BooleanProperty(ChartSeries.XML_CHART_SERIES_STEP_ENABLE,false));
		propertiesList.add(new BooleanProperty(ChartSeries.XML_CHART_SERIES_AREA_ENABLE,false));
		return propertiesList;
	}

	public List<ChartSeriesProperties> getSeriesPropertiesList(){
		List<ChartSeriesProperties> propManagerList = new ArrayList<ChartSeriesProperties>();
		for(ChartSeries series : seriesList ){
			propManagerList.add(series.getProperties());
		}
		return propManagerList;
	}

	/**
	 * This is called by the restore job. The chart and menus must already exist because each
	 * series creates a line series and menu items.
	 */
	public void addSeries(List<ChartSeriesProperties> propertiesList){
		for(ChartSeriesProperties properties : propertiesList){
			ChartSeries series = new ChartSeries();
			series.setProperties(properties);
			createSeriesMenuItem(series);
			seriesList.add(series);
			// Also need to clear/set the buffer (initialize is same as clear)
			RealTimeData.getInstance().pushValue(series.getExpressionName(),0);
			// seriesNameSet is also used by ChartSeriesPreferencesDialog
			ChartSeriesPreferencesDialog.seriesNameSet.add(series.seriesID);
		}
		viewResize();
	}

	//Function to create new series item
	private void createSeriesMenuItem(final ChartSeries series) {
		 //Escape '&' so it is not shown as a mnemonic
		 String tempString = series.name.replace("&", "&&");//$NON-NLS-1$ //$NON-NLS-2$
		 //set Menu selection Listener for changing series preferences
		 series.menuSelectionListener = new SeriesMenuSelectionListener(series);
		 series.menuItemEdit = new MenuItem( menuEditChartSeriesGroup, SWT.PUSH);
		 series.menuItemEdit.setText(tempString);
		 series.menuItemEdit.addSelectionListener(series.menuSelectionListener);

		 series.menuItemDelete = new MenuItem( menuDeleteChartSeriesGroup, SWT.PUSH);
		 series.menuItemDelete.setText(tempString);
		 series.menuItemDelete.addSelectionListener( new SelectionAdapter() {
			 @Override
			 public void widgetSelected( SelectionEvent e ) {
				// The menu items are disposed before the chart line is removed. The id used
				// afterwards is read from lineSeries, which is still referenced after deletion.
				series.menuItemEdit.removeSelectionListener(series.menuSelectionListener);
				series.menuItemEdit.dispose();
				series.menuItemDelete.removeSelectionListener(series.menuSelectionListener);
				series.menuItemDelete.dispose();
				getChart().getSeriesSet().deleteSeries(series.lineSeries.getId());
				seriesList.remove(series);
				ChartSeriesPreferencesDialog.seriesNameSet.remove(series.lineSeries.getId());
				// Dropping the data buffer keeps a later series with the same expression from
				// inheriting old records.
				RealTimeData.getInstance().removeExpression(series.getExpressionName());
				viewResize();
			 }
		 });
	 }

	/**
	 * Redraws every series from RealTimeData for the given X range.
	 */
	public void updateChart(Range range) {
		for (ChartSeries chartSeries : seriesList) {
			double[] yS = RealTimeData.getInstance().getRecordsToDraw(chartSeries.getExpressionName(), range);
			chartSeries.setYSeries(yS);
		}
	}

	// Gets the DM context adapted from the current debug context, or null if there is none
	private static IDMContext getDMContext() {
		IAdaptable context = RealtimeManager.getInstance().getDebugContext();
		if ( context == null ) {
			return null;
		}
		return context.getAdapter(IDMContext.class);
	}

}
