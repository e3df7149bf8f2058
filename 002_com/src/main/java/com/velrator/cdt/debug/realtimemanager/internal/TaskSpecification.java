/*
 * Holds one real-time task's immutable settings: the preference key that identifies it, a display
 * label, the interval's minimum, maximum and default, and whether the task starts runnable.
 */
package com.velrator.cdt.debug.realtimemanager.internal;

public class TaskSpecification {
	private final String label;
	private final String preferenceKey;
	private final int minValue;
	private final int maxValue;
	private final int defaultValue;
	private final boolean initialRunnableState;
	
	/**
	 * The preference key comes before the label here, the reverse of the field order;
	 * TaskSpecificationExtensions passes the qualified name as this key.
	 */
	public TaskSpecification(String preferenceKey, String label, int minValue, int maxValue, int defaultValue, boolean initialRunnableState) {
		this.label = label;
		this.preferenceKey = preferenceKey;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.defaultValue = defaultValue;
		this.initialRunnableState = initialRunnableState;
	}

	public int getDefaultValue() {
		return defaultValue;
	}

	public int getMaxValue() {
		return maxValue;
	}

	public int getMinValue() {
		return minValue;
	}

	public String getPreferenceKey() {
		return preferenceKey;
	}
	
	public String getLabel() {
		return label;
	}

	/**
	 * The run state of this task at application startup.
	 */
	public boolean getInitialRunnableState() {
		return initialRunnableState;
	}
}
