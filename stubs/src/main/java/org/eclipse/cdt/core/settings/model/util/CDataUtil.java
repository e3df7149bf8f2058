/* Stand-in for Eclipse CDT's settings model (org.eclipse.cdt.core.settings.model.util.CDataUtil):
 * source entry helpers. Only the members that are called. */
package org.eclipse.cdt.core.settings.model.util;

import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICSourceEntry;
import org.eclipse.core.runtime.IPath;

public final class CDataUtil {

	private CDataUtil() {
	}

	private static final java.util.Random ID_NUMBERS = new java.util.Random();

	/** A new id: the base id (when there is one) followed by a dot and a random number. */
	public static String genId(String baseId) {
		String number = Integer.toString(ID_NUMBERS.nextInt(Integer.MAX_VALUE));
		return baseId == null || baseId.isEmpty() ? number : baseId + "." + number; //$NON-NLS-1$
	}

	/** The entries with their paths resolved; this stand-in's entries hold no macros. */
	public static ICSourceEntry[] resolveEntries(ICSourceEntry[] entries, ICConfigurationDescription cfgDes) {
		return entries;
	}

	/**
	 * True when the path lies under no source entry (and holds none, as a parent folder of a source
	 * folder does), or matches an exclusion pattern (relative to its entry) of the nearest entry
	 * holding it.
	 */
	public static boolean isExcluded(IPath path, ICSourceEntry[] entries) {
		ICSourceEntry nearest = null;
		for (ICSourceEntry entry : entries == null ? new ICSourceEntry[0] : entries) {
			IPath root = entry.getFullPath();
			if (root != null && path.isPrefixOf(root) && !path.equals(root)) {
				return false;
			}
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

	/**
	 * The entries with the workspace path excluded (an exclusion pattern added to the nearest entry
	 * holding it) or included again (its patterns removed; a new entry when none holds it).
	 */
	public static ICSourceEntry[] setExcluded(IPath path, boolean isFolder, boolean excluded, ICSourceEntry[] entries) {
		ICSourceEntry[] result = entries == null ? new ICSourceEntry[0] : entries.clone();
		if (isExcluded(path, result) == excluded) {
			return result;
		}
		for (int i = 0; i < result.length; i++) {
			IPath root = result[i].getFullPath();
			if (root != null && root.isPrefixOf(path)) {
				IPath relative = path.removeFirstSegments(root.segmentCount());
				java.util.List<IPath> patterns = new java.util.ArrayList<>(java.util.Arrays.asList(result[i].getExclusionPatterns()));
				if (excluded) {
					patterns.add(relative);
				} else {
					patterns.removeIf(p -> p.isPrefixOf(relative));
				}
				result[i] = new org.eclipse.cdt.core.settings.model.CSourceEntry(root, patterns.toArray(new IPath[0]), result[i].getFlags());
				if (isExcluded(path, result) == excluded) {
					return result;
				}
			}
		}
		if (!excluded) {
			result = java.util.Arrays.copyOf(result, result.length + 1);
			result[result.length - 1] = new org.eclipse.cdt.core.settings.model.CSourceEntry(path, null,
					org.eclipse.cdt.core.settings.model.ICSettingEntry.VALUE_WORKSPACE_PATH);
		}
		return result;
	}
}
