/*
 * Adds and removes an error marker on a project reporting that requested toolchain versions are
 * unavailable. It uses the generic CDT problem marker type and tells its own marker apart by its
 * SOURCE_ID; both public methods look the marker up first, so create adds one only when none is
 * found and remove does nothing when none exists. CoreExceptions are logged rather than thrown.
 */
package com.velrator.cdt.managedbuild.core.internal.toolchainversionmigration;

import com.velrator.cdt.managedbuild.core.internal.utils.RMBuildPluginUtils;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.annotation.Nullable;

/**
 * A class to create, remove, and note markers indicating
 * that toolchain versions are no available to match the versions
 * requested by the project. 
 *
 */
public class ToolchainVersionProblemMarkerHandler {

	/**
	 * Written as the marker's SOURCE_ID and compared on lookup; changing it orphans markers
	 * created earlier.
	 */
	private static final String TOOLCHAIN_VERSION_PROBLEM_MARKER_SOURCE_ID = 
			"com.velrator.cdt.managedbuild.core.internal.toolchainversionmigration";
	
	private ToolchainVersionProblemMarkerHandler() {
		// Cannot instantiate with private constructor
	}
	
	public static void createToolchainVersionProblemMarker(IProject project) {
		try {
			if (getToolchainVersionProblemMarker(project) == null) {
				IMarker marker = project.createMarker("org.eclipse.cdt.core.problem");
				marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
				marker.setAttribute(IMarker.MESSAGE, ToolchainVersionMigrationMessages.ToolchainVersionProblemMarkerHandler_Marker_Message);
				marker.setAttribute(IMarker.SOURCE_ID, TOOLCHAIN_VERSION_PROBLEM_MARKER_SOURCE_ID);
				marker.setAttribute(IMarker.LOCATION, " ");
			}
		} catch (CoreException e) {
			RMBuildPluginUtils.logException("Error creating toolchain version problem marker", e);
		}
	}
	
	public static void removeToolchainVersionProblemMarker(IProject project) {
		try {
			IMarker marker = getToolchainVersionProblemMarker(project);
			if (marker != null) {
				marker.delete();
			}
		} catch(CoreException e) {
			RMBuildPluginUtils.logException("Error removing toolchain version problem marker", e);
		}
	}
	
	/**
	 * Searches only the project resource itself for markers of exactly the problem type, not
	 * subtypes, and returns the first one carrying this SOURCE_ID; on a CoreException it logs and
	 * returns null, which lets create add a new marker.
	 */
	private static @Nullable IMarker getToolchainVersionProblemMarker(IProject project) {
		try {
			IMarker markers[] = project.findMarkers("org.eclipse.cdt.core.problem", false, IResource.DEPTH_ZERO);
			for (IMarker marker: markers) {
				if (isToolchainVersionProblemMarker(marker)) {
					return marker;
				}
			}
		} catch(CoreException e) {
			RMBuildPluginUtils.logException("Error getting toolchain version problem marker", e);
		}
		return null;
	}

	private static boolean isToolchainVersionProblemMarker(IMarker marker) {
		if (marker.exists() && TOOLCHAIN_VERSION_PROBLEM_MARKER_SOURCE_ID.equals(marker.getAttribute(IMarker.SOURCE_ID, ""))) {
			return true;
		}
		return false;
	}
	
	
}
