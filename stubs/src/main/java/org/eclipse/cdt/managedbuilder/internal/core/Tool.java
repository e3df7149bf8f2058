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

	/** The option's command with the value put in: in place of ${value}, else after the command. */
	public String evaluateCommand(String command, String value) {
		if (command == null) {
			return value;
		}
		return command.contains("${value}") ? command.replace("${value}", value) : command + value; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** Its own command, else the one it inherits; empty when neither is set. */
	@Override
	public String getToolCommand() {
		if (toolCommand == null) {
			return superClass != null ? superClass.getToolCommand() : ""; //$NON-NLS-1$
		}
		return toolCommand;
	}

	/** Sets the tool's own command; true when that changed the command. */
	@Override
	public boolean setToolCommand(String command) {
		boolean changed = !java.util.Objects.equals(getToolCommand(), command);
		toolCommand = command;
		return changed;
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

	private boolean rebuildState;
	private boolean customBuildStep;
	private String outputPrefix;
	private final java.util.List<String> inputExtensions = new java.util.ArrayList<>();
	private final java.util.List<org.eclipse.cdt.managedbuilder.core.IOutputType> outputTypes = new java.util.ArrayList<>();
	private org.eclipse.cdt.managedbuilder.core.IManagedCommandLineGenerator commandLineGenerator;

	@Override
	public void setRebuildState(boolean rebuild) {
		rebuildState = rebuild;
	}

	public boolean needsRebuild() {
		return rebuildState;
	}

	@Override
	public boolean getCustomBuildStep() {
		return customBuildStep;
	}

	/** Its own output types, else those it inherits. */
	@Override
	public org.eclipse.cdt.managedbuilder.core.IOutputType[] getOutputTypes() {
		if (outputTypes.isEmpty() && superClass != null) {
			return superClass.getOutputTypes();
		}
		return outputTypes.toArray(new org.eclipse.cdt.managedbuilder.core.IOutputType[0]);
	}

	@Override
	public org.eclipse.cdt.managedbuilder.core.IOutputType getPrimaryOutputType() {
		org.eclipse.cdt.managedbuilder.core.IOutputType[] types = getOutputTypes();
		return types.length == 0 ? null : types[0];
	}

	@Override
	public boolean buildsFileType(String extension) {
		if (inputExtensions.isEmpty() && superClass != null) {
			return superClass.buildsFileType(extension);
		}
		return extension != null && inputExtensions.contains(extension);
	}

	@Override
	public String getOutputExtension(String inputExtension) {
		if (!buildsFileType(inputExtension)) {
			return null;
		}
		org.eclipse.cdt.managedbuilder.core.IOutputType primary = getPrimaryOutputType();
		String[] exts = primary == null ? null : primary.getOutputExtensions(this);
		return exts == null || exts.length == 0 ? "" : exts[0]; //$NON-NLS-1$
	}

	/** Its own prefix, else the one it inherits; empty when neither is set. */
	@Override
	public String getOutputPrefix() {
		if (outputPrefix == null) {
			return superClass != null ? superClass.getOutputPrefix() : ""; //$NON-NLS-1$
		}
		return outputPrefix;
	}

	/** Its own generator, else the inherited one, else the default that fills the command line pattern. */
	@Override
	public org.eclipse.cdt.managedbuilder.core.IManagedCommandLineGenerator getCommandLineGenerator() {
		if (commandLineGenerator != null) {
			return commandLineGenerator;
		}
		return superClass != null ? superClass.getCommandLineGenerator() : new ManagedCommandLineGenerator();
	}
}
