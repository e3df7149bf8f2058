package com.velrator.cdt.ddsc.internal.ddsccommon.simpleutils;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IScopeContext;

/**
 * A {@link Preferences} node with the ability to read from a legacy node if the
 * preference doesn't exist in the new node. This allows migrating preferences
 * created by another plugin to also be read by this plugin.
 * 
 */
public class MigratingProjectPreferenceNode {

	private final String fNodeId;
	private final String fLegacyNodeId;
	private IScopeContext fScope;

	/**
	 * @param project
	 *            The project for which to load preferences
	 * @param nodeId
	 *            The node id
	 * @param legacyNodeId
	 *            The legacy node id (from a deprecated plugin)
	 */
	public MigratingProjectPreferenceNode(IProject project, String nodeId, String legacyNodeId) {
		fNodeId = nodeId;
		fLegacyNodeId = legacyNodeId;
		fScope = new ProjectScope(project);
	}

	/**
	 * Get a preference for the node
	 * 
	 * @param prefId
	 *            The preference ID for this node
	 * @param legacyPrefId
	 *            The preference ID for the legacy node
	 * @param defaultValue
	 *            The value to use if the preferences have not	 
	 * 			been set. Possibly {@code null}.
	 * @return The value of the preferences node.
	 */
	public String getPreference(String prefId, String legacyPrefId, String defaultValue) {
		String result = null;

		// The new node takes precedence. The legacy node is read only when the new node has no
		// value for prefId.
		IEclipsePreferences prefs = fScope.getNode(fNodeId);
		if (prefs != null) {
			result = prefs.get(prefId, null);
		}
		if (result == null) {
			// Use legacy node
			prefs = fScope.getNode(fLegacyNodeId);
			// defaultValue is applied only on the legacy path, so a value stored in the new node
			// always wins.
			result = (prefs == null) ? defaultValue : prefs.get(legacyPrefId, defaultValue);
		}

		return result;
	}

}
