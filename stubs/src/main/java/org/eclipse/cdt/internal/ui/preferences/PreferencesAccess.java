/* Stand-in for Eclipse CDT UI's preference access (org.eclipse.cdt.internal.ui.preferences):
 * hands out the real instance and project preference scopes. */
package org.eclipse.cdt.internal.ui.preferences;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.core.runtime.preferences.InstanceScope;

public class PreferencesAccess {

	private static final PreferencesAccess ORIGINAL = new PreferencesAccess();

	protected PreferencesAccess() {
	}

	public static PreferencesAccess getOriginalPreferences() {
		return ORIGINAL;
	}

	public IScopeContext getInstanceScope() {
		return InstanceScope.INSTANCE;
	}

	public IScopeContext getProjectScope(IProject project) {
		return new ProjectScope(project);
	}
}
