package com.velrator.cdt.ddsc.internal.configurator.model.properties;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents an option of a property.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class SwpPropertyOption {
    
    /**
     * This id is matched against the property value to find the selected option and is kept in
     * bitmap value lists.
     */
    private String fId;
    private String fDisplay;
    /**
     * The value is exported as is, or after the bitmap prefix. A null value reaching
     * setEnumerations' export-value match throws.
     */
    private String fValue;
    private List<SwpPeripheral> fPeripherals;
    private String fChildEnable;
    
    /**
     * Creates a new property option with the specified id, display, and value.
     * 
     * @param id The option id.
     * @param display The display for the option.
     * @param value THe value for the option.
     */
    public SwpPropertyOption(@JsonProperty("id") String id, @JsonProperty("display") String display, @JsonProperty("value") String value) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        fId = id;
        fDisplay = display;
        fValue = value;
        fPeripherals = new ArrayList<>();
        fChildEnable = null;
    }
    
    /**
     * Returns the option id.
     * 
     * @return The option id.
     */
    public String getId() {
        return fId;
    }
    
    /**
     * Returns the option display.
     * 
     * @return The option display.
     */
    public String getDisplay() {
        return fDisplay;
    }
    
    /**
     * Returns the option export value.
     * 
     * @return The option export value.
     */
    public String getValue() {
        return fValue;
    }
    
    /**
     * Returns the peripherals associated with the property.
     * 
     * @return The peripherals associated with the property.
     */
    public List<SwpPeripheral> getPeripherals() {
        // The list is a copy; use addPeripheral to change the stored peripherals.
        return new ArrayList<>(fPeripherals);
    }
    
    /**
     * Adds the specified peripheral to the list of peripherals.
     * 
     * @param peripheral The peripheral object associated with the property.
     */
    public void addPeripheral(SwpPeripheral peripheral) {
        fPeripherals.add(peripheral);
    }
    
    /**
     * Returns the property id of the property that is enabled when this
     * option is selected.
     * 
     * @return The property id of the property that is enabled when this
     *         option is selected, otherwise <code>null</code>.
     */
    public String getChildEnable() {
        return fChildEnable;
    }
    
    /**
     * Sets the property id of the property that is enabled when this option
     * is selected.
     * 
     * @param childEnable The property id of the property that is enabled when this
     *            option is selected.
     */
    public void setChildEnable(String childEnable) {
        fChildEnable = childEnable;
    }
}
