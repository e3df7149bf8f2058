/*
 * Stores per-project content generation options under one project preference node, in its
 * "options" child, and reads them back. The suppressed-warning paths are saved as one comma-joined
 * string and parsed back into a list. The toolchain version is saved as a single string. Each
 * write flushes the project node, and a flush failure is logged rather than thrown, so callers see
 * no error.
 */
package com.velrator.cdt.ddsc.internal.contentgen.utils;

import com.velrator.cdt.ddsc.project.IDDSCProject;

import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ContentGenPreferenceUtils {

    private static final Logger logger = LoggerFactory.getLogger(ContentGenPreferenceUtils.class);

    public static final String CONTENT_GEN_OPTIONS_PREFS = "com.velrator.cdt.ddsc.contentgen.options";
	public static final String CONTENT_GEN_OPTIONS_PREFS_SECTION = "options";
	public static final String CONTENT_GEN_OPTIONS_SUPPRESSBUILDWARNINGS_PATHS = "suppresswarningspaths";
	public static final String CONTENT_GEN_OPTIONS_TOOLCHAIN_VERSION = "toolchainversion";
	
	/**
	 * Supplies the preference scope for every read and write; each call looks the node up again.
	 */
	private final IDDSCProject project;

	public ContentGenPreferenceUtils(IDDSCProject project) {
		super();
		this.project = project;
	}

	public void saveSuppressedThirdPartyBuildWarningPaths(List<IPath> shortestCommonSuppressPaths) {

		IEclipsePreferences prefsContentGenOptions = getContentGenOptionsPreferences();
		Preferences prefsSuppressPaths = prefsContentGenOptions.node(CONTENT_GEN_OPTIONS_PREFS_SECTION);

		try {
			// Sorting gives a stable stored value regardless of input order, e.g. [b/x, a/y]
			// becomes "a/y,b/x"; an empty list stores "".
			String combinedPaths = shortestCommonSuppressPaths.stream().map(IPath::toString).sorted()
					.collect(Collectors.joining(","));
			prefsSuppressPaths.put(CONTENT_GEN_OPTIONS_SUPPRESSBUILDWARNINGS_PATHS,
					combinedPaths);
			prefsContentGenOptions.flush();
		} catch (BackingStoreException e) {
			logger.error("Error suppresing third party build warnning", e);
		}
	}

	/**
	 * Returns a new mutable list on each call, in the stored sorted order.
	 */
	public List<IPath> getSuppressedThirdPartyBuildWarningPaths() {

		IEclipsePreferences prefsContentGenOptions = getContentGenOptionsPreferences();
		Preferences prefsSuppressPaths = prefsContentGenOptions.node(CONTENT_GEN_OPTIONS_PREFS_SECTION);

		String valuePaths = prefsSuppressPaths.get(CONTENT_GEN_OPTIONS_SUPPRESSBUILDWARNINGS_PATHS, "");

		List<IPath> paths = new LinkedList<>();

		// An empty or absent value yields an empty list, since splitting "" would produce one
		// empty path.
		if (!valuePaths.isEmpty()) {
			List.of(valuePaths.split(",")).stream().forEach(p -> paths.add(new Path(p)));
		}

		return paths;
	}
	
	/**
	 * A null version deletes the key, so getToolchainVersion then returns null again.
	 */
	public void setToolchainVersion(String version) {
		IEclipsePreferences prefsContentGenOptions = getContentGenOptionsPreferences();
		Preferences optionsNode = prefsContentGenOptions.node(CONTENT_GEN_OPTIONS_PREFS_SECTION);
		if (version == null) {
			optionsNode.remove(CONTENT_GEN_OPTIONS_TOOLCHAIN_VERSION);
		} else {
			optionsNode.put(CONTENT_GEN_OPTIONS_TOOLCHAIN_VERSION, version);
		}
		try {
			prefsContentGenOptions.flush();
		} catch (BackingStoreException e) {
			logger.error("Error set toolchain version", e);
		}
	}
	
	public String getToolchainVersion() {
		IEclipsePreferences prefsContentGenOptions = getContentGenOptionsPreferences();
		Preferences optionsNode = prefsContentGenOptions.node(CONTENT_GEN_OPTIONS_PREFS_SECTION);
		// Null means no version has been set or it was removed.
		return optionsNode.get(CONTENT_GEN_OPTIONS_TOOLCHAIN_VERSION, null);
	}

	/**
	 * Both option groups share this node, so a flush after either setter also persists the other's
	 * pending changes.
	 */
	private IEclipsePreferences getContentGenOptionsPreferences() {
		return project.getPreferenceScope().getNode(CONTENT_GEN_OPTIONS_PREFS);
	}
	
}
