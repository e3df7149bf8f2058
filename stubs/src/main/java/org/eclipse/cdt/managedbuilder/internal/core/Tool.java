/* Stand-in for Eclipse CDT's managed build model classes (org.eclipse.cdt.managedbuilder.internal.core): one tool of
 * a tool chain with its options and command line pattern; it adds itself to its tool chain. */
package org.eclipse.cdt.managedbuilder.internal.core;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.ITool;

public class Tool extends HoldsOptions implements ITool {

	private final ITool superClass;
	private final ToolChain parent;
	private String commandLinePattern;
	private String toolCommand;

	public Tool(ToolChain parent, ITool superClass, String id, String name, boolean isExtensionElement) {
		super(id, name);
		this.superClass = superClass;
		this.parent = parent;
		if (parent != null) {
			parent.addTool(this);
		}
	}

	@Override
	public ITool getSuperClass() {
		return superClass;
	}

	@Override
	public IBuildObject getParent() {
		return parent;
	}

	/** Its own command, else the one it inherits; empty when neither is set. */
	@Override
	public String getToolCommand() {
		if (toolCommand == null) {
			return superClass != null ? superClass.getToolCommand() : ""; //$NON-NLS-1$
		}
		return toolCommand;
	}

	public void setToolCommand(String command) {
		toolCommand = command;
	}

	@Override
	protected IHoldsOptions getSuperHolder() {
		return superClass;
	}

	/** Its own pattern, else the one it inherits. */
	@Override
	public String getCommandLinePattern() {
		if (commandLinePattern == null && superClass != null) {
			return superClass.getCommandLinePattern();
		}
		return commandLinePattern;
	}

	@Override
	public void setCommandLinePattern(String pattern) {
		commandLinePattern = pattern;
	}
}
