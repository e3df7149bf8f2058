/*
 * Models one pack component: its identifying attributes, its files sorted by category, and a
 * free-form keyed data map, plus two string keys derived from the attributes. The constructor maps
 * null strings to empty, parses version strings through SemVersion and then builds the keys. Each
 * setter for vendor, class, group, subgroup, variant or version rebuilds the keys and passes
 * content listeners the new and the previous unique key. The other content setters pass the same
 * key twice. Selection changes go to a separate listener set and fire only when the flag actually
 * flips. getMutableCopy rebuilds an equivalent instance that has no listeners.
 */
package com.velrator.cdt.ddsc.internal.packscore.model;

import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.packscore.common.utils.CommonPackUtils;
import com.velrator.cdt.ddsc.packscore.model.interfaces.IModuleContentChanged;
import com.velrator.cdt.ddsc.packscore.model.interfaces.IModuleDetails;
import com.velrator.cdt.ddsc.packscore.model.interfaces.IModuleSelectionChanged;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * This class models the details for a component.
 */
public class ModuleDetails implements IModuleDetails {

	/**
	 * Joins the key elements and is split on again by getShortDisplayStringFromKey, so an
	 * attribute value containing "##" would shift the parsed parts.
	 */
	private static final String KEY_ELEMENT_SEPARATOR = "##"; //$NON-NLS-1$

	// Elements of the item
	private String parentPackName;
	/**
	 * May be null; the getters and getDisplayString check for null before using it.
	 */
	private SemVersion parentPackVersion;
	private String componentVendor;
	private String componentClass;
	private String componentGroup;
	private String componentSubgroup;
	private String componentVariant;
	private SemVersion componentVersion;
	private SemVersion componentAPIVersion;
	private String componentDescription;
	private String componentCondition;

	/**
	 * Example: vendor "ARM", class "Device", group "Startup", empty subgroup, variant "C" and a
	 * version printing as 2.0.0 give "ARM##Device##Startup####C##2.0.0".
	 */
	private String uniqueKey; // includes the version value
	/**
	 * For the example above this is "ARM##Device##Startup####C", which is shared by every version
	 * of the component.
	 */
	private String nonVersionedKey; // same for all the version variants

	/**
	 * setSelected(false) clears this flag.
	 */
	private boolean isTemplate; // true for code template items
	private boolean isPlaceholder;

	// File details
	private List<ModuleFileDetails> files;
	/**
	 * Holds only entries whose category is "include"; addFile keeps these out of the files list.
	 */
	private List<ModuleFileDetails> sourceIncludeDirectories;

	/**
	 * Holds entries that addFile also places in the files list, so each one appears in two lists.
	 */
	private List<ModuleFileDetails> libraryFiles;
	private List<ModuleFileDetails> linkerScriptFiles;

	// Keyed Data
	private Map<String, Object> dataKeyed;

	// True means there is some usage/dependency in-turn keeping it as active.
	private boolean selected;
	/**
	 * Starts true in the constructor and changes only through setParentPackAvailable.
	 */
	private boolean parentPackAvailable;

	// Listeners to manage the item's modifications
	private HashSet<IModuleSelectionChanged> modifyListeners = new HashSet<>();
	/**
	 * Protected, so subclasses can reach it. Because it is a HashSet, registering the same
	 * listener twice keeps one entry, and the notification order is unspecified.
	 */
	protected HashSet<IModuleContentChanged> contentChangedlisteners = new HashSet<>();

	/**
	 * Constructor
	 * 
	 * @param ownerPackName     = owner pack name with version
	 * @param vendor            = vendor
	 * @param cclass            = class
	 * @param group             = group
	 * @param subgroup          = subgroup
	 * @param variant           = variant
	 * @param version           = version WITHOUT owner pack version
	 * @param apiversion        = API version
	 * @param cfgCondition      = condition
	 * @param description       = description
	 */
	public ModuleDetails(final String ownerPackName, final String vendor, final String cclass, final String group,
			final String subgroup, final String variant, final String version, final String apiversion,
			final String cfgCondition, final String description) {

		this.selected = false;

		this.files = new ArrayList<>();
		this.sourceIncludeDirectories = new ArrayList<>();

		this.libraryFiles = new ArrayList<>();
		this.linkerScriptFiles = new ArrayList<>();

		// Set parent related details
		this.parentPackName = getNonNullString(ownerPackName);
		// Both the pack name and the pack version come from ownerPackName, so that argument is
		// expected to carry the version part.
		this.parentPackVersion = SemVersion
				.getValidatedVersion(CommonPackUtils.getPackVersionPart(ownerPackName));

		// Set details from the parsed received data
		this.componentVendor = getNonNullString(vendor);
		this.componentClass = getNonNullString(cclass);
		this.componentGroup = getNonNullString(group);
		this.componentSubgroup = getNonNullString(subgroup);
		this.componentVariant = getNonNullString(variant);
		this.componentVersion = SemVersion.getValidatedVersion(version);
		this.componentAPIVersion = SemVersion.getValidatedVersion(apiversion);
		this.componentCondition = getNonNullString(cfgCondition);
		this.componentDescription = getNonNullString(description);

		this.parentPackAvailable = true;

		this.isTemplate = false;
		this.isPlaceholder = false;

		this.dataKeyed = new HashMap<>();

		// Must come after every attribute is assigned, because both keys are built from the
		// current field values.
		updateKeys();
	}

	public void addSelectionListener(IModuleSelectionChanged listener) {
		modifyListeners.add(listener);
	}

	public void removeSelectionListener(IModuleSelectionChanged listener) {
		modifyListeners.remove(listener);
	}

	/**
	 * Listeners must not add or remove listeners from inside the callback, since the HashSet
	 * iterator would then throw ConcurrentModificationException.
	 */
	private void notifySelectionListeners() {
		for (IModuleSelectionChanged listener : modifyListeners) {
			 listener.selectionChanged();
		}
	}

	public void addContentChangedListener(IModuleContentChanged listener) {
		contentChangedlisteners.add(listener);
	}

	public void removeContentChangedListener(IModuleContentChanged listener) {
		contentChangedlisteners.remove(listener);
	}

	private void notifyContentChangedListeners(String componentKey, String componentKeyPrevious) {
		for (IModuleContentChanged listener : contentChangedlisteners) {
			listener.componentContentChanged(componentKey, componentKeyPrevious);
		}
	}

	@Override
	public boolean getParentPackAvailable() {
		return parentPackAvailable;
	}

	@Override
	public boolean getTemplateComponent() {
		return isTemplate;
	}

	@Override
	public boolean getPlaceholder() {
		return isPlaceholder;
	}

	@Override
	public boolean getSelected() {
		return selected;
	}

	@Override
	public String getUniqueComponentKey() {
		return uniqueKey;
	}

	@Override
	public String getNonVersionedComponentKey() {
		return nonVersionedKey;
	}

	@Override
	public String getParentPackName() {
		return parentPackName;
	}

	@Override
	public SemVersion getParentPackVersion() {
		return parentPackVersion;
	}

	@Override
	public String getParentPackVersionString() {
		// Returns empty rather than null when the pack version could not be parsed.
		if (parentPackVersion != null) {
			return parentPackVersion.toString();
		}

		return ""; //$NON-NLS-1$
	}

	@Override
	public String getComponentVendor() {
		return componentVendor;
	}

	@Override
	public String getComponentClass() {
		return componentClass;
	}

	@Override
	public String getComponentGroup() {
		return componentGroup;
	}

	@Override
	public String getComponentSubgroup() {
		return componentSubgroup;
	}

	@Override
	public String getComponentVariant() {
		return componentVariant;
	}

	@Override
	public SemVersion getComponentVersion() {
		return componentVersion;
	}

	@Override
	public String getComponentVersionString() {
		return componentVersion == null ? "" : componentVersion.toString(); //$NON-NLS-1$
	}

	@Override
	public SemVersion getComponentAPIVersion() {
		return componentAPIVersion;
	}

	@Override
	public String getComponentAPIVersionString() {
		return componentAPIVersion == null ? "" : componentAPIVersion.toString(); //$NON-NLS-1$
	}

	@Override
	public String getComponentCondition() {
		return componentCondition;
	}

	@Override
	public String getComponentDescription() {
		return componentDescription;
	}

	/**
	 * Each getter returns a read-only view, so callers see later addFile and clearFiles changes
	 * but can only change the lists through those methods.
	 */
	@Override
	public List<ModuleFileDetails> getFiles() {
		return Collections.unmodifiableList(files);
	}

	@Override
	public List<ModuleFileDetails> getSourceIncludeDirectories() {
		return Collections.unmodifiableList(sourceIncludeDirectories);
	}

	@Override
	public List<ModuleFileDetails> getLibraryFiles() {
		return Collections.unmodifiableList(libraryFiles);
	}

	@Override
	public List<ModuleFileDetails> getLinkerScriptFiles() {
		return Collections.unmodifiableList(linkerScriptFiles);
	}

	private void updateKeys() {
		this.uniqueKey = createUniqueComponentKey();
		this.nonVersionedKey = createNonVersionedComponentKey();
	}

	private String createUniqueComponentKey() {
		// Generate an unique key that take both attributes and version information
		StringBuilder uniqueKeyLocal = new StringBuilder();

		// The unique key is the non-versioned key plus the separator plus the version. With a null
		// version the key ends in a bare separator, as in "ARM##Device##Startup####C##".
		uniqueKeyLocal.append(createNonVersionedComponentKey()).append(getKeyElementSeparator());

		if (this.getComponentVersion() != null) {
			uniqueKeyLocal.append(this.getComponentVersion().toString());
		}

		return uniqueKeyLocal.toString();
	}

	private String createNonVersionedComponentKey() {
		// Generate a key that take only the attributes of the item
		StringBuilder nonVerKey = new StringBuilder();

		// Always writes five elements with four separators, so an empty attribute leaves two
		// adjacent separators, which keeps each element's position fixed.
		nonVerKey.append(this.getComponentVendor()).append(getKeyElementSeparator());
		nonVerKey.append(this.getComponentClass()).append(getKeyElementSeparator());
		nonVerKey.append(this.getComponentGroup()).append(getKeyElementSeparator());
		nonVerKey.append(this.getComponentSubgroup()).append(getKeyElementSeparator());
		nonVerKey.append(this.getComponentVariant());

		return nonVerKey.toString();
	}

	private String getNonNullString(final String str) {
		if (str != null) {
			return str;
		}

		return ""; //$NON-NLS-1$
	}

	@Override
	public String getDisplayString() {
		// Uses the first non-empty of subgroup, group and class as the name, then appends variant,
		// version, pack version and the unique key. Example: subgroup "UART", variant "HAL", and
		// versions printing as 1.2.0 and 3.0.0 give "UART (HAL) V1.2.0 [Pack V3.0.0]  [key]".
		StringBuilder componentDisplay = new StringBuilder();

		// Add Component Attributes
		boolean displayNameFound = false;

		// Use sub group if that exist
		if (this.getComponentSubgroup().isEmpty() == false) {
			componentDisplay.append(this.getComponentSubgroup() + " "); //$NON-NLS-1$
			displayNameFound = true;
		}

		// Next option will be group if we do not have the sub group
		if (!displayNameFound && this.getComponentGroup().isEmpty() == false) {
			componentDisplay.append(this.getComponentGroup() + " "); //$NON-NLS-1$
			displayNameFound = true;
		}

		// As last option use the class if we have no other candidate string
		if (!displayNameFound && this.getComponentClass().isEmpty() == false) {
			componentDisplay.append(this.getComponentClass() + " "); //$NON-NLS-1$
			displayNameFound = true;
		}

		// Determine if to add the variant
		if (!this.getComponentVariant().isEmpty()) {
			componentDisplay.append("(" + this.getComponentVariant() + ") "); //$NON-NLS-1$//$NON-NLS-2$
		}

		if (this.getComponentVersion() != null) {
			componentDisplay.append("V" + this.getComponentVersionString() + " "); //$NON-NLS-1$//$NON-NLS-2$
		}

		// check if we need to display the pack version
		if (this.getParentPackVersion() != null) {
			componentDisplay.append("[Pack V" + this.getParentPackVersionString() + "] "); //$NON-NLS-1$//$NON-NLS-2$
		}

		// Add the unique key
		String componentKey = this.getUniqueComponentKey();
		// Earlier parts each end with a space, so when any of them was added two spaces precede
		// the bracket.
		componentDisplay.append(" [" + componentKey + "]"); //$NON-NLS-1$/$NON-NLS-2$

		return componentDisplay.toString();
	}

	@Override
	public String getShortDisplayString() {
		// Joins each non-empty attribute with a trailing hyphen, then the variant in parentheses,
		// then the version. Example: "ARM", "Device", "Startup", empty subgroup, variant "C" and
		// version 2.0.0 give "ARM-Device-Startup-(C) 2.0.0".
		StringBuilder componentDisplay = new StringBuilder();

		// Add Component Attributes
		if (this.getComponentVendor().isEmpty() == false) {
			componentDisplay.append(this.getComponentVendor() + "-"); //$NON-NLS-1$
		}

		if (!this.getComponentClass().isEmpty()) {
			componentDisplay.append(this.getComponentClass() + "-"); //$NON-NLS-1$
		}

		if (!this.getComponentGroup().isEmpty()) {
			componentDisplay.append(this.getComponentGroup() + "-"); //$NON-NLS-1$
		}

		if (!this.getComponentSubgroup().isEmpty()) {
			componentDisplay.append(this.getComponentSubgroup() + "-"); //$NON-NLS-1$
		}

		// Determine if to add the variant
		if (!this.getComponentVariant().isEmpty()) {
			componentDisplay.append("(" + this.getComponentVariant() + ") "); //$NON-NLS-1$//$NON-NLS-2$
		}

		// Check If any version needs to be added
		SemVersion version = this.getComponentVersion();

		if (version != null) {
			componentDisplay.append(this.getComponentVersionString());
		}
		return componentDisplay.toString();
	}

	/**
	 * Rebuilds a short label from a unique key alone. It differs from getShortDisplayString in
	 * that a hyphen, not a space, follows the variant.
	 */
	public static String getShortDisplayStringFromKey(String componentUniqueKey) {
		// move parts to convert it into a string
		String[] moduleKeyParts = componentUniqueKey.split(getKeyElementSeparator());
		// String.split drops trailing empty strings, so a key with an empty version yields fewer
		// than six parts and falls through to the null result. An empty variant in the middle
		// still counts as a part.
		if (moduleKeyParts.length == 6) {
			// Construct the display
			StringBuilder componentDisplay = new StringBuilder();

			// Add Component Attributes
			if (!moduleKeyParts[0].isEmpty()) {
				componentDisplay.append(moduleKeyParts[0] + "-"); //$NON-NLS-1$
			}

			if (!moduleKeyParts[1].isEmpty()) {
				componentDisplay.append(moduleKeyParts[1] + "-"); //$NON-NLS-1$
			}

			if (!moduleKeyParts[2].isEmpty()) {
				componentDisplay.append(moduleKeyParts[2] + "-"); //$NON-NLS-1$
			}

			if (!moduleKeyParts[3].isEmpty()) {
				componentDisplay.append(moduleKeyParts[3] + "-"); //$NON-NLS-1$
			}

			if (!moduleKeyParts[4].isEmpty()) {
				componentDisplay.append("(" + moduleKeyParts[4] + ")-"); //$NON-NLS-1$ $NON-NLS-2$

			}

			// The version part is appended without checking whether it is empty.
			componentDisplay.append(moduleKeyParts[5]);

			return componentDisplay.toString();
		}

		// Returned for any key that does not split into exactly six parts.
		return null;
	}

	public static String getKeyElementSeparator() {
		return KEY_ELEMENT_SEPARATOR;
	}

	@Override
	public Object getData(String key) {
		return this.dataKeyed.get(key);
	}

	public void setParentPackAvailable(boolean isAvailable) {
		this.parentPackAvailable = isAvailable;
	}

	public void setTemplateComponent(boolean isTemplateComponent) {
		this.isTemplate = isTemplateComponent;
	}

	public void setPlaceholder(boolean isPlaceholderOnly) {
		this.isPlaceholder = isPlaceholderOnly;
	}

	@Override
	public void setSelected(boolean selected) {

		// XOR is true only when the new value differs from the current one, so setting the same
		// value again notifies no one.
		boolean selectionChanged = (this.selected ^ selected);
		this.selected = selected;

		// Deselection clears the template flag even when the selection itself did not change.
		if (selected == false) {

			// Disable active templates if they are already active, they will be automatically
			// managed accordingly
			setTemplateComponent(false);
		}

		// Notify selections- need to update parents
		if (selectionChanged) {
			notifySelectionListeners();
		}
	}

	public void addFile(ModuleFileDetails fileDetails) {
		// Every category except "include" goes into files, so library and linker-script entries
		// are held both here and in their own list below.
		if (fileDetails.getCategory().equals("include") == false) { //$NON-NLS-1$
			files.add(fileDetails);
		}

		// Categories are compared case-sensitively, so a category such as "Library" lands only in
		// files.
		if (fileDetails.getCategory().equals("include")) { //$NON-NLS-1$
			sourceIncludeDirectories.add(fileDetails);
		} else if (fileDetails.getCategory().equals("library")) { //$NON-NLS-1$
			libraryFiles.add(fileDetails);
		} else if (fileDetails.getCategory().equals("linkerScript")) { //$NON-NLS-1$
			linkerScriptFiles.add(fileDetails);
		}
	}

	/**
	 * Delegates each entry to addFile, so the same routing applies and the list order is
	 * preserved.
	 */
	public void addFiles(List<ModuleFileDetails> listFileDetails) {
		for (ModuleFileDetails file : listFileDetails) {
			this.addFile(file);
		}
	}

	public void clearFiles() {
		files.clear();
		sourceIncludeDirectories.clear();
		libraryFiles.clear();
		linkerScriptFiles.clear();
	}

	public void setComponentVendor(String vendor) {

		// The old key is captured before the field changes, because updateKeys overwrites it. The
		// same pattern is used in every key-affecting setter below.
		String oldKey = getUniqueComponentKey();
		this.componentVendor = getNonNullString(vendor);
		updateKeys();

		notifyContentChangedListeners(getUniqueComponentKey(), oldKey);
	}

	public void setComponentClass(String cclass) {
		String oldKey = getUniqueComponentKey();

		this.componentClass = getNonNullString(cclass);
		updateKeys();

		notifyContentChangedListeners(getUniqueComponentKey(), oldKey);
	}

	public void setComponentGroup(String group) {

		String oldKey = getUniqueComponentKey();

		this.componentGroup = getNonNullString(group);
		updateKeys();

		notifyContentChangedListeners(getUniqueComponentKey(), oldKey);

	}

	public void setComponentSubgroup(String subgroup) {
		String oldKey = getUniqueComponentKey();

		this.componentSubgroup = getNonNullString(subgroup);
		updateKeys();

		notifyContentChangedListeners(getUniqueComponentKey(), oldKey);
	}

	public void setComponentVariant(String variant) {
		String oldKey = getUniqueComponentKey();

		this.componentVariant = getNonNullString(variant);
		updateKeys();

		notifyContentChangedListeners(getUniqueComponentKey(), oldKey);
	}

	public void setComponentVersion(String version) {
		String oldKey = getUniqueComponentKey();

		this.componentVersion = SemVersion.getValidatedVersion(version);
		updateKeys();

		notifyContentChangedListeners(getUniqueComponentKey(), oldKey);
	}

	public void setComponentAPIVersion(String apiversion) {
		this.componentAPIVersion = SemVersion.getValidatedVersion(apiversion);

		// The API version, condition, description and keyed data are not part of either key, so
		// these setters pass the unchanged key as both the new and the previous value.
		notifyContentChangedListeners(getUniqueComponentKey(), getUniqueComponentKey());
	}

	public void setComponentCondition(String condition) {
		this.componentCondition = getNonNullString(condition);
		notifyContentChangedListeners(getUniqueComponentKey(), getUniqueComponentKey());
	}

	public void setComponentDescription(String description) {
		this.componentDescription = getNonNullString(description);
		notifyContentChangedListeners(getUniqueComponentKey(), getUniqueComponentKey());
	}

	@Override
	public void setData(String key, Object data) {
		this.dataKeyed.put(key, data);

		notifyContentChangedListeners(getUniqueComponentKey(), getUniqueComponentKey());
	}

	@Override
	public ModuleDetails getMutableCopy() {
		// The constructor re-derives the pack version from the name and re-parses the version
		// strings, which are empty when the source's versions are null.
		ModuleDetails moduleCopy = new ModuleDetails(getParentPackName(), getComponentVendor(), getComponentClass(),
				getComponentGroup(), getComponentSubgroup(), getComponentVariant(), getComponentVersionString(),
				getComponentAPIVersionString(), getComponentCondition(), getComponentDescription());
		moduleCopy.setParentPackAvailable(getParentPackAvailable());
		moduleCopy.setPlaceholder(getPlaceholder());
		moduleCopy.setTemplateComponent(getTemplateComponent());
		// The fresh copy has no listeners, so this setSelected and the setData calls below notify
		// no one.
		moduleCopy.setSelected(getSelected());

		// Copy the data
		for (Map.Entry<String, Object> kvpData : dataKeyed.entrySet()) {
			// The map is new, but its values are the same object references as in the source.
			moduleCopy.setData(kvpData.getKey(), kvpData.getValue());
		}

		// Files and include directories are re-added through addFile, which also rebuilds the
		// library and linker-script lists, since those entries are also in files. Each entry is a
		// new ModuleFileDetails made with the copy constructor.
		for (ModuleFileDetails fileDetails : getFiles()) {
			moduleCopy.addFile(new ModuleFileDetails(fileDetails));
		}

		for (ModuleFileDetails fileDetails : getSourceIncludeDirectories()) {
			moduleCopy.addFile(new ModuleFileDetails(fileDetails));
		}

		return moduleCopy;
	}
}
