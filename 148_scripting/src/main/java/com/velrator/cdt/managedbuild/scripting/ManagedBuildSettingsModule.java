package com.velrator.cdt.managedbuild.scripting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ease.modules.WrapToScript;

/**
 * Eclipse EASE scripting module to enable scripts (in any language supported
 * by EASE) to do CDT build settings manipulation.
 * <p>
 * The following operations are supported:
 * </p>
 * <ul>
 *   <li>Boolean Option Value: get/set</li>
 *   <li>String Option Value: get/set</li>
 *   <li>String List Option Value: get/set</li>
 *   <li>Object File: add/remove</li>
 *   <li>Preprocessor Symbol: add/remove</li>
 *   <li>Include Path: add/remove</li>
 *   <li>Library File: add/remove</li>
 *   <li>Library Path: add/remove</li>
 * </ul>
 * <p>
 * In addition, the updated settings must be explicitly saved to disk.
 * </p>
 */
public class ManagedBuildSettingsModule {

	/**
	 * Get the value of a boolean option.
	 * 
	 * @param projectName - project name
	 * @param configurationName - build configuration name
	 * @param toolId - simple tool ID (e.g. "im.c.compiler")
	 * @param optionId - simple tool option ID (e.g. "im.double")
	 * @return The option value or null if the option can't be found or is not boolean.
	 */
	@WrapToScript
	public Boolean getBooleanOptionValue(String projectName, String configurationName, String toolId, String optionId) {
		IProject project = getProject(projectName);
		if (project == null) {
			return null;
		}

		IConfiguration config = getConfiguration(project, configurationName);
		if (config == null) {
			return null;
		}

		// An empty or null toolId selects the tool chain's own options; there the option is found
		// by superclass ID, while tool options below are matched by base ID.
		if (toolId == null || "".equals(toolId)) {
			// Check tool chain options if tool ID is null or empty.
			return getBooleanValue(config.getToolChain().getOptionBySuperClassId(optionId));
		}
		else {
			// Find the option and its current value.
			for (ITool tool : config.getFilteredTools()) {
				if (hasParentSuperClass(tool, toolId)) {
					for (IOption option : tool.getOptions()) {
						if (option.getBaseId().equals(optionId)) {
							return getBooleanValue(option);
						}
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Get boolean option value associated with provided option.
	 * 
	 * @param option
	 * @return Boolean option value.
	 */
	private Boolean getBooleanValue(IOption option) {
		if (option == null) {
			return null;
		}

		try {
			if (option.getBasicValueType() != IOption.BOOLEAN) {
				return null;
			}
			// The Boolean is boxed so null can mean not found or not boolean, unlike the primitive
			// false.
			return Boolean.valueOf(option.getBooleanValue());
		} catch (BuildException e) {
			Platform.getLog(getClass()).error("Error getting value for option ID '" + option.getId() + "'", e);
		}

		return null;
	}
	
	/**
	 * Get the value of a string or enumerated option.
	 * 
	 * @param projectName - project name
	 * @param configurationName - build configuration name
	 * @param toolId - simple tool ID (e.g. "im.c.compiler")
	 * @param optionId - simple tool option ID (e.g. "im.printf")
	 * @return The option value or null if the option can't be found or is not a string or enumerated option.
	 */
	@WrapToScript
	public String getStringOptionValue(String projectName, String configurationName, String toolId, String optionId) {
		IProject project = getProject(projectName);
		if (project == null) {
			return null;
		}

		IConfiguration config = getConfiguration(project, configurationName);
		if (config == null) {
			return null;
		}

		if (toolId == null || "".equals(toolId)) {
			// Check tool chain options if tool ID is null or empty.
			return getStringValue(config.getToolChain().getOptionBySuperClassId(optionId));
		}
		else {
			// Find the option and its current value.
			for (ITool tool : config.getFilteredTools()) {
				if (hasParentSuperClass(tool, toolId)) {
					for (IOption option : tool.getOptions()) {
						if (option.getBaseId().equals(optionId)) {
							return getStringValue(option);
						}
					}
				}
			}
		}

		return null;
	}
	
	/**
	 * Get string option value associated with provided option.
	 * 
	 * @param option
	 * @return String option value.
	 */
	private String getStringValue(IOption option) {
		if (option == null) {
			return null;
		}

		try {
			// If string option, return the value directly as a string. If enumerated option, return
			// the option ID as a string that is specified in the MBS file model for the option.
			if (option.getBasicValueType() == IOption.STRING) {
				return option.getStringValue();
			}
			else if (option.getBasicValueType() == IOption.ENUMERATED) {
				return option.getSelectedEnum();
			}
		} catch (BuildException e) {
			Platform.getLog(getClass()).error("Error getting value for option ID '" + option.getId() + "'", e);
		}

		return null;
	}
	
	/**
	 * Get the value of a string list option.
	 * 
	 * @param projectName - project name
	 * @param configurationName - build configuration name
	 * @param toolId - simple tool ID (e.g. "im.c.compiler")
	 * @param optionId - simple tool option ID (e.g. "im.printf")
	 * @return The option value or an empty list if the option can't be found or is not a string list.
	 */
	@WrapToScript
	public List<String> getStringListOptionValue(String projectName, String configurationName, String toolId, String optionId) {
		IProject project = getProject(projectName);
		if (project == null) {
			return Collections.emptyList();
		}

		IConfiguration config = getConfiguration(project, configurationName);
		if (config == null) {
			return Collections.emptyList();
		}

		if (toolId == null || "".equals(toolId)) {
			// Check tool chain options if tool ID is null or empty.
			return getStringListValue(config.getToolChain().getOptionBySuperClassId(optionId));
		}
		else {
			// Find the option and its current value.
			for (ITool tool : config.getFilteredTools()) {
				if (hasParentSuperClass(tool, toolId)) {
					for (IOption option : tool.getOptions()) {
						if (option.getBaseId().equals(optionId)) {
							return getStringListValue(option);
						}
					}
				}
			}
		}

		return Collections.emptyList();
	}
	
	/**
	 * Get string (list) option value associated with provided option
	 * as a list.
	 * 
	 * @param option
	 * @return String (list) option value.
	 */
	private List<String> getStringListValue(IOption option) {
		if (option == null) {
			return Collections.emptyList();
		}

		try {
			if (option.getBasicValueType() == IOption.STRING_LIST) {
				// The returned list is fixed-size, backed by the array; callers can't add to or
				// remove from it.
				return Arrays.asList(option.getBasicStringListValue());
			}
		} catch (BuildException e) {
			Platform.getLog(getClass()).error("Error getting value for option ID '" + option.getId() + "'", e);
			return Collections.emptyList();
		}

		return Collections.emptyList();
	}
	
	/**
	 * Set the option value (boolean type).
	 * <p>
	 * <b>Note:</b> Must call {@link #saveBuildInfo(String)} to permanently save
	 * to disk.
	 * </p>
	 * 
	 * @param projectName - project name
	 * @param configurationName - build configuration name
	 * @param toolId - simple tool ID
	 * @param optionId - simple tool option ID
	 * @param optionValue - new value
	 * @return True if the value was set and false otherwise.
	 */
	@WrapToScript
	public boolean setOptionValue(String projectName, String configurationName, String toolId, String optionId, boolean optionValue) {
		IProject project = getProject(projectName);
		if (project == null) {
			return false;
		}

		IConfiguration config = getConfiguration(project, configurationName);
		if (config == null) {
			return false;
		}

		if (toolId == null || "".equals(toolId)) {
			// Check tool chain options if tool ID is null or empty.
			return setValue(config, config.getToolChain(), config.getToolChain().getOptionBySuperClassId(optionId), optionValue);
		}
		else {
			// Find the tool and set option value.
			for (ITool tool : config.getFilteredTools()) {
				if (hasParentSuperClass(tool, toolId)) {
					// Find the option and set its new value.
					for (IOption option : tool.getOptions()) {
						if (option.getBaseId().equals(optionId)) {
							return setValue(config, tool, option, optionValue);
						}
					}
				}
			}
		}

		return false;
	}
	
	/**
	 * Set the option value (boolean type).
	 * 
	 * @param configuration
	 * @param holder
	 * @param option
	 * @param optionValue
	 * @return True if value was set and false otherwise.
	 */
	private boolean setValue(IConfiguration configuration, IHoldsOptions holder, IOption option, boolean optionValue) {
		if (option == null) {
			return false;
		}

		try {
			if (option.getBasicValueType() != IOption.BOOLEAN) {
				return false;
			} 
			// The value type is checked before writing so that setOption is never called with a
			// boolean on a non-boolean option.
			ManagedBuildManager.setOption(configuration, holder, option, optionValue);
		} catch (BuildException e) {
			Platform.getLog(getClass()).error("Error setting value for option ID '" + option.getId() + "'", e);
			return false;
		}
		
		return true;
	}
	
	/**
	 * Set the option value (string or enumerated type).
	 * <p>
	 * <b>Note:</b> Must call {@link #saveBuildInfo(String)} to permanently save
	 * to disk.
	 * </p>
	 * 
	 * @param projectName - project name
	 * @param configurationName - build configuration name
	 * @param toolId - simple tool ID
	 * @param optionId - simple tool option ID
	 * @param optionValue - new value
	 * @return True if the value was set and false otherwise.
	 */
	@WrapToScript
	public boolean setOptionValue(String projectName, String configurationName, String toolId, String optionId, String optionValue) {
		IProject project = getProject(projectName);
		if (project == null) {
			return false;
		}

		IConfiguration config = getConfiguration(project, configurationName);
		if (config == null) {
			return false;
		}

		if (toolId == null || "".equals(toolId)) {
			// Check tool chain options if tool ID is null or empty.
			return setValue(config, config.getToolChain(), config.getToolChain().getOptionBySuperClassId(optionId), optionValue);
		}
		else {
			// Find the tool and set option value.
			for (ITool tool : config.getFilteredTools()) {
				if (hasParentSuperClass(tool, toolId)) {
					// Find the option and set its new value.
					for (IOption option : tool.getOptions()) {
						if (option.getBaseId().equals(optionId)) {
							return setValue(config, tool, option, optionValue);
						}
					}
				}
			}
		}

		return false;
	}
	
	/**
	 * Set the option value (string or enumerated type).
	 * 
	 * @param configuration
	 * @param holder
	 * @param option
	 * @param optionValue
	 * @return True if the value was set and false otherwise.
	 */
	private boolean setValue(IConfiguration configuration, IHoldsOptions holder, IOption option, String optionValue) {
		if (option == null) {
			return false;
		}

		try {
			// Enable the option and set string value as requested.
			if (option.getBasicValueType() == IOption.STRING) {
				ManagedBuildManager.setOption(configuration, holder, option, optionValue);
			} else if (option.getBasicValueType() == IOption.ENUMERATED) {
				// Stays false unless some applicable value matches, so an unknown enum value
				// writes nothing and the method returns false.
				boolean valueFound = false;
				// Check list of enumerated values as any of these could be specified in
				// the MBS file model for the enumerated option.
				for (String enumValue : option.getApplicableValues()) {
					// The enumerated ID is looked up from each applicable value so that all three
					// forms a script might pass can be compared against optionValue.
					String enumId = option.getEnumeratedId(enumValue);
					// A match on the displayed name, the command text or the enum ID is accepted
					// and the matched enum ID is stored. Only the first applicable value that
					// matches is checked, and the loop stops at it.
					if (enumValue.equals(optionValue)
							|| option.getEnumCommand(enumId).equals(optionValue)
							|| enumId.equals(optionValue)) {
						// Found the value specified in the UI or MBS file model which should be set
						ManagedBuildManager.setOption(configuration, holder, option, enumId);
						valueFound = true;
						break;
					}
				}
				if (!valueFound) {
					return false;
				}
			} else {
				// Any type other than string or enumerated (boolean, list or a special list kind)
				// is refused here, so this overload never writes a value of the wrong type.
				return false;
			}
		} catch (BuildException e) {
			Platform.getLog(getClass()).error("Error setting value for option ID '" + option.getId() + "'", e);
			return false;
		}

		return true;
	}
	
	/**
	 * Set the option value (string list type).
	 * <p>
	 * <b>Note:</b> Must call {@link #saveBuildInfo(String)} to permanently save
	 * to disk.
	 * </p>
	 * 
	 * @param projectName - project name
	 * @param configurationName - build configuration name
	 * @param toolId - simple tool ID
	 * @param optionId - simple tool option ID
	 * @param optionValue - new value
	 * @return True if the value was set and false otherwise.
	 */
	@WrapToScript
	public boolean setOptionValue(String projectName, String configurationName, String toolId, String optionId, List<String> optionValue) {
		IProject project = getProject(projectName);
		if (project == null) {
			return false;
		}

		IConfiguration config = getConfiguration(project, configurationName);
		if (config == null) {
			return false;
		}

		if (toolId == null || "".equals(toolId)) {
			// Check tool chain options if tool ID is null or empty.
			return setValue(config, config.getToolChain(), config.getToolChain().getOptionBySuperClassId(optionId), optionValue);
		}
		else {
			// Find the tool and set option value.
			for (ITool tool : config.getFilteredTools()) {
				if (hasParentSuperClass(tool, toolId)) {
					// Find the option and set its new value.
					for (IOption option : tool.getOptions()) {
						if (option.getBaseId().equals(optionId)) {
							return setValue(config, tool, option, optionValue);
						}
					}
				}
			}
		}

		return false;
	}
	
	/**
	 * Set the option value (string list type).
	 * 
	 * @param configuration
	 * @param holder
	 * @param option
	 * @param optionValue 
	 * @return True if the value was set and false otherwise.
	 */
	private boolean setValue(IConfiguration configuration, IHoldsOptions holder, IOption option, List<String> optionValue) {
		if (option == null) {
			return false;
		}

		try {
			if (option.getBasicValueType() != IOption.STRING_LIST) {
				return false;
			} 

			// Enable the option and set string list as requested.
			ManagedBuildManager.setOption(configuration, holder, option, optionValue.toArray(new String[0]));
		} catch (BuildException e) {
			Platform.getLog(getClass()).error("Error setting value for option ID '" + option.getId() + "'", e);
			return false;
		}
		
		return true;
	}

	/**
	 * Call to permanently save the specified changes to disk.
	 * 
	 * @param projectName - project name
	 * @return True if build info has been saved and false otherwise.
	 */
	@WrapToScript
	public boolean saveBuildInfo(String projectName) {
		IProject project = getProject(projectName);
		if (project == null) {
			return false;
		}

		// Saves the build info for the whole project, so changes made through any configuration of
		// it are written together.
		return ManagedBuildManager.saveBuildInfo(project, true);
	}
	
	/**
	 * Get the named project if it can be found.
	 * 
	 * @param projectName - project name
	 * @return The project or null if it can't be found.
	 */
	private IProject getProject(String projectName) {
		// getProject returns a handle even for a name that has no project, so exists() is what
		// decides whether null is returned.
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
		if (project != null && project.exists()) return project;
		
		return null;
	}
	
	/**
	 * Get the named configuration being edited if it can be found.
	 * 
	 * @param project
	 * @param configurationName - configuration name
	 * @return The configuration being edited or null if it can't be found.
	 */
	private IConfiguration getConfiguration(IProject project, String configurationName) {

		// A project without managed build info, for example one not using managed build, yields
		// null, and every public method then reports failure.
		IManagedBuildInfo build = ManagedBuildManager.getBuildInfo(project);
		if (build == null) {
			return null;
		}

		for (IConfiguration config : build.getManagedProject().getConfigurations()) {
			// Configurations are matched by display name, exact and case-sensitive; if names
			// repeat, the first is taken. A null name never matches.
			if (config.getName().equals(configurationName)) {
				return config;
			}
		}

		return null;
	}
	
	/**
	 * Check if the provided tool or any of its parents has the provided class ID.
	 * 
	 * @param tool
	 * @param superClassId - class ID to find in hierarchy
	 * @return True if class ID was found as an ancestor and false otherwise.
	 */
	private boolean hasParentSuperClass(ITool tool, String superClassId) {
		// Walks up from the tool through each superclass, so a toolId names a whole family: a
		// derived tool in the configuration matches when its own ID or any ancestor ID equals
		// superClassId. A null superClassId never matches because equals is called on the tool ID.
		while (tool != null) {
			if (tool.getId().equals(superClassId)) {
				return true;
			}
			// Stops when the top of the hierarchy returns null; a loop in the superclass chain
			// would never end.
			tool = tool.getSuperClass();
		}
		return false;
	}
	
	/**
	 * Find the first occurrence of the specified option value type in the
	 * tool provided.
	 * 
	 * @param tool
	 * @param valueType - see {@link IOption} for the possible values
	 * @return First option with the value type provided or null if it can't be found.
	 */
	private IOption getOptionByValueType(ITool tool, int valueType) {
		IOption result = null;

		// Options are taken in the order the tool returns them, and only the first one of the
		// given type is used, so a tool with two options of the same kind only ever has the first
		// one changed.
		for (IOption option : tool.getOptions()) {
			try {
				// getValueType, not getBasicValueType, is compared because the special list kinds
				// (objects, symbols, include paths, libraries, library paths) are told apart only
				// by their full value type.
				if (option.getValueType() == valueType) {
					result = option;
					break;
				}
			} catch (BuildException e) {
				// A failing option is logged and skipped so that a later option of the right type
				// can still be found.
				Platform.getLog(getClass()).error("Error getting value type for option ID '" + option.getId() + "'", e);
			}
		}

		return result;
	}

	/**
	 * Add an object file (*.o intermediate files).
	 * <p>
	 * <b>Note:</b> Must call {@link #saveBuildInfo(String)} to permanently save
	 * to disk.
	 * </p>
	 * 
	 * @param projectName - project name
	 * @param configurationName - build configuration name
	 * @param objectFile The full name of the object to add (*.o).
	 * @return True if the object was added to at least one tool and false otherwise.
	 */
	@WrapToScript
	public boolean addObjectFile(String projectName, String configurationName, String objectFile)
	{	
		IProject project = getProject(projectName);
		if (project == null) {
			return false;
		}

		IConfiguration config = getConfiguration(project, configurationName);
		if (config == null) {
			return false;
		}
		
		boolean modified = false;

		// Add object file to tools containing the user objects option.
		for (ITool tool : config.getFilteredTools()) {
			IOption userObjectOption = getOptionByValueType(tool, IOption.OBJECTS);
			if (userObjectOption != null) {
				try {
					// Use list instead for adding new items and converting back to array.
					List<String> userObjectsList = new ArrayList<String>(Arrays.asList(userObjectOption.getUserObjects()));
					// The check keeps each entry present once; adding a value already there
					// changes nothing for that tool and does not set modified.
					if (!userObjectsList.contains(objectFile)) {
						userObjectsList.add(objectFile);
						// The option is written back as a whole array; with a tool that is a
						// read-only inherited object, setOption may yield a new option, which is
						// why the tool and configuration are passed along.
						ManagedBuildManager.setOption(config, tool, userObjectOption, userObjectsList.toArray(new String[0]));
						modified = true;
					}
				} catch (BuildException e) {
					// A failure on one tool is logged and the loop goes on, so others can still be
					// changed and the result reflects only the successful ones.
					Platform.getLog(getClass()).error("Error getting user objects for option ID '" + userObjectOption.getId() + "'", e);
				}
			}
		}
		return modified;
	}
	
	/**
	 * Remove a previously added object file (*.o intermediate files).
	 * <p>
	 * <b>Note:</b> Must call {@link #saveBuildInfo(String)} to permanently save
	 * to disk.
	 * </p>
	 * 
	 * @param projectName - project name
	 * @param configurationName - build configuration name
	 * @param objectFile The full name of the object to remove (*.o).
	 * @return True if the object was removed from at least one tool and false otherwise.
	 */
	@WrapToScript
	public boolean removeObjectFile(String projectName, String configurationName, String objectFile)
	{	
		IProject project = getProject(projectName);
		if (project == null) {
			return false;
		}

		IConfiguration config = getConfiguration(project, configurationName);
		if (config == null) {
			return false;
		}
		
		boolean modified = false;

		// Remove object file from tools containing the user objects option.
		for (ITool tool : config.getFilteredTools()) {
			IOption userObjectOption = getOptionByValueType(tool, IOption.OBJECTS);
			if (userObjectOption != null) {
				try {
					// Use list instead for removing items and converting back to array.
					List<String> userObjectsList = new ArrayList<String>(Arrays.asList(userObjectOption.getUserObjects()));
					if (userObjectsList.contains(objectFile)) {
						// List.remove(Object) drops only the first equal entry, so if the stored
						// list already held duplicates, later copies remain.
						userObjectsList.remove(objectFile);
						ManagedBuildManager.setOption(config, tool, userObjectOption, userObjectsList.toArray(new String[0]));
						modified = true;
					}
				} catch (BuildException e) {
					Platform.getLog(getClass()).error("Error getting user objects for option ID '" + userObjectOption.getId() + "'", e);
				}
			}
		}
		return modified;
	}
	
	/**
	 * Add a preprocessor symbol.
	 * <p>
	 * <b>Note:</b> Must call {@link #saveBuildInfo(String)} to permanently save
	 * to disk.
	 * </p>
	 * 
	 * @param projectName - project name
	 * @param configurationName - build configuration name
	 * @param preProcessorSymbol The symbol to add (e.g. A_SYMBOL).
	 * @return True if the symbol was added to at least one tool and false otherwise. 
	 */
	@WrapToScript
	public boolean addPreProcessorSymbol(String projectName, String configurationName, String preProcessorSymbol)
	{
		IProject project = getProject(projectName);
		if (project == null) {
			return false;
		}

		IConfiguration config = getConfiguration(project, configurationName);
		if (config == null) {
			return false;
		}
		
		boolean modified = false;

		// Add preprocessor symbol to tools containing the symbol list option
		// and an include path option (i.e. compilers).
		for (ITool tool : config.getFilteredTools()) {
			IOption symbolsOption = getOptionByValueType(tool, IOption.PREPROCESSOR_SYMBOLS);
			// Requiring an include path option as well restricts symbols to tools that also take
			// include paths, so a tool with a symbol list but no include paths is left alone.
			if (symbolsOption != null && getOptionByValueType(tool, IOption.INCLUDE_PATH) != null) {
				try {
					// Use list instead for adding new items and converting back to array.
					List<String> symbolList = new ArrayList<String>(Arrays.asList(symbolsOption.getDefinedSymbols()));
					if (!symbolList.contains(preProcessorSymbol)) {
						symbolList.add(preProcessorSymbol);
						ManagedBuildManager.setOption(config, tool, symbolsOption, symbolList.toArray(new String[0]));
						modified = true;
					}
				} catch (BuildException e) {
					Platform.getLog(getClass()).error("Error getting pre-processor symbols for option ID '" + symbolsOption.getId() + "'", e);
				}
			}
		}
		return modified;
	}
	
	/**
	 * Remove a preprocessor symbol.
	 * <p>
	 * <b>Note:</b> Must call {@link #saveBuildInfo(String)} to permanently save
	 * to disk.
	 * </p>
	 * 
	 * @param projectName - project name
	 * @param configurationName - build configuration name
	 * @param preProcessorSymbol The symbol to remove (e.g. A_SYMBOL).
	 * @return True if the symbol was removed from at least one tool and false otherwise.
	 */
	@WrapToScript
	public boolean removePreProcessorSymbol(String projectName, String configurationName, String preProcessorSymbol)
	{
		IProject project = getProject(projectName);
		if (project == null) {
			return false;
		}

		IConfiguration config = getConfiguration(project, configurationName);
		if (config == null) {
			return false;
		}
		
		boolean modified = false;

		// Remove preprocessor symbol from tools containing the symbol list option
		// and an include path option (i.e. compilers).
		for (ITool tool : config.getFilteredTools()) {
			IOption symbolsOption = getOptionByValueType(tool, IOption.PREPROCESSOR_SYMBOLS);
			if (symbolsOption != null && getOptionByValueType(tool, IOption.INCLUDE_PATH) != null) {
				try {
					// Use list instead for removing items and converting back to array.
					List<String> symbolList = new ArrayList<String>(Arrays.asList(symbolsOption.getDefinedSymbols()));
					if (symbolList.contains(preProcessorSymbol)) {
						symbolList.remove(preProcessorSymbol);
						ManagedBuildManager.setOption(config, tool, symbolsOption, symbolList.toArray(new String[0]));
						modified = true;
					}
				} catch (BuildException e) {
					Platform.getLog(getClass()).error("Error getting pre-processor symbols for option ID '" + symbolsOption.getId() + "'", e);
				}
			}
		}
		return modified;
	}
	
	/**
	 * Add an include path.
	 * <p>
	 * <b>Note:</b> Must call {@link #saveBuildInfo(String)} to permanently save
	 * to disk.
	 * </p>
	 * 
	 * @param projectName - project name
	 * @param configurationName - build configuration name
	 * @param includePath The path to the header file(s) to add (e.g. /a/b/mydir/inc).
	 * @return True if the include path was added to at least one tool and false otherwise. 
	 */
	@WrapToScript
	public boolean addIncludePath(String projectName, String configurationName, String includePath)
	{
		IProject project = getProject(projectName);
		if (project == null) {
			return false;
		}

		IConfiguration config = getConfiguration(project, configurationName);
		if (config == null) {
			return false;
		}
		
		boolean modified = false;

		// Add include path to tools containing the include path option.
		for (ITool tool : config.getFilteredTools()) {
			IOption includeOption = getOptionByValueType(tool, IOption.INCLUDE_PATH);
			if (includeOption != null) {
				try {
					// Use list instead for adding new items and converting back to array.
					List<String> includePathsList = new ArrayList<String>(Arrays.asList(includeOption.getIncludePaths()));
					if (!includePathsList.contains(includePath)) {
						includePathsList.add(includePath);
						ManagedBuildManager.setOption(config, tool, includeOption, includePathsList.toArray(new String[0]));
						modified = true;
					}
				} catch (BuildException e) {
					Platform.getLog(getClass()).error("Error getting include path for option ID '" + includeOption.getId() + "'", e);
				}
			}
		}
		return modified;
	}
	
	/**
	 * Remove a previously added include path.
	 * <p>
	 * <b>Note:</b> Must call {@link #saveBuildInfo(String)} to permanently save
	 * to disk.
	 * </p>
	 * 
	 * @param projectName - project name
	 * @param configurationName - build configuration name
	 * @param includePath The path to the header file(s) to remove (e.g. /a/b/mydir/inc).
	 * @return True if the include path was removed from at least one tool and false otherwise.
	 */
	@WrapToScript
	public boolean removeIncludePath(String projectName, String configurationName, String includePath)
	{
		IProject project = getProject(projectName);
		if (project == null) {
			return false;
		}

		IConfiguration config = getConfiguration(project, configurationName);
		if (config == null) {
			return false;
		}
		
		boolean modified = false;

		// Remove include path from tools containing the include path option.
		for (ITool tool : config.getFilteredTools()) {
			IOption includeOption = getOptionByValueType(tool, IOption.INCLUDE_PATH);
			if (includeOption != null) {
				try {
					// Use list instead for removing items and converting back to array.
					List<String> includePathsList = new ArrayList<String>(Arrays.asList(includeOption.getIncludePaths()));
					if (includePathsList.contains(includePath)) {
						includePathsList.remove(includePath);
						ManagedBuildManager.setOption(config, tool, includeOption, includePathsList.toArray(new String[0]));
						modified = true;
					}
				} catch (BuildException e) {
					Platform.getLog(getClass()).error("Error getting include path for option ID '" + includeOption.getId() + "'", e);
				}
			}
		}
		return modified;
	}
	
	/**
	 * Add a library file.
	 * <p>
	 * <b>Note:</b> Must call {@link #saveBuildInfo(String)} to permanently save
	 * to disk.
	 * </p>
	 * 
	 * @param projectName - project name
	 * @param configurationName - build configuration name
	 * @param libraryFile The name of the library file to add (e.g. printf).
	 * @return True if the library file was added to at least one tool and false otherwise. 
	 */
	@WrapToScript
	public boolean addLibraryFile(String projectName, String configurationName, String libraryFile)
	{
		IProject project = getProject(projectName);
		if (project == null) {
			return false;
		}

		IConfiguration config = getConfiguration(project, configurationName);
		if (config == null) {
			return false;
		}
		
		boolean modified = false;

		// Add library file to tools containing the library file option.
		for (ITool tool : config.getFilteredTools()) {
			IOption libFileOption = getOptionByValueType(tool, IOption.LIBRARIES);
			if (libFileOption != null) {
				try {
					// Use list instead for adding new items and converting back to array.
					List<String> libFileList = new ArrayList<String>(Arrays.asList(libFileOption.getLibraries()));
					if (!libFileList.contains(libraryFile)) {
						libFileList.add(libraryFile);
						ManagedBuildManager.setOption(config, tool, libFileOption, libFileList.toArray(new String[0]));
						modified = true;
					}
				} catch (BuildException e) {
					Platform.getLog(getClass()).error("Error getting library file for option ID '" + libFileOption.getId() + "'", e);
				}
			}
		}
		return modified;
	}
	
	/**
	 * Remove a previously added library file.
	 * <p>
	 * <b>Note:</b> Must call {@link #saveBuildInfo(String)} to permanently save
	 * to disk.
	 * </p>
	 * 
	 * @param projectName - project name
	 * @param configurationName - build configuration name
	 * @param libraryFile The name of the library file to remove (e.g. printf).
	 * @return True if the library file was removed from at least one tool and false otherwise.
	 */
	@WrapToScript
	public boolean removeLibraryFile(String projectName, String configurationName, String libraryFile)
	{
		IProject project = getProject(projectName);
		if (project == null) {
			return false;
		}

		IConfiguration config = getConfiguration(project, configurationName);
		if (config == null) {
			return false;
		}
		
		boolean modified = false;

		// Remove library file from tools containing the library file option.
		for (ITool tool : config.getFilteredTools()) {
			IOption libFileOption = getOptionByValueType(tool, IOption.LIBRARIES);
			if (libFileOption != null) {
				try {
					// Use list instead for removing items and converting back to array.
					List<String> libFileList = new ArrayList<String>(Arrays.asList(libFileOption.getLibraries()));
					if (libFileList.contains(libraryFile)) {
						libFileList.remove(libraryFile);
						ManagedBuildManager.setOption(config, tool, libFileOption, libFileList.toArray(new String[0]));
						modified = true;
					}
				} catch (BuildException e) {
					Platform.getLog(getClass()).error("Error getting library file for option ID '" + libFileOption.getId() + "'", e);
				}
			}
		}
		return modified;
	}
	
	/**
	 * Add a library file search path.
	 * <p>
	 * <b>Note:</b> Must call {@link #saveBuildInfo(String)} to permanently save
	 * to disk.
	 * </p>
	 * 
	 * @param projectName - project name
	 * @param configurationName - build configuration name
	 * @param libraryPath The library search path to add (e.g. /a/b/c/lib).
	 * @return True if the library path was added to at least one tool and false otherwise. 
	 */
	@WrapToScript
	public boolean addLibraryPath(String projectName, String configurationName, String libraryPath)
	{
		IProject project = getProject(projectName);
		if (project == null) {
			return false;
		}

		IConfiguration config = getConfiguration(project, configurationName);
		if (config == null) {
			return false;
		}
		
		boolean modified = false;

		// Add library path to tools containing the library path option.
		for (ITool tool : config.getFilteredTools()) {
			IOption libPathOption = getOptionByValueType(tool, IOption.LIBRARY_PATHS);
			if (libPathOption != null) {
				try {
					// Use list instead for adding new items and converting back to array.
					List<String> libPathsList = new ArrayList<String>(Arrays.asList(libPathOption.getLibraryPaths()));
					if (!libPathsList.contains(libraryPath)) {
						libPathsList.add(libraryPath);
						ManagedBuildManager.setOption(config, tool, libPathOption, libPathsList.toArray(new String[0]));
						modified = true;
					}
				} catch (BuildException e) {
					Platform.getLog(getClass()).error("Error getting library path for option ID '" + libPathOption.getId() + "'", e);
				}
			}
		}
		return modified;
	}
	
	/**
	 * Remove a previously added library file search path.
	 * <p>
	 * <b>Note:</b> Must call {@link #saveBuildInfo(String)} to permanently save
	 * to disk.
	 * </p>
	 * 
	 * @param projectName - project name
	 * @param configurationName - build configuration name
	 * @param libraryPath The library search path to remove (e.g. /a/b/c/lib).
	 * @return True if the library path was removed from at least one tool and false otherwise. 
	 */
	@WrapToScript
	public boolean removeLibraryPath(String projectName, String configurationName, String libraryPath)
	{
		IProject project = getProject(projectName);
		if (project == null) {
			return false;
		}

		IConfiguration config = getConfiguration(project, configurationName);
		if (config == null) {
			return false;
		}
		
		boolean modified = false;

		// Remove library path from tools containing the library path option.
		for (ITool tool : config.getFilteredTools()) {
			IOption libPathOption = getOptionByValueType(tool, IOption.LIBRARY_PATHS);
			if (libPathOption != null) {
				try {
					// Use list instead for removing items and converting back to array.
					List<String> libPathsList = new ArrayList<String>(Arrays.asList(libPathOption.getLibraryPaths()));
					if (libPathsList.contains(libraryPath)) {
						libPathsList.remove(libraryPath);
						ManagedBuildManager.setOption(config, tool, libPathOption, libPathsList.toArray(new String[0]));
						modified = true;
					}
				} catch (BuildException e) {
					Platform.getLog(getClass()).error("Error getting library path for option ID '" + libPathOption.getId() + "'", e);
				}
			}
		}
		return modified;
	}

}
