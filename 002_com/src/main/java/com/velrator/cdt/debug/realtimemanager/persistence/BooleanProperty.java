/*
 * Holds one named boolean setting for a chart series. FileSaveJob writes its toString text, and
 * FileOpenJob reads that text back through setPropertyValue(String).
 */
package com.velrator.cdt.debug.realtimemanager.persistence;

import com.velrator.cdt.debug.realtimemanager.RealtimeManagerPlugin;

public class BooleanProperty implements IProperty {
	private String propertyName;
	private boolean propertyValue;
	
	public BooleanProperty(String propertyName, boolean propertyValue) {
		this.propertyName = propertyName;
		this.propertyValue = propertyValue;
	}
	
	@Override
	public String getPropertyName() {
		return propertyName;
	}
	
	@Override
	public void setPropertyName(String name) {
		propertyName = name;
	}
	
	@Override
	public Object getPropertyValue() {
		return propertyValue;
	}
	
	@Override
	public void setPropertyValue(Object value) {
		try {
			// A null argument fails on unboxing and a non-Boolean fails the cast; both are only
			// logged, and the old value stays.
			propertyValue = (Boolean) value;
		} catch (Exception e) {
			RealtimeManagerPlugin.logException(e);
		}
	}
	
	@Override
	public void setPropertyValue(String stringValue) {
		try {
			// parseBoolean does not throw: only "true" in any letter case gives true, so "yes" or
			// null yields false.
			propertyValue = Boolean.parseBoolean(stringValue);
		} catch (Exception e) {
			RealtimeManagerPlugin.logException(e);
		}
	}
	
	@Override
	public String toString() {
		return String.valueOf(propertyValue);
	}
}
