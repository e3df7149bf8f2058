/*
 * Helpers for plug-in support files. One asks the OSGi support files service to extract a named
 * target and turns any failure into a log entry plus a message dialog. The other copies a fixed
 * set of legacy data folders from the installation directory into the support area. The copy never
 * overwrites a file already present in the support area and skips supportfilepacks.xml, so running
 * the migration again only adds files that are still missing.
 */
package com.velrator.cdt.synergy.synergycore.synergycoreutils;

import com.velrator.cdt.synergy.pagecommon.utils.CommonUiUtils;
import com.velrator.cdt.synergy.synergycore.Activator;
import com.velrator.common.supportfiles.service.ISupportFilesService;
import com.velrator.common.utilities.CoreUtilities;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class SynergyCoreUtils {

	public static final boolean SYNERGY_DEBUG = false;
	public static final String SUPPORT_FILES_SYNERGY_REFERENCE_ID = "com.velrator.ide.supportfiles.synergy.build.buildSupportFileTarget";
	public static final String SUPPORT_FILES_SYNERGY_STANDALONE_REFERENCE_ID = "com.velrator.ide.supportfiles.synergy.build.standaloneBuildSupportFileTarget";
	public static final String SUPPORT_FILES_COMMON_BUILD_REFERENCE_ID = "com.velrator.ide.supportfiles.common.build.utilsSupportFileTarget";

	public static final String SYNERGY_SUPPORT_URL = "https://www.velrator.com/products/synergy/support.html";
	private static final String SUPPORT_FILES_EXTRACTION_ERROR = "Error extracting synergy support files";
	private static final String SUPPORT_FILES_SERVICE_ERROR = "Support file service missing";

	/**
	 * Extract the specified support file target into the support files area.
	 * <p>
	 * Any error during the extraction is logged and reported in a message
	 * dialog.
	 * </p>
	 * 
	 * @param supportFileTarget
	 *            the support file package name to extract
	 */
	public static void extractSynergySupportFilesAsync(final String supportFileTarget) {
		try {
			BundleContext context = Activator.getDefault().getBundle().getBundleContext();
			ServiceReference<ISupportFilesService> supportFilesServiceRef = context
					.getServiceReference(ISupportFilesService.class);
			// If no service is registered, nothing is extracted and no error is shown.
			if (supportFilesServiceRef != null) {
				ISupportFilesService supportFilesService = context.getService(supportFilesServiceRef);
				if (supportFilesService == null) {
					// Thrown so that the catch below reports a registered reference whose service
					// cannot be obtained in the same way as a failed extraction.
					throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.synergy.synergycore", SUPPORT_FILES_SERVICE_ERROR));
				}
				supportFilesService.extractTarget(supportFileTarget, false, new NullProgressMonitor());
			}
		} catch (Exception e) {
			Activator.logException(SUPPORT_FILES_EXTRACTION_ERROR, e);
			CommonUiUtils.showMessageDialog(SUPPORT_FILES_EXTRACTION_ERROR, "Synergy", 4);
		}
	}

	private static final Path ARM_FOLDER_PATH = new Path("internal/projectgen/arm");
	private static final String LEGACY_FOLDERS[] = { "licenses", "linkerscripts", "packs", "pinconfig", "pinmapping",
			"templates" };

	public static void migrateLegacyInstallationData() {
		try {
			// Each folder is internal/projectgen/arm/<name> under both roots. The try wraps the
			// whole loop, so an IOException on one folder skips all the folders after it.
			for (String folder : LEGACY_FOLDERS) {
				copyToSupportArea(ARM_FOLDER_PATH.append(folder));
			}
		} catch (IOException e) {
			Activator.logException(e);
		}
	}

	private static void copyToSupportArea(IPath relativePath) throws IOException {
		IPath installationPath = CoreUtilities.getInstallationPath();
		IPath supportAreaPath = CoreUtilities.getSupportAreaPath();

		File srcDir = installationPath.append(relativePath).toFile();
		// A missing source folder or an unset support area is not an error; the folder is simply
		// skipped.
		if (!srcDir.isDirectory() || supportAreaPath == null) {
			return;
		}

		IPath destPath = supportAreaPath.append(relativePath);
		// If both locations resolve to the same directory, the copy would write files onto
		// themselves, so nothing is done. Canonical files resolve links and relative parts before
		// the comparison.
		if (srcDir.getCanonicalFile().equals(destPath.toFile().getCanonicalFile())) {
			return;
		}

		// Skip files already present in the support area and the support file pack list
		FileFilter filter = file -> {
			// For example, with installation /ide, the file
			// /ide/internal/projectgen/arm/packs/a.pack gives relPath
			// internal/projectgen/arm/packs/a.pack, which is then checked under the support area
			// root. Directories are not files, so unless one is named supportfilepacks.xml it
			// passes and its contents are still walked.
			IPath relPath = new Path(file.getAbsolutePath()).makeRelativeTo(installationPath);
			if (supportAreaPath.append(relPath).toFile().isFile()) {
				return false;
			}
			if ("supportfilepacks.xml".equals(file.getName())) {
				return false;
			}
			return true;
		};

		// The final true keeps the source files' modification dates on the copies.
		FileUtils.copyDirectory(srcDir, destPath.toFile(), filter, true);
	}
}
