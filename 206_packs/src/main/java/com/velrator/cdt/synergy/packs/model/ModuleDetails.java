package com.velrator.cdt.synergy.packs.model;

import com.velrator.cdt.synergy.packs.model.interfaces.IModuleContentChanged;
import com.velrator.cdt.synergy.packs.model.interfaces.IModuleDetails;
import com.velrator.cdt.synergy.packs.model.interfaces.IModuleSelectionChanged;
import com.velrator.cdt.synergy.packs.utils.PackUtils;
import com.velrator.cdt.synergy.pagecommon.utils.CommonProjectUtils;
import com.velrator.cdt.synergy.synergycommon.version.SynergyVersion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * To store one individual module details.
 *
 */
public class ModuleDetails implements IModuleDetails {

	/** Separator between the elements of a component key */
	private static final String KEY_ELEMENT_SEPARATOR = "##";

	/** Unique key of the component */
	private String uniqueKey;

	/** Unique key of the component (without version) */
	private String nonVersionedKey;

	/** Parent pack name */
	private String parentPackName;
	
	/** Parent pack version */
	private SynergyVersion parentPackVersion;

	/** Flag to indicate if parent pack details were parsed ok and are available */
	private boolean parentPackAvailable;

	/** Module details */
	private String componentVendor;
	private String componentClass;
	private String componentGroup;
	private String componentSubgroup;
	private String componentVariant;
	private SynergyVersion componentVersion;

	/** API version of the component */
	private SynergyVersion componentAPIVersion;
	
	private String componentDescription;
	private String componentCondition;
	
	/** Module specific details */
	
	/** Is this component selected */
	private boolean selected;
	
	/** Is this component a template component */
	private boolean isTemplate;
	
	/** Is this component just a place holder */
	private boolean isPlaceholder;

	/** Module source details */
	private List<ModuleFileDetails> files;
	private List<ModuleFileDetails> sourceIncludeDirectories;
	private List<ModuleFileDetails> libraryFiles;
	
	/** Module specific data */
	private Map<String, Object> dataKeyed;
	
	private HashSet<IModuleSelectionChanged> modifyListeners = new HashSet<IModuleSelectionChanged>();

	/** interested parties to get module content changed events */
	protected HashSet<IModuleContentChanged> contentChangedlisteners = new HashSet<IModuleContentChanged>();

	/**
	 * Constructor for a module.
	 * 
	 * @param ownerPackName
	 * @param vendor
	 * @param cclass
	 * @param group
	 * @param subgroup
	 * @param variant
	 * @param version
	 * @param apiversion
	 * @param condition
	 * @param description
	 */
	public ModuleDetails(String ownerPackName, String vendor, 
			String cclass, String group, String subgroup, String variant,
			String version, String apiversion, String condition,
			String description) {
		
		selected = false;
		files = new ArrayList<ModuleFileDetails>();
		sourceIncludeDirectories = new ArrayList<ModuleFileDetails>();
		libraryFiles = new ArrayList<ModuleFileDetails>();
		parentPackName = getNonNullString(ownerPackName);
		// The pack version is taken from the owner pack name itself, so it changes only if the
		// name carries a version part.
		parentPackVersion = SynergyVersion.getValidatedVersion(PackUtils.getPackVersionPart(ownerPackName));

		componentVendor = getNonNullString(vendor);
		componentClass = getNonNullString(cclass);
		componentGroup = getNonNullString(group);
		componentSubgroup = getNonNullString(subgroup);
		componentVariant = getNonNullString(variant);
		componentVersion = SynergyVersion.getValidatedVersion(version);
		componentAPIVersion = SynergyVersion.getValidatedVersion(apiversion);
		componentCondition = getNonNullString(condition);
		componentDescription = getNonNullString(description);
		// Stays true until a caller reports that the parent pack details could not be parsed.
		parentPackAvailable = true; // default to true
		isTemplate = false;
		isPlaceholder = false;
		dataKeyed = new HashMap<String, Object>(); // add any type of object
		// Keys are built last because they read every identity field set above; callers see them
		// only through the cached fields.
		updateKeys();	
	}
	
	public void addSelectionListener(IModuleSelectionChanged listener) {
		modifyListeners.add(listener);
	}
	
	public void removeSelectionListener(IModuleSelectionChanged listener) {
		modifyListeners.remove(listener);		
	}
	
	private void notifySelectionListeners() {
		for (IModuleSelectionChanged listener : modifyListeners) {
			listener.selectionChanged();
		}
	}

	/**
	 * Register for component content change events
	 * @param listener
	 */
	public void addContentChangedListener(IModuleContentChanged listener) {
		contentChangedlisteners.add(listener);
	}
	
	/**
	 * De-register for component content change events
	 * @param listener
	 */
	public void removeContentChangedListener(IModuleContentChanged listener) {
		contentChangedlisteners.remove(listener);
	}
	
	/**
	 * Notify component content listeners of a change to the content
	 * @param componentKey, componentKeyPrevious
	 */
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
	public SynergyVersion getParentPackVersion() {
		return parentPackVersion;
	}	
	
	@Override
	public String getParentPackVersionString() {
		if (parentPackVersion != null) {
			return parentPackVersion.toString();
		}
		return "";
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
	public SynergyVersion getComponentVersion() {
		return componentVersion;
	}

	@Override
	public String getComponentVersionString() {
		return (componentVersion == null) ? "" : componentVersion.toString();
	}
	
	@Override
	public SynergyVersion getComponentAPIVersion() {
		return componentAPIVersion;
	}

	@Override
	public String getComponentAPIVersionString() {
		return (componentAPIVersion == null) ? "" : componentAPIVersion.toString();
	}
	
	@Override
	public String getComponentCondition() {
		return componentCondition;
	}

	@Override
	public String getComponentDescription() {
		return componentDescription;
	}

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
	public String getDisplayName() {
		String displayName = "";
		// Picks the most general non-empty name: class, then group, then subgroup, the reverse
		// order of getDisplayString.
		if ((getComponentClass() != null) && !getComponentClass().isEmpty()){
			displayName = getComponentClass();
		} else if ((getComponentGroup() != null) && !getComponentGroup().isEmpty()){
			displayName = getComponentGroup();
		} else if ((getComponentSubgroup() != null) && !getComponentSubgroup().isEmpty()){
			displayName = getComponentSubgroup();
		}
		return displayName;
	}
	
	/**
	 * To be called after the component details change
	 */
	private void updateKeys() {
		// Must run after any change to vendor, class, group, subgroup, variant or version, or the
		// cached keys and the defaults and fragment filenames built from them go stale.
		uniqueKey = createUniqueComponentKey();
		nonVersionedKey = createNonVersionedComponentKey();
	}
	
	private String createUniqueComponentKey() {
		StringBuilder uniqueKey = new StringBuilder();
		// The unique key is the non-versioned key plus a separator and the version, e.g.
		// "V##C##G##S##X" becomes "V##C##G##S##X##1.2.0"; with no version it ends in a bare "##".
		uniqueKey.append(createNonVersionedComponentKey());
		uniqueKey.append(getKeyElementSeparator());
		
		if (getComponentVersion() != null) {
			uniqueKey.append(getComponentVersion().toString());
		}
		
		return uniqueKey.toString();
	}
	
	private String createNonVersionedComponentKey() {
		StringBuilder nonVerKey = new StringBuilder();
		// Empty fields still add their separator, so the key always has five elements and "##"
		// inside a field value would make keys ambiguous.
		nonVerKey.append(getComponentVendor());
		nonVerKey.append(getKeyElementSeparator());
		nonVerKey.append(getComponentClass());
		nonVerKey.append(getKeyElementSeparator());
		nonVerKey.append(getComponentGroup());
		nonVerKey.append(getKeyElementSeparator());
		nonVerKey.append(getComponentSubgroup());		
		nonVerKey.append(getKeyElementSeparator());
		nonVerKey.append(getComponentVariant());		
		return nonVerKey.toString();
	}

	/**
	 * Return the module defaults XML filename.
	 * <br>
	 * <code>filename = unique component key + ".xml"</code>
	 * @return componentKey + ".xml"
	 */
	@Override
	public String getModuleDefaultsXMLFilename() {
		StringBuilder moduleDefaultsFilename = new StringBuilder();
		moduleDefaultsFilename.append(getUniqueComponentKey()).append(".xml");
		return moduleDefaultsFilename.toString();
	}
	
	@Override
	public String getConfigurationFragmentXMLFilename() {
		// The unique key plus separator plus the project configuration file name gives a
		// per-component, per-version fragment filename.
		return getUniqueComponentKey() + getKeyElementSeparator() +
				CommonProjectUtils.getProjectConfigurationFileName();
	}
	
	private String getNonNullString(String str) {
		if (str != null) {
			return str;
		}
		return "";
	}
	
	@Override
	public String getDisplayString() {
		
		StringBuilder componentDisplay;
		componentDisplay = new StringBuilder();
		boolean displayNameFound = false;

		// Picks the most specific non-empty name: subgroup, then group, then class.
		if (!getComponentSubgroup().isEmpty()) {
			componentDisplay.append(getComponentSubgroup() + " ");
			displayNameFound = true;
		}
		
		if (!displayNameFound) {
			if (!getComponentGroup().isEmpty()) {
				componentDisplay.append(getComponentGroup() + " ");
				displayNameFound = true;
			}
		}
		
		if (!displayNameFound) {
			if (!getComponentClass().isEmpty()) {
				componentDisplay.append(getComponentClass() + " ");
				displayNameFound = true;				
			}
		}
		
		if (!getComponentVariant().isEmpty()) {
			componentDisplay.append("(" + getComponentVariant() + ") ");
		}
		
		if (getComponentVersion() != null) {
			componentDisplay.append("V" + getComponentVersionString() + " ");
		}
		
		if (getParentPackVersion() != null) {
			componentDisplay.append("[Pack V" + getParentPackVersionString() + "] ");
		}

		String componentKey = getUniqueComponentKey();
		// The unique key is always appended so that components with the same display name can
		// still be told apart.
		componentDisplay.append(" [" + componentKey + "]");

		return componentDisplay.toString();
    }
	
	/**
	 * @return the keyelementseparator
	 */
	public static String getKeyElementSeparator() {
		return KEY_ELEMENT_SEPARATOR;
	}
	
	@Override
	public Object getData(String key) {
		return dataKeyed.get(key);
	}

	/** Setters */

	public void setParentPackAvailable(boolean isAvailable) {
		parentPackAvailable = isAvailable;
	}
	
	public void setTemplateComponent(boolean isTemplateComponent) {
		isTemplate = isTemplateComponent;
	}
	
	/**
	 * Set component as a placeholder only.
	 * @param isPlaceholderOnly
	 */
	public void setPlaceholder(boolean isPlaceholderOnly) {
		isPlaceholder = isPlaceholderOnly;
	}
	
	@Override
	public void setSelected(boolean selected) {
		// XOR is true only when the state actually flips, so setting the same value twice sends no
		// event.
		boolean selectionChanged = this.selected ^ selected;
		this.selected = selected;
		
		// If we have de-selected reset the template state
		if (!selected) {
			setTemplateComponent(false);
		}
		
		if (selectionChanged) {
			notifySelectionListeners();
		}
	}
	
	//Updates files, include directories and library files from a single source
	public void addFile(ModuleFileDetails fileDetails) {
		
		// Include entries go only to the include directory list; every other category, library
		// included, goes to files, and libraries also go to the library list.
		if (!fileDetails.getCategory().equals("include")) {
			files.add(fileDetails);
		}
		
		if (fileDetails.getCategory().equals("include")) {
			sourceIncludeDirectories.add(fileDetails);
		} else if (fileDetails.getCategory().equals("library")){
			libraryFiles.add(fileDetails);
		}
		
	}

	public void addFiles(List<ModuleFileDetails> listFileDetails) {
		for(ModuleFileDetails file: listFileDetails) {
			addFile(file);
		}
	}
	
	public void clearFiles() {
		files.clear();
		sourceIncludeDirectories.clear();
		libraryFiles.clear();
	}

	public void setComponentVendor(String vendor) {
		// The old key is captured before the change so listeners can find the entry stored under
		// the previous key.
		String oldKey = getUniqueComponentKey();
		componentVendor = getNonNullString(vendor);
		updateKeys();
		notifyContentChangedListeners(getUniqueComponentKey(), oldKey);
	}
	
	public void setComponentClass(String cclass) {
		String oldKey = getUniqueComponentKey();
		componentClass = getNonNullString(cclass);
		updateKeys();
		notifyContentChangedListeners(getUniqueComponentKey(), oldKey);
	}
	
	public void setComponentGroup(String group) {
		String oldKey = getUniqueComponentKey();
		componentGroup = getNonNullString(group);
		updateKeys();
		notifyContentChangedListeners(getUniqueComponentKey(), oldKey);
	}
	
	public void setComponentSubgroup(String subgroup) {
		String oldKey = getUniqueComponentKey();
		componentSubgroup = getNonNullString(subgroup);
		updateKeys();
		notifyContentChangedListeners(getUniqueComponentKey(), oldKey);
	}
	
	public void setComponentVariant(String variant) {
		String oldKey = getUniqueComponentKey();
		componentVariant = getNonNullString(variant);
		updateKeys();
		notifyContentChangedListeners(getUniqueComponentKey(), oldKey);
	}
	
	/**
	 * Set the component version
	 * @param version
	 */
	public void setComponentVersion(String version) {
		String oldKey = getUniqueComponentKey();
		componentVersion = SynergyVersion.getValidatedVersion(version);
		updateKeys();
		notifyContentChangedListeners(getUniqueComponentKey(), oldKey);
	}
	
	/**
	 * Set the component API version
	 * @param apiversion
	 */
	public void setComponentAPIVersion(String apiversion) {
		// The API version is not part of the key, so the same key is sent as both current and
		// previous.
		componentAPIVersion = SynergyVersion.getValidatedVersion(apiversion);
		// apiversion is not part of component unique key
		notifyContentChangedListeners(getUniqueComponentKey(), getUniqueComponentKey());
	}
	
	public void setComponentCondition(String condition) {
		componentCondition = getNonNullString(condition);
		//Component condition is not part of component unique key but an attribute of it, 
		//but we are trying to notify listeners that condition is changed, so sending previous key and current key same.
		notifyContentChangedListeners(getUniqueComponentKey(), getUniqueComponentKey());
	}
	
	public void setComponentDescription(String description) {
		componentDescription = getNonNullString(description);
		//Component description is not part of component unique key but an attribute of it, 
		//but we are trying to notify listeners that description is changed, so sending previous key and current key same.
		notifyContentChangedListeners(getUniqueComponentKey(), getUniqueComponentKey());
	}
	
	@Override
	public void setData(String key, Object data) {
		dataKeyed.put(key, data);
		notifyContentChangedListeners(getUniqueComponentKey(), getUniqueComponentKey());
	}

	@Override
	public ModuleDetails getMutableCopy() {
		ModuleDetails moduleCopy;
		// Versions are passed as strings and validated again; a null version becomes "" here,
		// which the constructor validates the same way as a missing one.
		moduleCopy = new ModuleDetails(getParentPackName(), getComponentVendor(), getComponentClass(), getComponentGroup(),
				getComponentSubgroup(), getComponentVariant(), getComponentVersionString(), getComponentAPIVersionString(),
				getComponentCondition(), getComponentDescription());
		
		// Set the individual state fields
		moduleCopy.setParentPackAvailable(getParentPackAvailable());
		moduleCopy.setPlaceholder(getPlaceholder());
		moduleCopy.setTemplateComponent(getTemplateComponent());
		moduleCopy.setSelected(getSelected());
		
		// Copy all the data keyed storage
		for (Map.Entry<String, Object> kvpData : dataKeyed.entrySet()) {
			// The copy has no listeners yet, so these setData calls notify no one; data values
			// themselves are shared, not cloned.
			moduleCopy.setData(kvpData.getKey(), kvpData.getValue());
		}
		
		// Copy across all the file details
		for (ModuleFileDetails fileDetails : getFiles()) {
			moduleCopy.addFile(new ModuleFileDetails(fileDetails));
		}
		
		// Include directories are not in the files list and must be copied separately.
		for (ModuleFileDetails fileDetails : getSourceIncludeDirectories()) {
			moduleCopy.addFile(new ModuleFileDetails(fileDetails));
		}
		
		return moduleCopy;		
	}
	
}
