package com.velrator.cdt.ddsc.toolchain.settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IResourceInfo;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IBuildConfiguration;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;

/**
 * Every mutator walks all filtered tools of the matching managed configuration and edits the first
 * option of the relevant value type in each one. It reports true if any tool changed, and the
 * settings are written through ManagedBuildManager.setOption on the root folder info.
 */
public abstract class AbstractDdscManagedBuildToolchainSettings extends AbstractDdscToolchainSettings {

	private static final String EQUALS = "="; //$NON-NLS-1$

	@Override
	public boolean appendLibraryPath(IBuildConfiguration buildConfig, IPath libraryPath) throws DdscToolchainSettingsException {
		// Append the library path without moving an existing entry.
		return addLibraryPath(buildConfig, libraryPath, true, false);
	}

	@Override
	public boolean removeLibraryPath(IBuildConfiguration buildConfig, IPath libraryPath) throws DdscToolchainSettingsException {
		boolean modified = false;

		// This call throws rather than returning null when the project is not managed or the
		// configuration name has no match.
		IConfiguration config = getConfiguration2(buildConfig);
		for (ITool tool : config.getFilteredTools()) {
			// Library paths option (value type 9).
			IOption option = getOptionByValueType2(tool, IOption.LIBRARY_PATHS);
			if (option != null) {
				try {
					String[] paths = option.getBasicStringListValue();
					List<String> pathsList = new ArrayList<>(Arrays.asList(paths));

					String path = getPathString(libraryPath);
					if (pathsList.contains(path)) {
						// List.remove drops only the first occurrence, so any duplicate copies of
						// the path are left in the option.
						pathsList.remove(path);
						IOption result = ManagedBuildManager.setOption(config.getRootFolderInfo(), tool, option,
								pathsList.toArray(new String[pathsList.size()]));
						checkNotNull2(result, "Error removing library path '" + libraryPath + //$NON-NLS-1$
								"' for build configuration '" + buildConfig + "'"); //$NON-NLS-1$ //$NON-NLS-2$
						modified = true;
					}
				} catch (BuildException e) {
					throw new DdscToolchainSettingsException(new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.toolchain", "Error getting library paths for option ID '" + option.getId() + "'", e)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}
			}
		}

		return modified;
	}

	@Override
	public boolean appendIncludePath(IBuildConfiguration buildConfig, IPath includePath) throws DdscToolchainSettingsException {
		boolean modified = false;

		IConfiguration config = getConfiguration2(buildConfig);
		for (ITool tool : config.getFilteredTools()) {
			// Include paths option (value type 4).
			IOption option = getOptionByValueType2(tool, IOption.INCLUDE_PATH);
			if (option != null) {
				try {
					String[] paths = option.getIncludePaths();
					List<String> pathsList = new ArrayList<>(Arrays.asList(paths));

					String path = getPathString(includePath);
					// The comparison is on the quoted string. A stored path with no quotes
					// therefore does not count as present, and the quoted form is added alongside
					// it.
					if (!pathsList.contains(path)) {
						pathsList.add(path); // Always append.
						IOption result = ManagedBuildManager.setOption(config.getRootFolderInfo(), tool, option,
								pathsList.toArray(new String[pathsList.size()]));
						checkNotNull2(result, "Error appending include path '" + includePath + //$NON-NLS-1$
								"' for build configuration '" + buildConfig + "'"); //$NON-NLS-1$ //$NON-NLS-2$
						modified = true;
					}
				} catch (BuildException e) {
					throw new DdscToolchainSettingsException(new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.toolchain", "Error getting include paths for option ID '" + option.getId() + "'", e)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}
			}
		}

		return modified;
	}

	@Override
	public boolean removeIncludePath(IBuildConfiguration buildConfig, IPath includePath) throws DdscToolchainSettingsException {
		boolean modified = false;

		IConfiguration config = getConfiguration2(buildConfig);
		for (ITool tool : config.getFilteredTools()) {
			// Include paths option (value type 4).
			IOption option = getOptionByValueType2(tool, IOption.INCLUDE_PATH);
			if (option != null) {
				try {
					String[] paths = option.getIncludePaths();
					List<String> pathsList = new ArrayList<>(Arrays.asList(paths));

					String path = getPathString(includePath);
					if (pathsList.contains(path)) {
						pathsList.remove(path);
						IOption result = ManagedBuildManager.setOption(config.getRootFolderInfo(), tool, option,
								pathsList.toArray(new String[pathsList.size()]));
						checkNotNull2(result, "Error removing include path '" + includePath + //$NON-NLS-1$
								"' for build configuration '" + buildConfig + "'"); //$NON-NLS-1$ //$NON-NLS-2$
						modified = true;
					}
				} catch (BuildException e) {
					throw new DdscToolchainSettingsException(new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.toolchain", "Error getting include paths for option ID '" + option.getId() + "'", e)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}
			}
		}

		return modified;
	}

	@Override
	public boolean addCommandLinePrefix(IBuildConfiguration buildConfig, String commandLinePrefix) throws DdscToolchainSettingsException {
		boolean modified = false;

		IConfiguration config = getConfiguration2(buildConfig);
		// We only add a command line prefix to compiler tools; those that contain an include path option.
		for (ITool tool : config.getFilteredTools()) {
			String pattern = tool.getCommandLinePattern();
			if (getOptionByValueType2(tool, IOption.INCLUDE_PATH) != null
					&& (pattern == null || !pattern.startsWith(commandLinePrefix))) {
				tool.setCommandLinePattern(commandLinePrefix + pattern);
				modified = true;
			}
		}

		return modified;
	}

	@Override
	public boolean addLibraryFile(IBuildConfiguration buildConfig, String libraryFile, boolean wholeArchive) throws DdscToolchainSettingsException {
		// This rejection happens before any configuration lookup, so nothing has been changed when
		// it throws.
		if (wholeArchive) {
			// A 'whole-archive' library is not handled by this version of the method.
			throw unsupported("com.velrator.cdt.ddsc.toolchain"); //$NON-NLS-1$
		}
		boolean modified = false;

		IConfiguration config = getConfiguration2(buildConfig);
		for (ITool tool : config.getFilteredTools()) {
			// Libraries option (value type 6).
			IOption option = getOptionByValueType2(tool, IOption.LIBRARIES);
			if (option != null) {
				try {
					String[] libraries = option.getLibraries();
					List<String> pathsList = new ArrayList<>(Arrays.asList(libraries));

					// The library name is normalized through the hook before the duplicate check.
					// Subclasses that override getLibraryName therefore control both the check and
					// the stored form.
					String libraryName = getLibraryName(libraryFile);
					if (!pathsList.contains(libraryName)) {
						pathsList.add(libraryName);
						// Write the new value back into the configuration.
						IOption result = ManagedBuildManager.setOption(config.getRootFolderInfo(), tool, option,
								pathsList.toArray(new String[pathsList.size()]));
						checkNotNull2(result, "Error adding library file '" + libraryFile + //$NON-NLS-1$
								"' for build configuration '" + buildConfig + "'"); //$NON-NLS-1$ //$NON-NLS-2$
						modified = true;
					}
				} catch (BuildException e) {
					throw new DdscToolchainSettingsException(new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.toolchain", "Error getting libraries for option ID '" + option.getId() + "'", e)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}
			}
		}

		return modified;
	}

	@Override
	public boolean removeLibrary2(IBuildConfiguration buildConfig, String library) throws DdscToolchainSettingsException {
		boolean modified = false;

		IConfiguration config = getConfiguration2(buildConfig);
		for (ITool tool : config.getFilteredTools()) {
			// Libraries option (value type 6).
			IOption option = getOptionByValueType2(tool, IOption.LIBRARIES);
			if (option != null) {
				try {
					String[] libraries = option.getLibraries();
					List<String> pathsList = new ArrayList<>(Arrays.asList(libraries));

					String libraryName = getLibraryName(library);
					if (pathsList.contains(libraryName)) {
						pathsList.remove(libraryName);
						IOption result = ManagedBuildManager.setOption(config.getRootFolderInfo(), tool, option,
								pathsList.toArray(new String[pathsList.size()]));
						checkNotNull2(result, "Error removing library '" + library + //$NON-NLS-1$
								"' for build configuration '" + buildConfig + "'"); //$NON-NLS-1$ //$NON-NLS-2$
						modified = true;
					}
				} catch (BuildException e) {
					throw new DdscToolchainSettingsException(new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.toolchain", "Error getting libraries for option ID '" + option.getId() + "'", e)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}
			}
		}

		return modified;
	}

	@Override
	public boolean addObjectFile(IBuildConfiguration buildConfig, String objectFile) throws DdscToolchainSettingsException {
		boolean modified = false;

		IConfiguration config = getConfiguration2(buildConfig);
		for (ITool tool : config.getFilteredTools()) {
			// User objects option (value type 7).
			IOption option = getOptionByValueType2(tool, IOption.OBJECTS);
			if (option != null) {
				try {
					// Object files are stored and compared exactly as given, with no quoting,
					// unlike library and include paths.
					List<String> objects = new ArrayList<>(Arrays.asList(option.getUserObjects()));
					if (!objects.contains(objectFile)) {
						objects.add(objectFile);
						// Write the new value back into the configuration.
						IOption result = ManagedBuildManager.setOption(config.getRootFolderInfo(), tool, option,
								objects.toArray(new String[0]));
						checkNotNull2(result, "Error adding object file '" + objectFile + //$NON-NLS-1$
								"' for build configuration '" + buildConfig + "'"); //$NON-NLS-1$ //$NON-NLS-2$
						modified = true;
					}
				} catch (BuildException e) {
					throw new DdscToolchainSettingsException(new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.toolchain", "Error getting user objects for option ID '" + option.getId() + "'", e)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}
			}
		}

		return modified;
	}

	@Override
	public boolean removeObjectFile(IBuildConfiguration buildConfig, String objectFile) throws DdscToolchainSettingsException {
		boolean modified = false;

		IConfiguration config = getConfiguration2(buildConfig);
		for (ITool tool : config.getFilteredTools()) {
			// User objects option (value type 7).
			IOption option = getOptionByValueType2(tool, IOption.OBJECTS);
			if (option != null) {
				try {
					List<String> objects = new ArrayList<>(Arrays.asList(option.getUserObjects()));
					// removeAll removes every duplicate of the object file, whereas the path and
					// library removals drop only the first occurrence.
					if (objects.removeAll(Collections.singleton(objectFile))) {
						// Write the new value back into the configuration.
						IOption result = ManagedBuildManager.setOption(config.getRootFolderInfo(), tool, option,
								objects.toArray(new String[0]));
						checkNotNull2(result, "Error removing object file '" + objectFile + //$NON-NLS-1$
								"' for build configuration '" + buildConfig + "'"); //$NON-NLS-1$ //$NON-NLS-2$
						modified = true;
					}
				} catch (BuildException e) {
					throw new DdscToolchainSettingsException(new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.toolchain", "Error getting user objects for option ID '" + option.getId() + "'", e)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}
			}
		}

		return modified;
	}

	/**
	 * Hook for toolchain implementations to check for special rules for <code>value</code> before it is added to
	 * <code>option</code> in {@link #addDefinedSymbol(IBuildConfiguration, String)}.
	 * 
	 * @param option The <code>IOption</code> to use.
	 * @param value The <code>definedSymbol</code> argument of {@link #addDefinedSymbol(IBuildConfiguration, String)}.
	 * @return Whether the value may be used with the option. This implementation always returns <code>true</code>.
	 */
	protected boolean optionValueValid(IOption option, String value) {
		return true;
	}

	@Override
	public boolean addDefinedSymbol(IBuildConfiguration buildConfig, String definedSymbol) throws DdscToolchainSettingsException {
		boolean modified = false;

		IConfiguration config = getConfiguration2(buildConfig);
		for (ITool tool : config.getFilteredTools()) {
			// Defined symbols option (value type 5).
			IOption option = getOptionByValueType2(tool, IOption.PREPROCESSOR_SYMBOLS);
			// Symbols are added only to tools that also have an include path option, which in
			// practice means compiler tools. The hook can veto the value per option.
			if ((option != null) && (getOptionByValueType2(tool, IOption.INCLUDE_PATH) != null) && optionValueValid(option, definedSymbol)) {
				try {
					String[] symbols = option.getDefinedSymbols();
					List<String> symbolList = new ArrayList<>(Arrays.asList(symbols));
					if (!symbolList.contains(definedSymbol)) {
						// Remove any existing value for the same symbol name (the part before the first '=').
						String definedSymbolKey = definedSymbol.split(EQUALS, 2)[0];
						for (ListIterator<String> symbolIterator = symbolList.listIterator(); symbolIterator.hasNext();) {
							if (symbolIterator.next().split(EQUALS, 2)[0].equals(definedSymbolKey)) {
								symbolIterator.remove();
							}
						}
						symbolList.add(definedSymbol);
						// Write the new value back into the configuration.
						IOption result = ManagedBuildManager.setOption(config.getRootFolderInfo(), tool, option,
								symbolList.toArray(new String[symbolList.size()]));
						checkNotNull2(result, "Error adding defined symbol '" + definedSymbol + //$NON-NLS-1$
								"' for build configuration '" + buildConfig + "'"); //$NON-NLS-1$ //$NON-NLS-2$
						modified = true;
					}
				} catch (BuildException e) {
					throw new DdscToolchainSettingsException(new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.toolchain", "Error getting defined symbols for option ID '" + option.getId() + "'", e)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}
			}
		}

		return modified;
	}

	@Override
	public boolean removeDefinedSymbol(IBuildConfiguration buildConfig, String definedSymbol) throws DdscToolchainSettingsException {
		boolean modified = false;

		IConfiguration config = getConfiguration2(buildConfig);
		for (ITool tool : config.getFilteredTools()) {
			// Defined symbols option (value type 5).
			IOption option = getOptionByValueType2(tool, IOption.PREPROCESSOR_SYMBOLS);
			if (option != null) {
				try {
					String[] symbols = option.getDefinedSymbols();
					List<String> symbolList = new ArrayList<>(Arrays.asList(symbols));
					// Removal needs the exact string, so removing "FOO" leaves "FOO=1" in place.
					if (symbolList.contains(definedSymbol)) {
						symbolList.remove(definedSymbol);
						IOption result = ManagedBuildManager.setOption(config.getRootFolderInfo(), tool, option,
								symbolList.toArray(new String[symbolList.size()]));
						checkNotNull2(result, "Error removing defined symbol '" + definedSymbol + //$NON-NLS-1$
								"' for build configuration '" + buildConfig + "'"); //$NON-NLS-1$ //$NON-NLS-2$
						modified = true;
					}
				} catch (BuildException e) {
					throw new DdscToolchainSettingsException(new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.toolchain", "Error getting defined symbols for option ID '" + option.getId() + "'", e)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}
			}
		}

		return modified;
	}

	@Override
	public void save(IBuildConfiguration config) throws DdscToolchainSettingsException {
		// Nothing to do for managed build.
	}

	/**
	 * Helper method which adds a library path to a toolchain's project configuration.
	 * 
	 * @param buildConfig Build configuration to process.
	 * @param libraryPath Library path to add.
	 * @param append Whether to append (<code>true</code>) or prepend (<code>false</code>) the library path to the 
	 * list.
	 * @param moveExisting Whether to move the existing entry.
	 * @return Whether any changes were made.
	 * @throws DdscToolchainSettingsException If there is a problem getting or setting library paths.
	 */
	protected boolean addLibraryPath(IBuildConfiguration buildConfig, IPath libraryPath, boolean append, boolean moveExisting) throws DdscToolchainSettingsException {
		boolean modified = false;

		IConfiguration config = getConfiguration2(buildConfig);
		for (ITool tool : config.getFilteredTools()) {
			// Library paths option (value type 9).
			IOption option = getOptionByValueType2(tool, IOption.LIBRARY_PATHS);
			if (option != null) {
				try {
					String[] paths = option.getBasicStringListValue();
					List<String> pathsList = new ArrayList<>(Arrays.asList(paths));

					String path = getPathString(libraryPath);
					// With moveExisting set, every copy is removed first so that the path is
					// re-inserted at the requested end. Without it, a path that is already present
					// is left where it is, and no change is reported.
					if (pathsList.contains(path) && moveExisting) {
						pathsList.removeAll(Collections.singleton(path));
					}
					if (!pathsList.contains(path)) {
						// Index 0 prepends and size() appends. For example, with ["a","b"] and
						// append set to false, the result is ["\"p\"","a","b"].
						pathsList.add(append ? pathsList.size() : 0, path);
						IOption result = ManagedBuildManager.setOption(config.getRootFolderInfo(), tool, option,
								pathsList.toArray(new String[pathsList.size()]));
						checkNotNull2(result, "Error " + (append ? "ap" : "pre") + "pending library path '" + libraryPath + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
								"' for build configuration '" + buildConfig + "'"); //$NON-NLS-1$ //$NON-NLS-2$
						modified = true;
					}
				} catch (BuildException e) {
					throw new DdscToolchainSettingsException(new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.toolchain", "Error getting library paths for option ID '" + option.getId() + "'", e)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}
			}
		}

		return modified;
	}

	/**
	 * Get a managed build project configuration from a build configuration.
	 * 
	 * @param buildConfig The build configuration to get a project configuration for.
	 * @return The project configuration.
	 * @throws DdscToolchainSettingsException If an error occurs.
	 */
	protected IConfiguration getConfiguration2(IBuildConfiguration buildConfig) throws DdscToolchainSettingsException {
		IConfiguration result = null;
		IManagedBuildInfo info = ManagedBuildManager.getBuildInfo(buildConfig.getProject());
		checkNotNull2(info, "Project '" + buildConfig.getProject().getName() + "' not a CDT managed build project"); //$NON-NLS-1$ //$NON-NLS-2$
		String configName = buildConfig.getName();
		for (IConfiguration config : info.getManagedProject().getConfigurations()) {
			// Names are matched exactly and case-sensitively, and the first configuration that
			// matches wins.
			if (config.getName().contentEquals(configName)) {
				result = config;
				break;
			}
		}
		checkNotNull2(result, "Build configuration '" + buildConfig + "' not found"); //$NON-NLS-1$ //$NON-NLS-2$
		return result;
	}

	/**
	 * Only the first option with the given value type is returned, or null if there is none. A
	 * failure to read any option's type aborts the whole search.
	 */
	protected IOption getOptionByValueType2(ITool tool, int type) throws DdscToolchainSettingsException {
		IOption result = null;
		for (IOption option : tool.getOptions()) {
			try {
				if (option.getValueType() == type) {
					result = option;
					break;
				}
			} catch (BuildException e) {
				throw new DdscToolchainSettingsException(new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.toolchain", "Error getting value type for option ID '" + option.getId() + "'", e)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		}
		return result;
	}

	protected IOption getOptionByBaseId(ITool tool, String baseId) {
		IOption result = null;
		for (IOption option : tool.getOptions()) {
			// The option's base ID is dereferenced without a null check, and the search returns
			// the first match.
			if (option.getBaseId().equals(baseId)) {
				result = option;
				break;
			}
		}
		return result;
	}

	/**
	 * Internal helper which returns the given library file name in a format suitable for insertion as a linker library,
	 * if different from the <code>IOption</code> user field representation. This implementation simply returns the 
	 * library name as is; override as needed.
	 * 
	 * @param libraryFile The library file name to process.
	 * @return <code>libraryFile</code> if suitable for use directly when inserting a library, otherwise the correct 
	 * value to use.
	 */
	protected String getLibraryName(String libraryFile) {
		return libraryFile;
	}

	protected String getPathString(IPath path) {
		return getPathString(path, true);
	}

	/**
	 * Get the path string representation of <code>path</code>.
	 * 
	 * @param path The path to get a string representation for.
	 * @param quoted Whether the string representation should be quoted.
	 * @return The string representation.
	 */
	protected String getPathString(IPath path, boolean quoted) {
		String strPath = path.toString();
		if (!quoted) {
			return strPath;
		} else {
			return doubleQuoteString(strPath);
		}
	}

	protected String doubleQuoteString(String input) {
		if (isDoubleQuoted(input)) {
			return input;
		} else {
			return "\"" + input + "\""; //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	protected IPath getPathFromString(String pathString) {
		if (isDoubleQuoted(pathString)) {
			// One pair of surrounding quotes is stripped, so "\"a/b\"" gives the path a/b. A lone
			// quote character counts as quoted and becomes an empty path.
			pathString = pathString.substring(1, pathString.length() - 1);
		}
		return new Path(pathString);
	}

	private boolean isDoubleQuoted(String input) {
		// A single '"' satisfies both the start and end checks on its own.
		if (input.startsWith("\"") && input.endsWith("\"")) { //$NON-NLS-1$ //$NON-NLS-2$
			return true;
		} else {
			return false;
		}
	}

	protected static void checkNotNull2(Object obj, String message) throws DdscToolchainSettingsException {
		if (obj == null) {
			throw new DdscToolchainSettingsException(new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.toolchain", message)); //$NON-NLS-1$
		}
	}

	protected IResourceInfo getResourceInfo(IConfiguration config, IPath pathFolder, boolean forceCreate) {
		// Do not work for the project root.
		if (pathFolder.segmentCount() < 1) {
			return null;
		}

		IPath path = pathFolder.makeAbsolute();
		// Get resource/folder information to be modified, should it exist:
		IResourceInfo resInfo = config.getResourceInfo(path, true);
		// Create folder information for the requested path if asked to.
		if (resInfo == null && forceCreate) {
			resInfo = config.createFolderInfo(path);
		}
		return resInfo;
	}

	/**
	 * Sort the specified map by key, fewer segments on the path first and, for equal segment counts, entries with a 
	 * <code>false</code> value before the others.
	 * 
	 * @param map The map to sort.
	 * @return A sorted copy of map.
	 */
	protected Map<IPath, Boolean> sortMapByPathSegments(Map<IPath, Boolean> map) {
		// The comparator never returns 0. It orders shallower paths first, and at equal depth a
		// false value comes before the other. Two entries at the same depth with equal values may
		// therefore compare inconsistently.
		return map.entrySet().stream().sorted((p1, p2) -> {
			int length1 = p1.getKey().segmentCount();
			int length2 = p2.getKey().segmentCount();
			if (length1 != length2) {
				return length1 > length2 ? 1 : -1;
			} else {
				return Boolean.FALSE.equals(p1.getValue()) ? -1 : 1;
			}
		}).collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, (a, b) -> {
			throw new AssertionError();
		}, LinkedHashMap::new));
	}

}
