/*
 * Holds a threshold type with start and end current values, unchecked at construction.
 * TriggerCondition.setThresholdCondition rejects an INSIDE or OUTSIDE type whose start is not
 * below its end: start 10 with end 10 fails, start 10 with end 11 passes.
 */
package com.velrator.cdt.debug.adm.currentconsumption;

import com.velrator.cdt.debug.adm.services.IAdmCurrentMonitorService;
import com.velrator.cdt.debug.adm.services.ICurrentConsumptionSetting;

public class ThresholdCondition implements IAdmCurrentMonitorService.ITriggerCondition.IThresholdCondition {
	private ICurrentConsumptionSetting.ThresholdType type;
	private int startValue;
	private int endValue;

	public ThresholdCondition(ICurrentConsumptionSetting.ThresholdType type,
			int startValue, int endValue) {
		this.type = type;
		this.startValue = startValue;
		this.endValue = endValue;
	}

	@Override
	public ICurrentConsumptionSetting.ThresholdType getThresholdType() {
		return type;
	}
	@Override
	public int getStartCurrentValue() {
		return startValue;
	}
	@Override
	public int getEndCurrentValue() {
		return endValue;
	}
}
