/*
 * Groups the option constants for current-consumption monitoring as nested enums;
 * CurrentMonitorMode and MonitoringStatus are the types exchanged by the target service's
 * monitor-mode and monitoring-status calls.
 */
package com.velrator.cdt.debug.adm.services;

/**
 * Consumed current option values holder interface. Defines the option
 * types with their constants as enumerations.
 */
public interface ICurrentConsumptionSetting {
	enum CurrentMonitorMode {
		FILL_UNTIL_STOP, FILL_UNTIL_FULL, FILL_UNTIL_FULL_BREAK
	}

	enum SamplingMode {
		NORMAL, HIGH
	}

	enum DetectionType {
		OVER, INSIDE
	}

	enum TriggerAction {
		STOP_PROGRAM, OUTPUT_SIGNAL, STOP_AND_OUTPUT
	}

	enum SignalType {
		LOW, HIGH, HIGH_PULSE
	}

	enum SignalChannel {
		CHANNEL_0, CHANNEL_1
	}

	enum ThresholdType {
		INSIDE, OUTSIDE, UNDER, OVER
	}

	enum TimestampRangeType {
		CURRENT_CONSUMPTION, MONITOR_POINT
	}

	enum MonitoringStatus {
		RUNNING, SUSPENDING
	}

	enum TriggerSettingStatus {
		OK, F_CONFLICTED_CH1_INPUT, F_CONFLICTED_CH1_OUTPUT, F_CONFLICTED_CH0_INPUT, F_CONFLICTED_CH0_OUTPUT, F_CONFLICTED_BRK_EVENT, F_UNKNOWN;

		/**
		 * Compares each constant's name case-insensitively, so "ok" yields OK; an unknown string
		 * or null yields null, not F_UNKNOWN.
		 */
		public static TriggerSettingStatus getEnumValue(final String _value) {
			for (final TriggerSettingStatus _type : TriggerSettingStatus.values()) {
				if (_type.toString().equalsIgnoreCase(_value)) {
					return _type;
				}
			}
			return null;
		}
	}
}
