package com.velrator.cdt.ddsc.internal.configurator.model.properties;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Defines the values for a set of properties when a combination of peripheral
 * instances are selected.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class SwpResolution {

    private String fId;
    private String fDisplay;
    /**
     * The map is keyed by property id. Adding the same id again replaces the earlier value, and
     * the order is not kept.
     */
    private Map<String, String> fProperties;

    /**
     * Creates a new resolution with the specified id and display.
     * 
     * @param id The resolution id.
     * @param display The resolution display.
     */
    public SwpResolution(@JsonProperty("id") String id, @JsonProperty("display") String display) { //$NON-NLS-1$ //$NON-NLS-2$
        fProperties = new HashMap<>();
        fId = id;
        fDisplay = display;
    }

    /**
     * Adds the specified property and value to the set property overrides.
     * 
     * @param propertyId The property id.
     * @param value The property value.
     */
    public void addProperty(String propertyId, String value) {
        fProperties.put(propertyId, value);
    }

    /**
     * Returns the id of the resolution.
     * 
     * @return The id of the resolution.
     */
    public String getId() {
        return fId;
    }
    
    /**
     * Returns the display of the resolution.
     * 
     * @return The display of the resolution.
     */
    public String getDisplay() {
        return fDisplay;
    }
    
    /**
     * Returns the map of resolution property-value overrides.
     * 
     * @return
     *          The unmodifiable map of resolution property-value overrides.
     */
    public Map<String, String> getProperties() {
        // This is a read-only view, not a copy, so later addProperty calls show through it.
        return Collections.unmodifiableMap(fProperties);
    }
}
