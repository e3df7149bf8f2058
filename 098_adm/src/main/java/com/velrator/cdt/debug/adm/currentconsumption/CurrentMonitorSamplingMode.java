/*
 * Pairs a sampling mode with an integer sampling rate, both fixed by the constructor and returned
 * as given.
 */
package com.velrator.cdt.debug.adm.currentconsumption;

import com.velrator.cdt.debug.adm.services.IAdmCurrentMonitorService;
import com.velrator.cdt.debug.adm.services.ICurrentConsumptionSetting;

public class CurrentMonitorSamplingMode implements IAdmCurrentMonitorService.ICurrentMonitorSamplingMode {

	private int samplingRate;
	private ICurrentConsumptionSetting.SamplingMode samplingMode;
	
	/**
	 * The mode comes before the rate, and neither is checked, so the mode may be null and the rate
	 * zero or negative.
	 */
	public CurrentMonitorSamplingMode(ICurrentConsumptionSetting.SamplingMode samplingMode, int samplingRate) {
		this.samplingMode = samplingMode;
		this.samplingRate = samplingRate;
	}
	@Override
	public int getSamplingRate() {
		return samplingRate;
	}
	@Override
	public ICurrentConsumptionSetting.SamplingMode getSamplingMode() {
		return samplingMode;
	}
}
