/* Stand-in for Eclipse CDT's managed build model classes (org.eclipse.cdt.managedbuilder.internal.core): a tool
 * chain, holding its tools and its own options. */
package org.eclipse.cdt.managedbuilder.internal.core;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.IFolderInfo;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;

public class ToolChain extends HoldsOptions implements IToolChain {

	private final IToolChain superClass;
	private final List<ITool> tools = new ArrayList<>();

	public ToolChain(IFolderInfo folderInfo, IToolChain superClass, String id, String name, boolean isExtensionElement) {
		super(id, name);
		this.superClass = superClass;
	}

	@Override
	public IToolChain getSuperClass() {
		return superClass;
	}

	@Override
	protected IHoldsOptions getSuperHolder() {
		return superClass;
	}

	public ITool[] getTools() {
		return tools.toArray(new ITool[0]);
	}

	void addTool(ITool tool) {
		tools.add(tool);
	}
}
