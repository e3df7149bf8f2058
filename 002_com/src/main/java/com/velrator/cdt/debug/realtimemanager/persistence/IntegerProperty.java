/*
 * Holds one named integer setting for a chart series, stored boxed and written out as its decimal
 * text.
 */
package com.velrator.cdt.debug.realtimemanager.persistence;

import com.velrator.cdt.debug.realtimemanager.RealtimeManagerPlugin;

public class IntegerProperty implements IProperty {
	private String propertyName;
	private Integer propertyValue;
	
	public IntegerProperty(String propertyName, int propertyValue) {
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
			// A non-Integer argument fails the cast and is only logged; a null argument is stored
			// as null.
			propertyValue = (Integer) value;
		} catch (Exception e) {
			RealtimeManagerPlugin.logException(e);
		}
	}
	
	@Override
	public void setPropertyValue(String value) {
		try {
			// Text that is not a decimal int, such as "12.5", throws NumberFormatException, which
			// is logged and leaves the old value.
			propertyValue = Integer.parseInt(value);
		} catch (Exception e) {
			RealtimeManagerPlugin.logException(e);
		}
	}
	
	@Override
	public String toString() {
		return propertyValue.toString();
	}
}
