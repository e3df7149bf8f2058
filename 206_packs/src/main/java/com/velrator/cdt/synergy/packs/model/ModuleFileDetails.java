/*
 * Holds one file entry of a module: its bare file name and full path, category, attribute,
 * condition, validated version, library source paths, a string property map and an untyped data
 * map. Constructors and setters turn null strings into "", so the string getters return non-null
 * values, while getVersion and getProperty can return null. The category decides where
 * ModuleDetails.addFile files the entry and which of the is* checks hold. The copy constructor
 * builds fresh property and data maps, so a copy's maps are independent, though the map values
 * themselves are shared.
 */
package com.velrator.cdt.synergy.packs.model;

import com.velrator.cdt.synergy.packs.io.CMSISConstants;
import com.velrator.cdt.synergy.synergycommon.version.SynergyVersion;

import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * To manage one individual file details
 *
 */
public class ModuleFileDetails {

	/** File Name, with property select template strings */
	private String fileName;
	
	/** File Path name (default value of 'file name but may be 'select macro templated') */
	private String filePathName;
	
	/** File category, e.g. "source", "header", "include", "library" */
	private String category;

	/** Attribute, e.g. "template" */
	private String attribute;
	
	/** Condition if applicable */
	private String condition;
	
	/** File Version */
	private SynergyVersion version;
	
	/** Semicolon separated relative paths to source paths **/
	private String libSource;
	
	/** Additional file properties */
	private Map<String, String> properties;
	
	/** Module file specific data */
	private Map<String, Object> dataKeyed;


	public ModuleFileDetails(String fileName, String category, String attribute, String condition, String version, String libSourcePaths, Map<String, String> propertiesList) {
		// Only the last path element is kept as the name, e.g. "src/drv/uart.c" gives "uart.c",
		// while filePathName keeps the full string. fileName must not be null, because Paths.get
		// runs before any null handling.
		this.fileName = Paths.get(fileName).getFileName().toString();
		this.filePathName = getNonNullString(fileName);
		this.category = getNonNullString(category);
		this.attribute = getNonNullString(attribute);
		this.condition = getNonNullString(condition);
		this.version = SynergyVersion.getValidatedVersion(version);
		this.libSource = getNonNullString(libSourcePaths);
		properties = new HashMap<String, String>();
		// Entries are copied into a new map, so later changes to the caller's map do not reach
		// this entry.
		if (propertiesList != null) {
			properties.putAll(propertiesList);
		}
		dataKeyed = new HashMap<String, Object>();
	}

	/**
	 * Used for copying (perhaps for duplication).
	 * 
	 * @param existing
	 */	
	public ModuleFileDetails(ModuleFileDetails existing) {
		this.fileName = existing.getFileName();
		this.filePathName = getNonNullString(existing.getFilePathName());
		this.category = getNonNullString(existing.getCategory());
		this.attribute = getNonNullString(existing.getAttribute());
		this.condition = getNonNullString(existing.getCondition());
		// The same version object is reused rather than parsed again from its string.
		this.version = existing.getVersion();
		this.libSource = getNonNullString(existing.getLibSourcePaths());
		properties = new HashMap<String, String>();
		if (existing.getAllProperties() != null) {
			properties.putAll(existing.getAllProperties());
		}
		dataKeyed = new HashMap<String, Object>();
		// getDataMap already returns a clone; the entries are put into this entry's own map, and
		// the values are shared with the source.
		for (Map.Entry<String, Object> kvpData : existing.getDataMap().entrySet()) {
			dataKeyed.put(kvpData.getKey(), kvpData.getValue());
		}
	}
	
	/** Getters */
	
	public String getFileName() {
		return fileName;
	}
	
	public String getFilePathName() {
		return filePathName;
	}
	
	public String getCategory() {
		return category;
	}
	
	public String getAttribute() {
		return attribute;
	}
	
	public String getCondition() {
		return condition;
	}
	
	public SynergyVersion getVersion() {
		return version;
	}
	
	public String getVersionString() {
		if (version != null) {
			return version.toString();
		}
		return "";
	}
	
	public String getLibSourcePaths() {
		return libSource;
	}
	
	public String getSelectName() {
		return getNonNullString(getProperty("select"));
	}
	
	public boolean isTemplate() {
		
		// The entry counts as a template only when the attribute is "template" in any letter case
		// and a non-empty "select" property exists. For example, attribute "Template" with select
		// "" gives false.
		if (attribute.compareToIgnoreCase("template") == 0) {
			String select = getSelectName();
			if (select != null && !select.isEmpty()) {
				return true;
			}
		}
		return false;
	}
	
	public boolean isSource() {
		// The category must match a listed value exactly, including letter case.
		return Arrays.asList(CMSISConstants.FILE_CATERGORIES_SOURCE).contains(category);
	}

	public boolean isHeader() {
		return Arrays.asList(new String[] {"header"}).contains(category);
	}

	public boolean isLibrary() {
		return Arrays.asList(new String[] {"library"}).contains(category);
	}

	public boolean isInclude() {
		return Arrays.asList(new String[] {"include"}).contains(category);
	}

	
	/**
	 * Returns null when the property is absent, unlike getSelectName, which turns that case into
	 * "".
	 */
	public String getProperty(String propertyName) {
		if (!properties.isEmpty() && properties.containsKey(propertyName)) {
			return properties.get(propertyName);
		}
		return null;
	}
	
	public boolean hasProperty(String propertyName) {
		if (!properties.isEmpty() && properties.containsKey(propertyName)) {
			return true;
		}		
		return false;
	}
	
	/**
	 * Access all the properties (read only)
	 * @return unmodifiable view of the properties
	 */
	public Map<String, String> getAllProperties() {
		return Collections.unmodifiableMap(properties);
	}
	
	
	private String getNonNullString(String str) {
		if (str != null) {
			return str;
		}
		return "";
	}
	
	/** Setters */
	
	/**
	 * @param fileName the fileName to set
	 */
	public void setFileName(String fileName) {
		// The name and path are split the same way as in the constructor.
		this.fileName = Paths.get(fileName).getFileName().toString();
		this.filePathName = getNonNullString(fileName);
	}

	/**
	 * @param category the category to set
	 */
	public void setCategory(String category) {
		this.category = getNonNullString(category);
	}

	/**
	 * @param attribute the attribute to set
	 */
	public void setAttribute(String attribute) {
		this.attribute = getNonNullString(attribute);
	}

	public void setCondition(String condition) {
		this.condition = getNonNullString(condition);
	}
	
	
	public void setVersion(String version) {
		this.version = SynergyVersion.getValidatedVersion(version);
	}
	
	public void setLibSourcePaths(String source) {
		libSource = getNonNullString(source);
	}
	
	public void setSelectName(String selectName) {
		String select = getNonNullString(selectName);
		// A null name is stored as "", so hasProperty("select") becomes true while isTemplate
		// still returns false.
		properties.put("select", select);
	}
	
	public void addProperty(String key, String value) {
		String propertyValue = getNonNullString(value);
		properties.put(key, propertyValue);
	}
	
	/**
	 * Unlike addProperty, these values are not passed through getNonNullString, so a null value
	 * stays null and getProperty returns null for it.
	 */
	public void addProperties(HashMap<String, String> properties) {
		this.properties.putAll(properties);
	}
	
	/** Data Storage **/
	
	public void setData(String key, Object data) {
		dataKeyed.put(key, data);
	}
	
	public Object getData(String key) {
		return dataKeyed.get(key);
	}
	
	public Map<String, Object> getDataMap() {
		// The cast works because both constructors create dataKeyed as a HashMap. The clone is
		// shallow: callers can change the returned map without affecting this entry, but its
		// values are shared.
		HashMap<String, Object> hashmap = (HashMap<String, Object>) dataKeyed;
		return (HashMap<String, Object>) hashmap.clone();
	}
}
