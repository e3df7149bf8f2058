/*
 * Offers to install the FSP version that a project's configuration requires when the family's pack
 * manager does not already have it, and carries out that install. getApplicableSoftware builds and
 * keeps the one software entry, and installSoftware accepts only that same instance.
 * installSoftware loads the catalog through an OSGi service, marks the matching packages and their
 * requirements for install, and registers a job listener. It then downloads, imports the .pack
 * files and copies folders from the download area into the support area. After a successful
 * install, callers can use awaitJobToBeDone to wait for the pack processing job family; a failed
 * install drops the listener.
 */
package com.velrator.cdt.ddsc.external.installer;

import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.commonutils.utility.CommonProjectUtils;
import com.velrator.cdt.ddsc.internal.ddsccommon.utils.PlatformUtils;
import com.velrator.cdt.ddsc.packs.io.IPackIOManager;
import com.velrator.cdt.ddsc.packs.io.PackIOManagerFactory;
import com.velrator.cdt.ddsc.packs.utils.PackUtils;
import com.velrator.cdt.ddsc.project.Adapters;
import com.velrator.cdt.ddsc.project.IDDSCProject;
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
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.ServiceCaller;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;

public class DDSCFSPInstallerDelegate implements ISoftwareInstallerDelegate {

	/**
	 * Seconds that awaitJobToBeDone waits for the pack processing job family.
	 */
	private static final int FSP_CHECK_JOB_AWAIT_TIMEOUT = 120; // sec.

	private static final String KEY_FSP_CATALOG_URL = "velrator.fsp.catalog"; //$NON-NLS-1$

	/**
	 * Catalog package attribute that is compared with the device family id.
	 */
	private static final String KEY_FSP_FAMILY = "com.velrator.fsp.family"; //$NON-NLS-1$

	/**
	 * Catalog package attribute that is compared with the required FSP version.
	 */
	private static final String KEY_FSP_VERSION = "com.velrator.fsp.version"; //$NON-NLS-1$

	/**
	 * The catalog location can be overridden with the velrator.fsp.catalog system property.
	 */
	private static final String FSP_CATALOG_URL =
			System.getProperty(KEY_FSP_CATALOG_URL, "https://software.example/packages/fsp/fsp-packages.json"); //$NON-NLS-1$

    /**
     * Stays null when the project cannot be adapted, and so does fFamilyContext.
     */
    private IDDSCProject fProject;

    private IDeviceFamilyContext fFamilyContext;

    /**
     * Set by getApplicableSoftware; installSoftware compares against it by identity, not by name
     * or version.
     */
    private IDelegatedSoftwareInfo fFspPackageInfo;

    /**
     * Created for each install run and set back to null when the install fails.
     */
    private JobCompletionAwaiter jobCompletionAwaiter;

    public DDSCFSPInstallerDelegate(IProject project) {
        this(Adapters.adapt(project, IDDSCProject.class));
    }

    /**
     * A null project leaves both fields null, so getApplicableSoftware returns an empty list and
     * installSoftware reports unknown software.
     */
    public DDSCFSPInstallerDelegate(IDDSCProject project) {
        if (project != null) {
            fProject = project;
            fFamilyContext = fProject.getDeviceFamilyContext();
        }
    }

    @Override
    public List<IDelegatedSoftwareInfo> getApplicableSoftware() {
		if (fFamilyContext != null) {
			String requiredFspVersion = getRequiredFspVersion();
            if (requiredFspVersion != null) {
                IPackIOManager packManager = PackIOManagerFactory.getInstance().getPackManager(fFamilyContext);
                // Nothing is offered when any FSP pack file already reports the required version.
                if (!packManager.getFSPPackFilesVersions().values().contains(requiredFspVersion)) {
                    // Kept in a field so that installSoftware can tell that its argument came from
                    // this delegate.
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
                    // List.of returns an immutable list, whereas the empty result below is a fresh
                    // mutable ArrayList.
                    return List.of(fFspPackageInfo);
                }
            }
        }
        return new ArrayList<>();
    }

    /**
     * Returns the "#FSPVersion#" configuration property, or null when there are no settings or the
     * value is missing, not a String, or blank.
     */
    private String getRequiredFspVersion() {
        ConfigurationSettings configurationSettings = CommonProjectUtils.getProjectConfigSettingsReadOnly(fProject);
        if (configurationSettings != null) {
            Object propertyValue = configurationSettings.getPropertyValue("#FSPVersion#"); //$NON-NLS-1$
            if (propertyValue instanceof String fspVersion && !fspVersion.isBlank()) {
                return fspVersion;
            }
        }
        return null;
}

    @Override
    public IStatus installSoftware(List<IDelegatedSoftwareInfo> softwares, IProgressMonitor monitor) {
        IStatus status = null;
        // Needs exactly one entry, and it must be the same object that getApplicableSoftware on
        // this instance returned; an equal-looking entry built elsewhere is rejected.
        if (softwares.size() == 1 && softwares.get(0) == fFspPackageInfo) {
            // Two progress units: one for loading the catalog and one for the download.
            SubMonitor subMonitor = SubMonitor.convert(monitor, 2);
            IComponentPackageCatalog catalog = loadFspCatalog(subMonitor.split(1));
            if (catalog == null) {
                return Status.error(Messages.DDSCFSPInstallerDelegate_ErrorLoadingFSPCatalog);
            }
            // Also marks the matching packages and their resolved requirements for install, which
            // the download step then uses.
            if (!findFspPackage(catalog, fFspPackageInfo.getVersion())) {
                return Status.error(Messages.DDSCFSPInstallerDelegate_ErrorFindingFSPPackage);
            }
            // The listener is registered before the download starts, so a pack processing job that
            // finishes before awaitJobToBeDone is called still releases the latch.
            jobCompletionAwaiter = new JobCompletionAwaiter("PackSupportFilesManagerJobFamily", //$NON-NLS-1$
                    fFamilyContext);
            status = downloadFspPackage(catalog, subMonitor.split(1));
            if (status.isOK()) {
                status = importFspPackage();
            }
        } else {
            status = Status.error(Messages.DDSCFSPInstallerDelegate_ErrorUnkownSoftware);
        }
        // Only a failure removes the listener; on success it stays in place for awaitJobToBeDone.
        if (!status.isOK()) {
            cancelJobCompletionAwaiter();
        }
        return status;
    }

	private void cancelJobCompletionAwaiter() {
		if (jobCompletionAwaiter != null) {
            jobCompletionAwaiter.cancel();
            jobCompletionAwaiter = null;
        }
	}

	/**
	 * Must follow a successful installSoftware, because otherwise the awaiter is null and an error
	 * is returned. The awaiter's listener is removed after the wait, but the field is not cleared.
	 */
	public IStatus awaitJobToBeDone() {
		if (jobCompletionAwaiter == null) {
            return Status.error(Messages.DDSCFSPInstallerDelegate_ErrorUnkownSoftware);
        }
        ILog.get().info("Waiting FSP packs check for device family " + fFamilyContext.getFamilyDisplayName());
        IStatus result = jobCompletionAwaiter.awaitJobToBeDone(FSP_CHECK_JOB_AWAIT_TIMEOUT, TimeUnit.SECONDS);
        ILog.get().info("FSP packs check is completed for device family "
                + fFamilyContext.getFamilyDisplayName());
	    return result;
	}

	private IComponentPackageCatalog loadFspCatalog(IProgressMonitor monitor) {
		// A one-element array lets the lambda hand its result back, and it stays null when the
		// service is missing or the URI cannot be parsed.
		final IComponentPackageCatalog[] catalog = new IComponentPackageCatalog[1];
		ServiceCaller.callOnce(DDSCFSPInstallerDelegate.class, ISoftwareCatalogService.class,
				service -> {
			try {
				catalog[0] = service.loadCatalog(new URI(FSP_CATALOG_URL), monitor);
			} catch (URISyntaxException e) {
				ILog.get().error("Error loading FSP catalog", e); //$NON-NLS-1$
			}
		});
		return catalog[0];
	}

	private boolean findFspPackage(IComponentPackageCatalog catalog, final String fspVersion) {
		Set<IComponentPackage> toDownload = new HashSet<>();
		// A package matches when its family attribute equals this family's id and its version
		// attribute equals the required version.
		for (IComponentPackage fspPackage : catalog.getAllPackages()) {
			if (fFamilyContext.getFamilyId().equals(fspPackage.getAttributeValue(KEY_FSP_FAMILY))
                    && fspVersion.equals(fspPackage.getAttributeValue(KEY_FSP_VERSION))) {
				toDownload.add(fspPackage);
			}
		}
		// Adds the catalog's required packages and flags every collected package for install; an
		// empty set gives false.
		toDownload.addAll(catalog.resolveRequired(toDownload));
        toDownload.forEach(p -> p.setInstall(true));
        return !toDownload.isEmpty();
	}

	/**
	 * Returns an error status when the installer service is not available.
	 */
	private IStatus downloadFspPackage(IComponentPackageCatalog catalog, IProgressMonitor monitor) {
		final IStatus[] status = new IStatus[1];
		ServiceCaller.callOnce(DDSCFSPInstallerDelegate.class, IPackageInstallerService.class,
				installService -> {
			status[0] = installService.performPackageInstallation(catalog, monitor);
		});
		// A null result means the callback never ran because no installer service was found.
		return status[0] != null ? status[0] : Status.error("Package installer service is not available"); //$NON-NLS-1$
	}

	private IStatus importFspPackage() {
		IStatus status = Status.OK_STATUS;
		IPath downloadArea = PlatformUtils.getDownloadAreaPath();
		IPath supportArea = PlatformUtils.getSupportAreaPath();
		if (downloadArea == null || supportArea == null) {
			status = Status.error(Messages.DDSCFSPInstallerDelegate_ErrorFindingFSPPackageLocation);
		} else {
			IPath installationPath = PlatformUtils.getInstallationPath();
			// When the support area lies inside the installation path, nothing is moved and OK is
			// returned.
			if (!installationPath.isPrefixOf(supportArea)) {
                status = moveFspPackage(downloadArea, supportArea);
                if (status.isOK()) {
                    // Documentation copy errors are only logged and do not change the returned
                    // status.
                    moveFspDocumentationPackage(downloadArea, supportArea);
                }
            }
		}
		return status;
	}

	private IStatus moveFspPackage(IPath downloadArea, IPath supportArea) {
        IStatus status = Status.OK_STATUS;
        // The "internal" download folder must exist, otherwise the import fails.
        File src = downloadArea.append("internal").toFile(); //$NON-NLS-1$
        if (src.isDirectory()) {
            File dst = supportArea.append("internal").toFile(); //$NON-NLS-1$
            try {
                // Pack files are imported and deleted first, so the directory copy carries only
                // what is left; the source folder is deleted in every outcome.
                status = moveFspPacks(src);
                if (status.isOK()) {
                    // A null filter copies everything, true keeps file dates, and existing files
                    // in the support area are replaced.
                    FileUtils.copyDirectory(src, dst, null, true, StandardCopyOption.REPLACE_EXISTING);
                }
            } catch (IOException e) {
                ILog.get().error("Error moving FSP package to support area", e); //$NON-NLS-1$
                status = Status.error(Messages.DDSCFSPInstallerDelegate_ErrorImportingFSPPackage);
            } finally {
                FileUtils.deleteQuietly(src);
            }
        } else {
            status = Status.error(Messages.DDSCFSPInstallerDelegate_ErrorImportingFSPPackage);
        }
        return status;
    }

    private IStatus moveFspPacks(File src) {
        // Recursive search for ".pack" files. It stops at the first import failure and returns
        // that error text, while packs imported before then are already deleted.
        Collection<File> packFiles = FileUtils.listFiles(src, new String[] { "pack" }, true); //$NON-NLS-1$
        PackUtils packUtils = new PackUtils(fFamilyContext);
        for (File packFile : packFiles) {
            StringBuilder errorMessage = new StringBuilder();
            if (!packUtils.importToPackFile(packFile.getAbsolutePath(), errorMessage, () -> true)) {
                return Status.error(errorMessage.toString());
            }
            FileUtils.deleteQuietly(packFile);
        }
        return Status.OK_STATUS;
    }

    private void moveFspDocumentationPackage(IPath downloadArea, IPath supportArea) {
		// The documentation folder is optional; when it is absent nothing happens.
		File src = downloadArea.append("fsp_documentation").toFile(); //$NON-NLS-1$
		if (src.isDirectory()) {
			File dst = supportArea.append("fsp_documentation").toFile(); //$NON-NLS-1$
			try {
				FileUtils.copyDirectory(src, dst, null, true, StandardCopyOption.REPLACE_EXISTING);
			} catch (IOException e) {
				ILog.get().error("Error moving FSP documentation to support area", e); //$NON-NLS-1$
			} finally {
				FileUtils.deleteQuietly(src);
			}
		}
	}

    /**
     * Job completion latch for a job family.
     */
    public static final class JobCompletionAwaiter {

        /**
         * Has a count of one, so the first completed job of the family releases every waiter and
         * later completions change nothing.
         */
        final CountDownLatch jobIsDone = new CountDownLatch(1);

        private final JobChangeAdapter listener;

        IDeviceFamilyContext fFamilyContext;

        /**
         * Constructor
         *
         * @param jobFamily Job family.
         * @param familyContext Device family context.
         */
        public JobCompletionAwaiter(String jobFamily, IDeviceFamilyContext familyContext) {
            this.fFamilyContext = familyContext;
            // The job manager sends events for every job, and the listener reacts only to jobs in
            // the given family.
            listener = new JobChangeAdapter() {
                // asynchronously receive notification that a job has completed
                @Override
                public void done(IJobChangeEvent event) {
                    if (event.getJob().belongsTo(jobFamily)) {
                        jobIsDone.countDown();
                        ILog.get().info("FSP pack processing is completed for device family: "
                                + familyContext.getFamilyDisplayName());
                    }
                }

                // asynchronously receive notification that a job is running
                @Override
                public void running(IJobChangeEvent event) {
                    if (event.getJob().belongsTo(jobFamily)) {
                        ILog.get().info("FSP pack processing is started for device family: "
                                + familyContext.getFamilyDisplayName());
                    }
                }
            };
            // Registered as soon as the awaiter is built, so each instance must end with cancel or
            // awaitJobToBeDone to remove the listener.
            Job.getJobManager().addJobChangeListener(listener);
        }

        /**
         * Removes the listener without counting down, so a later await succeeds only if the job
         * had already finished.
         */
        public void cancel() {
            Job.getJobManager().removeJobChangeListener(listener);
        }

        /**
         * Waits until the job has been run, or timeout.
         *
         * @param timeout Timeout.
         * @param unit Timer Unit.
         * @return Status result.
         */
        public IStatus awaitJobToBeDone(long timeout, TimeUnit unit) {
            try {
                // wait until the job is done or the timeout elapses
                boolean result = jobIsDone.await(timeout, unit);
                if (result) {
                    return Status.OK_STATUS;
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag and falls through to the error status.
                Thread.currentThread().interrupt();
            } finally {
                // Removing the listener in every outcome makes each awaiter single use.
                Job.getJobManager().removeJobChangeListener(listener);
            }
            return Status.error("Couldn't await pack processing job for device family "
                        + fFamilyContext.getFamilyDisplayName());
        }
    }
}
