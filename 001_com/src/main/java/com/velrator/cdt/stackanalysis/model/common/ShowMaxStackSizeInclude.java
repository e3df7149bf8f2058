package com.velrator.cdt.stackanalysis.model.common;

/**
 *  Indicates whether the maximum stack size of callees, callers or none is included
 */
public enum ShowMaxStackSizeInclude {
	// @formatter:off
	NONE, CALLEES, CALLERS;
	// @formatter:on
}
