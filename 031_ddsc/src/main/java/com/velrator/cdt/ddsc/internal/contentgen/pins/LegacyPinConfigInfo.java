/*
 * Mutable holder of the name, active flag and symbol that describe a legacy pin configuration
 * during conversion. Until the setters run it reports empty strings and inactive, which is the
 * state callers rely on for a configuration they leave off.
 */
package com.velrator.cdt.ddsc.internal.contentgen.pins;

import com.velrator.tools.pinconfigurator.api.ILegacyPinConfigInfo;

/**
 * Support class for converting a legacy pin configuration.
 */
public class LegacyPinConfigInfo implements ILegacyPinConfigInfo {
	private String name = ""; //$NON-NLS-1$
	private boolean isActive = false;
	private String symbol = ""; //$NON-NLS-1$

	@Override
	public String getName() {
		return name;
	}

	@Override
	public boolean isActive() {
		return isActive;
	}

	@Override
	public String getSymbol() {
		return symbol;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}
}
