/* Stand-in for Eclipse CDT's managed build (org.eclipse.cdt.managedbuilder.core): the entry point
 * to the build model. It loads the parts' build definitions (buildDefinitions extensions) when first
 * asked, keeps the build information of each project (created with createBuildInfo, saved to and
 * read back from the project's .cproject) and writes option values into the options. Only the
 * members that are called. */
package org.eclipse.cdt.managedbuilder.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.envvar.EnvironmentVariable;
import org.eclipse.cdt.core.envvar.IEnvironmentVariable;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.managedbuilder.envvar.IBuildEnvironmentVariable;
import org.eclipse.cdt.managedbuilder.envvar.IConfigurationEnvironmentVariableSupplier;
import org.eclipse.cdt.managedbuilder.envvar.IEnvironmentVariableProvider;
import org.eclipse.cdt.managedbuilder.internal.core.ManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.internal.core.ToolChain;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;

public class ManagedBuildManager {

	private static final Map<IProject, ManagedBuildInfo> BUILD_INFO = new ConcurrentHashMap<>();
	/** The id of the configuration data provider of managed build projects. */
	public static final String CFG_DATA_PROVIDER_ID = "org.eclipse.cdt.managedbuilder.core.configurationDataProvider"; //$NON-NLS-1$

	private ManagedBuildManager() {
	}

	/** The extension point the parts' build definitions (project types, tool chains, tools) come from. */
	private static final String BUILD_DEFINITIONS = "org.eclipse.cdt.managedbuilder.core.buildDefinitions"; //$NON-NLS-1$
	private static final Map<String, IProjectType> PROJECT_TYPES = new java.util.LinkedHashMap<>();
	private static final Map<String, IToolChain> TOOL_CHAINS = new java.util.LinkedHashMap<>();
	private static final Map<String, ITool> TOOLS = new java.util.LinkedHashMap<>();
	private static final Map<String, IOption> OPTIONS = new java.util.HashMap<>();
	private static final Map<String, IOptionCategory> CATEGORIES = new java.util.HashMap<>();
	private static boolean loaded;

	/**
	 * Reads the build definitions once: each projectType, toolChain and tool element of the
	 * extensions (with what they hold), and the elements their dynamicElementProviders hand in.
	 */
	private static synchronized void loadExtensions() {
		if (loaded) {
			return;
		}
		loaded = true;
		org.eclipse.core.runtime.IExtensionRegistry registry = org.eclipse.core.runtime.Platform.getExtensionRegistry();
		if (registry != null) {
			for (org.eclipse.core.runtime.IConfigurationElement element : registry.getConfigurationElementsFor(BUILD_DEFINITIONS)) {
				loadElement(new org.eclipse.cdt.managedbuilder.internal.core.ManagedConfigElement(element));
			}
		}
	}

	private static void loadElement(IManagedConfigElement element) {
		switch (element.getName()) {
		case "projectType": //$NON-NLS-1$
			IProjectType type = new org.eclipse.cdt.managedbuilder.internal.core.ProjectType(element);
			PROJECT_TYPES.put(type.getId(), type);
			break;
		case "toolChain": //$NON-NLS-1$
			new org.eclipse.cdt.managedbuilder.internal.core.ToolChain(null, element);
			break;
		case "tool": //$NON-NLS-1$
			new org.eclipse.cdt.managedbuilder.internal.core.Tool(null, element);
			break;
		case "dynamicElementProvider": //$NON-NLS-1$
			org.eclipse.cdt.managedbuilder.internal.core.ManagedConfigElement.Callback<IManagedConfigElementProvider> provider = org.eclipse.cdt.managedbuilder.internal.core.ManagedConfigElement
					.callback(element, "class", IManagedConfigElementProvider.class); //$NON-NLS-1$
			if (provider != null && provider.get() != null) {
				for (IManagedConfigElement provided : provider.get().getConfigElements()) {
					loadElement(provided);
				}
			}
			break;
		default:
			break;
		}
	}

	/** Registers a build definition's tool chain under its id. */
	public static synchronized void addExtensionToolChain(IToolChain toolChain) {
		TOOL_CHAINS.put(toolChain.getId(), toolChain);
	}

	/** Registers a build definition's tool under its id. */
	public static synchronized void addExtensionTool(ITool tool) {
		TOOLS.put(tool.getId(), tool);
	}

	/** Registers a build definition's option under its id. */
	public static synchronized void addExtensionOption(IOption option) {
		OPTIONS.put(option.getId(), option);
	}

	/** Registers a build definition's option category under its id. */
	public static synchronized void addExtensionOptionCategory(IOptionCategory category) {
		CATEGORIES.put(category.getId(), category);
	}

	/** The build definitions' option category with the id; null if none. */
	public static IOptionCategory getExtensionOptionCategory(String id) {
		loadExtensions();
		return CATEGORIES.get(id);
	}

	/** The project types that the build definitions define. */
	public static IProjectType[] getDefinedProjectTypes() {
		loadExtensions();
		return PROJECT_TYPES.values().toArray(new IProjectType[0]);
	}

	/** The build definitions' tool chain with the id; null if none. */
	public static IToolChain getExtensionToolChain(String id) {
		loadExtensions();
		return TOOL_CHAINS.get(id);
	}

	/** The tool chains of the build definitions. */
	public static IToolChain[] getExtensionToolChains() {
		loadExtensions();
		return TOOL_CHAINS.values().toArray(new IToolChain[0]);
	}

	/** The build definitions' tool with the id; null if none. */
	public static ITool getExtensionTool(String id) {
		loadExtensions();
		return TOOLS.get(id);
	}

	/** The build definitions' option with the id; null if none. */
	public static IOption getExtensionOption(String id) {
		loadExtensions();
		return OPTIONS.get(id);
	}

	/**
	 * The real tool chains of the build definitions: for each one that is not abstract, it and
	 * every super class it derives from (the base tool chains, abstract ones too), one per id.
	 */
	public static IToolChain[] getRealToolChains() {
		java.util.Map<String, IToolChain> real = new java.util.LinkedHashMap<>();
		for (IToolChain tc : getExtensionToolChains()) {
			for (IToolChain base = tc; !tc.isAbstract() && base != null; base = base.getSuperClass()) {
				real.putIfAbsent(base.getId(), base);
			}
		}
		return real.values().toArray(new IToolChain[0]);
	}

	/** The build configuration with the id of the configuration description, in its project. */
	public static IConfiguration getConfigurationForDescription(ICConfigurationDescription cfgDes) {
		if (cfgDes == null || cfgDes.getProjectDescription() == null) {
			return null;
		}
		IManagedBuildInfo info = getBuildInfo(cfgDes.getProjectDescription().getProject());
		if (info == null || info.getManagedProject() == null) {
			return null;
		}
		for (IConfiguration cfg : info.getManagedProject().getConfigurations()) {
			if (cfg.getId().equals(cfgDes.getId())) {
				return cfg;
			}
		}
		return null;
	}

	/** The configuration description with the id of the build configuration, in its project. */
	public static ICConfigurationDescription getDescriptionForConfiguration(IConfiguration cfg) {
		if (cfg == null || cfg.getManagedProject() == null || !(cfg.getManagedProject().getOwner() instanceof IProject)) {
			return null;
		}
		ICProjectDescription des = CCorePlugin.getDefault()
				.getProjectDescription((IProject) cfg.getManagedProject().getOwner(), false);
		if (des != null) {
			for (ICConfigurationDescription cfgDes : des.getConfigurations()) {
				if (cfgDes.getId().equals(cfg.getId())) {
					return cfgDes;
				}
			}
		}
		return null;
	}

	/**
	 * The build macro provider: for a configuration it resolves the tool chain's macros and build
	 * environment variables, ${ProjName}, ${ConfigName}, the environment and the workbench's string
	 * variables.
	 */
	public static org.eclipse.cdt.managedbuilder.macros.IBuildMacroProvider getBuildMacroProvider() {
		return MACRO_PROVIDER;
	}

	/**
	 * The build macro provider is also the provider of macro contexts (as CDT's is): a context info
	 * holds the context type and data it is asked for.
	 */
	private static final class MacroProvider implements org.eclipse.cdt.managedbuilder.macros.IBuildMacroProvider,
			org.eclipse.cdt.managedbuilder.internal.macros.IMacroContextInfoProvider {

		@Override
		public String resolveValueToMakefileFormat(String value, String nonexistent, String listDelimiter,
				int contextType, Object contextData) {
			IConfiguration cfg = configuration(contextData);
			IResource owner = cfg == null ? null : cfg.getOwner();
			ToolChain toolChain = cfg != null && cfg.getToolChain() instanceof ToolChain tc ? tc : null;
			org.eclipse.cdt.managedbuilder.macros.IConfigurationBuildMacroSupplier supplier = toolChain == null ? null
					: toolChain.getBuildMacroSupplier();
			IConfigurationEnvironmentVariableSupplier environment = toolChain == null ? null : toolChain.getEnvironmentVariableSupplier();
			// the build's own macros (the build folder and the artifact's name), then the tool chain's own macros and its build
			// environment variables, each as its supplier gives it for the configuration; then CDT's
			return org.eclipse.cdt.internal.core.cdtvariables.CdtVariableManager.resolve(value, nonexistent,
					owner == null ? null : owner.getProject(), cfg == null ? null : cfg.getName(), name -> {
						if (cfg == null) {
							return null;
						}
						if ("BuildArtifactFileBaseName".equals(name)) { //$NON-NLS-1$
							return cfg.getArtifactName() == null ? "" : cfg.getArtifactName(); //$NON-NLS-1$
						}
						if ("CWD".equals(name) && owner != null && owner.getProject().getLocation() != null) { //$NON-NLS-1$
							return owner.getProject().getLocation().append(cfg.getName()).toOSString();
						}
						org.eclipse.cdt.managedbuilder.macros.IBuildMacro supplied = supplier == null ? null : supplier.getMacro(name, cfg, this);
						if (supplied != null) {
							try {
								return supplied.getStringValue();
							} catch (org.eclipse.cdt.core.cdtvariables.CdtVariableException e) {
								return null; // left for the other variables
							}
						}
						IBuildEnvironmentVariable variable = environment == null ? null : environment.getVariable(name, cfg, getEnvironmentVariableProvider());
						return variable == null ? null : variable.getValue();
					});
		}

		/** The configuration of the context: the data itself, or that of the file's option's tool (its tool chain or file settings). */
		private static IConfiguration configuration(Object data) {
			if (data instanceof org.eclipse.cdt.managedbuilder.macros.IFileContextData) {
				data = ((org.eclipse.cdt.managedbuilder.macros.IFileContextData) data).getOptionContextData();
			}
			if (data instanceof org.eclipse.cdt.managedbuilder.macros.IOptionContextData) {
				data = ((org.eclipse.cdt.managedbuilder.macros.IOptionContextData) data).getParent();
			}
			if (data instanceof ITool) {
				data = ((ITool) data).getParent();
			}
			if (data instanceof IToolChain) {
				data = ((IToolChain) data).getParent();
			} else if (data instanceof IResourceInfo) {
				data = ((IResourceInfo) data).getParent();
			}
			return data instanceof IConfiguration ? (IConfiguration) data : null;
		}

		@Override
		public org.eclipse.cdt.managedbuilder.internal.macros.IMacroContextInfo getMacroContextInfo(int contextType,
				Object contextData) {
			return new org.eclipse.cdt.managedbuilder.internal.macros.DefaultMacroContextInfo(contextType, contextData);
		}
	}

	private static final MacroProvider MACRO_PROVIDER = new MacroProvider();

	/**
	 * The path of the contents relative to the container: the rest of it when the container holds
	 * it, else one ".." for each of the container's segments past the common start.
	 */
	public static org.eclipse.core.runtime.IPath calculateRelativePath(org.eclipse.core.runtime.IPath container,
			org.eclipse.core.runtime.IPath contents) {
		int common = container.matchingFirstSegments(contents);
		org.eclipse.core.runtime.IPath result = new org.eclipse.core.runtime.Path(""); //$NON-NLS-1$
		for (int i = common; i < container.segmentCount(); i++) {
			result = result.append(".."); //$NON-NLS-1$
		}
		return result.append(contents.removeFirstSegments(common).setDevice(null));
	}

	private static final java.util.Random CHILD_IDS = new java.util.Random();

	/** The id of a child of the element with the id: the id and the suffix, or a random number. */
	public static String calculateChildId(String id, String suffix) {
		return id + "." + (suffix != null ? suffix : Integer.toString(CHILD_IDS.nextInt(Integer.MAX_VALUE))); //$NON-NLS-1$
	}

	/**
	 * The build definition's tool that the tool was made from: the first of it and its super
	 * classes that a build definition defines; null for null.
	 */
	public static ITool getExtensionTool(ITool tool) {
		ITool extensionTool = tool;
		while (extensionTool instanceof org.eclipse.cdt.managedbuilder.internal.core.Tool
				&& !((org.eclipse.cdt.managedbuilder.internal.core.Tool) extensionTool).isExtensionElement()) {
			extensionTool = extensionTool.getSuperClass();
		}
		return extensionTool;
	}

	/**
	 * Sends the event to the value handler of every option of the configuration's tool chain and
	 * tools, with the configuration, the option's holder and its extra argument.
	 */
	public static void performValueHandlerEvent(IConfiguration config, int event) {
		java.util.List<IHoldsOptions> holders = new java.util.ArrayList<>();
		if (config.getToolChain() != null) {
			holders.add(config.getToolChain());
		}
		holders.addAll(java.util.Arrays.asList(config.getTools()));
		for (IHoldsOptions holder : holders) {
			for (IOption option : holder.getOptions()) {
				IManagedOptionValueHandler handler = option.getValueHandler();
				if (handler != null) {
					handler.handleValue(config, holder, option, option.getValueHandlerExtraArgument(), event);
				}
			}
		}
	}

	/**
	 * Tells the option's value handler (if any) that its value was applied in the configuration or
	 * resource info it was set on, as the host does when an option is set; returns the option.
	 */
	private static IOption applied(IBuildObject config, IHoldsOptions holder, IOption option) {
		IManagedOptionValueHandler handler = option.getValueHandler();
		if (handler != null) {
			handler.handleValue(config, holder, option, option.getValueHandlerExtraArgument(),
					IManagedOptionValueHandler.EVENT_APPLY);
		}
		return option;
	}

	/**
	 * Builds the configurations with the build kind (an IncrementalProjectBuilder kind): the
	 * project's managed builder builds each one (its id the builder's argument
	 * {@link org.eclipse.cdt.managedbuilder.internal.core.GeneratedMakefileBuilder#CONFIGURATION_ID}); the platform gives
	 * a clean no arguments, so a clean is asked as a full build with the argument CLEAN. The builder given is not looked at.
	 */
	public static void buildConfigurations(IConfiguration[] configs, IBuilder builder,
			org.eclipse.core.runtime.IProgressMonitor monitor, boolean allBuilders, int buildKind)
			throws org.eclipse.core.runtime.CoreException {
		for (IConfiguration cfg : configs) {
			IResource owner = cfg == null ? null : cfg.getOwner();
			if (owner != null) {
				boolean clean = buildKind == org.eclipse.core.resources.IncrementalProjectBuilder.CLEAN_BUILD;
				owner.getProject().build(clean ? org.eclipse.core.resources.IncrementalProjectBuilder.FULL_BUILD : buildKind, ManagedCProjectNature.BUILDER_ID,
						Map.of(org.eclipse.cdt.managedbuilder.internal.core.GeneratedMakefileBuilder.CONFIGURATION_ID, cfg.getId(),
								org.eclipse.cdt.managedbuilder.internal.core.GeneratedMakefileBuilder.CLEAN, Boolean.toString(clean)), monitor);
			}
		}
	}

	/** The defined project type with the id; null if none. */
	public static IProjectType getProjectType(String id) {
		for (IProjectType type : getDefinedProjectTypes()) {
			if (type.getId().equals(id)) {
				return type;
			}
		}
		return null;
	}

	public static IOption setOption(IResourceInfo resourceInfo, IHoldsOptions holder, IOption option, boolean value) {
		try {
			option.setValue(value);
			return applied(resourceInfo, holder, option);
		} catch (BuildException e) {
			return null;
		}
	}

	/**
	 * The provider of the configurations' build environment: the one that CDT's build environment
	 * manager gives for the configuration's description, changed by the variables that the
	 * configuration's tool chain's environment supplier gives (replaced, removed, prepended or
	 * appended with their delimiter).
	 */
	public static IEnvironmentVariableProvider getEnvironmentVariableProvider() {
		return new IEnvironmentVariableProvider() {
			@Override
			public IEnvironmentVariable[] getVariables(IConfiguration cfg, boolean resolveMacros) {
				IEnvironmentVariable[] base = CCorePlugin.getDefault().getBuildEnvironmentManager()
						.getVariables(getDescriptionForConfiguration(cfg), resolveMacros);
				IConfigurationEnvironmentVariableSupplier supplier = cfg != null
						&& cfg.getToolChain() instanceof ToolChain toolChain
								? toolChain.getEnvironmentVariableSupplier() : null;
				if (supplier == null) {
					return base;
				}
				Map<String, String> values = new LinkedHashMap<>();
				for (IEnvironmentVariable variable : base) {
					values.put(variable.getName(), variable.getValue());
				}
				for (IBuildEnvironmentVariable variable : supplier.getVariables(cfg, this)) {
					if (variable == null) {
						continue;
					}
					String old = values.get(variable.getName());
					String delimiter = variable.getDelimiter() == null ? "" : variable.getDelimiter(); //$NON-NLS-1$
					// as the base's, the supplier's value with its variables (${velrator.build.utilsPath}) resolved
					String value = resolveMacros ? org.eclipse.cdt.internal.core.cdtvariables.CdtVariableManager.getInstance().resolveValue(variable.getValue(),
							"", delimiter, getDescriptionForConfiguration(cfg)) : variable.getValue(); //$NON-NLS-1$
					switch (variable.getOperation()) {
					case IBuildEnvironmentVariable.ENVVAR_REMOVE -> values.remove(variable.getName());
					case IBuildEnvironmentVariable.ENVVAR_PREPEND -> values.put(variable.getName(),
							old == null ? value : value + delimiter + old);
					case IBuildEnvironmentVariable.ENVVAR_APPEND -> values.put(variable.getName(),
							old == null ? value : old + delimiter + value);
					default -> values.put(variable.getName(), value);
					}
				}
				return values.entrySet().stream()
						.map(e -> new EnvironmentVariable(e.getKey(), e.getValue()))
						.toArray(IEnvironmentVariable[]::new);
			}
		};
	}

	/** Creates (or replaces) the build information of the resource's project. */
	public static ManagedBuildInfo createBuildInfo(IResource resource) {
		ManagedBuildInfo info = new ManagedBuildInfo(resource);
		BUILD_INFO.put(resource.getProject(), info);
		listenForClose();
		return info;
	}

	private static boolean listening;

	/**
	 * In the running platform, once: when a project with build information is about to be closed,
	 * sends EVENT_CLOSE to the value handlers of each of its configurations' options (a project removed
	 * from the workspace has none to tell; its handlers could not save its preferences while it goes).
	 * Then drops its build information (unsaved), which is read from its .cproject again when it is opened.
	 */
	private static synchronized void listenForClose() {
		if (listening || !org.eclipse.core.runtime.Platform.isRunning()) {
			return;
		}
		listening = true;
		org.eclipse.core.resources.ResourcesPlugin.getWorkspace().addResourceChangeListener(event -> {
			ManagedBuildInfo info = event.getResource() instanceof IProject ? BUILD_INFO.get(event.getResource()) : null;
			if (info != null && info.getManagedProject() != null
					&& event.getType() == org.eclipse.core.resources.IResourceChangeEvent.PRE_CLOSE) {
				for (IConfiguration config : info.getManagedProject().getConfigurations()) {
					performValueHandlerEvent(config, IManagedOptionValueHandler.EVENT_CLOSE);
				}
			}
			if (info != null) {
				BUILD_INFO.remove(event.getResource());
			}
		}, org.eclipse.core.resources.IResourceChangeEvent.PRE_CLOSE | org.eclipse.core.resources.IResourceChangeEvent.PRE_DELETE);
	}

	/**
	 * The build information of the resource's project: the one made in this session, else (in the
	 * running platform) the one kept in the project's .cproject; null when it is no managed build
	 * project.
	 */
	public static IManagedBuildInfo getBuildInfo(IResource resource) {
		if (resource == null) {
			return null;
		}
		IProject project = resource.getProject();
		ManagedBuildInfo info = BUILD_INFO.get(project);
		if (info == null && org.eclipse.core.runtime.Platform.isRunning() && project.isAccessible()) {
			synchronized (BUILD_INFO) {
				info = BUILD_INFO.get(project);
				if (info == null) {
					try {
						info = ManagedBuildInfo.load(project);
					} catch (org.eclipse.core.runtime.CoreException e) {
						log(e);
					}
					if (info != null) {
						BUILD_INFO.put(project, info);
						listenForClose();
						// each configuration read back has its configuration description (and so its storage modules)
						for (IConfiguration cfg : info.getManagedProject().getConfigurations()) {
							((org.eclipse.cdt.managedbuilder.internal.core.Configuration) cfg).setConfigurationDescription(getDescriptionForConfiguration(cfg));
						}
					}
				}
			}
		}
		return info;
	}

	/** The build information of the project held in this session (none is read from its .cproject); null if none. */
	public static ManagedBuildInfo getLoadedBuildInfo(IProject project) {
		return project == null ? null : BUILD_INFO.get(project);
	}

	/** Writes the project's build information into its .cproject; false when it has none or it cannot be written. */
	public static boolean saveBuildInfo(IProject project, boolean force) {
		ManagedBuildInfo info = BUILD_INFO.get(project);
		if (info == null) {
			return false;
		}
		try {
			info.save();
			return true;
		} catch (org.eclipse.core.runtime.CoreException e) {
			log(e);
			return false;
		}
	}

	/** Logs the failure (when the platform runs). */
	private static void log(org.eclipse.core.runtime.CoreException e) {
		if (org.eclipse.core.runtime.Platform.isRunning()) {
			org.eclipse.core.runtime.ILog.of(ManagedBuildManager.class).log(e.getStatus());
		}
	}

	public static IOption setOption(IConfiguration config, IHoldsOptions holder, IOption option, boolean value) {
		try {
			option.setValue(value);
			return applied(config, holder, option);
		} catch (BuildException e) {
			return null;
		}
	}

	public static IOption setOption(IConfiguration config, IHoldsOptions holder, IOption option, String value) {
		try {
			option.setValue(value);
			return applied(config, holder, option);
		} catch (BuildException e) {
			return null;
		}
	}

	/** Writes the value; null when the option holds no string list. */
	public static IOption setOption(IConfiguration config, IHoldsOptions holder, IOption option, String[] value) {
		try {
			option.setValue(value);
			return applied(config, holder, option);
		} catch (BuildException e) {
			return null;
		}
	}

	public static IOption setOption(IResourceInfo resourceInfo, IHoldsOptions holder, IOption option, String value) {
		try {
			option.setValue(value);
			return applied(resourceInfo, holder, option);
		} catch (BuildException e) {
			return null;
		}
	}

	public static IOption setOption(IResourceInfo resourceInfo, IHoldsOptions holder, IOption option, String[] value) {
		try {
			option.setValue(value);
			return applied(resourceInfo, holder, option);
		} catch (BuildException e) {
			return null;
		}
	}
}
