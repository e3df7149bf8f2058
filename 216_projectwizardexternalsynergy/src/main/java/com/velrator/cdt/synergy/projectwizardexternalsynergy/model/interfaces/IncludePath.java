package com.velrator.cdt.synergy.projectwizardexternalsynergy.model.interfaces;

import com.velrator.cdt.synergy.projectwizardexternalsynergy.BundleUtils;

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
 * One include path for a build configuration, together with its resolved form and any warning
 * produced while resolving it.
 */
public class IncludePath {

    /**
     * Workspace-location references are protected from CDT resolution and restored afterwards;
     * "${workspace_loc:" catches forms that name a resource.
     */
    private static final String PLACEHOLDER_WORKSPACELOC_SINGLE = "${workspace_loc}";
    private static final String PLACEHOLDER_WORKSPACELOC_PARTIAL = "${workspace_loc:";
    private static final String PLACEHOLDER_WORKSPACELOC_REPLACEMENT = "__WORKSPACE_LOCATION__";

    private static final String INCLUDE_PATH_EXTERNAL_TO_WKS = "Include path is outside of workspace. This may impact access to the path.";

    private String originalPath;
	private String resolvedPath;
	private boolean isChecked = false;
	private boolean hasWarning = false;
	private String warningMessage;

	private IConfiguration configuration;

	public IncludePath(String path, IConfiguration config, boolean checked) {
	    this(path, config);
	    isChecked = checked;
	}

	public IncludePath(String path, IConfiguration config) {
	    originalPath = path;
	    configuration = config;
	}

	public String getPath() {
	    return originalPath;
	}

	/**
	 * Resolution runs only once; later calls return the cached result even if variables have
	 * changed, and a null original path makes the first call throw.
	 */
	public String getResolvedPath() {
	    if (resolvedPath == null) {
	        resolvedPath = resolvePlaceholders();
	    }

	    return resolvedPath;
	}

	public boolean hasWarning() {
		return hasWarning;
	}

	public String getWarning() {
	    return warningMessage;
	}

	public void setChecked(boolean checked) {
		isChecked = checked;
	}

	public boolean getChecked() {
		return isChecked;
	}

	private IConfiguration getConfiguration() {
	    return configuration;
	}

    /**
     * Only one form is protected: when the path contains both, the partial form is not replaced
     * and goes through CDT resolution unchanged.
     */
    private String resolvePlaceholders() {
        // in case path has been resolved before.
        warningMessage = null;
        hasWarning = false;

        String path = getPath();

        // Replace workspace_loc patterns with a placeholder pattern so that the CDT variable
        // resolution leaves them alone. The pattern is put back after resolving the rest of
        // the CDT variables.
        String workspaceLocVar = null;
        if (path.indexOf(PLACEHOLDER_WORKSPACELOC_SINGLE) != -1) {
            // Example: "${workspace_loc}/inc" becomes "__WORKSPACE_LOCATION__/inc" before
            // resolution and "${workspace_loc}/inc" again afterwards.
            path = path.replace(PLACEHOLDER_WORKSPACELOC_SINGLE, PLACEHOLDER_WORKSPACELOC_REPLACEMENT);
            workspaceLocVar = PLACEHOLDER_WORKSPACELOC_SINGLE;
        } else if (path.indexOf(PLACEHOLDER_WORKSPACELOC_PARTIAL) != -1) {
            path = path.replace(PLACEHOLDER_WORKSPACELOC_PARTIAL, PLACEHOLDER_WORKSPACELOC_REPLACEMENT);
            workspaceLocVar = PLACEHOLDER_WORKSPACELOC_PARTIAL;
        }

        // Resolve CDT variables.
        path = resolveCDTVariables(path, getConfiguration());

        // Put back the workspace location pattern that is not resolved.
        if (workspaceLocVar != null) {
            // Every occurrence of the marker is turned back into the one form that was found,
            // including a marker that was already part of the original text.
            path = path.replace(PLACEHOLDER_WORKSPACELOC_REPLACEMENT, workspaceLocVar);
        }

        // A resolution failure warning is kept in place of the outside-workspace warning.
        if (!hasWarning) {
            checkWorkspaceBasedPath(path);
        }

        return path;
    }

    /**
     * A null configuration resolves without a configuration description; on failure the input path
     * is returned as given.
     */
    private String resolveCDTVariables(String pathToResolve, IConfiguration config) {
        String path = pathToResolve;
        try {
            // get cdt configuration description for variables processing
            ICConfigurationDescription cfgDescrip = null;
            if( config != null){
                cfgDescrip = ManagedBuildManager.getDescriptionForConfiguration(config);
            }

            // get the variable manager
            ICdtVariableManager vmanager = CCorePlugin.getDefault().getCdtVariableManager();

            // resolve the path
            path = vmanager.resolveValue(pathToResolve, "", null, cfgDescrip);

        } catch (CoreException e) {
            BundleUtils.logException(e);

            // The first warning wins, so the warnings do not overwrite each other.
            if (!hasWarning) {
                hasWarning = true;
                warningMessage = e.getMessage();
            }
        }

        return path;
    }

    // Resolves Platform variables in the path; currently not called.
    private String resolvePlatformVariables(String pathToResolve) {
        String path = pathToResolve;
        try {
            path = VariablesPlugin.getDefault().getStringVariableManager().performStringSubstitution(pathToResolve, true);
        } catch (CoreException e) {
            BundleUtils.logException(e);

            if (!hasWarning) {
                hasWarning = true;
                warningMessage = e.getMessage();
            }
        }

        return path;
    }

    /**
     * Sets the outside-workspace warning when the workspace root is not a prefix of the path; a
     * relative path is also reported as outside.
     */
    private void checkWorkspaceBasedPath(String pathToCheck) {
        // resolve platform variables here first if it is workspace related
        // variables to avoid warning message related
        String checkPath = pathToCheck;
        if (pathToCheck.indexOf(PLACEHOLDER_WORKSPACELOC_SINGLE) != -1 || pathToCheck.indexOf(PLACEHOLDER_WORKSPACELOC_PARTIAL) != -1) {
            try {
                // Undefined variables are not reported here, and a failure leaves the path
                // unresolved, which usually counts as outside the workspace.
                checkPath = VariablesPlugin.getDefault().getStringVariableManager().performStringSubstitution(checkPath, false);
            } catch (CoreException e) {
                // ignored; the path is checked unresolved.
            }
        }

        // check if path is workspace location related and display the information
        // on the GUI.
        IPath pathWks = ResourcesPlugin.getWorkspace().getRoot().getLocation();
        IPath pathInc = new Path(checkPath);
        boolean isExternal = !pathWks.isPrefixOf(pathInc);

        if (isExternal) {
            hasWarning = true;
            warningMessage = INCLUDE_PATH_EXTERNAL_TO_WKS;
        }
    }
}
