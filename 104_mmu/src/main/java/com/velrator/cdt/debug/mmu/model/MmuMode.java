/*
 * Four MMU modes, each shown by toString as a fixed English label rather than a localized message.
 */
package com.velrator.cdt.debug.mmu.model;

/**
 * MMU mode.
 * 
 */
public enum MmuMode {
	CURRENTSETTINGS,
	NORMALWORLD,
	SECUREWORLD,
	CUSTOMSETTINGS;

	@Override
	public String toString() {
		switch (this) {
		case CURRENTSETTINGS:
			return "Current settings";
			
		case NORMALWORLD:
			return "Normal World";
			
		case SECUREWORLD:
			return "Secure World";
			
		case CUSTOMSETTINGS:
			return "Custom Settings";
			
		default:
			return ""; //$NON-NLS-1$
		}
	}
}
