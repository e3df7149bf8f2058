/*
 * A mutable holder behind ILegacyPinConfigInfo. Its fields start as empty strings and false, so
 * the getters return non-null text unless a setter is given null.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.pins;

import com.velrator.tools.pinconfigurator.api.ILegacyPinConfigInfo;

public class LegacyPinConfigInfo implements ILegacyPinConfigInfo
{
	private String name = "";
	private boolean isActive = false;
	private String symbol = "";
	
	@Override
	public String getName()
	{
		return name;
	}

	@Override
	public boolean isActive()
	{
		return isActive;
	}
	
	@Override
	public String getSymbol()
	{
		return symbol;
	}
	public void setName(String name)
	{
		this.name = name;
	}

	public void setActive(boolean isActive)
	{
		this.isActive = isActive;
	}

	public void setSymbol(String symbol)
	{
		this.symbol = symbol;
	}

}
