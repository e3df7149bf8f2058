/* Stand-in for Eclipse CDT's core (org.eclipse.cdt.core.CCorePlugin): the entry point to the C model: project descriptions, binary parsers (the GNU ELF one, or those contributed to the BinaryParser extension point), the default indexer and the build consoles (the default one, or those contributed to the CBuildConsole extension point). Only the members that are called. */
package org.eclipse.cdt.core;

import org.eclipse.cdt.core.index.IIndexManager;
import org.eclipse.cdt.core.settings.model.ICConfigExtensionReference;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescriptionManager;
import org.eclipse.cdt.internal.core.settings.model.CProjectDescriptionManager;
import org.eclipse.cdt.utils.elf.parser.GNUElfParser;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;

public class CCorePlugin {
	public static final String PLUGIN_ID = "org.eclipse.cdt.core"; //$NON-NLS-1$
	public static final String BINARY_PARSER_SIMPLE_ID = "BinaryParser"; //$NON-NLS-1$
	public static final String DEFAULT_BINARY_PARSER_UNIQ_ID = PLUGIN_ID + ".ELF"; //$NON-NLS-1$
	public static final String GNU_ELF_BINARY_PARSER_UNIQ_ID = PLUGIN_ID + ".GNU_ELF"; //$NON-NLS-1$
	public static final String CONTENT_TYPE_CSOURCE = PLUGIN_ID + ".cSource"; //$NON-NLS-1$
	public static final String CONTENT_TYPE_CXXSOURCE = PLUGIN_ID + ".cxxSource"; //$NON-NLS-1$
	public static final String CONTENT_TYPE_CHEADER = PLUGIN_ID + ".cHeader"; //$NON-NLS-1$
	public static final String CONTENT_TYPE_CXXHEADER = PLUGIN_ID + ".cxxHeader"; //$NON-NLS-1$

	private static final CCorePlugin INSTANCE = new CCorePlugin();

	private static final IIndexManager INDEX_MANAGER = new IIndexManager() {
		private volatile String defaultIndexerId = ID_FAST_INDEXER;

		@Override
		public String getDefaultIndexerId() {
			return defaultIndexerId;
		}

		@Override
		public void setDefaultIndexerId(String indexerId) {
			defaultIndexerId = indexerId;
		}
	};

	private static final org.eclipse.cdt.core.cdtvariables.IUserVarSupplier USER_VARS = new org.eclipse.cdt.core.cdtvariables.IUserVarSupplier() {
		private final java.util.Map<String, java.util.Map<String, org.eclipse.cdt.core.cdtvariables.ICdtVariable>> macros = new java.util.concurrent.ConcurrentHashMap<>();

		private java.util.Map<String, org.eclipse.cdt.core.cdtvariables.ICdtVariable> of(org.eclipse.cdt.core.settings.model.ICConfigurationDescription des) {
			return macros.computeIfAbsent(des == null ? "" : des.getId(), k -> new java.util.LinkedHashMap<>()); //$NON-NLS-1$
		}

		@Override
		public org.eclipse.cdt.core.cdtvariables.ICdtVariable createMacro(org.eclipse.cdt.core.cdtvariables.ICdtVariable copy,
				org.eclipse.cdt.core.settings.model.ICConfigurationDescription contextData) {
			org.eclipse.cdt.core.cdtvariables.ICdtVariable macro = new org.eclipse.cdt.core.cdtvariables.CdtVariable(copy);
			of(contextData).put(macro.getName(), macro);
			return macro;
		}

		@Override
		public org.eclipse.cdt.core.cdtvariables.ICdtVariable createMacro(String macroName, int type, String value,
				org.eclipse.cdt.core.settings.model.ICConfigurationDescription contextData) {
			return createMacro(new org.eclipse.cdt.core.cdtvariables.CdtVariable(macroName, type, value), contextData);
		}

		@Override
		public org.eclipse.cdt.core.cdtvariables.ICdtVariable createMacro(String macroName, int type, String[] value,
				org.eclipse.cdt.core.settings.model.ICConfigurationDescription contextData) {
			return createMacro(macroName, type, value == null ? null : String.join(" ", value), contextData); //$NON-NLS-1$
		}

		@Override
		public org.eclipse.cdt.core.cdtvariables.ICdtVariable[] getMacros(org.eclipse.cdt.core.settings.model.ICConfigurationDescription contextData) {
			return of(contextData).values().toArray(new org.eclipse.cdt.core.cdtvariables.ICdtVariable[0]);
		}
	};

	/** The build macros users define, held in memory by configuration id. */
	public static org.eclipse.cdt.core.cdtvariables.IUserVarSupplier getUserVarSupplier() {
		return USER_VARS;
	}

	public static org.eclipse.core.resources.IWorkspace getWorkspace() {
		return org.eclipse.core.resources.ResourcesPlugin.getWorkspace();
	}

	public org.eclipse.cdt.core.model.CoreModel getCoreModel() {
		return org.eclipse.cdt.core.model.CoreModel.getDefault();
	}

	public static CCorePlugin getDefault() {
		return INSTANCE;
	}

	/**
	 * The build console: the console contributed (CBuildConsole) under the id that the property
	 * org.eclipse.cdt.core.console names, else the default one: started for a project, it is CDT's
	 * build console of the project (that of CUIPlugin's console manager, which keeps what is
	 * written); before that, its streams keep what is written.
	 */
	public org.eclipse.cdt.core.resources.IConsole getConsole() {
		org.eclipse.cdt.core.resources.IConsole contributed = contributedConsole(System.getProperty("org.eclipse.cdt.core.console")); //$NON-NLS-1$
		if (contributed != null) {
			return contributed;
		}
		return new org.eclipse.cdt.core.resources.IConsole() {
			private final ConsoleOutputStream output = new ConsoleOutputStream();
			private final ConsoleOutputStream error = new ConsoleOutputStream();
			private org.eclipse.cdt.core.resources.IConsole projectConsole;

			@Override
			public synchronized void start(IProject project) {
				projectConsole = org.eclipse.cdt.ui.CUIPlugin.getDefault().getConsoleManager().getConsole(project);
				projectConsole.start(project);
			}

			@Override
			public synchronized ConsoleOutputStream getOutputStream() throws CoreException {
				return projectConsole != null ? projectConsole.getOutputStream() : output;
			}

			@Override
			public synchronized ConsoleOutputStream getErrorStream() throws CoreException {
				return projectConsole != null ? projectConsole.getErrorStream() : error;
			}
		};
	}

	/** A new console of the class contributed under the id to CBuildConsole; else the build console (getConsole()). */
	public org.eclipse.cdt.core.resources.IConsole getConsole(String id) {
		org.eclipse.cdt.core.resources.IConsole contributed = contributedConsole(id);
		return contributed != null ? contributed : getConsole();
	}

	/** A new console of the class contributed under the id to CBuildConsole; null for none (or a null id). */
	private static org.eclipse.cdt.core.resources.IConsole contributedConsole(String id) {
		IExtensionRegistry registry = RegistryFactory.getRegistry();
		if (id == null || registry == null) {
			return null;
		}
		for (IConfigurationElement element : registry.getConfigurationElementsFor(PLUGIN_ID, "CBuildConsole")) { //$NON-NLS-1$
			if (id.equals(element.getAttribute("id"))) { //$NON-NLS-1$
				try {
					return (org.eclipse.cdt.core.resources.IConsole) element.createExecutableExtension("class"); //$NON-NLS-1$
				} catch (CoreException e) {
					org.eclipse.core.runtime.ILog.get().log(e.getStatus());
					return null;
				}
			}
		}
		return null;
	}

	public static IIndexManager getIndexManager() {
		return INDEX_MANAGER;
	}

	/** The build environment: here the environment this program runs in. */
	public org.eclipse.cdt.core.envvar.IEnvironmentVariableManager getBuildEnvironmentManager() {
		return (cfg, resolveMacros) -> System.getenv().entrySet().stream()
				.map(e -> new org.eclipse.cdt.core.envvar.EnvironmentVariable(e.getKey(), e.getValue()))
				.toArray(org.eclipse.cdt.core.envvar.IEnvironmentVariable[]::new);
	}

	public org.eclipse.cdt.core.cdtvariables.ICdtVariableManager getCdtVariableManager() {
		return org.eclipse.cdt.internal.core.cdtvariables.CdtVariableManager.getInstance();
	}

	public ICProjectDescriptionManager getProjectDescriptionManager() {
		return CProjectDescriptionManager.getInstance();
	}

	public ICProjectDescription getProjectDescription(IProject project, boolean write) {
		return getProjectDescriptionManager().getProjectDescription(project, write);
	}

	/** Creates and opens the project from the description (unless it exists), with the C nature. */
	public IProject createCDTProject(org.eclipse.core.resources.IProjectDescription description, IProject projectHandle,
			org.eclipse.core.runtime.IProgressMonitor monitor) throws CoreException {
		if (!projectHandle.exists()) {
			projectHandle.create(description, monitor);
		}
		if (!projectHandle.isOpen()) {
			projectHandle.open(monitor);
		}
		org.eclipse.core.resources.IProjectDescription current = projectHandle.getDescription();
		java.util.List<String> natures = new java.util.ArrayList<>(java.util.Arrays.asList(current.getNatureIds()));
		if (!natures.contains(CProjectNature.C_NATURE_ID)) {
			natures.add(0, CProjectNature.C_NATURE_ID);
			current.setNatureIds(natures.toArray(new String[0]));
			projectHandle.setDescription(current, monitor);
		}
		return projectHandle;
	}

	public ICProjectDescription getProjectDescription(IProject project) {
		return getProjectDescription(project, true);
	}

	/** Stores the project's description (the monitor only reports progress). */
	public void setProjectDescription(IProject project, ICProjectDescription des, boolean force,
			org.eclipse.core.runtime.IProgressMonitor monitor) throws CoreException {
		getProjectDescriptionManager().setProjectDescription(project, des);
	}

	public IBinaryParser getDefaultBinaryParser() throws CoreException {
		return getBinaryParser(DEFAULT_BINARY_PARSER_UNIQ_ID);
	}

	/**
	 * The parser contributed under the id to the BinaryParser extension point; the ELF ids give
	 * the GNU ELF parser. Null for an unknown id.
	 */
	public IBinaryParser getBinaryParser(String id) throws CoreException {
		IExtensionRegistry registry = RegistryFactory.getRegistry();
		if (registry != null) {
			for (IConfigurationElement element : registry.getConfigurationElementsFor(PLUGIN_ID,
					BINARY_PARSER_SIMPLE_ID)) {
				String extId = element.getDeclaringExtension().getUniqueIdentifier();
				if (id.equals(extId) && "run".equals(element.getName())) { //$NON-NLS-1$
					return (IBinaryParser) element.createExecutableExtension("class"); //$NON-NLS-1$
				}
			}
		}
		if (DEFAULT_BINARY_PARSER_UNIQ_ID.equals(id) || GNU_ELF_BINARY_PARSER_UNIQ_ID.equals(id)) {
			return new GNUElfParser();
		}
		return null;
	}

	/** The binary parser references of the project's settings: this stand-in keeps none. */
	public ICConfigExtensionReference[] getDefaultBinaryParserExtensions(IProject project) throws CoreException {
		return new ICConfigExtensionReference[0];
	}
}
