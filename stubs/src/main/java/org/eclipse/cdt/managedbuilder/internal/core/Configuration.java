/* Stand-in for Eclipse CDT's managed build model classes (org.eclipse.cdt.managedbuilder.internal.core): one build
 * configuration with its tool chain and the settings of its folders; it adds itself to its
 * managed project. */
package org.eclipse.cdt.managedbuilder.internal.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.managedbuilder.core.IBuilder;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedProject;
import org.eclipse.cdt.managedbuilder.core.IFolderInfo;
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
	private final Builder builder = new Builder();

	public Configuration(ManagedProject managedProject, ToolChain toolChain, String id, String name) {
		this.id = id;
		this.name = name;
		this.toolChain = toolChain;
		folderInfos.put(Path.ROOT, new FolderInfo(this, Path.ROOT));
		this.managedProject = managedProject;
		this.artifactName = managedProject.getName();
		managedProject.addConfiguration(this);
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
	public IBuilder getBuilder() {
		return builder;
	}

	/** A configuration with a tool chain is taken as buildable. */
	@Override
	public boolean isSupported() {
		return toolChain != null;
	}

	/** The builder of this configuration: managed (generated makefiles) unless switched off. */
	public static class Builder implements IBuilder {
		private boolean managedBuildOn = true;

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
