/*
 * Keeps the data nodes of loaded current-consumption files in a lazily created singleton and feeds
 * their samples to a ConsCurrentView chart. addData registers a node unless a node with the same
 * file location (ignoring case) is already present. It then works out a time window, asks the node
 * for a reduced sample set and posts the chart update to the UI thread. displayData recomputes
 * every chart series whose ID matches a node's file name for a new window, then redraws the chart.
 * The aggregate minimum and maximum getters return 0 when nothing is loaded.
 */
package com.velrator.cdt.debug.consumptioncurrent.models;

import com.velrator.cdt.debug.adm.services.IAdmCurrentMonitorService;
import com.velrator.cdt.debug.consumptioncurrent.views.ConsCurrentView;
import com.velrator.cdt.debug.consumptioncurrent.views.ConsCurrentView.ChartSeries;

import java.util.ArrayList;
import java.util.List;

public class CurrentConsumptionLoadedDataManager
{
	protected static volatile CurrentConsumptionLoadedDataManager instance = null;

	public static CurrentConsumptionLoadedDataManager getInstance()
	{
		if (instance == null)
		{
			instance = new CurrentConsumptionLoadedDataManager();
		}
		return instance;
	}

	protected List<CurrentConsumptionLoadedDataNode> loadedData = new ArrayList<>();

	protected CurrentConsumptionLoadedDataManager()
	{
	}
	
	/**
	 * The node is added before the view is checked, so it stays registered even when the view has
	 * already been disposed.
	 */
	public void addData(final CurrentConsumptionLoadedDataNode data, final ConsCurrentView view)
	{
		for (CurrentConsumptionLoadedDataNode existed : loadedData)
		{
			if (existed.getFileLocation().equalsIgnoreCase(data.getFileLocation()))
			{
				// File is already loaded
				return;
			}
		}

		// Add a new data node
		loadedData.add(data);
		
		// Width of the visible x range in nanoseconds; when no series is shown yet, the window
		// starts at the node's first timestamp and spans this width.
		long currentXAxisRange = view.convertGuiUnitToNanosecond(view.getRangeInXAxisOfChart().upper-view.getRangeInXAxisOfChart().lower);
		long startTimestamp = data.getMinimumTimestamp();
		long endTimestamp = startTimestamp + currentXAxisRange;
		
		// With series already on the chart, the visible window is used, clipped to the node's own
		// span. For example, visible 0–10000 ns with data 2000–8000 ns gives 2000–8000.
		if(view.isMeasuredLineSeriesExist() || view.isLoadedLineSeriesExist())
		{
			startTimestamp = view.convertGuiUnitToNanosecond(view.getRangeInXAxisOfChart().lower);
			endTimestamp = view.convertGuiUnitToNanosecond(view.getRangeInXAxisOfChart().upper);
			if(startTimestamp < data.getMinimumTimestamp())
			{
				startTimestamp = data.getMinimumTimestamp();
			}
			if(endTimestamp > data.getMaximumTimestamp())
			{
				endTimestamp = data.getMaximumTimestamp();
			}
		}
		
		// Nanoseconds per plot pixel, taken from the full visible width rather than the clipped
		// window. For example, 1,000,000 ns over 500 px gives 2000, which is still at or below the
		// node's filter threshold, so no reduction happens.
		int divRange = (int) (currentXAxisRange / view.getPlotAreaWidth());
		
		IAdmCurrentMonitorService.ICurrentConsumptionResult currentData = data.getCurrentConsumptionResult(startTimestamp, endTimestamp, divRange);
		
		final double[] x = getXValuesOnChart(currentData.getTimestamps());
		final double[] y = getYValuesOnChart(currentData.getCurrents());

		if (view.isDisposed() || view.getChart().isDisposed())
		{
			return; // View not exist
		}

		// Display loaded data (Need to show on UI thread as Runnable object)
		view.getChart().getDisplay().asyncExec(new Runnable()
		{
			@Override
			public void run()
			{
				// Runs later on the UI thread; x and y are computed beforehand so the UI thread
				// only draws.
				view.updateLoadFile(x, y, data.getAverageCurrent(), data.getMaximumCurrent());
			}
		});
	}

	/**
	 * Matches by file name, whereas addData compares file locations; only the first match is
	 * removed, and an unknown name changes nothing.
	 */
	public void removeData(String fileName)
	{
		CurrentConsumptionLoadedDataNode data = null;
		for (CurrentConsumptionLoadedDataNode existed : loadedData)
		{
			if (existed.getFileName().equalsIgnoreCase(fileName))
			{
				data = existed;
				break;
			}
		}
		if (data != null)
		{
			loadedData.remove(data);
		}
	}

	/**
	 * Unlike addData, the pixel range here comes from the requested window. Series with no
	 * matching node keep their values, and the series are updated before the disposal check, which
	 * only guards the redraw.
	 */
	public void displayData(ConsCurrentView view, long startTimestamp, long endTimestamp)
	{
		int divRange = (int) ((endTimestamp - startTimestamp) / view.getPlotAreaWidth());
		ArrayList<ChartSeries> seriesList = view.getListLineSeries();
		for (ChartSeries series : seriesList)
		{
			for (CurrentConsumptionLoadedDataNode existed : loadedData)
			{
				if (existed.getFileName().equalsIgnoreCase(series.getSeriesID()))
				{
					IAdmCurrentMonitorService.ICurrentConsumptionResult currentData = existed.getCurrentConsumptionResult(startTimestamp, endTimestamp, divRange);
					double[] x = getXValuesOnChart(currentData.getTimestamps());
					double[] y = getYValuesOnChart(currentData.getCurrents());
					series.updateXYValues(x, y);
					break;
				}
			}
		}
		if (view.isDisposed() || view.getChart().isDisposed())
		{
			return; // View not exist
		}
		view.getChart().redraw();
	}

	public void clear()
	{
		if (loadedData != null)
		{
			loadedData.clear();
		}
	}

	/**
	 * First timestamp of the earliest-starting node, or 0 when empty.
	 */
	public long getMinimumTimestamp()
	{
		if (loadedData.isEmpty() == false)
		{
			long min = loadedData.get(0).getMinimumTimestamp();
			for (CurrentConsumptionLoadedDataNode node : loadedData)
			{
				if (node.getMinimumTimestamp() < min)
				{
					min = node.getMinimumTimestamp();
				}
			}
			return min;
		}
		return 0;
	}

	public long getMaximumTimestamp()
	{
		if (loadedData.isEmpty() == false)
		{
			long max = loadedData.get(0).getMaximumTimestamp();
			for (CurrentConsumptionLoadedDataNode node : loadedData)
			{
				if (node.getMaximumTimestamp() > max)
				{
					max = node.getMaximumTimestamp();
				}
			}
			return max;
		}
		return 0;
	}

	public double getMaximumCurrent()
	{
		if (loadedData.isEmpty() == false)
		{
			double max = loadedData.get(0).getMaximumCurrent();
			for (CurrentConsumptionLoadedDataNode node : loadedData)
			{
				// Double.compare is positive when the node's value is larger, so max ends as the
				// largest node maximum.
				if (Double.compare(node.getMaximumCurrent(), max) >= 1)
				{
					max = node.getMaximumCurrent();
				}
			}
			return max;
		}
		return 0;
	}

	protected double[] getXValuesOnChart(List<Long> timestamps)
	{
		int size = timestamps.size();
		double x[] = new double[size];
		for (int i = 0; i < size; i++)
		{
			// Scales nanosecond timestamps into chart x units.
			x[i] = ((double) timestamps.get(i).longValue()) / ConsCurrentView.VALUE_TO_CONVERT;
		}
		return x;
	}

	protected double[] getYValuesOnChart(List<Long> currents)
	{
		int size = currents.size();
		double y[] = new double[size];
		for (int i = 0; i < size; i++)
		{
			// Divides by 1000, matching the scaling the node applies to its summary currents.
			y[i] = ((double) currents.get(i).longValue()) / 1000;
		}
		return y;
	}

	/**
	 * Total span of all nodes in chart units; 0 when nothing is loaded.
	 */
	public double getLongestChartLength()
	{
		return (double) (getMaximumTimestamp() - getMinimumTimestamp()) / ConsCurrentView.VALUE_TO_CONVERT;
	}
}
