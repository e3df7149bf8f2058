package com.velrator.cdt.rrq.ddsc.core.constants;

/**
 * Holds the context id shared by the device info and PG support providers, so both resolve the
 * same family context.
 */
public class RRQCoreConstants {

	/* === CDT CONTEXT RELATED === */
	public static final String RRQ_FAMILY_CONTEXT_ID = "rrq";

	/**
	 * Class constructor defined as private. This class must be used only as a
	 * constants container.
	 */
	private RRQCoreConstants() {
	}
}
