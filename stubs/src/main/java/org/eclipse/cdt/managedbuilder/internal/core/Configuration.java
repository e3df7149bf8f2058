/* Stand-in for Eclipse CDT's managed build model classes (org.eclipse.cdt.managedbuilder.internal.core): one build
 * configuration with its tool chain and the settings of its folders; it adds itself to its
 * managed project. */
package org.eclipse.cdt.managedbuilder.internal.core;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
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

	public Configuration(ManagedProject managedProject, ToolChain toolChain, String id, String name) {
		this.id = id;
		this.name = name;
		this.toolChain = toolChain;
		folderInfos.put(Path.ROOT, new FolderInfo(this, Path.ROOT));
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
}
