/*
 * Describes one interface a factory requires: its id, the instance id it binds to, per-property
 * override strings, and find and visibility flags, which are both true at construction.
 */
package com.velrator.cdt.synergy.configurator.model.threads;

import java.util.HashMap;
import java.util.Map;

public class SwpInterface
{
	String fId;
	String fInstanceId;
	Map<String, String> fOverrides;
	String fDisplay;
	boolean fFind;
	boolean fVisible;
	
	public SwpInterface(String id, String display)
	{
		fId = id;
		fOverrides = new HashMap<String, String>();
		fDisplay = display;
		fFind = true;
		fVisible = true;
	}
	
	public void addOverride(String propertyId, String value)
	{
		fOverrides.put(propertyId, value);
	}
	
	public String getId()
	{
		return fId;
	}

	public void setFindEnabled(boolean value)
	{
		fFind = value;
	}
	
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
	
	/**
	 * Returns null when no override was added for that property; SwpModuleReference resolves
	 * non-null overrides through its property values.
	 */
	public String getOverride(String propertyId)
	{
		return fOverrides.get(propertyId);
	}
	
	public String getDisplay()
	{
		return fDisplay;
	}

    public void setVisible(boolean visible) {
        fVisible = visible;
    }

    public boolean isVisible() {
        return fVisible;
    }
}
