/* Stand-in for Eclipse CDT's managed build (org.eclipse.cdt.managedbuilder.core): one build
 * configuration (e.g. Debug) of a managed project. Only the members that are called. */
package org.eclipse.cdt.managedbuilder.core;

import org.eclipse.core.runtime.IPath;

public interface IConfiguration extends IBuildObject {

	IToolChain getToolChain();

	/** The project type of the configuration's managed project. */
	IProjectType getProjectType();

	/** The build artefact type of the project type; null when none is set. */
	org.eclipse.cdt.managedbuilder.buildproperties.IBuildPropertyValue getBuildArtefactType();

	/** The tools that take part in this configuration's build. */
	ITool[] getFilteredTools();

	/** Flags (or clears) the need to rebuild on each tool of the configuration. */
	default void setRebuildState(boolean rebuild) {
		for (ITool tool : getFilteredTools()) {
			tool.setRebuildState(rebuild);
		}
	}

	/** The tools whose id, or the id of one of their super classes, is the given id. */
	ITool[] getToolsBySuperClassId(String id);

	IFolderInfo getRootFolderInfo();

	/**
	 * The settings held for the path; with exactPath false, those of the nearest folder above it
	 * when the path has none of its own.
	 */
	IResourceInfo getResourceInfo(IPath path, boolean exactPath);

	IFolderInfo createFolderInfo(IPath path);

	IManagedProject getManagedProject();

	/**
	 * The build properties: the artefact type, and the build type, debug for a configuration whose
	 * name says debug, else release.
	 */
	default IBuildObjectProperties getBuildProperties() {
		return id -> {
			org.eclipse.cdt.managedbuilder.buildproperties.IBuildPropertyValue value;
			if (IBuildObjectProperties.ARTEFACT_TYPE.equals(id)) {
				value = getBuildArtefactType();
			} else if (IBuildObjectProperties.BUILD_TYPE.equals(id)) {
				String type = String.valueOf(getName()).toLowerCase().contains("debug") ? ".debug" : ".release"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				value = () -> id + type;
			} else {
				value = null;
			}
			return value == null ? null : () -> value;
		};
	}

	/** Renames the configuration. */
	void setName(String name);

	/** The name of the build output, without extension. */
	String getArtifactName();

	void setArtifactName(String name);

	IBuilder getBuilder();

	/** The extension of the build output; this stand-in's configurations set none. */
	default String getArtifactExtension() {
		return ""; //$NON-NLS-1$
	}

	/** Sets the build artefact type by the id of its build property value. */
	void setBuildArtefactType(String id) throws BuildException;

	/** Sets the extension of the build output. */
	void setArtifactExtension(String extension);

	/** The resource (the project) that owns the configuration. */
	default org.eclipse.core.resources.IResource getOwner() {
		return getManagedProject() == null ? null : getManagedProject().getOwner();
	}

	/** True when the configuration's tool chain can build on this machine. */
	boolean isSupported();

	ITool[] getTools();

	IBuilder getEditableBuilder();

	org.eclipse.cdt.core.settings.model.ICSourceEntry[] getSourceEntries();

	void setSourceEntries(org.eclipse.cdt.core.settings.model.ICSourceEntry[] entries);

	IResourceConfiguration[] getResourceConfigurations();

	/** The settings of the file at the project relative path; null when it has none. */
	IResourceConfiguration getResourceConfiguration(String path);

	IResourceConfiguration createResourceConfiguration(org.eclipse.core.resources.IFile file);

	/** The settings of the folders, then of the files, of this configuration. */
	IResourceInfo[] getResourceInfos();

	/** Drops the settings of the folder or file at the path; the root folder's stay. */
	void removeResourceInfo(IPath path);

	void removeResourceConfiguration(IResourceConfiguration resConfig);

	org.eclipse.cdt.core.settings.model.extension.CBuildData getBuildData();

	String getPrebuildStep();

	void setPrebuildStep(String step);

	String getPreannouncebuildStep();

	void setPreannouncebuildStep(String announceStep);

	String getPostbuildStep();

	void setPostbuildStep(String step);

	String getPostannouncebuildStep();

	void setPostannouncebuildStep(String announceStep);

	/**
	 * Writes the value into the option of the holder (into one of the holder's own where the option is
	 * inherited: a build definition's option keeps its value); the option that holds it after the write.
	 */
	default IOption setOption(IHoldsOptions parent, IOption option, boolean value) throws BuildException {
		IOption set = parent.getOptionToSet(option, false);
		set.setValue(value);
		return set;
	}

	default IOption setOption(IHoldsOptions parent, IOption option, String value) throws BuildException {
		IOption set = parent.getOptionToSet(option, false);
		set.setValue(value);
		return set;
	}

	default IOption setOption(IHoldsOptions parent, IOption option, String[] value) throws BuildException {
		IOption set = parent.getOptionToSet(option, false);
		set.setValue(value);
		return set;
	}

	/** The configuration this one was made from; null for an extension configuration. */
	default IConfiguration getParent() {
		return null;
	}

	/** True for a configuration defined by a build definition (not a project's own). */
	default boolean isExtensionElement() {
		return getParent() == null;
	}

	/** The tool that builds the artefact: the one whose outputs no other tool takes as input. */
	default ITool calculateTargetTool() {
		ITool[] tools = getFilteredTools();
		for (ITool tool : tools) {
			boolean consumed = false;
			for (String ext : tool.getAllOutputExtensions()) {
				for (ITool other : tools) {
					if (other != tool && other.buildsFileType(ext)) {
						consumed = true;
					}
				}
			}
			if (!consumed) {
				return tool;
			}
		}
		return null;
	}

	/** The first tool that takes files with the extension as input; null when none. */
	default ITool getToolFromInputExtension(String sourceExtension) {
		for (ITool tool : getFilteredTools()) {
			if (tool.buildsFileType(sourceExtension)) {
				return tool;
			}
		}
		return null;
	}
}
