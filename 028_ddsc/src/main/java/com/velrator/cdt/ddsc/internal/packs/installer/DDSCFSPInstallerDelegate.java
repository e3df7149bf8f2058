/*
 * Offers and installs a missing FSP for a project's device family through the generic software
 * installer. getApplicableSoftware compares the FSP version stored in the project's configuration
 * settings with the versions of the installed pack files and, when that version is absent, records
 * one software entry in fFspPackageInfo. installSoftware accepts only that exact entry, so
 * getApplicableSoftware must run first on the same instance. Installation then loads the remote
 * catalog, marks the matching family/version packages and their requirements, runs the installer
 * service, and imports the downloaded pack files before copying the downloaded trees into the
 * support area.
 */
package com.velrator.cdt.ddsc.internal.packs.installer;

import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.commonutils.utility.CommonProjectUtils;
import com.velrator.cdt.ddsc.packs.io.IPackIOManager;
import com.velrator.cdt.ddsc.packs.io.PackIOManagerFactory;
import com.velrator.cdt.ddsc.packs.utils.PackUtils;
import com.velrator.cdt.ddsc.project.Adapters;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.common.utilities.CoreUtilities;
import com.velrator.software.installer.IPackageInstallerService;
import com.velrator.software.installer.ISoftwareCatalogService;
import com.velrator.software.installer.delegate.IDelegatedSoftwareInfo;
import com.velrator.software.installer.delegate.ISoftwareInstallerDelegate;
import com.velrator.software.installer.packages.IComponentPackage;
import com.velrator.software.installer.packages.IComponentPackageCatalog;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.ServiceCaller;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;

public class DDSCFSPInstallerDelegate implements ISoftwareInstallerDelegate {

	private static final String KEY_FSP_CATALOG_URL = "velrator.fsp.catalog"; //$NON-NLS-1$
	/**
	 * Catalog package attribute names, compared in findFspPackage against the family id and the
	 * required version.
	 */
	private static final String KEY_FSP_FAMILY = "com.velrator.fsp.family"; //$NON-NLS-1$
	private static final String KEY_FSP_VERSION = "com.velrator.fsp.version"; //$NON-NLS-1$
	/**
	 * Resolved once when the class loads, so setting the system property later has no effect.
	 */
	private static final String FSP_CATALOG_URL = System.getProperty(KEY_FSP_CATALOG_URL,
			"https://catalog.example/packages/10/fsp/fsp-packages.json"); //$NON-NLS-1$

	/**
	 * All three fields stay null when the constructor receives null; getApplicableSoftware then
	 * returns an empty list.
	 */
	private IDDSCProject fProject;
	private IDeviceFamilyContext fFamilyContext;
	/**
	 * Set only by getApplicableSoftware; installSoftware compares against it by identity.
	 */
	private IDelegatedSoftwareInfo fFspPackageInfo;

	public DDSCFSPInstallerDelegate(IProject project) {
		this(Adapters.adapt(project, IDDSCProject.class));
	}

	public DDSCFSPInstallerDelegate(IDDSCProject project) {
		if (project != null) {
			fProject = project;
			fFamilyContext = fProject.getDeviceFamilyContext();
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.velrator.software.installer.delegate.ISoftwareInstallerDelegate#
	 * getApplicableSoftware()
	 */
	@Override
	public List<IDelegatedSoftwareInfo> getApplicableSoftware() {
		if (fFamilyContext != null) {
			String requiredFspVersion = getRequiredFspVersion();
			if (requiredFspVersion != null) {
				IPackIOManager packManager = PackIOManagerFactory.getInstance().getPackManager(fFamilyContext);
				// Offers the FSP only when no installed pack file reports the required version;
				// for example, a required 5.1.0 with installed values {4.0.0, 5.0.0} yields one
				// entry, while a match yields an empty list.
				if (!packManager.getFSPPackFilesVersions().values().contains(requiredFspVersion)) {
					fFspPackageInfo = new IDelegatedSoftwareInfo() {
						@Override
						public String getName() {
							return fFamilyContext.getFamilyDisplayName() + " FSP"; //$NON-NLS-1$
						}

						@Override
						public String getVersion() {
							return requiredFspVersion;
						}
					};
					return List.of(fFspPackageInfo);
				}
			}
		}
		// A new mutable list, unlike the List.of result above.
		return new ArrayList<>();
	}

	/**
	 * Returns null when settings are missing, when the #FSPVersion# value is not a String, or when
	 * it is blank, so a whitespace-only version counts as unset.
	 */
	private String getRequiredFspVersion() {
		ConfigurationSettings configurationSettings = CommonProjectUtils.getProjectConfigSettingsReadOnly(fProject);
		if (configurationSettings != null) {
			Object propertyValue = configurationSettings
					.getPropertyValue("#FSPVersion#"); //$NON-NLS-1$
			if (propertyValue instanceof String) {
				String fspVersion = (String) propertyValue;
				if (!fspVersion.isBlank()) {
					return fspVersion;
				}
			}
		}
		return null;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.velrator.software.installer.delegate.ISoftwareInstallerDelegate#
	 * installSoftware(java.util.List, org.eclipse.core.runtime.IProgressMonitor)
	 */
	@Override
	public IStatus installSoftware(List<IDelegatedSoftwareInfo> softwares, IProgressMonitor monitor) {
		IStatus status = null;
		// Reference equality: a single entry with the same name and version but created by another
		// call or delegate is rejected as unknown software.
		if (softwares.size() == 1 && softwares.get(0) == fFspPackageInfo) {
			// Two equal units, one for loading the catalog and one for the download.
			SubMonitor subMonitor = SubMonitor.convert(monitor, 2);
			IComponentPackageCatalog catalog = loadFspCatalog(subMonitor.split(1));
			if (catalog == null) {
				return Status.error(Messages.DDSCFSPInstallerDelegate_ErrorLoadingFSPCatalog);
			}
			if (!findFspPackage(catalog, fFspPackageInfo.getVersion())) {
				return Status.error(Messages.DDSCFSPInstallerDelegate_ErrorFindingFSPPackage);
			}
			status = downloadFspPackage(catalog, subMonitor.split(1));
			if (status.isOK()) {
				// Import runs only after a successful download, and its status replaces the
				// download status.
				status = importFspPackage();
			}
		} else {
			status = Status.error(Messages.DDSCFSPInstallerDelegate_ErrorUnkownSoftware);
		}
		return status;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.velrator.software.installer.ISoftwareCatalogService#loadCatalog(URI,
	 * IProgressMonitor)
	 */
	private IComponentPackageCatalog loadFspCatalog(IProgressMonitor monitor) {
		// A one-element array lets the lambda hand back its result; it stays null if the catalog
		// service is unavailable or the URI is malformed, which installSoftware reports as a
		// catalog loading error.
		IComponentPackageCatalog[] catalog = new IComponentPackageCatalog[1];
		ServiceCaller.callOnce(DDSCFSPInstallerDelegate.class, ISoftwareCatalogService.class, catalogService -> {
			try {
				catalog[0] = catalogService.loadCatalog(new URI(FSP_CATALOG_URL), monitor);
			} catch (URISyntaxException e) {
				ILog.get().error("Error loading FSP catalog", e); //$NON-NLS-1$
			}
		});
		return catalog[0];
	}

	private boolean findFspPackage(IComponentPackageCatalog catalog, String fspVersion) {
		Set<IComponentPackage> toDownload = new HashSet<>();
		for (IComponentPackage fspPackage : catalog.getAllPackages()) {
			if (fFamilyContext.getFamilyId().equals(fspPackage.getAttributeValue(KEY_FSP_FAMILY))
					&& fspVersion.equals(fspPackage.getAttributeValue(KEY_FSP_VERSION))) {
				toDownload.add(fspPackage);
			}
		}
		// Adds the packages that the catalog says the matched ones require, then flags every
		// collected package for installation before the catalog is handed to the installer
		// service.
		toDownload.addAll(catalog.resolveRequired(toDownload));
		toDownload.forEach(downloadPackage -> downloadPackage.setInstall(true));
		// False when nothing was collected, which installSoftware reports as a missing package.
		return !toDownload.isEmpty();
	}

	private IStatus downloadFspPackage(IComponentPackageCatalog catalog, IProgressMonitor monitor) {
		// Stays null if no installer service is found; an error status is returned then.
		IStatus[] status = new IStatus[1];
		ServiceCaller.callOnce(DDSCFSPInstallerDelegate.class, IPackageInstallerService.class,
				installService -> status[0] = installService.performPackageInstallation(catalog, monitor));
		return status[0] != null ? status[0] : Status.error("Package installer service is not available"); //$NON-NLS-1$
	}

	private IStatus importFspPackage() {
		IStatus status = Status.OK_STATUS;
		IPath downloadArea = CoreUtilities.getDownloadAreaPath();
		IPath supportArea = CoreUtilities.getSupportAreaPath();
		if (downloadArea != null && supportArea != null) {
			IPath installationPath = CoreUtilities.getInstallationPath();
			// When the support area lies inside the installation path, nothing is imported and OK
			// is returned, with the downloaded files left in place.
			if (!installationPath.isPrefixOf(supportArea)) {
				status = moveFspPackage(downloadArea, supportArea);
				if (status.isOK()) {
					// Documentation copy errors are only logged and do not affect the returned
					// status.
					moveFspDocumentationPackage(downloadArea, supportArea);
				}
			}
		} else {
			status = Status.error(Messages.DDSCFSPInstallerDelegate_ErrorFindingFSPPackageLocation);
		}
		return status;
	}

	private IStatus moveFspPackage(IPath downloadArea, IPath supportArea) {
		IStatus status = Status.OK_STATUS;
		File src = downloadArea.append("internal").toFile(); //$NON-NLS-1$
		if (src.isDirectory()) {
			File dst = supportArea.append("internal").toFile(); //$NON-NLS-1$
			try {
				// Pack files are imported and deleted first, so the directory copy below carries
				// only the remaining files.
				status = moveFspPacks(src);
				if (status.isOK()) {
					FileUtils.copyDirectory(src, dst, null, true, StandardCopyOption.REPLACE_EXISTING);
				}
			} catch (IOException e) {
				ILog.get().error("Error moving FSP package to support area", e); //$NON-NLS-1$
				status = Status.error(Messages.DDSCFSPInstallerDelegate_ErrorImportingFSPPackage);
			} finally {
				// Deletes the downloaded internal tree whether the import and copy succeeded or
				// failed.
				FileUtils.deleteQuietly(src);
			}
		} else {
			status = Status.error(Messages.DDSCFSPInstallerDelegate_ErrorImportingFSPPackage);
		}
		return status;
	}

	private IStatus moveFspPacks(File src) {
		// Recursive search for files with the pack extension anywhere under src.
		Collection<File> packFiles = FileUtils.listFiles(src, new String[] { "pack" }, true); //$NON-NLS-1$
		PackUtils packUtils = new PackUtils(fFamilyContext);
		for (File packFile : packFiles) {
			StringBuilder errorMessage = new StringBuilder();
			if (!packUtils.importToPackFile(packFile.getAbsolutePath(), errorMessage, () -> true)) {
				// Stops at the first failed import; packs handled before it stay imported and
				// deleted, and the error text comes from PackUtils.
				return Status.error(errorMessage.toString());
			}
			FileUtils.deleteQuietly(packFile);
		}
		return Status.OK_STATUS;
	}

	private void moveFspDocumentationPackage(IPath downloadArea, IPath supportArea) {
		File src = downloadArea.append("fsp_documentation").toFile(); //$NON-NLS-1$
		if (src.isDirectory()) {
			File dst = supportArea.append("fsp_documentation").toFile(); //$NON-NLS-1$
			try {
				FileUtils.copyDirectory(src, dst, null, true, StandardCopyOption.REPLACE_EXISTING);
			} catch (IOException e) {
				ILog.get().error("Error moving FSP documentation to support area", e); //$NON-NLS-1$
			} finally {
				// Removes the downloaded documentation even when the copy failed.
				FileUtils.deleteQuietly(src);
			}
		}
	}

}
