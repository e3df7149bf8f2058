/* Stand-in for Eclipse CDT's settings model (org.eclipse.cdt.core.settings.model.util.CDataUtil):
 * source entry helpers. Only the members that are called. */
package org.eclipse.cdt.core.settings.model.util;

import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICSourceEntry;
import org.eclipse.core.runtime.IPath;

public final class CDataUtil {

	private CDataUtil() {
	}

	/** The entries with their paths resolved; this stand-in's entries hold no macros. */
	public static ICSourceEntry[] resolveEntries(ICSourceEntry[] entries, ICConfigurationDescription cfgDes) {
		return entries;
	}

	/**
	 * True when the workspace path lies under no source entry, or matches an exclusion pattern
	 * (relative to its entry) of the nearest entry holding it.
	 */
	public static boolean isExcluded(IPath path, ICSourceEntry[] entries) {
		ICSourceEntry nearest = null;
		for (ICSourceEntry entry : entries == null ? new ICSourceEntry[0] : entries) {
			IPath root = entry.getFullPath();
			if (root != null && root.isPrefixOf(path)
					&& (nearest == null || root.segmentCount() > nearest.getFullPath().segmentCount())) {
				nearest = entry;
			}
		}
		if (nearest == null) {
			return true;
		}
		IPath relative = path.removeFirstSegments(nearest.getFullPath().segmentCount());
		for (IPath exclusion : nearest.getExclusionPatterns()) {
			if (exclusion.isPrefixOf(relative)) {
				return true;
			}
		}
		return false;
	}
}
