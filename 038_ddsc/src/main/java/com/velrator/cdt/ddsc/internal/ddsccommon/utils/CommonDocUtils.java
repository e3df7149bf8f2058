package com.velrator.cdt.ddsc.internal.ddsccommon.utils;

import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;

import java.io.File;
import java.net.URI;

import org.eclipse.core.runtime.IPath;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helper class to work with documentation related files.
 * 
 * The idea is that possible user manual entry pages can be found out from here.
 * 
 */
public class CommonDocUtils {

	private static final Logger logger = LoggerFactory.getLogger(CommonDocUtils.class);
	private static final String RSDOCS_NOT_FOUND = Messages.CommonDocsUtils_RsDocsNotFound;
	private static final String FSP_DOCS_ROOT = "fsp_documentation";
	/**
	 * Both placeholders take the same version string, so 4.2.1 gives
	 * "v4.2.1/fsp_user_manual_v4.2.1/index.html" below a docs root.
	 */
	private static final String INDEX_FILE_PATH = "v%s/" + "fsp_user_manual_v%s/" + "index.html";

	private CommonDocUtils() {
	}

	/**
	 * Get FSP user manual index page for selected device family and FSP version.
	 * 
	 * @param deviceFamilyContext family of the device
	 * @param fspVersion          FSP version
	 * @return Entry page file URL, or {@code null} if not found.
	 */
	public static URI getFspDocumentationIndex(IDeviceFamilyContext deviceFamilyContext, String fspVersion) {
		// A null result covers both an unparsable version and a missing context; nothing is logged
		// for these cases.
		SemVersion version = SemVersion.getValidatedVersion(fspVersion);
		if (version == null || deviceFamilyContext == null) {
			return null;
		}
		// The support area is searched first, so docs there win over those in the installation.
		URI uriLocation = getFspDocumentationIndex(PlatformUtils.getSupportAreaPath(), deviceFamilyContext, version);
		if (uriLocation == null) {
			uriLocation = getFspDocumentationIndex(PlatformUtils.getInstallationPath(), deviceFamilyContext, version);
		}
		if (uriLocation == null) {
			logger.error(String.format(RSDOCS_NOT_FOUND, fspVersion, deviceFamilyContext.getFamilyDisplayName()));
		}
		return uriLocation;
	}

	/**
	 * Resolve a given FSP documentation file URI.
	 * 
	 * @param uri        A relative FSP documentation URL, or an absolute
	 *                   resource location
	 * @param context    family of the device
	 * @param fspVersion FSP version
	 * @return {@code uri} if it is an absolute URI. Absolute URI resolved from
	 *         {@code uri} if it is a relative URI path. {@code null} if the
	 *         {@code uri} input is a relative URI but can not be resolved.
	 */
	public static URI resolveFspDocumentationUri(URI uri, IDeviceFamilyContext context, String fspVersion) {
		// An absolute URI is returned as is, without checking the context or version.
		if (uri.isAbsolute()) {
			return uri;
		}
		URI indexUri = getFspDocumentationIndex(context, fspVersion);
		if (indexUri != null) {
			// Relative links resolve against the index page's folder, so "a/b.html" lands beside
			// index.html.
			return indexUri.resolve(uri);
		}
		return null;
	}

	private static URI getFspDocumentationIndex(IPath documentArea, IDeviceFamilyContext deviceFamilyContext,
			SemVersion fspVersion) {
		IPath fspDocsRootPath = documentArea.append(FSP_DOCS_ROOT);
		IPath familyDocsRootPath = fspDocsRootPath.append(deviceFamilyContext.getFamilyTag());

		URI uriLocation = getVersionedFspDocLocation(familyDocsRootPath, fspVersion);
		// Only the "ra" family falls back to the shared docs root without the family tag folder.
		if (uriLocation == null && "ra".equals(deviceFamilyContext.getFamilyId())) {
			uriLocation = getVersionedFspDocLocation(fspDocsRootPath, fspVersion);
		}
		return uriLocation;
	}

	private static URI getVersionedFspDocLocation(IPath docsRootPath, SemVersion fspVersion) {
		File indexFile = docsRootPath.append(INDEX_FILE_PATH.formatted(fspVersion, fspVersion)).toFile();
		if (indexFile.isFile()) {
			return indexFile.toURI();
		}
		// Falls back to earlier patch releases of the same major.minor, newest first: for 4.2.3 it
		// tries 4.2.2, 4.2.1, then 4.2.0. Other minor versions are never tried.
		for (int bugfix = fspVersion.getPatchVersion() - 1; bugfix >= 0; bugfix--) {
			SemVersion bugfixVersion = SemVersion.getValidatedVersion(String.valueOf(fspVersion.getMajorVersion()),
					String.valueOf(fspVersion.getMinorVersion()), String.valueOf(bugfix), null, null);
			indexFile = docsRootPath.append(INDEX_FILE_PATH.formatted(bugfixVersion, bugfixVersion)).toFile();
			if (indexFile.isFile()) {
				return indexFile.toURI();
			}
		}
		return null;
	}
}
