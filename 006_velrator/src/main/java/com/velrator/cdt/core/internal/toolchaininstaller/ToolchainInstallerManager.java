package com.velrator.cdt.core.internal.toolchaininstaller;

import com.velrator.cdt.core.RCCorePlugin;
import com.velrator.software.installer.IPackageInstallerService;
import com.velrator.software.installer.ISoftwareCatalogService;
import com.velrator.software.installer.packages.IComponentPackage;
import com.velrator.software.installer.packages.IComponentPackageCatalog;
import com.velrator.software.installer.packages.IComponentPackageCategory;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.ServiceCaller;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;

public class ToolchainInstallerManager {
	private static final IComponentPackageCategory SOFTWARE_CATEGORY_OTHER = new IComponentPackageCategory() {
		@Override
		public String getName() {
			return ToolchainInstallerMessages.ToolchainInstallerManager_SoftwareCategory_Other_Name;
		}

		@Override
		public String getId() {
			return "com.velrator.cdt.core.internal.toolchaininstaller.softwarecategory.other"; //$NON-NLS-1$
		}

		@Override
		public String getDescription() {
			return ToolchainInstallerMessages.ToolchainInstallerManager_SoftwareCategory_Other_Description;
		}
	};

	private List<IComponentPackageCatalog> catalogs = new ArrayList<>();
	private Map<String, IComponentPackageCategory> categories = new LinkedHashMap<>();
	private Map<String, List<IComponentPackage>> packages = new LinkedHashMap<>();

	public ToolchainInstallerManager() {
	}

	/**
	 * Results accumulate in the maps across calls; a second call adds to them instead of replacing
	 * them.
	 */
	public void loadToolchainInstallerCatalogs(IProgressMonitor monitor) {
		// Get the catalogs
		catalogs = getToolchainInstallerCatalogs(monitor);

		List<IComponentPackage> otherSoftwarePackages = new ArrayList<>();

		// Analyze the catalogs
		for (IComponentPackageCatalog catalog : catalogs) {
			otherSoftwarePackages.addAll(analyzeToolchainCatalog(catalog));
		}

		// Add the packages to the Other category
		if (!otherSoftwarePackages.isEmpty()) {
			categories.put(SOFTWARE_CATEGORY_OTHER.getId(), SOFTWARE_CATEGORY_OTHER);
			packages.put(SOFTWARE_CATEGORY_OTHER.getId(), otherSoftwarePackages);
		}
	}

	/**
	 * Get the Toolchain catalogs supported by this plug-in.
	 * @param monitor The progress monitor
	 * @return List of catalogs
	 */
	private List<IComponentPackageCatalog> getToolchainInstallerCatalogs(IProgressMonitor monitor) {
		List<IComponentPackageCatalog> toolchainInstallerCatalogs = new ArrayList<>();

		for (String url : getToolchainInstallerCatalogContributions().values()) {
			// The single-slot array lets the lambda pass its result out; it stays null if the
			// service is absent or the URI is malformed.
			final IComponentPackageCatalog[] catalogResult = new IComponentPackageCatalog[1];

			ServiceCaller.callOnce(ToolchainInstallerManager.class, ISoftwareCatalogService.class, catalogService -> {
				try {
					catalogResult[0] = catalogService.loadCatalog(new URI(url), monitor);
				} catch (URISyntaxException e) {
					RCCorePlugin.logException("Error loading toolchain catalog", e); //$NON-NLS-1$
				}
			});

			if (catalogResult[0] != null) {
				toolchainInstallerCatalogs.add(catalogResult[0]);
			}
		}

		return toolchainInstallerCatalogs;
	}

	/**
	 * Get all the toolchain installer catalog contributions from all plug-in extensions.
	 * @return Map of ID to URL
	 */
	private Map<String, String> getToolchainInstallerCatalogContributions() {
		// Contributions are keyed by id, so a later contribution with the same id replaces the
		// earlier URL.
		Map<String, String> toolchainInstallerCatalogContributions = new HashMap<>();
		IExtensionRegistry extensionRegistry = Platform.getExtensionRegistry();
		if (extensionRegistry != null) {
			IConfigurationElement[] installers =
					extensionRegistry.getConfigurationElementsFor("com.velrator.cdt.core.toolchainInstallerCatalog"); //$NON-NLS-1$
			for (IConfigurationElement installer : installers) {
				String id = installer.getAttribute("id"); //$NON-NLS-1$
				String url = installer.getAttribute("url"); //$NON-NLS-1$
				toolchainInstallerCatalogContributions.put(id, url);
			}
		}

		return toolchainInstallerCatalogContributions;
	}

	/**
	 * Analyze the packages in the given catalog and get the categories and packages which match the installed families.
	 * Also gather the 'Other' packages.
	 * @param catalog The catalog
	 * @return List of packages which are 'Other'.
	 */
	private List<IComponentPackage> analyzeToolchainCatalog(IComponentPackageCatalog catalog) {
		List<IComponentPackage> otherToolchainInstallerPackages = new ArrayList<>();
		String[] installedFamilies = getInstalledFamilies();

		for (IComponentPackage toolchainInstallerPackage : catalog.getFilteredPackages(installedFamilies)) {
			// Add the category if it doesn't exist
			String categoryId = toolchainInstallerPackage.getCategoryId();
			// A category is added only when the catalog declares it; packages with an undeclared
			// category id go to the Other list.
			if (!packages.containsKey(categoryId)) {
				for (IComponentPackageCategory toolchainInstallerCategory : catalog.getCategories()) {
					if (toolchainInstallerCategory.getId().equals(categoryId)) {
						categories.put(categoryId, toolchainInstallerCategory);
						packages.put(categoryId, new ArrayList<>());
						break;
					}
				}
			}
			if (categories.containsKey(categoryId)) {
				packages.get(categoryId).add(toolchainInstallerPackage);
			} else {
				otherToolchainInstallerPackages.add(toolchainInstallerPackage);
			}
		}

		return otherToolchainInstallerPackages;
	}

	private String[] getInstalledFamilies() {
		List<String> installedFamilies = new ArrayList<>();

		IExtensionRegistry extensionRegistry = Platform.getExtensionRegistry();
		if (extensionRegistry != null) {
			IConfigurationElement[] deviceFamilies = extensionRegistry
					.getConfigurationElementsFor("com.velrator.cdt.core.deviceFamily"); //$NON-NLS-1$
			for (IConfigurationElement deviceFamily : deviceFamilies) {
				String filter = deviceFamily.getAttribute("filterString"); //$NON-NLS-1$
				// With no filterString, the last dot segment of deviceId is used instead; for
				// "a.b.rx" that gives "rx".
				if (filter == null || filter.isEmpty()) {
					String id = deviceFamily.getAttribute("deviceId"); //$NON-NLS-1$
					filter = id.substring(id.lastIndexOf('.') + 1);
				}
				installedFamilies.add(filter);
			}
		}

		return installedFamilies.toArray(new String[0]);
	}

	/**
	 * Get the list of categories that matches the supported families.
	 * @return List of categories
	 */
	public List<IComponentPackageCategory> getToolchainInstallerCategories() {
		return new ArrayList<>(categories.values());
	}

	/**
	 * Get the category for the given category ID.
	 * @param categoryId The ID
	 * @return Category
	 */
	public IComponentPackageCategory getToolchainInstallerCategory(String categoryId) {
		// Unknown ids fall back to the Other category, so getParent in the tree never returns null
		// for a package.
		return categories.containsKey(categoryId) ? categories.get(categoryId) : SOFTWARE_CATEGORY_OTHER;
	}

	/**
	 * Get the list of packages that matches the supported families filtered by the given category ID.
	 * @param categoryId The category ID
	 * @return List of packages
	 */
	public List<IComponentPackage> getToolchainInstallerPackages(String categoryId) {
		return packages.containsKey(categoryId) ? packages.get(categoryId) : new ArrayList<>();
	}

	/**
	 * Download and install the selected software sequentially.
	 * @param monitor The progress monitor
	 * @return IStatus result.
	 */
	public IStatus downloadAndInstallToolchains(IProgressMonitor monitor) {
		// Each catalog's status is added here, so the overall severity is the worst among the
		// catalogs.
		MultiStatus result = new MultiStatus("com.velrator.cdt.core", IStatus.OK, "Toolchain Install Result", //$NON-NLS-1$ //$NON-NLS-2$
				null);

		// Gather the catalogs that have selected packages
		List<IComponentPackageCatalog> installCatalogs =
				catalogs.stream().filter(catalog -> catalog.getAllPackages().stream().filter(pack -> pack.isInstall())
						.count() > 0).collect(Collectors.toList());

		// Add all required packages as well.
		installCatalogs.forEach(e -> {
			// Required packages are marked for install before work begins, so they install
			// together with the selection.
			e.resolveRequired(e.getAllPackages()).forEach(pack -> pack.setInstall(true));
		});

		// One unit of work per catalog; each install receives a split of exactly one unit.
		SubMonitor subMonitor = SubMonitor.convert(monitor, installCatalogs.size());
		for (IComponentPackageCatalog catalog : installCatalogs) {
			final IStatus[] installResult = new IStatus[1];
			ServiceCaller.callOnce(ToolchainInstallerManager.class, IPackageInstallerService.class,
					installService -> installResult[0] =
							installService.performPackageInstallation(catalog, subMonitor.split(1)));
			// installResult stays null when the installer service is unavailable.
			result.add(installResult[0] != null ? installResult[0]
					: new Status(IStatus.ERROR, "com.velrator.cdt.core", //$NON-NLS-1$
							"Package installer service is not available")); //$NON-NLS-1$
		}

		return result;
	}

	/**
	 * Get the first package of each non-empty category.
	 * @return list of packages
	 */
	public List<IComponentPackage> getToolchainInstallerPackages() {
		// Category order follows the insertion order of the LinkedHashMap.
		return packages.values().stream().filter(list -> !list.isEmpty()).map(list -> list.get(0)).toList();
	}
}
