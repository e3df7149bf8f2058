package com.velrator.cdt.debug.visualexpression.persistence;

import java.util.ArrayList;

/**
 * Used to describe a property name and property value.
 *
 */
public class PropertyPair {
    private String propertyName;
    private String propertyValue;
    boolean supportsMultipleValues;

    /**
     * Constructor.<br>
     * @param propertyName  : the name of the property
     * @param propertyValue : the value of the property
     */
    public PropertyPair(String propertyName, String propertyValue) {
        this.propertyName = propertyName;
        this.propertyValue = propertyValue;
        // The value is never null after construction; null becomes "".
        if (this.propertyValue == null) {
            this.propertyValue = "";
        }

        this.supportsMultipleValues = false;
    }

    /**
     * Constructor.<br>
     * @param propertyName  : the name of the property
     * @param propertyValue : the value(s) of the property
     * @param supportsMultipleValues : multiple value support
     */
    public PropertyPair(String propertyName, String propertyValue, boolean supportsMultipleValues) {
        this(propertyName, propertyValue);
        // Enabling multiple values also creates the list used by addPropertyValue.
        this.setSupportsMultipleValues(supportsMultipleValues);
    }

    /**
     * Property name accessor.<br>
     * @return property name
     */
    public String getPropertyName() {
        return propertyName;
    }

    /**
     * Property value accessor.<br>
     * @return property value
     */
    public String getPropertyValue() {
        return propertyValue;
    }

    /**
     * Property values accessor (used when multiple value support is enabled).<br>
     * @return property values
     */
    public ArrayList<String> getPropertyValues() {
        // Null unless multiple values were enabled at some point.
        return propertyValues;
    }

    /**
     * Sets the new property value.<br>
     * @param propertyValue : the new property value
     */
    public void setPropertyValue(String propertyValue) {
        this.propertyValue = propertyValue;
        if (this.propertyValue == null) {
            this.propertyValue = "";
        }
    }

    /**
     * Add a new property value (used when multiple value support is enabled).<br>
     * @param propertyValue : the new property value
     */
    public void addPropertyValue(String propertyValue) {
        if (getSupportsMultipleValues()) {
            // Values are ignored while multiple values are disabled.
            propertyValues.add(propertyValue);
        }
    }

    /**
     * Gets multiple value flag.<br>
     *
     * @return boolean which indicate if multiple value property is enabled.
     */
    public boolean getSupportsMultipleValues() {
        return supportsMultipleValues;
    }

    /**
     * Sets multiple value support flag.<br>
     *
     * @param supportsMultipleValues : flag which indicate if multiple value property is enabled.
     */
    public void setSupportsMultipleValues(boolean supportsMultipleValues) {
        this.supportsMultipleValues = supportsMultipleValues;
        if (this.supportsMultipleValues) {
            // Turning the flag on again replaces the list and drops any values already added.
            propertyValues = new ArrayList<String>();
        }
    }

    //! List of properties when multiple valued section is enabled
    private ArrayList<String> propertyValues = null;

}
