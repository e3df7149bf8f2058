/* Stand-in for Eclipse CDT's managed build model classes (org.eclipse.cdt.managedbuilder.internal.core): one build
 * configuration with its tool chain, builder and the settings of its folders and files. A
 * configuration of a build definition's project type holds the tool chain its element defines; a
 * project's configuration made from another gets its own tool chain, tools and options, each
 * deriving from the other's, and adds itself to its managed project. */
package org.eclipse.cdt.managedbuilder.internal.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.managedbuilder.buildproperties.IBuildPropertyValue;
import org.eclipse.cdt.managedbuilder.core.IBuilder;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedConfigElement;
import org.eclipse.cdt.managedbuilder.core.IManagedProject;
import org.eclipse.cdt.managedbuilder.core.IFolderInfo;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IProjectType;
import org.eclipse.cdt.managedbuilder.core.IResourceInfo;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class Configuration implements IConfiguration {

	private final String id;
	private String name;
	private ToolChain toolChain;
	private final Map<IPath, FolderInfo> folderInfos = new LinkedHashMap<>();
	private final ManagedProject managedProject;
	private final ProjectType projectType;
	private final Configuration parent;
	private String artifactName;
	private String artifactExtension;
	private String buildArtefactTypeId;
	private Builder builder;
	private org.eclipse.cdt.core.settings.model.ICConfigurationDescription description;
	private org.eclipse.cdt.core.settings.model.ICSourceEntry[] sourceEntries;
	private final Map<String, ResourceConfiguration> resourceConfigs = new LinkedHashMap<>();
	private String prebuildStep = ""; //$NON-NLS-1$
	private String preannouncebuildStep = ""; //$NON-NLS-1$
	private String postbuildStep = ""; //$NON-NLS-1$
	private String postannouncebuildStep = ""; //$NON-NLS-1$

	private Configuration(ManagedProject managedProject, ProjectType projectType, Configuration parent, String id,
			String name) {
		this.id = id;
		this.name = name;
		folderInfos.put(Path.ROOT, new FolderInfo(this, Path.ROOT));
		this.managedProject = managedProject;
		this.projectType = projectType;
		this.parent = parent;
		if (managedProject != null) {
			artifactName = managedProject.getName();
			managedProject.addConfiguration(this);
		}
	}

	public Configuration(ManagedProject managedProject, ToolChain toolChain, String id, String name) {
		this(managedProject, null, null, id, name);
		this.toolChain = toolChain;
		builder = new Builder((Builder) null);
	}

	/**
	 * A configuration of the project type: the configuration element's id, name and
	 * artifactExtension, and the tool chain of its toolChain child.
	 */
	public Configuration(ProjectType projectType, IManagedConfigElement element) {
		this(null, projectType, null, element.getAttribute("id"), element.getAttribute("name")); //$NON-NLS-1$ //$NON-NLS-2$
		artifactExtension = element.getAttribute("artifactExtension"); //$NON-NLS-1$
		for (IManagedConfigElement child : element.getChildren("toolChain")) { //$NON-NLS-1$
			toolChain = new ToolChain(getRootFolderInfo(), child);
		}
	}

	/**
	 * A new configuration of the managed project made from the base one: its name, artifact and
	 * build steps, and a tool chain, tools, options and builder of its own, each deriving from the
	 * base's.
	 */
	public Configuration(ManagedProject managedProject, Configuration base, String id, boolean cloneChildren,
			boolean temporary) {
		this(managedProject, null, base, id, base.getName());
		prebuildStep = base.prebuildStep;
		preannouncebuildStep = base.preannouncebuildStep;
		postbuildStep = base.postbuildStep;
		postannouncebuildStep = base.postannouncebuildStep;
		sourceEntries = base.sourceEntries;
		artifactExtension = base.artifactExtension;
		ToolChain baseToolChain = base.toolChain;
		if (baseToolChain != null) {
			toolChain = new ToolChain(getRootFolderInfo(), baseToolChain,
					ManagedBuildManager.calculateChildId(baseToolChain.getId(), null), baseToolChain.getName(), false);
			deriveOptions(toolChain, baseToolChain);
			for (ITool baseTool : baseToolChain.getTools()) {
				Tool tool = new Tool(toolChain, baseTool, ManagedBuildManager.calculateChildId(baseTool.getId(), null),
						baseTool.getName(), false);
				deriveOptions(tool, baseTool);
			}
		}
		builder = new Builder((Builder) base.getBuilder());
		// the objects of the project's old configuration look up to date: the first build of a converter's cleans them
		setRebuildState(managedProject != null && managedProject.replacing);
	}

	/** Gives the holder an option of its own deriving from each option of the base holder. */
	private static void deriveOptions(HoldsOptions holder, org.eclipse.cdt.managedbuilder.core.IHoldsOptions base) {
		for (IOption option : base.getOptions()) {
			new Option(holder, option, ManagedBuildManager.calculateChildId(option.getId(), null), option.getName(),
					false);
		}
	}

	/** The configuration this one was made from; null for a build definition's configuration. */
	@Override
	public IConfiguration getParent() {
		return parent;
	}

	/** True for a configuration of a build definition's project type. */
	@Override
	public boolean isExtensionElement() {
		return projectType != null;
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
		return getBuilder();
	}

	/** The source entries set; CDT's default where none are: one entry for the project's root. */
	@Override
	public org.eclipse.cdt.core.settings.model.ICSourceEntry[] getSourceEntries() {
		if (sourceEntries == null || sourceEntries.length == 0) {
			return new org.eclipse.cdt.core.settings.model.ICSourceEntry[] { new org.eclipse.cdt.core.settings.model.CSourceEntry(Path.EMPTY,
					null, org.eclipse.cdt.core.settings.model.ICSettingEntry.VALUE_WORKSPACE_PATH | org.eclipse.cdt.core.settings.model.ICSettingEntry.RESOLVED) };
		}
		return sourceEntries.clone();
	}

	/**
	 * Sets the source entries; as in CDT, a change (other folders or exclusions) makes the configuration need a rebuild,
	 * so its next build builds the new set.
	 */
	@Override
	public void setSourceEntries(org.eclipse.cdt.core.settings.model.ICSourceEntry[] entries) {
		if (!sourceFolders(getSourceEntries()).equals(sourceFolders(entries))) {
			setRebuildState(true);
		}
		sourceEntries = entries == null ? null : entries.clone();
	}

	/** Each entry's folder and exclusion patterns; an empty list when none are set, which is the project's root. */
	private static List<List<IPath>> sourceFolders(org.eclipse.cdt.core.settings.model.ICSourceEntry[] entries) {
		List<List<IPath>> folders = new ArrayList<>();
		for (org.eclipse.cdt.core.settings.model.ICSourceEntry entry : entries == null ? new org.eclipse.cdt.core.settings.model.ICSourceEntry[0] : entries) {
			List<IPath> folder = new ArrayList<>(List.of(entry.getExclusionPatterns()));
			folder.add(0, entry.getFullPath());
			folders.add(folder);
		}
		return folders.equals(List.of(List.of(Path.EMPTY))) ? List.of() : folders;
	}

	@Override
	public org.eclipse.cdt.managedbuilder.core.IResourceConfiguration[] getResourceConfigurations() {
		return resourceConfigs.values().toArray(new org.eclipse.cdt.managedbuilder.core.IResourceConfiguration[0]);
	}

	@Override
	public org.eclipse.cdt.managedbuilder.core.IResourceConfiguration getResourceConfiguration(String path) {
		// A resource's full path (starting with its project) or its project-relative path
		IPath resPath = new Path(path);
		return resourceConfigs.get((resPath.isAbsolute() ? resPath.removeFirstSegments(1) : resPath).makeRelative().toPortableString());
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

	/**
	 * One output directory: the folder named after the configuration, relative to the project (as
	 * the build data keeps it; the configuration description's build setting gives its full path).
	 */
	@Override
	public org.eclipse.cdt.core.settings.model.extension.CBuildData getBuildData() {
		IPath output = new Path(name);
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

	/** Renames the configuration and its configuration description: they are one configuration. */
	public void setName(String name) {
		this.name = name;
		if (description != null) {
			description.setName(name);
		}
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
		if (projectType != null) {
			return projectType;
		}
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

	/** Its builder: for a build definition's configuration, the one its tool chain has (made on first use). */
	@Override
	public synchronized IBuilder getBuilder() {
		if (builder == null) {
			builder = new Builder(toolChain == null ? null : toolChain.getBuilder());
		}
		return builder;
	}

	/** True when the builder runs make in parallel. */
	public boolean getParallelDef() {
		return getBuilder().isParallelBuildOn();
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
}
