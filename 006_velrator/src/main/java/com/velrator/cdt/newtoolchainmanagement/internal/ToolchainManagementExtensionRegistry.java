/*
 * Loads the toolchain type and toolchain detector contributions from the platform extension
 * registry once, into a lazily built singleton. Each configuration element becomes a small record
 * holding its attributes and an instance of its class; elements that fail to load are logged and
 * skipped. Types are kept as an array in registry order. Detectors are keyed by their ID, so a
 * type's detector attribute can be resolved through getDetectorExtension.
 */
package com.velrator.cdt.newtoolchainmanagement.internal;

import com.velrator.cdt.core.RCCorePlugin;
import com.velrator.cdt.newtoolchainmanagement.IToolchainDetector;
import com.velrator.cdt.newtoolchainmanagement.IToolchainType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

/**
 * Registry of the toolchain type and toolchain detector extensions
 */
public class ToolchainManagementExtensionRegistry {
	private static final String EXTENSION_ID_TOOLCHAIN_TYPE = "toolchainType"; //$NON-NLS-1$
	private static final String EXTENSION_ID_TOOLCHAIN_DETECTOR = "toolchainDetector"; //$NON-NLS-1$

	/**
	 * Created and loaded under the class lock in getInstance; never replaced afterwards.
	 */
	private static ToolchainManagementExtensionRegistry INSTANCE;

	private ToolchainTypeExtension[] fTypeExtensions;
	/**
	 * Keyed by the detector's id attribute; set to an empty map, not null, when the extension
	 * point is absent.
	 */
	private Map<String, ToolchainDetectorExtension> fDetectorExtensions;

	/**
	 * Get toolchain management registry
	 * 
	 * @return ToolchainManagementExtensionRegistry
	 */
	public static synchronized ToolchainManagementExtensionRegistry getInstance() {
		// initalize runs inside the synchronized block, so a second caller waits until both loads
		// finish rather than getting a half-filled instance.
		if (INSTANCE == null) {
			INSTANCE = new ToolchainManagementExtensionRegistry();
			INSTANCE.initalize();
		}
		return INSTANCE;
	}

	/**
	 * Initialize toolchain management extensions
	 */
	private void initalize() {
		loadToolchainDetectorExtensions();
		loadToolchainTypeExtensions();
	}

	/** Private constructor */
	private ToolchainManagementExtensionRegistry() {
	}

	/**
	 * Data class for data manipulations
	 */
	public static class ToolchainTypeExtension {
		private final String name;
		private final String id;
		private final IToolchainType type;
		/**
		 * Key to pass to getDetectorExtension. The link is by string only, so a type may name a
		 * detector that was never loaded, and that lookup then gives null.
		 */
		private final String detectorId;
		/**
		 * Kept as the raw attribute string; nothing in this class parses it.
		 */
		private final String detectorFilter;

		private ToolchainTypeExtension(String name, String id, IToolchainType type, String detectorId,
				String detectorFilter) {
			super();

			this.name = name;
			this.id = id;
			this.type = type;
			this.detectorId = detectorId;
			this.detectorFilter = detectorFilter;
		}

		public static ToolchainTypeExtension create(final IConfigurationElement configElement) throws CoreException {
			final String name = configElement.getAttribute("name"); //$NON-NLS-1$
			final String id = configElement.getAttribute("id"); //$NON-NLS-1$
			final String detectorId = configElement.getAttribute("detector"); //$NON-NLS-1$
			final String detectorFilter = configElement.getAttribute("detectorFilter"); //$NON-NLS-1$

			// Any failure here, including a class that is not an IToolchainType, is caught by the
			// broad catch in loadToolchainTypeExtensions.
			IToolchainType type = (IToolchainType) configElement.createExecutableExtension("class"); //$NON-NLS-1$

			return new ToolchainTypeExtension(name, id, type, detectorId, detectorFilter);
		}

		public IToolchainType getTypeInstance() {
			return type;
		}

		public String getId() {
			return id;
		}

		public String getDetectorId() {
			return detectorId;
		}

		public String getDetectorFilter() {
			return detectorFilter;
		}

	}

	/**
	 * Class for making data manipulation easier
	 */
	public static class ToolchainDetectorExtension {
		private final String id;
		private final IToolchainDetector detector;

		private ToolchainDetectorExtension(String id, IToolchainDetector detector) {
			super();
			this.id = id;
			this.detector = detector;
		}

		public static ToolchainDetectorExtension create(IConfigurationElement configElement) throws CoreException {
			final String id = configElement.getAttribute("id"); //$NON-NLS-1$

			// A failure here, either CoreException or a class that is not an IToolchainDetector,
			// is caught by loadToolchainDetectorExtensions.
			IToolchainDetector detector = (IToolchainDetector) configElement.createExecutableExtension("class"); //$NON-NLS-1$

			return new ToolchainDetectorExtension(id, detector);
		}

		public IToolchainDetector getDetectorInstance() {
			return detector;
		}

		public String getId() {
			return id;
		}

	}

	/**
	 * Load toolchain type extensions
	 */
	private void loadToolchainTypeExtensions() {
		final ArrayList<ToolchainTypeExtension> loadedExtension = new ArrayList<>();

		final IExtensionPoint extension = Platform.getExtensionRegistry()
				.getExtensionPoint("com.velrator.cdt.core", EXTENSION_ID_TOOLCHAIN_TYPE); //$NON-NLS-1$

		if (extension != null) {
			final IExtension[] extensions = extension.getExtensions();

			for (IExtension extension2 : extensions) {
				final IConfigurationElement[] configElements = extension2.getConfigurationElements();

				for (final IConfigurationElement configElement : configElements) {
					if (EXTENSION_ID_TOOLCHAIN_TYPE.equals(configElement.getName())) {
						ToolchainTypeExtension extn = null;
						try {
							extn = ToolchainTypeExtension.create(configElement);
						} catch (Exception e) {
							RCCorePlugin.log(new Status(IStatus.ERROR, "com.velrator.cdt.core", //$NON-NLS-1$
									"Error loading toolchain type from plugin", e)); //$NON-NLS-1$
						}

						if (extn != null) {
							loadedExtension.add(extn);
						}

					}
				}
			}
		}

		// With no extension point this still becomes an empty array, so getTypeExtensions does not
		// return null once loading has run.
		fTypeExtensions = loadedExtension.toArray(new ToolchainTypeExtension[0]);
	}

	/**
	 * Load toolchain detector extensions
	 */
	private void loadToolchainDetectorExtensions() {
		final Map<String, ToolchainDetectorExtension> loadedExtension = new HashMap<>();

		final IExtensionPoint extension = Platform.getExtensionRegistry()
				.getExtensionPoint("com.velrator.cdt.core", EXTENSION_ID_TOOLCHAIN_DETECTOR); //$NON-NLS-1$

		if (extension != null) {
			final IExtension[] extensions = extension.getExtensions();

			for (IExtension extension2 : extensions) {
				final IConfigurationElement[] configElements = extension2.getConfigurationElements();

				for (final IConfigurationElement configElement : configElements) {
					if (EXTENSION_ID_TOOLCHAIN_DETECTOR.equals(configElement.getName())) {
						ToolchainDetectorExtension extn = null;
						try {
							// A bad class or a class that is not an IToolchainDetector skips just
							// this detector and loading goes on.
							extn = ToolchainDetectorExtension.create(configElement);
						} catch (CoreException | ClassCastException e) {
							RCCorePlugin.log(new Status(IStatus.ERROR, "com.velrator.cdt.core", //$NON-NLS-1$
									"Error loading toolchain detector from plugin", e)); //$NON-NLS-1$
						}

						if (extn != null) {
							// Because this is HashMap.put, a detector whose id repeats an earlier
							// one replaces it; which one wins follows the registry's iteration
							// order.
							loadedExtension.put(extn.getId(), extn);
						}
					}
				}
			}
		}

		fDetectorExtensions = loadedExtension;
	}

	public ToolchainTypeExtension[] getTypeExtensions() {
		return fTypeExtensions;
	}

	public ToolchainDetectorExtension getDetectorExtension(String id) {
		// Returns null for an unknown id or for a detector that failed to load.
		return fDetectorExtensions.get(id);
	}

	public ToolchainDetectorExtension[] getDetectorExtension() {
		// Builds a new array on each call; its order follows the HashMap, not the registry order.
		return fDetectorExtensions.values().toArray(new ToolchainDetectorExtension[0]);
	}

}
