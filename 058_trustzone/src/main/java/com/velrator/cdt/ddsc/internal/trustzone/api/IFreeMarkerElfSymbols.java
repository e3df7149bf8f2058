package com.velrator.cdt.ddsc.internal.trustzone.api;

/**
 * API names for FreeMarker template library component.
 */
public interface IFreeMarkerElfSymbols {
	
	/** Symbols data item name. */
	public static final String DATA_SYMBOLS = "symbols";

}
