/*
 * Describes one file entry of a component: its full path and bare name, category, attribute,
 * condition, optional version, library source paths, string properties and a keyed object map.
 * Setters and constructors turn null strings into empty ones. Exceptions are values passed to
 * addProperties and the result of getProperty, which is null for an absent key. The category
 * drives the isSource, isHeader, isLibrary and isInclude checks. The copy constructor duplicates
 * both maps, so a copy's properties and data can change independently of the original.
 */
package com.velrator.cdt.ddsc.internal.packscore.model;

import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.packscore.constants.CMSISConstants;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * This class models the file details of a file. It is defined as the details of one file in one of the categories of
 * the component items.
 */
public class ModuleFileDetails {

	// Elements for the file
	private String fileName;
	/**
	 * Holds the path exactly as given, while fileName holds only its last element.
	 */
	private String filePathName;
	private String category;
	private String attribute;
	private String condition;

	/**
	 * May be null; getVersionString turns null into an empty string.
	 */
	private SemVersion version;
	private String libSource;

	/**
	 * Always a private HashMap; the caller's map is copied in, never kept.
	 */
	private Map<String, String> properties;

	private Map<String, Object> dataKeyed;

	public ModuleFileDetails(final String fileName, final String category, final String attribute,
			final String condition, final String version, final String libSourcePaths,
			final Map<String, String> propertiesList) {

		// Set details from the parsed received file details
		setFileName(fileName);
		this.category = getNonNullString(category);
		this.attribute = getNonNullString(attribute);
		this.condition = getNonNullString(condition);

		this.version = SemVersion.getValidatedVersion(version);
		this.libSource = getNonNullString(libSourcePaths);

		this.properties = new HashMap<>();

		if (propertiesList != null) {
			this.properties.putAll(propertiesList);
		}

		this.dataKeyed = new HashMap<>();
	}

	/**
	 * Copy constructor.
	 * 
	 * @param existing the file details to copy
	 */
	public ModuleFileDetails(final ModuleFileDetails existing) {

		// Copy details from the existing file details
		fileName = existing.getFileName();
		// The bare name is copied as it is rather than re-derived from the path.
		this.filePathName = getNonNullString(existing.getFilePathName());

		this.category = getNonNullString(existing.getCategory());
		this.attribute = getNonNullString(existing.getAttribute());
		this.condition = getNonNullString(existing.getCondition());

		// The copy shares the same SemVersion instance with the original.
		this.version = existing.getVersion();
		this.libSource = getNonNullString(existing.getLibSourcePaths());

		this.properties = new HashMap<>();

		if (existing.getAllProperties() != null) {
			this.properties.putAll(existing.getAllProperties());
		}

		this.dataKeyed = new HashMap<>();

		// Goes through getDataMap, which returns a clone, so this map is independent of the
		// original although its values are shared.
		for (Map.Entry<String, Object> kvpData : existing.getDataMap().entrySet()) {
			this.dataKeyed.put(kvpData.getKey(), kvpData.getValue());
		}
	}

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

	public SemVersion getVersion() {
		return version;
	}

	public String getVersionString() {
		if (version != null) {
			return version.toString();
		}

		return ""; //$NON-NLS-1$
	}

	public String getLibSourcePaths() {
		return libSource;
	}

	public String getSelectName() {
		// Reads the "select" property and returns empty when it is absent.
		return getNonNullString(getProperty("select")); //$NON-NLS-1$
	}

	public boolean isTemplate() {
		// If it is template it has to have a non-empty select field
		if (this.attribute.compareToIgnoreCase("template") == 0) { //$NON-NLS-1$
			String select = getSelectName();

			if (select != null && select.isEmpty() == false) {
				return true;
			}
		}

		return false;
	}

	public boolean isSource() {
		// Uses an exact, case-sensitive equals match against the categories listed in
		// CMSISConstants.FILE_CATERGORIES_SOURCE.
		return Arrays.asList(CMSISConstants.FILE_CATERGORIES_SOURCE).contains(category);
	}

	public boolean isHeader() {
		return Arrays.asList("header").contains(category);//$NON-NLS-1$
	}

	public boolean isLibrary() {
		return Arrays.asList("library").contains(category);//$NON-NLS-1$
	}

	public boolean isInclude() {
		return Arrays.asList("include").contains(category);//$NON-NLS-1$
	}

	public String getProperty(final String propertyName) {
		// Returns null when the key is absent, unlike getSelectName.
		if (!properties.isEmpty()) {
			if (properties.containsKey(propertyName)) {
				return properties.get(propertyName);
			}
		}

		return null;
	}

	public boolean hasProperty(final String propertyName) {
		if (!properties.isEmpty()) {
			if (properties.containsKey(propertyName)) {
				return true;
			}
		}

		return false;
	}

	public Map<String, String> getAllProperties() {
		return Collections.unmodifiableMap(properties);
	}

	private String getNonNullString(final String str) {
		if (str != null) {
			return str;
		}

		return ""; //$NON-NLS-1$
	}

	public void setFileName(final String fileName) {
		// Example: "Source/startup.s" gives fileName "startup.s". A path with no name element,
		// such as a root, gives an empty name.
		Path name = Paths.get(fileName).getFileName();
		this.fileName = name == null ? "" : name.toString();
		this.filePathName = getNonNullString(fileName);
	}

	public void setCategory(final String category) {
		this.category = getNonNullString(category);
	}

	public void setAttribute(final String attribute) {
		this.attribute = getNonNullString(attribute);
	}

	public void setCondition(final String condition) {
		this.condition = getNonNullString(condition);
	}

	public void setVersion(final String version) {
		this.version = SemVersion.getValidatedVersion(version);
	}

	public void setLibSourcePaths(final String source) {
		this.libSource = getNonNullString(source);
	}

	public void setSelectName(final String selectName) {
		String select = getNonNullString(selectName);

		// Replaces any earlier select value, and a null selectName is stored as empty.
		properties.put("select", select);//$NON-NLS-1$
	}

	public void addProperty(final String key, final String value) {
		String propertyValue = getNonNullString(value);
		properties.put(key, propertyValue);

	}

	/**
	 * Values are stored as given, so nulls are not turned into empty strings here.
	 */
	public void addProperties(HashMap<String, String> properties) {
		this.properties.putAll(properties);
	}

	public void setData(String key, Object data) {
		this.dataKeyed.put(key, data);
	}

	public Object getData(String key) {
		return this.dataKeyed.get(key);
	}

	public Map<String, Object> getDataMap() {
		@SuppressWarnings("unchecked")
		HashMap<String, Object> dataCopy = (HashMap<String, Object>) ((HashMap<String, Object>) dataKeyed).clone();

		return dataCopy;
	}
}
