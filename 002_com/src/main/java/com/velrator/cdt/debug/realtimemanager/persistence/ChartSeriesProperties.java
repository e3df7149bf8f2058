package com.velrator.cdt.debug.realtimemanager.persistence;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Ordered list of one series' properties, looked up by name.
 */
public class ChartSeriesProperties extends ArrayList<IProperty> {
	/**
	 * Remove the property from the ChartSeriesProperties.
	 * 
	 * @param propertyName The name of property which is removed.
	 */
	public void removeProperty(String propertyName) {
		for (Iterator<IProperty> it = this.iterator(); it.hasNext();) {
	        IProperty property = it.next();
	        // Properties with a null name are skipped, so they can never match.
	        if (property.getPropertyName() == null) {
	        	continue;
	        }
	        if (property.getPropertyName().equals(propertyName)) {
	            // Only the first property with a matching name is removed.
	            it.remove();
	            break;
	        }
	    }
	}
	
	/**
	 * Get a property from the ChartSeriesProperties.
	 * 
	 * @param propertyName A property name.
	 * @return A property having the same name with the input parameter.
	 */
	public IProperty getProperty(String propertyName) {
		for (IProperty property : this) {
	        if (property.getPropertyName() == null) {
	        	continue;
	        }
	        if (property.getPropertyName().equals(propertyName)) {
	        	return property;
	        }
		}
		
		// The caller gets null when no name matches, including when propertyName is null.
		return null; // cannot find the property have name equals propertyName
	}
}
