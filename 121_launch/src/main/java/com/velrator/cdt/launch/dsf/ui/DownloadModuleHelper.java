package com.velrator.cdt.launch.dsf.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jdt.annotation.NonNull;

/**
 * Reads and writes the download modules of a launch configuration. The modules are kept in the
 * list attribute {@link #ATTR_DOWNLOAD_IMAGES}, one entry per module in the form that
 * {@link DownloadModuleItem#toString()} writes: the comma-separated fields
 * path, load image, load symbols, download on connection, offset, program binary, enabled, core,
 * memory type, destination address, load raw binary, within braces. The program binary has an
 * empty path: its file is the program the configuration names.
 */
public class DownloadModuleHelper {

	/** The list attribute holding the download modules. */
	public static final String ATTR_DOWNLOAD_IMAGES = "com.velrator.cdt.launch.dsf.downloadImages"; //$NON-NLS-1$

	/** The core of a module bound to no core. */
	public static final String NO_CORE = "No core"; //$NON-NLS-1$

	private static final String ATTR_PROGRAM_NAME = "org.eclipse.cdt.launch.PROGRAM_NAME"; //$NON-NLS-1$
	private static final String ATTR_PROJECT_NAME = "org.eclipse.cdt.launch.PROJECT_ATTR"; //$NON-NLS-1$
	private static final String JTAG = "org.eclipse.cdt.debug.gdbjtag.core."; //$NON-NLS-1$

	/** The number of fields of a stored module. */
	private static final int FIELD_COUNT = 11;

	private DownloadModuleHelper() {
	}

	/** The attribute entry of a module. */
	public static String convertDownloadModuleToAttributeString(IDownloadModuleItem dlItem) {
		return dlItem.toString();
	}

	/**
	 * The module of an attribute entry. The path may hold commas, so the fixed fields are read from
	 * the end; an entry written before the memory type, destination and raw binary fields existed
	 * (8 fields) gets their defaults. Null for an entry of another form.
	 */
	public static IDownloadModuleItem convertAttributeStringToDownloadModule(String attribute) {
		if (attribute == null) {
			return null;
		}
		String entry = attribute.trim();
		if (!entry.startsWith("{") || !entry.endsWith("}")) { //$NON-NLS-1$ //$NON-NLS-2$
			return null;
		}
		List<String> fields = new ArrayList<>(Arrays.asList(entry.substring(1, entry.length() - 1).split(",", -1))); //$NON-NLS-1$
		int fixed = fields.size() >= FIELD_COUNT ? FIELD_COUNT - 1 : 7;
		if (fields.size() < fixed + 1) {
			return null;
		}
		// Fields beyond the fixed ones at the end belong to the path.
		int pathParts = fields.size() - fixed;
		String path = String.join(",", fields.subList(0, pathParts)); //$NON-NLS-1$
		List<String> rest = fields.subList(pathParts, fields.size());
		boolean loadImage = Boolean.parseBoolean(rest.get(0));
		boolean loadSymbols = Boolean.parseBoolean(rest.get(1));
		boolean onConnection = Boolean.parseBoolean(rest.get(2));
		String offset = rest.get(3);
		boolean enabled = Boolean.parseBoolean(rest.get(5));
		String core = rest.get(6);
		if (fixed == 7) {
			return new DownloadModuleItem(path, enabled, loadImage, loadSymbols, offset, onConnection, core);
		}
		return new DownloadModuleItem(path, enabled, loadImage, loadSymbols, offset, onConnection, core, rest.get(7),
				rest.get(8), Boolean.parseBoolean(rest.get(9)));
	}

	/** All download modules of the configuration, in their stored order. */
	public static List<IDownloadModuleItem> getDownloadModulesList(ILaunchConfiguration config) {
		List<IDownloadModuleItem> modules = new ArrayList<>();
		List<String> entries;
		try {
			entries = config.getAttribute(ATTR_DOWNLOAD_IMAGES, new ArrayList<String>());
		} catch (CoreException e) {
			return modules;
		}
		for (String entry : entries) {
			IDownloadModuleItem item = convertAttributeStringToDownloadModule(entry);
			if (item != null) {
				modules.add(item);
			}
		}
		return modules;
	}

	/**
	 * The modules of a configuration written before the module list: the program binary or the
	 * image file of the single-image settings, with their load flags and offset.
	 */
	public static List<IDownloadModuleItem> upgradeDeprecatedGDBDownloadModule(ILaunchConfiguration config) {
		List<IDownloadModuleItem> modules = getDownloadModulesList(config);
		if (!modules.isEmpty()) {
			return modules;
		}
		try {
			boolean loadImage = config.getAttribute(JTAG + "loadImage", true); //$NON-NLS-1$
			boolean loadSymbols = config.getAttribute(JTAG + "loadSymbols", true); //$NON-NLS-1$
			String offset = config.getAttribute(JTAG + "imageOffset", "0"); //$NON-NLS-1$ //$NON-NLS-2$
			boolean useProgram = config.getAttribute(JTAG + "useProjBinaryForImage", true); //$NON-NLS-1$
			String path = useProgram ? "" : config.getAttribute(JTAG + "imageFileName", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			modules.add(new DownloadModuleItem(path, true, loadImage, loadSymbols, offset.isEmpty() ? "0" : offset, //$NON-NLS-1$
					true, NO_CORE));
		} catch (CoreException e) {
			modules.add(new DownloadModuleItem("", true, true, true, "0", true, NO_CORE)); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return modules;
	}

	/** The enabled modules of the list. */
	public static List<IDownloadModuleItem> getEnabledDownloadModulesList(List<IDownloadModuleItem> modules) {
		List<IDownloadModuleItem> enabled = new ArrayList<>();
		for (IDownloadModuleItem item : modules) {
			if (item.getEnabled()) {
				enabled.add(item);
			}
		}
		return enabled;
	}

	/** The enabled modules of the configuration. */
	public static List<IDownloadModuleItem> getEnabledDownloadModulesList(ILaunchConfiguration config) {
		return getEnabledDownloadModulesList(getDownloadModulesList(config));
	}

	/** The enabled modules of the configuration; with requiresOnConnection only those downloaded on connection. */
	public static List<IDownloadModuleItem> getEnabledDownloadModulesList(ILaunchConfiguration config,
			boolean requiresOnConnection) {
		List<IDownloadModuleItem> enabled = getEnabledDownloadModulesList(config);
		return requiresOnConnection ? getOnConnectionDownloadModules(enabled) : enabled;
	}

	/** The enabled modules of one core ("" or "No core": the modules bound to no core). */
	public static List<IDownloadModuleItem> getEnabledDownloadModulesList(ILaunchConfiguration config, String core,
			boolean requiresOnConnection) {
		List<IDownloadModuleItem> modules = new ArrayList<>();
		for (IDownloadModuleItem item : getEnabledDownloadModulesList(config, requiresOnConnection)) {
			if (isNoCore(core) ? isNoCore(item.getCore()) : core.equals(item.getCore())) {
				modules.add(item);
			}
		}
		return modules;
	}

	/** The cores that enabled modules are bound to, each once, in module order; modules bound to no core add none. */
	public static List<String> getEnabledDownloadModulesCoreList(ILaunchConfiguration config, boolean requiresOnConnection) {
		Set<String> cores = new LinkedHashSet<>();
		for (IDownloadModuleItem item : getEnabledDownloadModulesList(config, requiresOnConnection)) {
			if (!isNoCore(item.getCore())) {
				cores.add(item.getCore());
			}
		}
		return new ArrayList<>(cores);
	}

	/** The modules of the list downloaded on connection. */
	public static List<IDownloadModuleItem> getOnConnectionDownloadModules(List<IDownloadModuleItem> modules) {
		List<IDownloadModuleItem> onConnection = new ArrayList<>();
		for (IDownloadModuleItem item : modules) {
			if (item.getDownloadOnConnection()) {
				onConnection.add(item);
			}
		}
		return onConnection;
	}

	/** The program binary module of the list; null if it holds none. */
	public static IDownloadModuleItem getProgramBinaryModule(List<IDownloadModuleItem> modules) {
		for (IDownloadModuleItem item : modules) {
			if (item.getProgramBinary()) {
				return item;
			}
		}
		return null;
	}

	/** The program binary module of the configuration (of its modules, or of its single-image settings); null if it has none. */
	public static IDownloadModuleItem getProgramBinaryModule(ILaunchConfiguration config) {
		return getProgramBinaryModule(upgradeDeprecatedGDBDownloadModule(config));
	}

	/** Stores the modules, in their order, as the configuration's download modules. */
	public static void saveModuleData(List<IDownloadModuleItem> modules, ILaunchConfigurationWorkingCopy wc) {
		List<String> entries = new ArrayList<>();
		for (IDownloadModuleItem item : modules) {
			entries.add(convertDownloadModuleToAttributeString(item));
		}
		wc.setAttribute(ATTR_DOWNLOAD_IMAGES, entries);
	}

	/** How many modules of the list load symbols (or, with loadSymbols false, load no symbols). */
	public static int getLoadSymbolsCount(List<IDownloadModuleItem> modules, boolean loadSymbols) {
		int count = 0;
		for (IDownloadModuleItem item : modules) {
			if (item.getLoadSymbols() == loadSymbols) {
				count++;
			}
		}
		return count;
	}

	/**
	 * The program the configuration names: with resolveVariables its variables are resolved, with
	 * absolutePath a project-relative name is made absolute. Null if the configuration names none.
	 */
	public static String getProgramBinaryName(ILaunchConfiguration config, boolean resolveVariables, boolean absolutePath) {
		String name;
		try {
			name = config.getAttribute(ATTR_PROGRAM_NAME, (String) null);
		} catch (CoreException e) {
			return null;
		}
		if (name == null) {
			return null;
		}
		if (resolveVariables) {
			name = tryConvertVariablePlaceholders(name);
		}
		if (absolutePath) {
			String absolute = tryConvertProjectFileToAbsolutePath(name, config);
			if (absolute != null) {
				name = absolute;
			}
		}
		return name;
	}

	/** The path with its variables resolved; the path as it is when a variable cannot be resolved. */
	public static String tryConvertVariablePlaceholders(String path) {
		if (path == null || !path.contains("${")) { //$NON-NLS-1$
			return path;
		}
		try {
			return VariablesPlugin.getDefault().getStringVariableManager().performStringSubstitution(path, false);
		} catch (CoreException | RuntimeException e) {
			return path;
		}
	}

	/**
	 * The absolute location of a file given relative to the configuration's project; null when the
	 * path is absolute, or names no file of the project.
	 */
	public static String tryConvertProjectFileToAbsolutePath(String path, ILaunchConfiguration config) {
		if (path == null || path.isEmpty() || new File(path).isAbsolute()) {
			return null;
		}
		String projectName;
		try {
			projectName = config.getAttribute(ATTR_PROJECT_NAME, ""); //$NON-NLS-1$
		} catch (CoreException e) {
			return null;
		}
		if (projectName.isEmpty()) {
			return null;
		}
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
		if (!project.exists()) {
			return null;
		}
		IFile file = project.getFile(new Path(path));
		IPath location = file.getLocation();
		if (location == null || !location.toFile().exists()) {
			return null;
		}
		return location.toOSString();
	}

	/** The key that tells a module of the configuration apart: its path and all its load settings. */
	public static String getUniqueKey(ILaunchConfiguration config, String modulePathName, String hexOffset,
			boolean loadImage, boolean loadSymbols, String core, String memoryType, String destAddress,
			boolean loadRawBinary) {
		return String.join("|", config.getName(), modulePathName, hexOffset, Boolean.toString(loadImage), //$NON-NLS-1$
				Boolean.toString(loadSymbols), core, memoryType, destAddress, Boolean.toString(loadRawBinary));
	}

	/** The key of the module within the configuration. */
	public static String getUniqueKey(ILaunchConfiguration config, IDownloadModuleItem dlItem) {
		return getUniqueKey(config, dlItem.getFilePath(), dlItem.getOffset(), dlItem.getLoadImage(),
				dlItem.getLoadSymbols(), dlItem.getCore(), dlItem.getMemoryType(), dlItem.getDestinationAddress(),
				dlItem.getLoadRawBinary());
	}

	/** The module of the list with the key; null if none has it. */
	public static IDownloadModuleItem getDownloadModuleByUniqueKey(ILaunchConfiguration config,
			List<IDownloadModuleItem> modules, String uniqueKey) {
		for (IDownloadModuleItem item : modules) {
			if (getUniqueKey(config, item).equals(uniqueKey)) {
				return item;
			}
		}
		return null;
	}

	/** The enabled module of the configuration with the key; null if none has it. */
	public static IDownloadModuleItem getDownloadModuleByUniqueKey(ILaunchConfiguration config, String uniqueKey) {
		return getDownloadModuleByUniqueKey(config, getEnabledDownloadModulesList(config), uniqueKey);
	}

	/** The modules of the list whose file (the program for the program binary) has the file name. */
	public static List<@NonNull IDownloadModuleItem> getDownloadModuleByPathName(ILaunchConfiguration config,
			List<IDownloadModuleItem> modules, String fileName) {
		List<@NonNull IDownloadModuleItem> found = new ArrayList<>();
		for (IDownloadModuleItem item : modules) {
			String path = item.getProgramBinary() ? getProgramBinaryName(config, true, false)
					: tryConvertVariablePlaceholders(item.getFilePath());
			if (path != null && new File(path.trim()).getName().equals(fileName)) {
				found.add(item);
			}
		}
		return found;
	}

	/** The name shown for a module path: the whole path, or only its file name. */
	public static String getFormattedDownloadModuleName(String modulePathName, boolean fullPath) {
		if (fullPath || modulePathName == null) {
			return modulePathName;
		}
		return new File(modulePathName.trim()).getName();
	}

	/** The name shown for a module; the program binary shows the program the configuration names. */
	public static String getFormattedDownloadModuleName(IDownloadModuleItem dlItem, boolean fullPath,
			ILaunchConfiguration config) {
		String path = dlItem.getFilePath();
		if (dlItem.getProgramBinary()) {
			String program = getProgramBinaryName(config, false, false);
			path = program == null ? "" : program; //$NON-NLS-1$
		}
		return getFormattedDownloadModuleName(path, fullPath);
	}

	private static boolean isNoCore(String core) {
		return core == null || core.isEmpty() || NO_CORE.equals(core);
	}
}
