/* Stand-in for Eclipse CDT's managed build model classes (org.eclipse.cdt.managedbuilder.internal.core): a tool
 * chain, holding its tools and its own options. */
package org.eclipse.cdt.managedbuilder.internal.core;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IFolderInfo;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;

public class ToolChain extends HoldsOptions implements IToolChain {

	private final IToolChain superClass;
	private final IFolderInfo folderInfo;
	private final List<ITool> tools = new ArrayList<>();
	private final List<ToolChain> identicalList = new ArrayList<>();

	public ToolChain(IFolderInfo folderInfo, IToolChain superClass, String id, String name, boolean isExtensionElement) {
		super(id, name);
		this.superClass = superClass;
		this.folderInfo = folderInfo;
	}

	@Override
	public IToolChain getSuperClass() {
		return superClass;
	}

	/** The configuration of the folder the tool chain was made for. */
	@Override
	public IConfiguration getParent() {
		return folderInfo == null ? null : folderInfo.getParent();
	}

	/** A tool chain made for a configuration is a concrete one. */
	@Override
	public boolean isAbstract() {
		return false;
	}

	@Override
	protected IHoldsOptions getSuperHolder() {
		return superClass;
	}

	/** The tool chains marked as identical to this one (same tools and options). */
	public List<ToolChain> getIdenticalList() {
		return identicalList;
	}

	public ITool[] getTools() {
		return tools.toArray(new ITool[0]);
	}

	void addTool(ITool tool) {
		tools.add(tool);
	}
}
