/*
 * An acquisition condition given by signal type and channel, the counterpart of
 * FetchingAcquisitionCondition, which holds monitor point IDs instead.
 */
package com.velrator.cdt.debug.adm.currentconsumption;

import com.velrator.cdt.debug.adm.services.IAdmCurrentMonitorService;
import com.velrator.cdt.debug.adm.services.ICurrentConsumptionSetting;

public class SignalAcquisitionCondition implements IAdmCurrentMonitorService.ICurrentAcquisitionCondition {

	private ICurrentConsumptionSetting.SignalType type;
	private ICurrentConsumptionSetting.SignalChannel channel;
	
	public SignalAcquisitionCondition(
			ICurrentConsumptionSetting.SignalType type,
			ICurrentConsumptionSetting.SignalChannel channel) {
		this.type = type;
		this.channel = channel;
	}

	@Override
	public ICurrentConsumptionSetting.SignalType getSignalType() {
		return type;
	}
	@Override
	public ICurrentConsumptionSetting.SignalChannel getSignalChannel() {
		return channel;
	}
	/**
	 * This variant has no ID range, so both ID getters return 0, which these getters alone cannot
	 * tell apart from an ID of 0.
	 */
	@Override
	public int getStartMonitorPointID() {
		return 0;
	}
	@Override
	public int getEndMonitorPointID() {
		return 0;
	}
}
