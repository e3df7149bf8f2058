package com.velrator.cdt.rx.ddsc.core.constants;

/**
 * This is a class for common constants of RX Core  
 * 
 *
 */
public class RXCoreConstants {
	/**
	 * Private so the constants holder is never instantiated; use static fields only.
	 */
	private RXCoreConstants() {
		// empty constructor
	}
	
	/** RX family context ID. */
	public static final String RX_FAMILY_CONTEXT_ID = "rx"; //$NON-NLS-1$
}
