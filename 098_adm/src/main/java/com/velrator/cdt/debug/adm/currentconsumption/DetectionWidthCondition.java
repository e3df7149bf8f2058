/*
 * Holds a detection type with start and end detection widths, fixed at construction. The
 * constructor checks nothing; TriggerCondition.setDetectionWidth rejects a non-null type whose
 * start width is 0 or less, and the end width is checked in neither place.
 */
package com.velrator.cdt.debug.adm.currentconsumption;

import com.velrator.cdt.debug.adm.services.IAdmCurrentMonitorService;
import com.velrator.cdt.debug.adm.services.ICurrentConsumptionSetting;

public class DetectionWidthCondition implements IAdmCurrentMonitorService.ITriggerCondition.IDetectionWidthCondition {

	private ICurrentConsumptionSetting.DetectionType type;
	private int startDetectionWidth;
	private int endDetectionWidth;
	
	public DetectionWidthCondition(ICurrentConsumptionSetting.DetectionType type,
			int startDetectionWidth, int endDetectionWidth) {
		this.type = type;
		this.startDetectionWidth = startDetectionWidth;
		this.endDetectionWidth = endDetectionWidth;
	}
	@Override
	public ICurrentConsumptionSetting.DetectionType getDetectionType() {
		return type;
	}
	@Override
	public int getStartDetectionWidth() {
		return startDetectionWidth;
	}
	@Override
	public int getEndDetectionWidth() {
		return endDetectionWidth;
	}
}
