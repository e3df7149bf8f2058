/*
 * Mutable bean that fills the legacy option view through setters; until they are called, both ids
 * are empty, both flags are false, the rule map is an empty HashMap and the converted type is -1.
 */
package com.velrator.cdt.managedbuild.velrator.core.convertlegacyprojectobject;

import java.util.HashMap;
import java.util.Map;

public class LegacyOptionObject implements ILegacyOptionObject<Map<String, String>> {
	
	private String oldId = "";//$NON-NLS-1$
	private String newId = "";//$NON-NLS-1$
	private boolean isAbnormal = false;
	private boolean isEnumType = false;
	private Map<String, String> ruleMap = new HashMap<>();
	private int typeConvert = -1;
	
	public void setAbnormal(boolean abnormalOpt) {
		this.isAbnormal = abnormalOpt;
	}
	
	public void setOldId(String oldId) {
		this.oldId = oldId;
	}
	
	public void setNewId(String newId) {
		this.newId = newId;
	}
	
	/**
	 * Stores the given map itself, not a copy, so later changes by the caller show through
	 * getConvertibleMap.
	 */
	public void setRuleMap(Map<String, String> ruleMap) {
		this.ruleMap = ruleMap;
	}
	
	@Override
	public String getOldId() {
		return oldId;
	}
	
	@Override
	public String getNewId() {
		return newId;
	}
	
	/**
	 * Returns the live map; edits made through it change this object's rules.
	 */
	@Override
	public Map<String, String> getConvertibleMap() {
		return ruleMap;
	}
	
	@Override
	public boolean isAbnormalOption() {
		return isAbnormal;
	}
	
	@Override
	public boolean isEnumType() {
		return isEnumType;
	}
	
	public void setEnumType(boolean isEnumType) {
		this.isEnumType = isEnumType;
	}
	
	public void setConvertedType(int typeConvert) {
		this.typeConvert = typeConvert;
	}
	
	@Override
	public int getConvertedType() {
		return typeConvert;
	}
}
