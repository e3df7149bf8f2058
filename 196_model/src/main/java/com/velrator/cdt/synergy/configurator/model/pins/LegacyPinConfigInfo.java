package com.velrator.cdt.synergy.configurator.model.pins;

import com.velrator.tools.pinconfigurator.api.ILegacyPinConfigInfo;

public class LegacyPinConfigInfo implements ILegacyPinConfigInfo
{
	/**
	 * Defaults are empty strings and inactive, so getters never return null unless a setter stores
	 * null.
	 */
	private String name = "";
	private boolean isActive = false;
	private String symbol = "";

   /**
    * Gets the name of the feature using legacy pin configurator
    * 
    * @return name of the feature.
    */
	public String getName()
	{
		return this.name;
	}
	
   /**
    * Checks whether feature is active or not.
    * 
    * @return The 'true' is returned if the feature is active otherwise 'false'
    *         is returned.
    */
	public boolean isActive()
	{
		return this.isActive;
	}
	
   /**
    * Gets legacy pin component naming symbol 
    * 
    * @return legacy pin component naming symbol.
    */
	public String getSymbol()
	{
		return this.symbol;
	}
	
   /**
    * Sets the feature name
    * 
    * @param name  name of the feature using legacy pin configurator
    */
	public void setName(String name)
	{
		this.name = name;
	}
	
   /**
    * Sets the activation state of the feature
    * 
    * @param state  the state to which the feature must be set
    */
	public void setActive(boolean state)
	{
		// Only this setter changes the state; nothing here reacts to the change.
		this.isActive = state;
	}
	
   /**
    * Sets the symbol of legacy pin component naming 
    */
	public void setSymbol(String symbol)
	{
		this.symbol = symbol;
	}
}
