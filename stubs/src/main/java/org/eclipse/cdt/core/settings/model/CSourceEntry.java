/* Stand-in for Eclipse CDT's settings model (org.eclipse.cdt.core.settings.model.CSourceEntry): a
 * source folder entry with its exclusion patterns. */
package org.eclipse.cdt.core.settings.model;

import org.eclipse.core.runtime.IPath;

/**
 * Lacks CDT's content-based equals, so two entries with the same path and flags compare unequal
 * unless identical.
 */
public class CSourceEntry implements ICSourceEntry {
	private final IPath path;
	private final IPath[] exclusions;
	private final int flags;

	public CSourceEntry(IPath path, IPath[] exclusionPatterns, int flags) {
		this.path = path;
		this.exclusions = exclusionPatterns == null ? new IPath[0] : exclusionPatterns.clone();
		this.flags = flags;
	}

	public CSourceEntry(String value, IPath[] exclusionPatterns, int flags) {
		this(org.eclipse.core.runtime.Path.fromPortableString(value), exclusionPatterns, flags);
	}

	@Override
	public IPath getFullPath() {
		return path;
	}

	@Override
	public IPath[] getExclusionPatterns() {
		return exclusions.clone();
	}

	@Override
	public int getKind() {
		return SOURCE_PATH;
	}

	@Override
	public String getName() {
		return path.toString();
	}

	@Override
	public String getValue() {
		return path.toString();
	}

	@Override
	public int getFlags() {
		return flags;
	}
}
