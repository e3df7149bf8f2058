/*
 * Holds one loaded file's samples as parallel timestamp and current lists, copied on construction,
 * plus its summary average and maximum. The code treats timestamps as sorted ascending: the
 * minimum and maximum are read from the ends of the list, and the scans stop at the first
 * timestamp past the window. getCurrentConsumptionResult returns only the points where the current
 * changes when each pixel covers at most 2000 ns. For coarser views it reduces each pixel-wide
 * bucket to its first, last, minimum and maximum samples.
 */
package com.velrator.cdt.debug.consumptioncurrent.models;

import com.velrator.cdt.debug.adm.currentconsumption.CurrentConsumptionResult;
import com.velrator.cdt.debug.adm.services.IAdmCurrentMonitorService;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class CurrentConsumptionLoadedDataNode
{
	protected static final int APPLY_FILTER_RANGE = 2000; // 2000ns

	protected String fileLocation;

	protected List<Long> timestamps;

	protected List<Long> currents;

	protected String fileName;

	/**
	 * Summary values are stored in raw units; the getters divide them by 1000.
	 */
	protected float maximumCurrent;

	protected float averageCurrent;

	public CurrentConsumptionLoadedDataNode(String fileLocation, String fileName, List<Long> timestamps, List<Long> currents, float average, float maximum)
	{
		this.fileLocation = fileLocation;
		this.timestamps = new ArrayList<>(timestamps);
		this.currents = new ArrayList<>(currents);
		this.fileName = fileName;
		averageCurrent = average;
		maximumCurrent = maximum;
	}

	/**
	 * Reads the first element, so an empty timestamp list throws IndexOutOfBoundsException here
	 * and in getMaximumTimestamp.
	 */
	public long getMinimumTimestamp()
	{
		return timestamps.get(0);
	}

	public long getMaximumTimestamp()
	{
		return timestamps.get(timestamps.size() - 1);
	}

	public float getMaximumCurrent()
	{
		return (maximumCurrent / 1000);
	}

	public float getAverageCurrent()
	{
		return (averageCurrent / 1000);
	}

	public String getFileLocation()
	{
		return fileLocation;
	}

	public String getFileName()
	{
		return fileName;
	}

	/**
	 * Recomputes the maximum from the raw currents in raw units; an empty list throws.
	 */
	protected void updateMaximumCurrent()
	{
		maximumCurrent = currents.get(0);
		for (long current : currents)
		{
			if (current > maximumCurrent)
			{
				maximumCurrent = current;
			}
		}
	}

	public IAdmCurrentMonitorService.ICurrentConsumptionResult getCurrentConsumptionResult(long startTimestamp, long endTimestamp, int divRange)
	{
		// divRange is nanoseconds per pixel: 2000 takes the unfiltered path, 2001 takes the
		// filtered one.
		if(divRange <= APPLY_FILTER_RANGE)
		{
			return getCurrentConsumptionResultWithoutFilter(startTimestamp, endTimestamp);
		}
		else
		{
			return getCurrentConsumptionResultWithFilter(startTimestamp, endTimestamp, divRange);
		}
	}

	/**
	 * Keeps a sample only when its current differs from the last kept one, so currents 5,5,7,7,5
	 * yield 5,7,5 at the first timestamp of each run. Starting lastCurrent at -1 keeps the first
	 * in-window sample unless it is exactly -1.
	 */
	protected IAdmCurrentMonitorService.ICurrentConsumptionResult getCurrentConsumptionResultWithoutFilter(long startTimestamp, long endTimestamp)
	{
		List<Long> timestampList = new ArrayList<>();
		List<Long> currentList = new ArrayList<>();

		long lastCurrent = -1;

		for (int index = 0; index < timestamps.size(); index++)
		{
			if (startTimestamp <= timestamps.get(index) && timestamps.get(index) <= endTimestamp)
			{
				if(currents.get(index) != lastCurrent)
				{
					timestampList.add(timestamps.get(index));
					currentList.add(currents.get(index));
					lastCurrent = currents.get(index);
				}
			}
			
			if(timestamps.get(index) > endTimestamp)
			{
				break;
			}
		}
		return new CurrentConsumptionResult(timestampList, currentList);
	}

	/**
	 * Groups in-window samples into buckets that start at a sample and reach at most divRange ns
	 * beyond it. For example, with divRange 3000, timestamps 0,1000,2000,3000,4000 and currents
	 * 4,9,1,6,5, the first bucket covers indexes 0–3: start 0, maximum 1, minimum 2, last 3, so
	 * all four are kept. Index 4 then forms its own single-point bucket.
	 */
	protected IAdmCurrentMonitorService.ICurrentConsumptionResult getCurrentConsumptionResultWithFilter(long startTimestamp, long endTimestamp, int divRange)
	{
		List<Long> timestampList = new ArrayList<>();
		List<Long> currentList = new ArrayList<>();

		int startPos;
		int lastPos;
		int maximumPos;
		int minimumPos;
		for (int index = 0; index < timestamps.size(); index++)
		{
			if (startTimestamp <= timestamps.get(index) && timestamps.get(index) <= endTimestamp)
			{
				// First value
				startPos = index;
				lastPos = index;
				maximumPos = index;
				minimumPos = index;

				// Process values (calculate maximum and minimum values)
				for (index++; (index < timestamps.size() && timestamps.get(index) <= endTimestamp && timestamps.get(index) - timestamps.get(startPos) <= divRange); index++)
				{
					lastPos = index;

					// Ties keep the earliest position, because only strictly smaller or larger
					// values move the minimum and maximum.
					if (currents.get(index) < currents.get(minimumPos))
					{
						minimumPos = index;
					}
					else if (currents.get(index) > currents.get(maximumPos))
					{
						maximumPos = index;
					}
				}
				// Steps back so the outer loop's increment lands on the first sample outside the
				// bucket instead of skipping it.
				index--;

				// Add first, last, maximum and minimum values in timestamp order
				timestampList.addAll(getValuesByTimestampOrder(timestamps, startPos, lastPos, maximumPos, minimumPos));
				currentList.addAll(getValuesByTimestampOrder(currents, startPos, lastPos, maximumPos, minimumPos));
			}

			// Stops at the first sample past the window, since later timestamps cannot fall inside
			// it.
			if((index < timestamps.size()) && (timestamps.get(index) > endTimestamp))
			{
				break;
			}
		}

		return new CurrentConsumptionResult(timestampList, currentList);
	}

	/**
	 * The TreeSet sorts the positions and drops duplicates, so a bucket gives one to four values.
	 * Applying the same positions to both lists keeps timestamps and currents paired, for example
	 * positions 0,3,1,2 become 0,1,2,3.
	 */
	protected List<Long> getValuesByTimestampOrder(List<Long> sourceList, int startPos, int lastPos, int maximumPos, int minimumPos)
	{
		Set<Integer> treesetList = new TreeSet<>();
		treesetList.add(startPos);
		treesetList.add(lastPos);
		treesetList.add(maximumPos);
		treesetList.add(minimumPos);

		List<Long> result = new ArrayList<>();

		for (Integer position : treesetList)
		{
			result.add(sourceList.get((int) position));
		}

		return result;
	}
}
