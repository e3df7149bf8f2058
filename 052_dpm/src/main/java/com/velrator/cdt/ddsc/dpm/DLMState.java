/*
 * Values for -dlmTargetState, sent as the enum constant names.
 */
package com.velrator.cdt.ddsc.dpm;

public enum DLMState {
	SSD,
	NSECSD,
	DPL;
}
