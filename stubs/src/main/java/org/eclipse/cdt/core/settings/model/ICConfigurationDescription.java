/* Stand-in for Eclipse CDT's settings model (org.eclipse.cdt.core.settings.model.ICConfigurationDescription): one build configuration of a C project description. Only the members that are called. */
package org.eclipse.cdt.core.settings.model;

public interface ICConfigurationDescription {
	String getId();

	String getName();

	void setName(String name);

	ICProjectDescription getProjectDescription();

	ICBuildSetting getBuildSetting();

	/**
	 * The source folders of the configuration: its managed build configuration's (they are one configuration; its
	 * project-relative paths given as workspace paths, as CDT does), else held in memory by configuration id; the project
	 * root when none is set.
	 */
	default ICSourceEntry[] getSourceEntries() {
		org.eclipse.cdt.managedbuilder.core.IConfiguration cfg = org.eclipse.cdt.managedbuilder.core.ManagedBuildManager.getConfigurationForDescription(this);
		if (cfg != null) {
			return java.util.Arrays.stream(cfg.getSourceEntries()).map(e -> e.getFullPath().isAbsolute() ? e
					: new CSourceEntry(getProjectDescription().getProject().getFullPath().append(e.getFullPath()), e.getExclusionPatterns(), e.getFlags()))
					.toArray(ICSourceEntry[]::new);
		}
		ICSourceEntry[] entries = Storage.SOURCE_ENTRIES.get(getId());
		return entries != null ? entries.clone()
				: new ICSourceEntry[] { new CSourceEntry(org.eclipse.core.runtime.Path.EMPTY, null, ICSettingEntry.VALUE_WORKSPACE_PATH) };
	}

	/** Sets the source folders; the managed build configuration takes the paths in the project relative to it. */
	default void setSourceEntries(ICSourceEntry[] entries) throws org.eclipse.core.runtime.CoreException {
		org.eclipse.cdt.managedbuilder.core.IConfiguration cfg = org.eclipse.cdt.managedbuilder.core.ManagedBuildManager.getConfigurationForDescription(this);
		if (cfg != null) {
			org.eclipse.core.runtime.IPath project = getProjectDescription().getProject().getFullPath();
			cfg.setSourceEntries(java.util.Arrays.stream(entries).map(e -> !e.getFullPath().isAbsolute() || !project.isPrefixOf(e.getFullPath()) ? e
					: new CSourceEntry(e.getFullPath().removeFirstSegments(1).makeRelative(), e.getExclusionPatterns(), e.getFlags()))
					.toArray(ICSourceEntry[]::new));
		} else {
			Storage.SOURCE_ENTRIES.put(getId(), entries.clone());
		}
	}

	/**
	 * The settings element the configuration keeps under the id (held in memory by project and
	 * configuration id); with create, a new empty one when there is none, else null.
	 */
	default ICStorageElement getStorage(String id, boolean create) throws org.eclipse.core.runtime.CoreException {
		ICProjectDescription des = getProjectDescription();
		return Storage.get(des == null || des.getProject() == null ? "" : des.getProject().getName(), getId(), id, //$NON-NLS-1$
				create);
	}

	/** An element of stored settings, held in memory. */
	final class Storage implements ICStorageElement {
		static final java.util.Map<String, ICStorageElement> ROOTS = new java.util.concurrent.ConcurrentHashMap<>();
		static final java.util.Map<String, ICSourceEntry[]> SOURCE_ENTRIES = new java.util.concurrent.ConcurrentHashMap<>();

		private final String name;
		private final java.util.Map<String, String> attributes = new java.util.LinkedHashMap<>();
		private final java.util.List<ICStorageElement> children = new java.util.ArrayList<>();

		Storage(String name) {
			this.name = name;
		}

		/** The element the project's configuration keeps under the id; with create, a new empty one when there is none. */
		public static ICStorageElement get(String project, String configurationId, String id, boolean create) {
			String key = project + "/" + configurationId + "/" + id; //$NON-NLS-1$ //$NON-NLS-2$
			return create ? ROOTS.computeIfAbsent(key, k -> new Storage(id)) : ROOTS.get(key);
		}

		/** The ids of the elements the project's configuration keeps. */
		public static String[] getIds(String project, String configurationId) {
			String prefix = project + "/" + configurationId + "/"; //$NON-NLS-1$ //$NON-NLS-2$
			return ROOTS.keySet().stream().filter(k -> k.startsWith(prefix)).map(k -> k.substring(prefix.length()))
					.sorted().toArray(String[]::new);
		}

		@Override
		public String[] getAttributeNames() {
			return attributes.keySet().toArray(new String[0]);
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public String getAttribute(String attr) {
			return attributes.get(attr);
		}

		@Override
		public boolean hasAttribute(String attr) {
			return attributes.containsKey(attr);
		}

		@Override
		public void setAttribute(String attr, String value) {
			attributes.put(attr, value);
		}

		@Override
		public void removeAttribute(String attr) {
			attributes.remove(attr);
		}

		@Override
		public ICStorageElement[] getChildren() {
			return children.toArray(new ICStorageElement[0]);
		}

		@Override
		public ICStorageElement[] getChildrenByName(String childName) {
			return children.stream().filter(c -> c.getName().equals(childName)).toArray(ICStorageElement[]::new);
		}

		@Override
		public ICStorageElement createChild(String childName) {
			Storage child = new Storage(childName);
			children.add(child);
			return child;
		}

		@Override
		public void removeChild(ICStorageElement child) {
			children.remove(child);
		}
	}
}
