/*
 * Contract for a named chart-series setting that can be set from an object or parsed from text.
 */
package com.velrator.cdt.debug.realtimemanager.persistence;

public interface IProperty {
	public String getPropertyName();
	public void setPropertyName(String name);
	public Object getPropertyValue();
	public void setPropertyValue(Object value);
	public void setPropertyValue(String value);
	public String toString();
}
