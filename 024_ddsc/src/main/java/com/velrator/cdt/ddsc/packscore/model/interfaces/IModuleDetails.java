package com.velrator.cdt.ddsc.packscore.model.interfaces;

import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.internal.packscore.model.ModuleDetails;
import com.velrator.cdt.ddsc.internal.packscore.model.ModuleFileDetails;

import java.util.List;

/**
 * Interface for the information regarding the Module. This includes the parent pack details and the component details.
 */
public interface IModuleDetails {

	/**
	 * Returns true if this module is selected for installation. Returns false if not selected.
	 * @return boolean
	 */
	public boolean getSelected();

	/**
	 * This module is selected or not selected, based on the value of the argument.
	 * @param selected The boolean value. If true, then the module is selected for installation. If false, module isn't selected for installation.
	 */
	public void setSelected(boolean selected);

	/**
	 * Returns true if the parent pack available. Returns false if no parent pack available.
	 * @return  boolean
	 */
	public boolean getParentPackAvailable();

	/**
	 * Returns true if this module defines a template component. Returns false otherwise.
	 * @return An implementation of {@link IModuleDetails} has a {@link ModuleFileDetails}
	 * object corresponding to each file in the component. A template component is one that requires directly configuring
	 * the individual files. The IConfigWizard before launching must show to the client a list of these files with language
	 * type, and category. Using the same interface, the client updates the field cclass.
	 */
	public boolean getTemplateComponent();

	/**
	 * Returns true if the component is a blank component, i.e., it does not specify any attributes such
	 * as group or class and thus does not provide any files.
	 * @return boolean
	 */
	public boolean getPlaceholder();

	/**
	 * Returns the unique component key, uniquely identifying the module. It's of the form Vendor#Class.Group.SubGroup.Variant#Version.
	 * @return {@link String}, composed with the attributes Vendor, Class, Group, Subgroup, Variant, and Version.
	 */
	public String getUniqueComponentKey();

	/**
	 * Returns the component key without the version, identifying the module independent of its version.
	 * @return {@link String}
	 */
	public String getNonVersionedComponentKey();

	/**
	 * Returns the short name of the parent pack that contains the component.
	 * @return String
	 */
	public String getParentPackName();

	/**
	 * Returns the parent pack version of the parent pack.
	 * @return {@link SemVersion}
	 */
	public SemVersion getParentPackVersion();

	/**
	 * Returns the pack version of the parent pack.
	 * @return {@link String}
	 */
	public String getParentPackVersionString();

	/**
	 * Returns the component vendor.
	 * @return String
	 */
	public String getComponentVendor();

	/**
	 * Returns the component class.
	 * @return String
	 */
	public String getComponentClass();

	/**
	 * Returns the component group.
	 * @return String
	 */
	public String getComponentGroup();

	/**
	 * Returns the component sub-group.
	 * @return String
	 */
	public String getComponentSubgroup();

	/**
	 * Returns the component variant.
	 * @return String
	 */
	public String getComponentVariant();

	/**
	 * Returns the component version.
	 * @return {@link SemVersion}
	 */
	public SemVersion getComponentVersion();

	/**
	 * Returns the component version as string.
	 * @return {@link String}
	 */
	public String getComponentVersionString();

	/**
	 * Returns the component API version.
	 * @return {@link SemVersion}
	 */
	public SemVersion getComponentAPIVersion();

	/**
	 * Returns the component API version as String.
	 * @return {@link String}
	 */
	public String getComponentAPIVersionString();

	/**
	 * Returns the condition for the existence of the component.
	 * @return {@link String} or <code>null</code>, if no condition has been specified.
	 */
	public String getComponentCondition();

	/**
	 * Returns the component description
	 * @return String
	 */
	public String getComponentDescription();

	/**
	 * Returns all files
	 * @return List of {@link ModuleFileDetails}, a list containing all the files related to the component
	 */
	public List<ModuleFileDetails> getFiles();

	/**
	 * Returns all source include directories
	 * @return List of {@link ModuleFileDetails}, representing include folder paths of the PACK
	 */
	public List<ModuleFileDetails> getSourceIncludeDirectories();

	/**
	 * Returns all library files
	 * @return List of {@link ModuleFileDetails}, list of libraries corresponding to the component. This has to be linked to the final executable.
	 */
	public List<ModuleFileDetails> getLibraryFiles();

	/**
	 * Returns all linker script files
	 * @return List of {@link ModuleFileDetails}, list of linker scripts per component.
	 */
	public List<ModuleFileDetails> getLinkerScriptFiles();

	/**
	 * Returns a complete string for display. This is useful for the UI that needs to display the object as a string
	 * in a single line. Maintaining this string in the {@link ModuleDetails} object itself allows the sorting mechanism
	 * to sort based on display strings. An alternative is to set the labelProvider (as used in TableViewer) which can provide
	 * the similar display string. But the sort mechanism sorts based on objects, not display strings. So this has to be handled
	 * by {@link ModuleDetails} object.
	 * @return {@link String}, relevant component attributes represented in a displayable string.
	 */
	public String getDisplayString();

	/**
	 * Returns a short display string. This is useful in instances where there is space limitation, and is also
	 * used for sorting.
	 * @return {@link String}, relevant component attributes represented in a displayable string.
	 * Replacement for #getDisplayString, in case this is only short display string
	 */
	public String getShortDisplayString();

	/**
	 * Returns the data stored under the given type.
	 * @return {@link Object}, the stored data.
	 */
	public Object getData(String type);

	/**
	 * Returns a copy of this {@link ModuleDetails}.
	 */
	public ModuleDetails getMutableCopy();

    /**
     * Stores data under the given type.
     */
    void setData(String dataType, Object data);
}
