/*
 * Maps toolchain names to project converter runners contributed through the llvmProjectConverters
 * extension point of com.velrator.cdt.managedbuild.llvm.core. The single instance is made on the
 * first getInstance call and reads the registry once, keeping matching configuration elements by
 * toolchain name. Runners are instantiated only when getLlvmConverter first asks for that name,
 * and they are then cached. getInstance locks on the class and getLlvmConverter locks on the
 * instance, so creation and the lazy cache are each guarded.
 */
package com.velrator.cdt.managedbuild.llvm.core.internal.projectconverter;

import com.velrator.cdt.managedbuild.llvm.core.internal.LlvmPluginUtils;
import com.velrator.cdt.managedbuild.llvm.core.projectconversion.ILlvmProjectConverterRunner;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jdt.annotation.Nullable;

public class ProjectConverterContributionManager {

	private static final String ATTRIB_RUNNER = "runner"; //$NON-NLS-1$
	private static final String ATTRIB_TOOLCHAIN_NAME = "toolchainName"; //$NON-NLS-1$
	private static final String ID_CONVERTER_LLVM = "llvmConverter"; //$NON-NLS-1$
	private static final String EXTENSION_ID = "llvmProjectConverters"; //$NON-NLS-1$

	private Map<String, @Nullable IConfigurationElement> fFactoryExtensions = new HashMap<>();

	/**
	 * Caches runners by toolchain name; a null value records a failed load so that it is not
	 * retried.
	 */
	private Map<String, @Nullable ILlvmProjectConverterRunner> fLoadedInstances = new HashMap<>();

	private static @Nullable ProjectConverterContributionManager fInstance;

	private ProjectConverterContributionManager() {
		// load configuration elements
		initalise();
	}

	public synchronized static ProjectConverterContributionManager getInstance() {
		if (fInstance == null) {
			fInstance = new ProjectConverterContributionManager();
		}
		ProjectConverterContributionManager ext = fInstance;
		Assert.isNotNull(ext);
		return ext;
	}

	private void initalise() {
		Map<String, @Nullable IConfigurationElement> loadedExtension = new HashMap<>();
		IExtensionPoint extension = Platform.getExtensionRegistry()
				.getExtensionPoint("com.velrator.cdt.managedbuild.llvm.core", EXTENSION_ID); //$NON-NLS-1$
		if (extension != null) {
			for (IExtension current : extension.getExtensions()) {
				for (IConfigurationElement configElement : current.getConfigurationElements()) {
					// Elements not named llvmConverter, or lacking either the toolchainName or the
					// runner attribute, are skipped. A later element with the same toolchain name
					// replaces an earlier one.
					if (ID_CONVERTER_LLVM.equals(configElement.getName())) {
						String toolchainName = configElement.getAttribute(ATTRIB_TOOLCHAIN_NAME);
						String className = configElement.getAttribute(ATTRIB_RUNNER);
						if (toolchainName != null && className != null) {
							// this information is not lazy loaded
							loadedExtension.put(toolchainName, configElement);
						}
					}
				}
			}
		}
		// If the extension point is missing, the field ends up as an empty map and every lookup
		// returns null.
		fFactoryExtensions = loadedExtension;
	}

	public synchronized @Nullable ILlvmProjectConverterRunner getLlvmConverter(String toolchainName) {
		// containsKey is checked rather than get, so a cached null from a failed load is returned
		// without another attempt.
		if (fLoadedInstances.containsKey(toolchainName)) {
			// if entry has already been loaded then return
			return fLoadedInstances.get(toolchainName);
		} else if (fFactoryExtensions.containsKey(toolchainName)) {
			// if entry has not been loaded yet, then create instance and return
			return createLlvmConverterInstance(toolchainName);
		}
		// if no entry has been made for the toolchain then return null
		return null;
	}

	private @Nullable ILlvmProjectConverterRunner createLlvmConverterInstance(String toolchainName) {
		IConfigurationElement ele = fFactoryExtensions.get(toolchainName);
		if (ele != null) {
			ILlvmProjectConverterRunner loaded = null;
			try {
				// Builds the class named in the runner attribute; a CoreException is logged and
				// leaves loaded null, which is still cached below.
				loaded = (ILlvmProjectConverterRunner) ele.createExecutableExtension(ATTRIB_RUNNER);
			} catch (CoreException e) {
				LlvmPluginUtils.logException("Error loading converter for " + toolchainName, e); //$NON-NLS-1$
			}
			fLoadedInstances.put(toolchainName, loaded);
			return loaded;
		}
		return null;
	}

}
