/*
 * Builds a trigger from a threshold condition, a detection width condition, an action and an
 * output signal setting, each stored by a setter that validates its input first. The threshold
 * must be set before the detection width, and a rejected call leaves the stored values unchanged.
 */
package com.velrator.cdt.debug.adm.currentconsumption;

import com.velrator.cdt.debug.adm.InvalidParameterException;
import com.velrator.cdt.debug.adm.services.IAdmCurrentMonitorService;
import com.velrator.cdt.debug.adm.services.ICurrentConsumptionSetting;

public class TriggerCondition implements IAdmCurrentMonitorService.ITriggerCondition {
	private IAdmCurrentMonitorService.ITriggerCondition.IThresholdCondition thresholdCondition;
	private IAdmCurrentMonitorService.ITriggerCondition.IDetectionWidthCondition detectionWidthCondition;
	private ICurrentConsumptionSetting.TriggerAction action;
	private IAdmCurrentMonitorService.ITriggerCondition.IOutputSignalSetting outputSignal;

	/**
	 * All four parts start as null until their setters are called.
	 */
	public TriggerCondition() {

	}

	@Override
	public void setThresholdCondition(IAdmCurrentMonitorService.ITriggerCondition.IThresholdCondition condition)
			throws InvalidParameterException {
		// Only INSIDE and OUTSIDE types need start below end; any other type, and a null
		// condition, are stored, and null clears the threshold.
		if ((condition != null)
				&& (ICurrentConsumptionSetting.ThresholdType.INSIDE.equals(condition.getThresholdType()) || ICurrentConsumptionSetting.ThresholdType.OUTSIDE.equals(condition.getThresholdType()))
				&& (condition.getStartCurrentValue() >= condition.getEndCurrentValue())) {
			throw new InvalidParameterException("Invalid address: Start value cannot be larger or equal End value.");
		}
		this.thresholdCondition = condition;
	}
	@Override
	public void setDetectionWidth(IAdmCurrentMonitorService.ITriggerCondition.IDetectionWidthCondition condition)
			throws InvalidParameterException {
		// Clearing the threshold later with null does not clear a detection width already stored.
		if (thresholdCondition == null) {
			throw new InvalidParameterException("Threshold Condition must be set first.");
		}
		// A null condition throws NullPointerException here. With a null detection type the width
		// is not checked; otherwise a start width of 0 fails and 1 passes.
		if ((condition.getDetectionType() != null) && (condition.getStartDetectionWidth() <= 0)) {
			throw new InvalidParameterException("Detection width must be set.");
		}
		this.detectionWidthCondition = condition;
	}
	@Override
	public void setTriggerAction(ICurrentConsumptionSetting.TriggerAction action,
			IAdmCurrentMonitorService.ITriggerCondition.IOutputSignalSetting condition) throws InvalidParameterException {
		// Action and setting are replaced together, so for any other action, null included, a null
		// setting is accepted and a passed one is still stored.
		if ((ICurrentConsumptionSetting.TriggerAction.OUTPUT_SIGNAL.equals(action) || ICurrentConsumptionSetting.TriggerAction.STOP_AND_OUTPUT.equals(action)) && (condition == null)) {
			throw new InvalidParameterException("Invalid condition: Output signal condition cannot be null.");
		}
		this.action = action;
		this.outputSignal = condition;
	}
	@Override
	public IAdmCurrentMonitorService.ITriggerCondition.IThresholdCondition getThresholdCondition() {
		return thresholdCondition;
	}
	@Override
	public IAdmCurrentMonitorService.ITriggerCondition.IDetectionWidthCondition getDetectionWidthCondition() {
		return detectionWidthCondition;
	}
	@Override
	public ICurrentConsumptionSetting.TriggerAction getTriggerAction() {
		return action;
	}
	@Override
	public IAdmCurrentMonitorService.ITriggerCondition.IOutputSignalSetting getOutputSignalSetting() {
		return outputSignal;
	}
}
