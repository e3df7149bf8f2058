/*
 * Holds a single device constant whose string serves as both its plain value and its API value,
 * next to the API setting name.
 */
package com.velrator.cdt.managedbuild.re.projectgenerator.iar;

public enum Device {

	
    DEFAULT("CortexM0+MPS2FVP");
    
    private static final String  API_SETTING_NAME = "setDeviceLong";
	
	private String value;

    private Device(String value) {
    	this.value = value;
    }

    public String getValue(){
    	return value;
    }

    /**
     * Returns the same string as getValue.
     */
    public String getApiValue(){
    	return value;
    }
	
	public static String getApiName() {
		return API_SETTING_NAME;
	}
}
