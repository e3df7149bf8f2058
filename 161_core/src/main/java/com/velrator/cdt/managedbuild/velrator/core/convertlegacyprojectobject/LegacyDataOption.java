/*
 * Mutable holder that pairs a base id with an untyped value and an integer type code, set by the
 * constructor or by setters.
 */
package com.velrator.cdt.managedbuild.velrator.core.convertlegacyprojectobject;

public class LegacyDataOption {
	
	private String baseId = "";//$NON-NLS-1$
	private Object value = null;
	/**
	 * Stays -1 after the no-arg constructor until it is set; the value then stays null and the
	 * base id empty.
	 */
	private int typeValue = -1;
	
	public LegacyDataOption() {
		
	}
	
	public LegacyDataOption(String baseIdInput,Object valueInput,int typeValueInput) {
		this.baseId = baseIdInput;
		this.value = valueInput;
		this.typeValue = typeValueInput;
	}
	
	public String getBaseId() {
		return baseId;
	}
	
	public void setBaseId(String baseId) {
		this.baseId = baseId;
	}
	public Object getValue() {
		return value;
	}
	
	public void setValue(Object value) {
		this.value = value;
	}
	public int getValueType() {
		return typeValue;
	}
	
	public void setValueType(int typeValue) {
		this.typeValue = typeValue;
	}


}
