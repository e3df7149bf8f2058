/* Stand-in for Eclipse CDT's model (org.eclipse.cdt.core.model.ICProject): a C project of the C model. Only the members that are called. */
package org.eclipse.cdt.core.model;

import org.eclipse.core.resources.IProject;

public interface ICProject extends ICElement {
	IProject getProject();

	default boolean exists() {
		return getProject() != null && getProject().exists();
	}

	/** Sets the project's path entries: kept as a persistent property of the project. */
	default void setRawPathEntries(IPathEntry[] entries, org.eclipse.core.runtime.IProgressMonitor monitor) throws CModelException {
		StringBuilder text = new StringBuilder();
		for (IPathEntry entry : entries) {
			text.append(entry).append('\n');
		}
		try {
			getProject().setPersistentProperty(new org.eclipse.core.runtime.QualifiedName("org.eclipse.cdt.core", "pathEntries"), text.toString()); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (org.eclipse.core.runtime.CoreException e) {
			throw new CModelException(e);
		}
	}

	/** The binaries (ELF files) in the project. */
	default IBinaryContainer getBinaryContainer() throws CModelException {
		return org.eclipse.cdt.internal.core.model.ResourceElements.getBinaryContainer(this);
	}

	/** The folders that hold the sources: the project itself. */
	default ISourceRoot[] getAllSourceRoots() throws CModelException {
		return org.eclipse.cdt.internal.core.model.ResourceElements.getSourceRoots(this);
	}

	/** The CDT core options of the project (its own settings over the workspace ones when inheriting). */
	default java.util.Map<String, String> getOptions(boolean inheritCCoreOptions) {
		java.util.Map<String, String> options = new java.util.HashMap<>();
		java.util.List<org.eclipse.core.runtime.preferences.IScopeContext> scopes = new java.util.ArrayList<>();
		if (inheritCCoreOptions) {
			scopes.add(org.eclipse.core.runtime.preferences.InstanceScope.INSTANCE);
		}
		scopes.add(new org.eclipse.core.resources.ProjectScope(getProject()));
		for (org.eclipse.core.runtime.preferences.IScopeContext scope : scopes) {
			org.eclipse.core.runtime.preferences.IEclipsePreferences node = scope.getNode("org.eclipse.cdt.core"); //$NON-NLS-1$
			try {
				for (String key : node.keys()) {
					options.put(key, node.get(key, null));
				}
			} catch (org.osgi.service.prefs.BackingStoreException e) {
				// unreadable settings add no options
			}
		}
		return options;
	}
}
