/* Stand-in for Eclipse CDT's managed build model classes (org.eclipse.cdt.managedbuilder.internal.core): one tool of
 * a tool chain with its options, input and output types and command line pattern; it adds itself to
 * its tool chain. A tool of a build definition names its super class by id and its command line
 * generator by class; what it does not set it takes from its super class. Its command line flags
 * are those its options' applicability calculators let in, each made by the option's command
 * generator where it has one. */
package org.eclipse.cdt.managedbuilder.internal.core;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IInputType;
import org.eclipse.cdt.managedbuilder.core.IManagedCommandLineGenerator;
import org.eclipse.cdt.managedbuilder.core.IManagedConfigElement;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.IOutputType;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.managedbuilder.internal.macros.BuildfileMacroSubstitutor;
import org.eclipse.cdt.managedbuilder.internal.macros.DefaultMacroContextInfo;
import org.eclipse.cdt.managedbuilder.internal.macros.FileContextData;
import org.eclipse.cdt.managedbuilder.macros.IBuildMacroProvider;
import org.eclipse.core.runtime.IPath;

public class Tool extends HoldsOptions implements ITool {

	private ITool superClass;
	private String superClassId;
	private final ToolChain parent;
	private final boolean extensionElement;
	private boolean isAbstract;
	private String commandLinePattern;
	private String toolCommand;
	private String outputFlag;
	private String outputPrefix;
	private ManagedConfigElement.Callback<IManagedCommandLineGenerator> commandLineGenerator;
	private final List<InputType> inputTypes = new ArrayList<>();
	private final List<IOutputType> outputTypes = new ArrayList<>();
	private boolean rebuildState;
	private boolean customBuildStep;
	private IManagedConfigElement enablement;

	public Tool(ToolChain parent, ITool superClass, String id, String name, boolean isExtensionElement) {
		super(id, name);
		this.superClass = superClass;
		this.parent = parent;
		this.extensionElement = isExtensionElement;
		if (parent != null) {
			parent.addTool(this);
		}
	}

	/**
	 * A tool of a build definition (of the tool chain, or null for one defined on its own): id,
	 * name, superClass, isAbstract, command, commandLinePattern, outputFlag, outputPrefix,
	 * commandLineGenerator, and its option, inputType and outputType children.
	 */
	public Tool(ToolChain parent, IManagedConfigElement element) {
		this(parent, null, element.getAttribute("id"), element.getAttribute("name"), true); //$NON-NLS-1$ //$NON-NLS-2$
		superClassId = element.getAttribute("superClass"); //$NON-NLS-1$
		isAbstract = Boolean.parseBoolean(element.getAttribute("isAbstract")); //$NON-NLS-1$
		toolCommand = element.getAttribute("command"); //$NON-NLS-1$
		commandLinePattern = element.getAttribute("commandLinePattern"); //$NON-NLS-1$
		outputFlag = element.getAttribute("outputFlag"); //$NON-NLS-1$
		outputPrefix = element.getAttribute("outputPrefix"); //$NON-NLS-1$
		customBuildStep = Boolean.parseBoolean(element.getAttribute("customBuildStep")); //$NON-NLS-1$
		commandLineGenerator = ManagedConfigElement.callback(element, "commandLineGenerator", //$NON-NLS-1$
				IManagedCommandLineGenerator.class);
		for (IManagedConfigElement child : element.getChildren("optionCategory")) { //$NON-NLS-1$
			new OptionCategory(child);
		}
		for (IManagedConfigElement child : element.getChildren("option")) { //$NON-NLS-1$
			new Option(this, child);
		}
		for (IManagedConfigElement child : element.getChildren("inputType")) { //$NON-NLS-1$
			inputTypes.add(new InputType(child));
		}
		for (IManagedConfigElement child : element.getChildren("outputType")) { //$NON-NLS-1$
			outputTypes.add(new OutputType(child));
		}
		for (IManagedConfigElement child : element.getChildren("enablement")) { //$NON-NLS-1$
			enablement = child;
		}
		ManagedBuildManager.addExtensionTool(this);
	}

	/** The tool it derives from: for a build definition's tool, the one its superClass attribute names. */
	@Override
	public ITool getSuperClass() {
		if (superClass == null && superClassId != null) {
			superClass = ManagedBuildManager.getExtensionTool(superClassId);
		}
		return superClass;
	}

	/** True for a tool of a build definition (not of a project's own configuration). */
	public boolean isExtensionElement() {
		return extensionElement;
	}

	/** True for a tool that only serves as a super class of others. */
	public boolean isAbstract() {
		return isAbstract;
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
			return getSuperClass() != null ? getSuperClass().getToolCommand() : ""; //$NON-NLS-1$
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
		return getSuperClass();
	}

	/** Its own pattern, else the one it inherits. */
	@Override
	public String getCommandLinePattern() {
		if (commandLinePattern == null && getSuperClass() != null) {
			return getSuperClass().getCommandLinePattern();
		}
		return commandLinePattern;
	}

	@Override
	public void setCommandLinePattern(String pattern) {
		commandLinePattern = pattern;
	}

	@Override
	public void setRebuildState(boolean rebuild) {
		rebuildState = rebuild;
	}

	@Override
	public boolean needsRebuild() {
		return rebuildState;
	}

	@Override
	public boolean getCustomBuildStep() {
		return customBuildStep;
	}

	/** Its own output types, else those it inherits. */
	@Override
	public IOutputType[] getOutputTypes() {
		if (outputTypes.isEmpty() && getSuperClass() != null) {
			return getSuperClass().getOutputTypes();
		}
		return outputTypes.toArray(new IOutputType[0]);
	}

	@Override
	public IOutputType getPrimaryOutputType() {
		IOutputType[] types = getOutputTypes();
		return types.length == 0 ? null : types[0];
	}

	/** Its own input types, else those it inherits. */
	private List<InputType> inputTypes() {
		if (inputTypes.isEmpty() && getSuperClass() instanceof Tool) {
			return ((Tool) getSuperClass()).inputTypes();
		}
		return inputTypes;
	}

	@Override
	public IInputType[] getInputTypes() {
		return inputTypes().toArray(new IInputType[0]);
	}

	@Override
	public IInputType getPrimaryInputType() {
		List<InputType> types = inputTypes();
		return types.isEmpty() ? null : types.get(0);
	}

	@Override
	public String getDefaultInputExtension() {
		for (InputType type : inputTypes()) {
			if (!type.getSourceExtensions().isEmpty()) {
				return type.getSourceExtensions().get(0);
			}
		}
		return ""; //$NON-NLS-1$
	}

	/** True when one of its input types takes files with the extension. */
	@Override
	public boolean buildsFileType(String extension) {
		for (InputType type : inputTypes()) {
			if (type.getSourceExtensions().contains(extension)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String getOutputExtension(String inputExtension) {
		if (!buildsFileType(inputExtension)) {
			return null;
		}
		IOutputType primary = getPrimaryOutputType();
		String[] exts = primary == null ? null : primary.getOutputExtensions(this);
		return exts == null || exts.length == 0 ? "" : exts[0]; //$NON-NLS-1$
	}

	/**
	 * False when its enablement (its own, else the one it inherits) does not hold in its
	 * configuration; a tool without one is enabled.
	 */
	@Override
	public boolean isEnabled() {
		IManagedConfigElement expression = getEnablement();
		return expression == null || holds(expression);
	}

	private IManagedConfigElement getEnablement() {
		if (enablement == null && getSuperClass() instanceof Tool) {
			return ((Tool) getSuperClass()).getEnablement();
		}
		return enablement;
	}

	/**
	 * Whether the enablement expression holds: and/or/not of checkOption elements, each true when
	 * the option (of the tool whose super class is its holderId, or of the tool chain when that is
	 * its holderId or one it derives from, else of this tool) has the value
	 * (or, with isRegex, a value matching it); an option missing holds nowhere.
	 */
	private boolean holds(IManagedConfigElement expression) {
		switch (expression.getName()) {
		case "or": //$NON-NLS-1$
			return java.util.Arrays.stream(expression.getChildren()).anyMatch(this::holds);
		case "not": //$NON-NLS-1$
			return !java.util.Arrays.stream(expression.getChildren()).allMatch(this::holds);
		case "checkOption": //$NON-NLS-1$
			String holderId = expression.getAttribute("holderId"); //$NON-NLS-1$
			IHoldsOptions holder = this;
			if (holderId != null && parent != null) {
				ITool[] holders = parent.getToolsBySuperClassId(holderId);
				holder = holders.length == 0 ? null : holders[0];
				for (IToolChain chain = parent; holder == null && chain != null; chain = chain.getSuperClass()) {
					holder = holderId.equals(chain.getId()) ? parent : null;
				}
			}
			IOption option = holder == null ? null : holder.getOptionBySuperClassId(expression.getAttribute("optionId")); //$NON-NLS-1$
			if (option == null) {
				return false;
			}
			String value = String.valueOf(option.getValue());
			String wanted = expression.getAttribute("value"); //$NON-NLS-1$
			return Boolean.parseBoolean(expression.getAttribute("isRegex")) ? value.matches(wanted) : value.equals(wanted); //$NON-NLS-1$
		default:
			return java.util.Arrays.stream(expression.getChildren()).allMatch(this::holds);
		}
	}

	/** Its own prefix, else the one it inherits; empty when neither is set. */
	@Override
	public String getOutputPrefix() {
		if (outputPrefix == null) {
			return getSuperClass() != null ? getSuperClass().getOutputPrefix() : ""; //$NON-NLS-1$
		}
		return outputPrefix;
	}

	/** Its own flag, else the one it inherits; empty when neither is set. */
	@Override
	public String getOutputFlag() {
		if (outputFlag == null) {
			return getSuperClass() != null ? getSuperClass().getOutputFlag() : ""; //$NON-NLS-1$
		}
		return outputFlag;
	}

	/** Its own generator, else the inherited one, else the default that fills the command line pattern. */
	@Override
	public IManagedCommandLineGenerator getCommandLineGenerator() {
		IManagedCommandLineGenerator generator = commandLineGenerator == null ? null : commandLineGenerator.get();
		if (generator != null) {
			return generator;
		}
		return getSuperClass() != null ? getSuperClass().getCommandLineGenerator() : new ManagedCommandLineGenerator();
	}

	/**
	 * The flags of the options that their applicability calculators let on the command line (asked
	 * with the tool's configuration, or its file's settings): the text an option's command
	 * generator makes for it, with the macro context of the input and output file; else, and where
	 * the generator makes none, the command of a set boolean option (else its false command), the
	 * command of the selected enumerated value, the command followed by the value of a string
	 * option, and the command followed by each entry of a list option (but an empty or "" one).
	 */
	@Override
	public String[] getToolCommandFlags(IPath inputFileLocation, IPath outputFileLocation) throws BuildException {
		IBuildObject context = parent == null ? null : parent.getParent();
		List<String> flags = new ArrayList<>();
		for (IOption option : getOptions()) {
			IOptionApplicability applicability = option.getApplicabilityCalculator();
			if (applicability != null && !applicability.isOptionUsedInCommandLine(context, this, option)) {
				continue;
			}
			IOptionCommandGenerator generator = option.getCommandGenerator();
			if (generator != null) {
				String generated = generator.generateCommand(option, new BuildfileMacroSubstitutor(
						new DefaultMacroContextInfo(IBuildMacroProvider.CONTEXT_FILE,
								new FileContextData(inputFileLocation, outputFileLocation, option, this)),
						"", " ")); //$NON-NLS-1$ //$NON-NLS-2$
				if (generated != null) {
					if (!generated.isEmpty()) {
						flags.add(generated);
					}
					continue;
				}
			}
			String command = option.getCommand();
			switch (option.getBasicValueType()) {
			case IOption.BOOLEAN:
				String flag = option.getBooleanValue() ? command : option.getCommandFalse();
				if (flag != null && !flag.isEmpty()) {
					flags.add(flag);
				}
				break;
			case IOption.ENUMERATED:
				String enumCommand = option.getEnumCommand(option.getSelectedEnum());
				if (enumCommand != null && !enumCommand.isEmpty()) {
					flags.add(enumCommand);
				}
				break;
			case IOption.STRING:
				String value = option.getStringValue();
				if (value != null && !value.isEmpty()) {
					flags.add(evaluateCommand(command, value));
				}
				break;
			default:
				for (String entry : option.getBasicStringListValue()) {
					if (!entry.isEmpty() && !"\"\"".equals(entry)) { //$NON-NLS-1$
						flags.add(evaluateCommand(command, entry));
					}
				}
			}
		}
		return flags.toArray(new String[0]);
	}
}
