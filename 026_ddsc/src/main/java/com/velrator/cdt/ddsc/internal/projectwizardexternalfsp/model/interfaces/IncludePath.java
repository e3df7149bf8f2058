package com.velrator.cdt.ddsc.internal.projectwizardexternalfsp.model.interfaces;

import com.velrator.cdt.ddsc.internal.projectwizardexternalfsp.PWEBundleUtils;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.cdtvariables.ICdtVariableManager;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.variables.VariablesPlugin;

/**
 * Represents an include path to store into the configuration and handling some operations on the path.
 * <p>
 * A path is provided in the constructor and stored. This string need not be a full path but may include
 * placeholders.
 * <p>
 * The {@code workspace_loc} and {@code workspace_loc:RESOURCE} placeholders are kept out of the CDT resolution
 * and restored afterwards.
 */
public class IncludePath {

	/**
	 * The full workspace_loc form with no resource. It is matched before the partial form, so a
	 * path containing both only has the bare form protected from CDT resolution, and the partial
	 * form then goes through CDT resolution unprotected.
	 */
	private static final String PLACEHOLDER_WORKSPACELOC_SINGLE = "${workspace_loc}"; //$NON-NLS-1$
	/**
	 * Only the prefix of the resource form is matched, so the resource name and the closing brace
	 * stay in the string and come back unchanged after the marker is swapped back.
	 */
	private static final String PLACEHOLDER_WORKSPACELOC_PARTIAL = "${workspace_loc:"; //$NON-NLS-1$
	/**
	 * The marker must not look like a CDT variable reference, otherwise the CDT variable manager
	 * would try to resolve it and the restore step could no longer find it.
	 */
	private static final String PLACEHOLDER_WORKSPACELOC_REPLACEMENT = "__WORKSPACE_LOCATION__"; //$NON-NLS-1$

	/**
	 * Used as the warning text when the resolved path is not under the workspace root. It is a
	 * warning only; the path remains usable.
	 */
	private static final String INCLUDE_PATH_EXTERNAL_TO_WKS = "Include path is outside of workspace. This may impact access to the path."; //$NON-NLS-1$

	/** The path as specified by the user, with placeholders intact */
	private String originalPath;
	/** Path as defined by {@link #originalPath} but resolved against the given configuration */
	private String resolvedPath;
	/**
	 * Only the UI uses this checkbox state; resolution and warnings never read it.
	 */
	private boolean isChecked = false;
	private boolean hasWarning = false;
	private String warningMessage;

	/**
	 * A null configuration is allowed. CDT variables are then resolved without a configuration
	 * description.
	 */
	private IConfiguration configuration;


	/**
	 * Creates a new instance with defaults.
	 *
	 * @param path The path. This path may have placeholder variables.
	 * @param config The source configuration. May be {@code null} if a fixed path is supplied. Any CDT
	 * variables specified in the path are resolved against this configuration, but the original path is still
	 * available.
	 * @param checked the initial checkbox state for on screen use
	 *
	 * @see #IncludePath(String, IConfiguration)
	 */
	public IncludePath(String path, IConfiguration config, boolean checked) {
		this(path, config);
		isChecked = checked;
	}

	/**
	 * Creates a new instance with defaults for the given configuration.
	 *
	 * @param path The path to control. May contain variables
	 * @param config The source configuration. May be {@code null} if a fixed path is supplied. Any CDT
	 * variables specified in the path are resolved against this configuration, but the original path is still
	 * available.
	 *
	 * @see #getPath()
	 */
	public IncludePath(String path, IConfiguration config) {
		// Neither the path nor the configuration is checked here. A null path fails only later,
		// when getResolvedPath runs.
		originalPath = path;
		configuration = config;
	}

	/**
	 * Returns the <b>actual, unresolved</b> path.
	 *
	 * @return The path defined on construction. Only use this unresolved path if actually storing into the
	 * configuration
	 * @see #getResolvedPath()
	 */
	public String getPath() {
		return originalPath;
	}

	/**
	 * Returns the resolved path.
	 * <p>
	 * The result is computed on first use and cached.
	 *
	 * @return The path defined by {@link #getPath} but resolved against {@link #getConfiguration()}.
	 *
	 * @see #getPath()
	 */
	public String getResolvedPath() {
		// The result is cached and never recomputed, so the warning state reflects only the first
		// resolution. If the configuration's variables change afterwards, the cached path becomes
		// stale.
		if (resolvedPath == null) {
			resolvedPath = resolvePlaceholders();
		}
		return resolvedPath;
	}

	/**
	 * Returns whether any warning was reported from processing the path.
	 *
	 * @return TRUE if a problem was seen processing the incoming data
	 *
	 * @see #getWarning()
	 */
	public boolean hasWarning() {
		return hasWarning;
	}

	/**
	 * Returns an explanation as to why the path was marked as having issues.
	 *
	 * @return The error or {@code null} if nothing untoward occurred.
	 *
	 * @see #hasWarning()
	 */
	public String getWarning() {
		return warningMessage;
	}

	/**
	 * Sets the internal checkbox state.
	 *
	 * The default value set via the two argument constructor is FALSE. There is an overloaded constructor
	 * that allows this to be set.
	 *
	 * @param state
	 *            The checkbox state.
	 *
	 * @see #getChecked()
	 */
	public void setChecked(boolean state) {
		isChecked = state;
	}

	/**
	 * Returns the checkbox state.
	 *
	 * The default value set via the two argument constructor is FALSE. There is an overloaded constructor
	 * that allows this to be set.
	 *
	 * @return The checkbox state as set using {@link #setChecked(boolean)}
	 *
	 * @see #setChecked(boolean)
	 */
	public boolean getChecked() {
		return isChecked;
	}

	/**
	 * Returns the configuration used to resolve CDT variables against.
	 *
	 * @return The bound configuration or {@code null}
	 */
	private IConfiguration getConfiguration() {
		return configuration;
	}

	/**
	 * Resolves placeholders in the include path.
	 * <p>
	 * The current warning is cleared before resolution starts.
	 * <p>
	 * The {@code workspace_loc} placeholders are replaced by a marker which survives CDT resolution of the
	 * remaining placeholders, and are put back afterwards.
	 *
	 * @return The resolved path
	 */
	private String resolvePlaceholders() {
		// The warning is reset before resolving so that a CDT failure can set it and then block
		// the workspace check. Without this reset, a stale warning could hide the check.
		warningMessage = null;
		hasWarning = false;

		String path = getPath();
		String workspaceLocVar = null;

		// Only one of the two forms is protected per call. For example, "${workspace_loc:/p}/inc"
		// becomes "__WORKSPACE_LOCATION__/p}/inc" before CDT resolution, and the prefix is
		// restored afterwards.
		if (path.indexOf(PLACEHOLDER_WORKSPACELOC_SINGLE) != -1) {
			// {@code workspace_loc} without a resource
			path = path.replace(PLACEHOLDER_WORKSPACELOC_SINGLE, PLACEHOLDER_WORKSPACELOC_REPLACEMENT);
			workspaceLocVar = "${workspace_loc}"; //$NON-NLS-1$
		} else if (path.indexOf(PLACEHOLDER_WORKSPACELOC_PARTIAL) != -1) {
			// {@code workspace_loc} with a resource path; only the prefix is replaced
			path = path.replace(PLACEHOLDER_WORKSPACELOC_PARTIAL, PLACEHOLDER_WORKSPACELOC_REPLACEMENT);
			workspaceLocVar = "${workspace_loc:"; //$NON-NLS-1$
		}
		path = resolveCDTVariables(path, getConfiguration());
		// Restore the workspace placeholder
		if (workspaceLocVar != null) {
			// Only the marker text itself is swapped back. If CDT resolution failed, the path is
			// the unresolved input with the marker in it, and that is restored the same way.
			path = path.replace(PLACEHOLDER_WORKSPACELOC_REPLACEMENT, workspaceLocVar);
		}

		// A CDT resolution failure takes priority, so its message is not overwritten by the
		// external-path warning.
		if (!hasWarning) {
			checkWorkspaceBasedPath(path);
		}
		return path;
	}

	/**
	 * Resolves CDT variables using the configuration context to assist.
	 *
	 * @param pathToResolve
	 *            The path string to process
	 *
	 * @return The resolved string
	 *
	 * @see #hasWarning()
	 * @see #getWarning()
	 */
	private String resolveCDTVariables(String pathToResolve, IConfiguration config) {
		String path = pathToResolve;
		try {
			ICConfigurationDescription cfgDescrip = null;
			if (config != null) {
				cfgDescrip = ManagedBuildManager.getDescriptionForConfiguration(config);
			}
            ICdtVariableManager vmanager = CCorePlugin.getDefault().getCdtVariableManager();
			// The empty string and null are passed as the list delimiter and context arguments. A
			// null cfgDescrip means the value is resolved without a configuration.
			path = vmanager.resolveValue(pathToResolve, "", null, cfgDescrip); //$NON-NLS-1$
		} catch (CoreException e) {
			PWEBundleUtils.logException(e);
			// Only the first warning is kept, and later failures do not replace its message.
			if (!hasWarning) {
				hasWarning = true;
				warningMessage = e.getMessage();
			}
		}
		return path;
	}

	/**
	 * Resolves the eclipse platform variables.
	 *
	 * @param pathToResolve
	 *            The path string to process
	 * @return The resolved string
	 *
	 * @see #hasWarning()
	 * @see #getWarning()
	 */
	@SuppressWarnings("unused")
	private String resolvePlatformVariables(String pathToResolve) {
		String path = pathToResolve;
		try {
			path = VariablesPlugin.getDefault().getStringVariableManager().performStringSubstitution(pathToResolve,
			        true);
		} catch (CoreException e) {
			PWEBundleUtils.logException(e);
			if (!hasWarning) {
				hasWarning = true;
				warningMessage = e.getMessage();
			}
		}
		return path;
	}

	/**
	 * Checks the path to see if it points outside of the workspace, setting a warning if so.
	 *
	 * @param pathToCheck
	 *            The path to test. Any {@code workspace_loc} placeholders are substituted before the check.
	 */
	private void checkWorkspaceBasedPath(String pathToCheck) {
		String checkPath = pathToCheck;
		// The workspace_loc forms are restored before this point, so they have to be expanded here
		// as well. Otherwise every workspace-relative path would be flagged as external.
		if (pathToCheck.indexOf(PLACEHOLDER_WORKSPACELOC_SINGLE) != -1 || pathToCheck.indexOf(PLACEHOLDER_WORKSPACELOC_PARTIAL) != -1) {
			// Substitute the workspace location so it is not viewed as "external"
			try {
				// Passing false reports undefined variables as errors. If substitution fails, the
				// literal placeholder path is compared, which fails the prefix test and produces
				// the warning.
				checkPath = VariablesPlugin.getDefault().getStringVariableManager().performStringSubstitution(checkPath, false);
			} catch (CoreException e) {
				// Path is checked unchanged
			}
		}
		IPath pathWks = ResourcesPlugin.getWorkspace().getRoot().getLocation();
		IPath pathInc = new Path(checkPath);
		// This is a prefix match on path segments against the workspace root location. A relative
		// or still-unresolved path is therefore always reported as external.
		boolean isExternal = !pathWks.isPrefixOf(pathInc);
		if (isExternal) {
			// This is a warning - valid but may cause access problems
			hasWarning = true;
			warningMessage = INCLUDE_PATH_EXTERNAL_TO_WKS;
		}
	}
}
