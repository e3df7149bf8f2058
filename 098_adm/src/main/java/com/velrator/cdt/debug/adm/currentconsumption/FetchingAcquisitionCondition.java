/*
 * An acquisition condition given only by a start and end monitor point ID, stored as passed
 * without checking their order.
 */
package com.velrator.cdt.debug.adm.currentconsumption;

import com.velrator.cdt.debug.adm.services.IAdmCurrentMonitorService;
import com.velrator.cdt.debug.adm.services.ICurrentConsumptionSetting;

public class FetchingAcquisitionCondition implements IAdmCurrentMonitorService.ICurrentAcquisitionCondition {
	private int startMonitorPointID;
	private int endMonitorPointID;
	
	public FetchingAcquisitionCondition(int startMonitorPointID, int endMonitorPointID) {
		this.startMonitorPointID = startMonitorPointID;
		this.endMonitorPointID   = endMonitorPointID;
	}
	
	/**
	 * This variant carries no signal, so both the type and channel getters return null rather than
	 * a default.
	 */
	@Override
	public ICurrentConsumptionSetting.SignalType getSignalType() {
		return null;
	}
	@Override
	public ICurrentConsumptionSetting.SignalChannel getSignalChannel() {
		return null;
	}
	@Override
	public int getStartMonitorPointID() {
		return this.startMonitorPointID;
	}
	@Override
	public int getEndMonitorPointID() {
		return this.endMonitorPointID;
	}
}
