package com.velrator.cdt.debug.adm.monitorpoint;

import com.velrator.commons.source.ISourceLineLocation;
import com.velrator.commons.source.SourceLineLocation;
import com.velrator.commons.util.CommonUtil;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;

/**
 * A Monitor Point in a debug marker.
 * Each Monitor Point is associated with a {@link SourceLineLocation} taken from
 * the resource of the corresponding marker.
 */
public class MonitorPoint implements ISourceLineLocation {
	protected final IMarker marker;
	protected final SourceLineLocation sourceLineLocation;
	protected final boolean enabled;

	public MonitorPoint(IMarker marker, int lineNo) {
		this(marker, lineNo, true);
	}

	public MonitorPoint(IMarker marker, int lineNo, boolean enabled) {
		this.marker = CommonUtil.assertNotNull(marker);

		IResource resource = marker.getResource();
		// The location is fixed when the object is built, from the marker's resource at that time,
		// while getResource() asks the marker again on each call.
		this.sourceLineLocation = sourceLineLocationFromResource(resource, lineNo);
		this.enabled = enabled;
	}

	/**
	 * @return A {@link SourceLineLocation} containing the full workspace path of the resource and the line number.
	 */
	public static SourceLineLocation sourceLineLocationFromResource(IResource resource, int lineNo) {
		// The full workspace path is used, not a file system location.
		IPath fullPath = resource.getFullPath();
		return new SourceLineLocation(fullPath, lineNo);
	}

	// marker
	public IResource getResource() {
		return marker.getResource();
	}
	public SourceLineLocation getSourceLineLocation() {
		return sourceLineLocation;
	}
	public boolean isEnabled() {
		return enabled;
	}
	public IMarker getMarker() {
		return marker;
	}

	// SourceLineLocation

	/**
	 * @return {@link SourceLineLocation#getFileLocation()}
	 */
	@Override
	public IPath getFileLocation() {
		return sourceLineLocation.getFileLocation();
	}

	/**
	 * @return {@link SourceLineLocation#getLineNumber()}
	 */
	@Override
	public int getLineNumber() {
		return sourceLineLocation.getLineNumber();
	}

	// Object

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj instanceof MonitorPoint) {
			MonitorPoint other = (MonitorPoint) obj;
			// Equal only if the marker, location and enabled flag all match; isSameLocation
			// compares the location alone.
			return CommonUtil.areEqual(marker, other.marker) &&
				   CommonUtil.areEqual(sourceLineLocation, other.sourceLineLocation) &&
				   CommonUtil.areEqual(enabled, other.enabled);
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Hashes the location only, which stays consistent with equals because equal objects share
		// a location.
		return sourceLineLocation.hashCode();
	}

	@Override
	public String toString() {
		return "[" + sourceLineLocation.toString() + (enabled ? "  ENABLED" : "") + "]";
	}

	public boolean isSameLocation(MonitorPoint mp) {
		// Ignores the marker and enabled flag, so an enabled and a disabled point on the same line
		// match.
		return sourceLineLocation.equals(mp.getSourceLineLocation());
	}
}
