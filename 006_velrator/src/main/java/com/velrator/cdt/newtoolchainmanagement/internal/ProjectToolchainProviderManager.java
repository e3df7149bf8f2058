/*
 * Finds, for a toolchain ID and a project's natures, which contributed IProjectToolchainProvider
 * applies. A lazily created singleton reads the toolchainProvider extension point once, in its
 * constructor. Each matching configuration element becomes an immutable record of a compiled
 * regex, a provider object and an optional nature ID, and the records are kept in
 * extension-registry order. Lookups scan that array and prefer a provider bound to one of the
 * given natures over one with no nature.
 */
package com.velrator.cdt.newtoolchainmanagement.internal;

import com.velrator.cdt.newtoolchainmanagement.IProjectToolchainProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.Platform;

/**
 * Loads and looks up project toolchain provider extensions
 */
public class ProjectToolchainProviderManager {

	private static final String EXTENSION_ID_TOOLCHAIN_PROVIDER = "toolchainProvider"; //$NON-NLS-1$
	/**
	 * Filled once by loadProjectToolchainProvider in registry order; that order decides which
	 * provider wins when several match.
	 */
	private ProjectToolchainProviderExtension[] fProviderExtensions;
	/**
	 * Held for the life of the class, so extensions are read only once.
	 */
	private static ProjectToolchainProviderManager instance;

	/**
	 * Data-class for making storing/loading extensions easier
	 */
	public static class ProjectToolchainProviderExtension {
		private final Pattern toolchainMatch;
		private final IProjectToolchainProvider provider;
		private final String natureId;

		private ProjectToolchainProviderExtension(Pattern toolchainMatch, IProjectToolchainProvider provider,
				String natureId) {
			this.toolchainMatch = toolchainMatch;
			this.provider = provider;
			this.natureId = natureId;
		}

		public Pattern getToolchainMatch() {
			return toolchainMatch;
		}

		public IProjectToolchainProvider getProviderInstance() {
			return provider;
		}

		public String getNatureId() {
			return natureId;
		}

		/**
		 * Construction method for ProjectToolchainProvider object
		 *
		 * @param configElement
		 * @return
		 * @throws CoreException
		 */
		public static ProjectToolchainProviderExtension create(IConfigurationElement configElement)
				throws CoreException {
			String toolchainMatchString = configElement.getAttribute("toolchainMatch"); //$NON-NLS-1$

			// The provider class is instantiated before the pattern is checked, so a provider
			// whose pattern is absent or invalid is still constructed and then dropped. A failure
			// here throws CoreException, which createProviderExtension logs.
			IProjectToolchainProvider provider = (IProjectToolchainProvider) configElement
					.createExecutableExtension("class"); //$NON-NLS-1$

			Pattern toolchainMatch = null;
			// A missing or invalid match attribute leaves toolchainMatch null, so no extension is
			// created for this element.
			if (toolchainMatchString != null) {
				try {
					toolchainMatch = Pattern.compile(toolchainMatchString);
				} catch (PatternSyntaxException e) {
					ILog.get().error("Invalid toolchainMatch pattern in toolchain provider", e); //$NON-NLS-1$
				}
			}

			// Optional; null means the provider applies to any project whose toolchain ID matches.
			String natureId = configElement.getAttribute("natureId"); //$NON-NLS-1$

			if (toolchainMatch != null) {
				return new ProjectToolchainProviderExtension(toolchainMatch, provider, natureId);
			} else {
				return null;
			}
		}

	}

	/** Private constructor */
	private ProjectToolchainProviderManager() {
		loadProjectToolchainProvider();
	}

	/**
	 *
	 * @return instance of ProjectToolchainProviderManager
	 */
	public static synchronized ProjectToolchainProviderManager getInstance() {
		// Lazy initialisation, synchronised like
		// ToolchainManagementExtensionRegistry.getInstance.
		if (instance == null) {
			instance = new ProjectToolchainProviderManager();
		}
		return instance;
	}

	private void loadProjectToolchainProvider() {
		final IExtensionPoint extension = Platform.getExtensionRegistry()
				.getExtensionPoint("com.velrator.cdt.core", EXTENSION_ID_TOOLCHAIN_PROVIDER); //$NON-NLS-1$
		if (extension == null) {
			return;
		}

		final ArrayList<ProjectToolchainProviderExtension> loadedExtensions = new ArrayList<>();

		final IExtension[] extensions = extension.getExtensions();
		for (IExtension extension2 : extensions) {
			final IConfigurationElement[] configElements = extension2.getConfigurationElements();
			for (final IConfigurationElement configElement : configElements) {
				// Only elements named toolchainProvider are taken; other element kinds under the
				// same extension point are ignored.
				if (EXTENSION_ID_TOOLCHAIN_PROVIDER.equals(configElement.getName())) {
					ProjectToolchainProviderExtension extn = createProviderExtension(configElement);
					if (extn != null) {
						loadedExtensions.add(extn);
					}
				}
			}
		}
		fProviderExtensions = loadedExtensions.toArray(new ProjectToolchainProviderExtension[0]);
	}

	/**
	 * Create provider extensions
	 * 
	 * @param configElement
	 * @return
	 */
	private ProjectToolchainProviderExtension createProviderExtension(final IConfigurationElement configElement) {
		// Stays null on failure, so one broken contribution is logged and skipped instead of
		// stopping the whole load.
		ProjectToolchainProviderExtension extn = null;
		try {
			extn = ProjectToolchainProviderExtension.create(configElement);
		} catch (CoreException e) {
			ILog.get().error("Error loading toolchain provider from plugin", e); //$NON-NLS-1$
		}
		return extn;
	}

	/**
	 * Get project toolchain provider extension
	 * 
	 * @param toolchainId ToolchainId
	 * @param natures     Project natures
	 * @return IProjectToolchainProvider
	 */
	public IProjectToolchainProvider getPrjTcProviderExtension(String toolchainId, String[] natures) {
		// natures must not be null, because Arrays.asList would throw on it.
		List<String> natureList = Arrays.asList(natures);
		List<IProjectToolchainProvider> tcMatchOnlyProviders = new ArrayList<>();
		for (ProjectToolchainProviderExtension extn : fProviderExtensions) {
			// matches() requires the whole ID to fit the pattern; for example, the pattern gcc
			// matches gcc but not gcc-arm.
			if (extn.getToolchainMatch().matcher(toolchainId).matches()) {
				if (extn.getNatureId() != null) {
					// An extension whose nature is absent from the project is skipped entirely
					// rather than kept as a fallback.
					if (natureList.contains(extn.getNatureId())) {
						// Found a match with natureId!
						return extn.getProviderInstance();
					}
				} else {
					tcMatchOnlyProviders.add(extn.getProviderInstance());
				}
			}
		}
		// Example: with A (gcc.*, no nature) before B (gcc.*, nature x) and the ID gcc-arm,
		// natures [x] return B and natures [] return A. With no fallback the result is null.
		return tcMatchOnlyProviders.isEmpty() ? null : tcMatchOnlyProviders.get(0);
	}

}
