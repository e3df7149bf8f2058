/*
 * Enum names go verbatim, comma-joined, into the tool's -action value.
 */
package com.velrator.cdt.ddsc.dpm;

public enum Action {
	STATUS,
	DLM,
	BOUNDARY,
	INITIALIZE
}
