/*
 * Immutable option of a property: an id that property values are matched against, display text,
 * and the value used for export.
 */
package com.velrator.cdt.synergy.configurator.model.properties;

/**
 *
 * <code>SwpPropertyOption</code>
 *
 */
public class SwpPropertyOption {

	private String	fId;
	private String	fDisplay;
	private String	fValue;

	public SwpPropertyOption(String id, String display, String value){
		fId = id;
		fDisplay = display;
		fValue = value;
	}

	public String getId(){
		return fId;
	}

	public String getDisplay(){
		return fDisplay;
	}

	public String getValue(){
		return fValue;
	}

}
