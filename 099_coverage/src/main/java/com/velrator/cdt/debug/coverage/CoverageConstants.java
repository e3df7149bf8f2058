package com.velrator.cdt.debug.coverage;

public class CoverageConstants {

	public static final String DIALOG_TYPE_WARNING = "Warning";
	public static final String DIALOG_SYNC_TYPE_SYNC = "Sync";
	public static final String DIALOG_SYNC_TYPE_ASYNC = "Async";

	// E20 debugger id
	public static final String RX64M_E20 = "hardwaredebug.rx.e20";

	/**
	 * Holds constants only and is never instantiated.
	 */
	private CoverageConstants() {
		// Only CoverageConstants only use constant
	}
}
