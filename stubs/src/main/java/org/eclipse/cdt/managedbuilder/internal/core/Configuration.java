/* Stand-in for Eclipse CDT's managed build model classes (org.eclipse.cdt.managedbuilder.internal.core): one build
 * configuration with its tool chain and the settings of its folders; it adds itself to its
 * managed project. */
package org.eclipse.cdt.managedbuilder.internal.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.managedbuilder.buildproperties.IBuildPropertyValue;
import org.eclipse.cdt.managedbuilder.core.IBuilder;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedProject;
import org.eclipse.cdt.managedbuilder.core.IFolderInfo;
import org.eclipse.cdt.managedbuilder.core.IProjectType;
import org.eclipse.cdt.managedbuilder.core.IResourceInfo;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class Configuration implements IConfiguration {

	private final String id;
	private String name;
	private final ToolChain toolChain;
	private final Map<IPath, FolderInfo> folderInfos = new LinkedHashMap<>();
	private final ManagedProject managedProject;
	private String artifactName;
	private String artifactExtension;
	private String buildArtefactTypeId;
	private final Builder builder = new Builder();
	private org.eclipse.cdt.core.settings.model.ICConfigurationDescription description;
	private org.eclipse.cdt.core.settings.model.ICSourceEntry[] sourceEntries = new org.eclipse.cdt.core.settings.model.ICSourceEntry[0];
	private final Map<String, ResourceConfiguration> resourceConfigs = new LinkedHashMap<>();
	private String prebuildStep = ""; //$NON-NLS-1$
	private String preannouncebuildStep = ""; //$NON-NLS-1$
	private String postbuildStep = ""; //$NON-NLS-1$
	private String postannouncebuildStep = ""; //$NON-NLS-1$

	public Configuration(ManagedProject managedProject, ToolChain toolChain, String id, String name) {
		this.id = id;
		this.name = name;
		this.toolChain = toolChain;
		folderInfos.put(Path.ROOT, new FolderInfo(this, Path.ROOT));
		this.managedProject = managedProject;
		this.artifactName = managedProject.getName();
		managedProject.addConfiguration(this);
	}

	/** A new configuration of the managed project made from the base one: its tool chain, name and build steps. */
	public Configuration(ManagedProject managedProject, Configuration base, String id, boolean cloneChildren,
			boolean temporary) {
		this(managedProject, base.toolChain, id, base.getName());
		prebuildStep = base.prebuildStep;
		preannouncebuildStep = base.preannouncebuildStep;
		postbuildStep = base.postbuildStep;
		postannouncebuildStep = base.postannouncebuildStep;
		sourceEntries = base.sourceEntries.clone();
	}

	/** The data the configuration description of this configuration is made from. */
	public org.eclipse.cdt.core.settings.model.extension.CConfigurationData getConfigurationData() {
		return new org.eclipse.cdt.core.settings.model.extension.CConfigurationData(id, name);
	}

	public void setConfigurationDescription(org.eclipse.cdt.core.settings.model.ICConfigurationDescription des) {
		description = des;
	}

	public org.eclipse.cdt.core.settings.model.ICConfigurationDescription getConfigurationDescription() {
		return description;
	}

	/** The artifact settings live in this configuration alone, so there is nothing to pass on. */
	public void exportArtifactInfo() {
		// nothing to export
	}

	@Override
	public ITool[] getTools() {
		return getFilteredTools();
	}

	@Override
	public IBuilder getEditableBuilder() {
		return builder;
	}

	@Override
	public org.eclipse.cdt.core.settings.model.ICSourceEntry[] getSourceEntries() {
		return sourceEntries.clone();
	}

	@Override
	public void setSourceEntries(org.eclipse.cdt.core.settings.model.ICSourceEntry[] entries) {
		sourceEntries = entries == null ? new org.eclipse.cdt.core.settings.model.ICSourceEntry[0] : entries.clone();
	}

	@Override
	public org.eclipse.cdt.managedbuilder.core.IResourceConfiguration[] getResourceConfigurations() {
		return resourceConfigs.values().toArray(new org.eclipse.cdt.managedbuilder.core.IResourceConfiguration[0]);
	}

	@Override
	public org.eclipse.cdt.managedbuilder.core.IResourceConfiguration getResourceConfiguration(String path) {
		return resourceConfigs.get(new Path(path).makeRelative().toPortableString());
	}

	@Override
	public org.eclipse.cdt.managedbuilder.core.IResourceConfiguration createResourceConfiguration(
			org.eclipse.core.resources.IFile file) {
		IPath path = file.getProjectRelativePath();
		return resourceConfigs.computeIfAbsent(path.toPortableString(), p -> new ResourceConfiguration(this, path));
	}

	@Override
	public IResourceInfo[] getResourceInfos() {
		List<IResourceInfo> infos = new ArrayList<>(folderInfos.values());
		infos.addAll(resourceConfigs.values());
		return infos.toArray(new IResourceInfo[0]);
	}

	@Override
	public void removeResourceInfo(IPath path) {
		IPath absolute = path.makeAbsolute();
		if (!absolute.isRoot()) {
			folderInfos.remove(absolute);
		}
		resourceConfigs.remove(path.makeRelative().toPortableString());
	}

	@Override
	public void removeResourceConfiguration(org.eclipse.cdt.managedbuilder.core.IResourceConfiguration resConfig) {
		resourceConfigs.values().remove(resConfig);
	}

	/** One output directory: the folder named after the configuration in the project. */
	@Override
	public org.eclipse.cdt.core.settings.model.extension.CBuildData getBuildData() {
		org.eclipse.core.resources.IResource owner = getOwner();
		IPath output = (owner == null ? Path.ROOT : owner.getFullPath()).append(name);
		org.eclipse.cdt.core.settings.model.ICOutputEntry entry = new org.eclipse.cdt.core.settings.model.ICOutputEntry() {
			@Override
			public IPath getFullPath() {
				return output;
			}

			@Override
			public int getKind() {
				return 0;
			}

			@Override
			public String getName() {
				return output.toString();
			}

			@Override
			public String getValue() {
				return output.toString();
			}

			@Override
			public int getFlags() {
				return VALUE_WORKSPACE_PATH;
			}
		};
		return () -> new org.eclipse.cdt.core.settings.model.ICOutputEntry[] { entry };
	}

	@Override
	public String getPrebuildStep() {
		return prebuildStep;
	}

	@Override
	public void setPrebuildStep(String step) {
		prebuildStep = step;
	}

	@Override
	public String getPreannouncebuildStep() {
		return preannouncebuildStep;
	}

	@Override
	public void setPreannouncebuildStep(String announceStep) {
		preannouncebuildStep = announceStep;
	}

	@Override
	public String getPostbuildStep() {
		return postbuildStep;
	}

	@Override
	public void setPostbuildStep(String step) {
		postbuildStep = step;
	}

	@Override
	public String getPostannouncebuildStep() {
		return postannouncebuildStep;
	}

	@Override
	public void setPostannouncebuildStep(String announceStep) {
		postannouncebuildStep = announceStep;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getBaseId() {
		return id;
	}

	@Override
	public IToolChain getToolChain() {
		return toolChain;
	}

	/** All tools of the tool chain: this stand-in filters none out. */
	@Override
	public ITool[] getFilteredTools() {
		return toolChain == null ? new ITool[0] : toolChain.getTools();
	}

	@Override
	public ITool[] getToolsBySuperClassId(String toolId) {
		List<ITool> tools = new ArrayList<>();
		for (ITool tool : getFilteredTools()) {
			for (ITool t = tool; t != null; t = t.getSuperClass()) {
				if (toolId.equals(t.getId())) {
					tools.add(tool);
					break;
				}
			}
		}
		return tools.toArray(new ITool[0]);
	}

	@Override
	public IProjectType getProjectType() {
		return managedProject == null ? null : managedProject.getProjectType();
	}

	@Override
	public IBuildPropertyValue getBuildArtefactType() {
		if (buildArtefactTypeId != null) {
			return () -> buildArtefactTypeId;
		}
		IProjectType type = getProjectType();
		return type == null ? null : type.getBuildArtefactType();
	}

	@Override
	public IFolderInfo getRootFolderInfo() {
		return folderInfos.get(Path.ROOT);
	}

	@Override
	public IResourceInfo getResourceInfo(IPath path, boolean exactPath) {
		IPath current = path.makeAbsolute();
		FolderInfo info = folderInfos.get(current);
		while (info == null && !exactPath && current.segmentCount() > 0) {
			current = current.removeLastSegments(1);
			info = folderInfos.get(current);
		}
		return info;
	}

	@Override
	public IFolderInfo createFolderInfo(IPath path) {
		return folderInfos.computeIfAbsent(path.makeAbsolute(), p -> new FolderInfo(this, p));
	}

	@Override
	public IManagedProject getManagedProject() {
		return managedProject;
	}

	@Override
	public String getArtifactName() {
		return artifactName;
	}

	@Override
	public void setArtifactName(String name) {
		artifactName = name;
	}

	@Override
	public void setBuildArtefactType(String id) throws org.eclipse.cdt.managedbuilder.core.BuildException {
		if (id == null || id.isEmpty()) {
			throw new org.eclipse.cdt.managedbuilder.core.BuildException("No build artefact type given"); //$NON-NLS-1$
		}
		buildArtefactTypeId = id;
	}

	@Override
	public String getArtifactExtension() {
		return artifactExtension == null ? IConfiguration.super.getArtifactExtension() : artifactExtension;
	}

	@Override
	public void setArtifactExtension(String extension) {
		artifactExtension = extension;
	}

	@Override
	public IBuilder getBuilder() {
		return builder;
	}

	/** True when the builder runs make in parallel. */
	public boolean getParallelDef() {
		return builder instanceof Builder && ((Builder) builder).isParallelBuildOn();
	}

	/** The number of parallel jobs; Integer.MAX_VALUE (no limit) while parallel building is on, else 1. */
	public int getParallelNumber() {
		return getParallelDef() ? Integer.MAX_VALUE : 1;
	}

	/** A configuration with a tool chain is taken as buildable. */
	@Override
	public boolean isSupported() {
		return toolChain != null;
	}

	/** The builder of this configuration: managed (generated makefiles) unless switched off. */
	public static class Builder implements IBuilder {
		private boolean managedBuildOn = true;
		private boolean parallelBuildOn;
		private int parallelizationNum = 1;

		@Override
		public void setParallelBuildOn(boolean on) {
			parallelBuildOn = on;
		}

		@Override
		public boolean isParallelBuildOn() {
			return parallelBuildOn;
		}

		@Override
		public int getParallelizationNum() {
			return parallelizationNum;
		}

		@Override
		public void setParallelizationNum(int jobs) {
			parallelizationNum = jobs;
		}

		/** make's default target for every build kind but clean. */
		@Override
		public String getAutoBuildTarget() {
			return "all"; //$NON-NLS-1$
		}

		@Override
		public String getCleanBuildTarget() {
			return "clean"; //$NON-NLS-1$
		}

		@Override
		public String getIncrementalBuildTarget() {
			return "all"; //$NON-NLS-1$
		}

		@Override
		public boolean isManagedBuildOn() {
			return managedBuildOn;
		}

		@Override
		public void setManagedBuildOn(boolean on) {
			managedBuildOn = on;
		}
	}
}
