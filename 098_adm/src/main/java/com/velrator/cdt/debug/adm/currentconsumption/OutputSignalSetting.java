/*
 * Holds the signal type, channel and pulse width of an output signal, fixed at construction.
 * TriggerCondition.setTriggerAction requires a non-null one of these for the OUTPUT_SIGNAL and
 * STOP_AND_OUTPUT actions.
 */
package com.velrator.cdt.debug.adm.currentconsumption;

import com.velrator.cdt.debug.adm.services.IAdmCurrentMonitorService;
import com.velrator.cdt.debug.adm.services.ICurrentConsumptionSetting;

public class OutputSignalSetting implements IAdmCurrentMonitorService.ITriggerCondition.IOutputSignalSetting {
	private ICurrentConsumptionSetting.SignalType type;
	private ICurrentConsumptionSetting.SignalChannel channel;
	private long pulseWidth;
	
	/**
	 * No value is checked, so type and channel may be null and the width zero or negative.
	 */
	public OutputSignalSetting(ICurrentConsumptionSetting.SignalType type,
			ICurrentConsumptionSetting.SignalChannel channel, long pulseWidth) {
		this.type = type;
		this.channel = channel;
		this.pulseWidth = pulseWidth;
	}
	
	@Override
	public ICurrentConsumptionSetting.SignalType getSignalType() {
		return type;
	}
	@Override
	public ICurrentConsumptionSetting.SignalChannel getSignalChannel() {
		return channel;
	}
	@Override
	public long getPulseWidth() {
		return pulseWidth;
	}
}
