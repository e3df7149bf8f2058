package com.velrator.cdt.synergy.packs.model.interfaces;

import com.velrator.cdt.synergy.packs.model.ModuleDetails;
import com.velrator.cdt.synergy.packs.model.ModuleFileDetails;
import com.velrator.cdt.synergy.synergycommon.version.SynergyVersion;

import java.util.List;

/**
 * @mbed Modules Editor read-only interface for ModuleDetails.
 * 
 */
public interface IModuleDetails {

	/**
	 * @mbed Return whether the parent pack is available to the IDE. (Pack might
	 *       be available but uninstalled.)
	 * 
	 * @return
	 */
	public boolean getParentPackAvailable();

	/**
	 * @mbed Return whether this component is selected or not.
	 * 
	 * @return
	 */
	public boolean getSelected();

	/**
	 * @mbed Set whether this component is selected or not.
	 * 
	 * @param selectState
	 */
	public void setSelected(boolean selectState);

	/**
	 * @mbed Return whether the component is a template component.
	 * 
	 * @return boolean
	 * 
	 */
	public boolean getTemplateComponent();

	/**
	 * @mbed Return whether the component is a placeholder component.
	 * 
	 * @return boolean
	 * 
	 */
	public boolean getPlaceholder();

	/**
	 * @mbed Return the unique component key (unique within table).
	 * 
	 * @return String
	 * 
	 */
	public String getUniqueComponentKey();

	/**
	 * @mbed Return the non-versioned component key (in format:
	 *       PARENT_PACK_NAME.COMPONENT_VENDOR.COMPONENT_CLASS.COMPONENT_GROUP).
	 * 
	 * @return String
	 * 
	 */
	public String getNonVersionedComponentKey();

	/**
	 * @mbed Get the parent pack name for this module.
	 * 
	 * @return String
	 */
	public String getParentPackName();

	/**
	 * @mbed Get the parent pack version for this module.
	 * 
	 * @return SynergyVersion
	 */
	public SynergyVersion getParentPackVersion();

	/**
	 * @mbed Get the parent pack version for this module.
	 * 
	 * @return String
	 */
	public String getParentPackVersionString();

	/**
	 * @mbed Get the component pack vendor for this module.
	 * 
	 * @return String
	 */
	public String getComponentVendor();

	/**
	 * @mbed Get the component class for this module.
	 * 
	 * @return String
	 */
	public String getComponentClass();

	/**
	 * @mbed Get the component group for this module.
	 * 
	 * @return String
	 */
	public String getComponentGroup();

	/**
	 * @mbed Get the component subgroup for this module.
	 * 
	 * @return String Returns null if none
	 */
	public String getComponentSubgroup();

	/**
	 * @mbed Get the component variant for this module.
	 * 
	 * @return String Returns null if none
	 */
	public String getComponentVariant();

	/**
	 * @mbed Get the component version for this module.
	 * 
	 * @return SynergyVersion
	 */
	public SynergyVersion getComponentVersion();

	/**
	 * @mbed Get the component version for this module.
	 * 
	 * @return String
	 */
	public String getComponentVersionString();

	/**
	 * @mbed Get the component API version for this module.
	 * 
	 * @return SynergyVersion Returns null if none
	 */
	public SynergyVersion getComponentAPIVersion();

	/**
	 * @mbed Get the component API version for this module.
	 * 
	 * @return String Returns null if none
	 */
	public String getComponentAPIVersionString();

	/**
	 * @mbed Get the component condition for this module.
	 * 
	 * @return String Returns null if none
	 */
	public String getComponentCondition();

	/**
	 * @mbed Get the component description for this module.
	 * 
	 * @return String Returns null if none
	 */
	public String getComponentDescription();

	/**
	 * @mbed Get the default values XML filename for this module.
	 * 
	 * @return String
	 */
	public String getModuleDefaultsXMLFilename();

	/**
	 * @mbed Get the configuration fragment XML filename for this module.
	 * 
	 * @return String
	 */
	public String getConfigurationFragmentXMLFilename();

	/**
	 * @mbed Get list of files for this module. Provides read-only access to the
	 *       actual file list.
	 * 
	 * @return {@link List}
	 */
	public List<ModuleFileDetails> getFiles();

	/**
	 * @mbed Get list of source (and include) directories for this module.
	 *       Provides read-only access to the actual directory list.
	 * 
	 * @return List of {@link ModuleFileDetails}
	 */
	public List<ModuleFileDetails> getSourceIncludeDirectories();

	/**
	 * @mbed Get list of library files for this module. Provides read-only
	 *       access to the actual library list.
	 * 
	 * @return List of {@link ModuleFileDetails}
	 */
	public List<ModuleFileDetails> getLibraryFiles();

	/**
	 * @mbed Get a string summarising this module.
	 * 
	 * @return String
	 */
	public String getDisplayString();

	/**
	 * @mbed Return the display name (vendor + class + group + subgroup). May
	 *       not include subgroup.
	 * 
	 * @return String
	 */
	public String getDisplayName();

	/**
	 * Returns the value stored under key by setData, so callers can attach their own data to a
	 * module.
	 */
	public Object getData(String key);

	/**
	 * Returns a ModuleDetails for changes; this interface itself exposes only reads plus selection
	 * and setData.
	 */
	public ModuleDetails getMutableCopy();

	/**
	 * Stores an arbitrary value under key for later retrieval through getData.
	 */
	public void setData(String key, Object value);

}
