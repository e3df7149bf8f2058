package com.velrator.cdt.debug.realtimemanager.models;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.swtchart.Range;

/**
 * Process-wide store of sampled values per expression, each kept as a fixed-length buffer with the
 * newest value at index 0.
 */
public class RealTimeData {
	/** the single instance of RealTimeData */
	private static volatile RealTimeData instance;
	
	/** the initial value of expression records */
	public static final double INIT_VALUE = 0.0;
	
	/** the buffer size of each expression records*/
	private static final int BUFFER_SIZE = 10000;
	
	/** real-time data */
	private HashMap<String, List<Double>> rtData;
	
	/**
	 * constructor
	 */
	private RealTimeData() {
		// The map is not synchronized, so callers must serialize access to it themselves.
		rtData = new HashMap<String, List<Double>>();
	}
	
	/**
	 * @return the single RealTimeData instance.
	 */
	public static synchronized RealTimeData getInstance() {
		if (instance == null) {
			instance = new RealTimeData();
		}
		return instance;
	}
	
	/**
	 * Update new data for the specific expression
	 * 
	 * @param expression An expression which is evaluated
	 * @param value An evaluated value
	 */
	public void pushValue(String expression, double value) {
		if (!rtData.containsKey(expression)) {
			// A new expression starts with BUFFER_SIZE copies of INIT_VALUE, so its list is
			// already full before the first real sample.
			rtData.put(expression, new ArrayList<Double>(Collections.nCopies(
					BUFFER_SIZE, INIT_VALUE)));
		}
		
		// Once full, each push drops the last element so the length stays at BUFFER_SIZE (10000).
		if (rtData.get(expression).size() >= BUFFER_SIZE) {
			rtData.get(expression).remove(BUFFER_SIZE - 1); // remove oldest value
		}
		// Inserting at index 0 shifts every element, so each push costs time in proportion to the
		// buffer length.
		rtData.get(expression).add(0, value); // add newest value
	}
	
	/**
	 * @return the records of the specific expression.
	 */
	public double[] getAllRecords(String expression) {
		List<Double> records = rtData.get(expression);
		// An unknown expression yields an empty array, never null.
		records = (records == null) ? new ArrayList<>() : records;
		return records.stream().mapToDouble(Double::doubleValue).toArray(); // convert List<Double> to double[]
	}
	
	/**
	 * @return the records of the specific range.
	 */
	public double[] getRecordsToDraw(String expression, Range range) {
		// init return data
		List<Double> records = rtData.get(expression);
		// Empty result for an unknown expression, an empty buffer or a range whose lower bound is
		// not below its upper bound.
		double[] result = new double[0]; // length = 0
		
		// if rtData is empty or range is over
		if (records == null || records.isEmpty() || range.lower >= range.upper) {
			return result;
		}
		
		// Limit the upper bound of the range to the buffer size
		int max = (int) range.upper;
		// range.upper is truncated to an int and clamped to the buffer length; range.lower only
		// takes part in the emptiness check, so the slice always starts at index 0.
		max = (max > records.size()) ? records.size() : max;
		
		// take two more records beyond this range when they are available
		// in the buffer of rtData.
		max = (max < (records.size() - 1)) ? max + 2 : max;
		
		// Example: upper 50.7 with 10000 records gives max 50, then 52, so indices 0 to 51 are
		// returned.
		records = rtData.get(expression).subList(0, max);
		return records.stream().mapToDouble(Double::doubleValue).toArray(); // convert List<Double> to double[]
	}
	
	/**
	 * Clear records of all expressions.
	 */
	public void clearAllExpressions() {
		// replace() only changes values and adds no keys, so it can run inside forEach; every
		// buffer goes back to BUFFER_SIZE copies of INIT_VALUE.
		rtData.forEach((k, v) -> rtData.replace(k, new ArrayList<Double>
				(Collections.nCopies(BUFFER_SIZE, INIT_VALUE))));
	}
	
	/**
	 * Clear records of the specific expression.
	 * 
	 * @param expression An expression which is evaluated
	 */
	public void clearExpression(String expression) {
		if (rtData.containsKey(expression)) {
			// Unknown expressions are ignored, so clearing one never creates an entry.
			rtData.replace(expression, new ArrayList<Double>
				(Collections.nCopies(BUFFER_SIZE, INIT_VALUE)));
		}
	}
	
	/**
	 * Remove the specific expression and its records.
	 * 
	 * @param expression An expression which is evaluated
	 */
	public void removeExpression(String expression) {
		if (rtData.containsKey(expression)) {
			rtData.remove(expression);
		}
	}
	
	/**
	 * Remove all expressions and their records.
	 */
	public void removeAllExpression() {
		rtData.clear();
	}
}
