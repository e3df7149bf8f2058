package com.velrator.cdt.managedbuild.velrator.core;

import com.velrator.cdt.managedbuild.velrator.core.internal.RTcMBPluginUtils;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.osgi.service.prefs.Preferences;

public class VelratorBuildUtilities {

	private VelratorBuildUtilities() {
		//Do nothing
	}

	/**
	 * Creates the main page node
	 * @param proj project
	 * @param prefNode Plugin ID
	 */
	public static void createMainPGNode(IProject proj, String prefNode) {
		if (proj != null) {
			final IScopeContext context = new ProjectScope(proj);
			// getNode is called only for its side effect of creating the node. The returned node
			// is not used.
			context.getNode(prefNode);
		}
	}

	/**
	 * Save default value to PG Node
	 * @param proj project
	 * @param prefNode Plugin ID
	 * @param key key wants save into PG Node
	 * @param value value wants save into PG Node
	 */
	public static void saveDefaultValuePgNode(IProject proj, String prefNode, String key, String value) {
		if (proj != null) {
			final IScopeContext context = new ProjectScope(proj);
			final Preferences pgNode = context.getNode(prefNode);

			setPgNodeValue(pgNode, key, value);
		}
	}

	/**
	 * Set value for Pg Node
	 * @param pgNode PG Node
	 * @param key key wants save into PG Node
	 * @param defaultValue value wants save into PG Node
	 */
	private static void setPgNodeValue(Preferences pgNode, String key, String defaultValue) {
		try {
			if (pgNode != null) {
				pgNode.put(key, defaultValue);
				// flush writes the value to the project preferences at once. Failures are logged
				// and not rethrown.
				pgNode.flush();
			}
		} catch (final Exception e) {
			final String message = "";
			RTcMBPluginUtils.logException(message, e);
		}
	}

	/**
	 * Get value from PG Node with key
	 * @param proj project
	 * @param key key wants get value from PG Node
	 * @param namePluginId Plugin ID
	 * @return value correspond with key has got from PG Node
	 */
	public static String getValueFromPGNode(IProject proj, String key, String namePluginId) {
		// Returns "" when proj is null or the key is absent, never null.
		String valueFromPG = "";

		// Init project scope and node
		if (proj != null) {
			final IScopeContext context = new ProjectScope(proj);
			final IEclipsePreferences pgNode = context.getNode(namePluginId);
			valueFromPG = pgNode.get(key, "");
		}

		return valueFromPG;
	}

	/**
	 *  Split a mega command which contains several build options to form unit commands mixed with a hyphen each.
	 * 		<dl>Example:
	 * 			<dt> Input command
	 * 				<dd> mega_command = "-G,-gender,-age,-regions"
	 * 				<dd> hyphen = "-"
	 * 				<dd> newHyphen = "--"
	 * 			<dt> Wanted output
	 * 			<dt> splited command = "--G --gender --age --regions "
	 * 		</dl>
	 * @param hyphen Hyphen can used from original commands including a mega command
	 * @param mergedCommand Command string must be splited to several commands
	 * @param newHyphen Replace hyphen by this value. Hyphen: "-"
	 * @return String command splited, typically additional " " character  added to the last of command. Example: -age .
	 */
	public static String splitCommand(String hyphen, String mergedCommand, String newHyphen) {
		final StringBuilder splitedCommand = new StringBuilder();
		// Every occurrence of hyphen is removed, not only leading ones. Example: "-G,-age" with
		// "-" and "--" gives "--G --age ". The result always ends in a space.
		for (final String cmd : mergedCommand.replace(hyphen, "").split(",")) {
			splitedCommand.append(newHyphen).append(cmd).append(" ");
		}
		return splitedCommand.toString();
	}


	/**
	 * Create new command from a mega command with a new hyphen (not restricted as a hyphen)
	 * @param flag Command flag to rewrite.
	 * @param newHyphen Prefix removed from the flag and put before each split command.
	 * @return Replacing mega command if needed, otherwise return the original flag.
	 */
	public static String replaceBuildCommandFlag(String flag, String newHyphen) {
		final StringBuilder command = new StringBuilder();
		// A flag that starts with newHyphen is rewritten with newHyphen as both the removed and
		// the added prefix. For example, "-a,-b" with "-" gives "-a -b ".
		if (flag != null && flag.startsWith(newHyphen)) {
			command.append(splitCommand(newHyphen, flag, newHyphen));
			return command.toString();
		} else {
			return flag;
		}
	}

	/**
	 * Returns the DependencyScan mode which is kept in preference store
	 * @param project current project
	 * @return value is the DependencyScan mode which is kept in preference store
	 */
	public static String getDependencyScanMode(IProject project) {
		// Unlike the PG node helpers, this method has no null check on project.
		final IScopeContext context = new ProjectScope(project);
		final Preferences depScanNode = context.getNode(ICommonConstants.DEP_SCAN_PREF);
		return depScanNode.get(ICommonConstants.BUILD_DEPENDENCY_KEY, "");
	}

	/**
	 * Converts the old dependency scan flags of the project into a dependency mode
	 * and applies it to the configuration.
	 * @param configuration configuration to update
	 */
	public static void upgradeValueDependencyScanPreferences(IConfiguration configuration) {
		if (configuration == null) {
			return;
		}
		final IScopeContext context = new ProjectScope(configuration.getOwner().getProject());
		final Preferences depScanNode = context.getNode(ICommonConstants.DEP_SCAN_PREF);
		final boolean onlyBuildFlag = Boolean.parseBoolean(depScanNode.get(ICommonConstants.ONLY_BUILD, ""));
		final boolean scanAndBuildFlag = Boolean.parseBoolean(depScanNode.get(ICommonConstants.SCAN_AND_BUILD, ""));
		final boolean useExistingDFiles = Boolean.parseBoolean(depScanNode.get(ICommonConstants.USE_EXISTING_D_FILES, ""));
		// The precedence is scan-and-build, then existing dependency files, then build only. When
		// no old flag is true, the mode defaults to scan-and-build.
		String defaultValue = ICommonConstants.SCAN_DEPENDENCIES_AND_BUILD_PROJECT;
		if (scanAndBuildFlag) {
			defaultValue = ICommonConstants.SCAN_DEPENDENCIES_AND_BUILD_PROJECT;
		} else if (useExistingDFiles) {
			defaultValue = ICommonConstants.BUILD_WITH_EXISTING_DENPENDENCIES;
		} else if (onlyBuildFlag) {
			defaultValue = ICommonConstants.BUILD_WITHOUT_DEPENDENCIES;
		}
		VelratorToolUtilities.configDependencyMode(defaultValue, configuration);
	}
}
