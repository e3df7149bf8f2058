/*
 * Adds, finds and removes the problem marker that flags a project for legacy conversion. It tells
 * that marker apart from other CDT problem markers by a fixed SOURCE_ID value.
 * createLegacyProjectMarker adds an error-severity marker only when getLegacyProjectMarker finds
 * none. isLegacyProjectMarker is the shared test, also used to decide which markers get the quick
 * fix. CoreExceptions are logged and swallowed, so callers never see a failure.
 */
package com.velrator.cdt.managedbuild.ui.internal.projectconversion.legacy;

import com.velrator.cdt.managedbuild.ui.internal.RCMbUiPluginUtils;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Utility class to add / remove a marker / resolution to a project that needs
 * to be converted
 */
public class LegacyProjectMarkerHandler {

    /**
     * Written to each new marker's SOURCE_ID and compared on lookup; markers carrying any other
     * value are not recognised.
     */
    private static final String LEGACY_PROJECT_MARKER_SOURCE_ID = "com.velrator.cdt.managedbuild.ui.internal.projectconversion.legacy";

    private LegacyProjectMarkerHandler() {

    }

    public static void createLegacyProjectMarker(IProject project) {
        try {
            if (getLegacyProjectMarker(project) == null) {
                // Uses the CDT problem marker type, so the marker appears with the project's other
                // CDT problems.
                IMarker marker = project.createMarker("org.eclipse.cdt.core.problem");
                marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
                marker.setAttribute(IMarker.MESSAGE, LegacyProjectConverterMessages.LegacyProjectMarker_Message);
                marker.setAttribute(IMarker.SOURCE_ID, LEGACY_PROJECT_MARKER_SOURCE_ID);
                marker.setAttribute(IMarker.LOCATION, " ");
            }
        } catch (CoreException e) {
            RCMbUiPluginUtils.logException("Error creating legacy project upgrade error marker", e);
        }
    }

    public static void removeLegacyProjectMarker(IProject project) {
        try {
            IMarker legacyMarker = getLegacyProjectMarker(project);
            if (legacyMarker != null) {
                legacyMarker.delete();
            }
        } catch (CoreException e) {
            RCMbUiPluginUtils.logException("Error removing legacy project upgrade error marker", e);
        }
    }

    private static @Nullable IMarker getLegacyProjectMarker(IProject project) {
        try {
            // Searches only markers on the project resource itself (no subtypes, DEPTH_ZERO), so
            // markers on files inside it never match; the first match wins.
            for (IMarker m : project.findMarkers("org.eclipse.cdt.core.problem", false, IResource.DEPTH_ZERO)) {
                if (isLegacyProjectMarker(m)) {
                    return m;
                }
            }
        } catch (CoreException e) {
            RCMbUiPluginUtils.logException("Error getting legacy project upgrade error marker", e);
        }
        return null;
    }

    public static boolean isLegacyProjectMarker(IMarker marker) {
        // A marker without SOURCE_ID gets the empty-string default and so does not match; a
        // deleted marker fails exists() first.
        if (marker.exists() && LEGACY_PROJECT_MARKER_SOURCE_ID.equals(marker.getAttribute(IMarker.SOURCE_ID, ""))) {
            return true;
        }
        return false;
    }

}
