/*
 * Lets an object hold a display string that can be set and read.
 */
package com.velrator.cdt.synergy.configurator.model.icu;

public interface IIcuDisplayContainer { 
	void setDisplay(String display);
	String getDisplay();
	
}
