package com.velrator.cdt.ddsc.internal.projectwizardexternalfsp.model.interfaces;

import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;

import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IProject;

/**
 * Defines the additional properties inside the {@link IDdscDataModel} for library projects.
 *
 */
public interface IDdscAppForLibDataModel extends IDdscDataModel {

	/**
	 * Enumerated values for the type of existing library to be referred to by this project.
	 *
	 * The choices are to select another existing project in the workspace, an external library file or none.
	 *
	 */
	public enum ExistingLibraryType {
		/**
		 * EXISTING_PROJECT is the only type for which an IProject can be held; for
		 * EXISTING_LIB_ONLY and NONE the getter for the library resource may return null. NONE
		 * means no library is referred to, and it is also what the getter reports when nothing has
		 * been selected yet, so callers should not treat a null type as the only "unset" state.
		 */
		EXISTING_PROJECT, EXISTING_LIB_ONLY, NONE
	};

	/**
	 * Returns the existing library type.
	 *
	 * @return The type (either an existing project or file) or {@link ExistingLibraryType#NONE} if no library has been
	 *         selected for use.
	 */
	ExistingLibraryType getExistingLibraryType();

	/**
	 * Sets the type of library to be used.
	 *
	 * This affects how the library is referred to by this project.
	 *
	 * @param libType
	 *            The library type or {@code null}
	 */
	void setExistingLibraryType(ExistingLibraryType libType);

	/**
	 * Returns the name of the selected library file or project.
	 * @return The name of the library or {@code null} if no library has yet been selected for use.
	 */
	String getExistingLibraryName();

	/**
	 * Sets the name of the selected library file or project.
	 *
	 * @param libName
	 *            The name of the library or {@code null} if there is no library yet selected for use.
	 */
	void setExistingLibraryName(String libName);

	/**
	 * Gets the {@link IProject} held by the existing library.
	 *
	 * @return The {@code IProject} that has been selected or {@code null} if none selected or if the type of
	 *         existing library does not have an IProject.
	 */
	IProject getExistingLibraryResource();

	/**
	 * Sets the {@link IProject} representing the existing library.
	 *
	 * @param existingLibraryResource
	 *            The IProject or {@code null}
	 */
	void setExistingLibraryResource(IProject existingLibraryResource);

	/**
	 * The name of the linker script to be associated with the library
	 *
	 * @return The name of the script or {@code null} if none assigned
	 */
	String getLibraryLinkerScript();

	/**
	 * Sets the name of the linker script to be associated with the library.
	 *
	 * @param libraryLinkerScript
	 *            The script to associate or {@code null}
	 */
	void setLibraryLinkerScript(String libraryLinkerScript);

	/**
	 * Returns the fully qualified paths to the linker scripts to be associated with the library.
	 *
	 * @return The actual paths to the files or an empty {@link List} (not a {@code null}) if no scripts are available.
	 */
	List<String> getLibraryLinkerScripts();

	/**
	 * Sets the names of the available linker script files for the library
	 *
	 * @param linkerScriptsToUse
	 *            The full path the files or {@code null}
	 */
	void setLibraryLinkerScripts(List<String> linkerScriptsToUse);

	/**
	 * Returns the list of valid build configurations available for the application to select from.
	 *
	 * @return The {@link Set} of names representing build configurations defined for this project or an empty (not {@code null}) if none
	 * are available.
	 */
	Set<String> getConfigurations();

	/**
	 * Sets the list of valid build configurations that can be named by the user.
	 *
	 * @param configData
	 *            A {@link List} of valid build configurations.
	 * @see #getConfigurations()
	 */
	void setConfigurations(List<String> configData);

	/**
	 * Get the {@link IncludePath} list of library specific include paths for a configuration.
	 *
	 * @param configuration
	 *            The name of the configuration for which the include paths will be used.
	 *
	 * @return The {@link List} of paths. If no paths are defined then an empty (not {@code null}) {@link List} is returned.
	 */
	List<IncludePath> getConfigurationIncludePaths(String configuration);

	/**
	 * Sets an explicit list of include paths for the named build configuration.
	 *
	 * @param configuration
	 *            The build configuration for which the list of paths will be used
	 * @param includePaths
	 *            The {@link List} of paths to apply.
	 */
	void setConfigurationIncludePaths(String configuration, List<IncludePath> includePaths);

	/**
	 * Returns the device family context object representing the operating parameters for the project.
	 * @return The selected device family context, or null if not set.
	 */
	IDeviceFamilyContext getDeviceFamilyContext();

}
