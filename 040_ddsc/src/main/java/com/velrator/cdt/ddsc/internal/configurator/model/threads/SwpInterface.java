package com.velrator.cdt.ddsc.internal.configurator.model.threads;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.Map;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class SwpInterface
{
    /** the ID of an interface element as unique identifier of an interface */
    String fId;
    /**
     * Distinguishes several uses of the same interface ID within one module; it is null until
     * setInstanceId is called.
     */
    String fInstanceId;

    /** map with interface overrides: key is property ID and value is string override */
    Map<String, String> fOverrides;

    /** the display text describing the interface. */
    String fDisplay;

    /** interface is enabled to find modules */
    boolean fFind;

    /** interface is optional and shall not be automatically fulfilled w/ preferred modules */
    private boolean fOptional;

    /**
     * Visible by default, as set in the constructor.
     */
    boolean fVisible;

    /**
     * Defaults: find enabled, not optional, visible, and no overrides.
     */
    public SwpInterface(@JsonProperty("id") String id, @JsonProperty("display") String display) {
        fId = id;
        fOverrides = new HashMap<>();
        fDisplay = display;
        fFind = true;
        fOptional = false;
        fVisible = true;
    }


    /**
     * Add an override for this interface.
     * The key is the ID of the property and the value the string of the property.
     *
     * @param propertyId
     * @param value
     */
    public void addOverride( String propertyId, String value )
    {
        // A second override for the same property ID replaces the first.
        fOverrides.put(propertyId, value);
    }


    public String getId()
    {
        return fId;
    }


    /**
     * Sets whether modules may be found for this interface.
     *
     * @param value
     */
    public void setFindEnabled(boolean value)
    {
        fFind = value;
    }


    /**
     * The find enabled state of this interface.
     *
     * @return True if the interface is enabled for module interface finding.
     */
    public boolean findEnabled()
    {
        return fFind;
    }


    public String getInstanceId()
    {
        return fInstanceId;
    }


    public void setInstanceId(String instanceId)
    {
        fInstanceId = instanceId;
    }

    public String getOverride( String propertyId )
    {
        // Returns null when no override exists for the property.
        return fOverrides.get(propertyId);
    }


    public String getDisplay()
    {
        return fDisplay;
    }


    /** Set true if you dislike to add a preferred module to fulfill the interface automatically. */
    public void setOptional( boolean optional)
    {
        fOptional = optional;
    }

    public boolean isOptional()
    {
        return fOptional;
    }


    public void setVisible(boolean visible)
    {
        fVisible = visible;
    }
    public boolean isVisible()
    {
        return fVisible;
    }
}
