/*
 * Holds a named text setting whose toString is the stored value itself, so text that is saved and
 * read back through setPropertyValue(String) comes back unchanged.
 */
package com.velrator.cdt.debug.realtimemanager.persistence;

/**
 * Text setting of a series, written as is.
 */
public class StringProperty implements IProperty {
	private String propertyName;
	private String propertyValue;
	
	public StringProperty(String propertyName, String propertyValue) {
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
		// Any other object is stored as its toString; null stays null.
		propertyValue = value == null ? null : value.toString();
	}
	
	@Override
	public void setPropertyValue(String value) {
		propertyValue = value;
	}
	
	@Override
	public String toString() {
		// Answers null when no value is set.
		return propertyValue;
	}
}
