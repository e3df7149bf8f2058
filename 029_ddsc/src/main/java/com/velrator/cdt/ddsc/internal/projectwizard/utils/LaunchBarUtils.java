/*
 * Turns on the Eclipse Launch Bar preference when the requested project type is the CMake type.
 * The CMake type ID is looked up from IdeProjectTypeManager by its project family and cached in a
 * static field. The preference write is queued on the SWT display thread, so it happens after the
 * caller returns.
 */
package com.velrator.cdt.ddsc.internal.projectwizard.utils;

import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IdeProjectFamilyType;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectType;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IdeProjectTypeManager;

import java.util.Objects;
import java.util.Optional;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.swt.widgets.Display;

/**
 * Utility methods for configuring the Launch Bar in CMake projects
 */
public class LaunchBarUtils {
    private static final String LAUNCHBAR_PREF_QUALIFIER = "org.eclipse.launchbar.ui.controls"; //$NON-NLS-1$
    /**
     * ID of the first project type whose family is the CMake family in IdeProjectFamilyType. It
     * stays null until a lookup finds one, so a failed lookup is repeated on the next call.
     */
    private static String e2StudioCMakeProjectTypeId = null;

    private LaunchBarUtils() {
    }

    /**
     * Activate the Launch Bar if the given project type is a CMake project
     * 
     * @param ideProjectTypeId a project type ID
     */
    public static void ensureLaunchBarEnabledForCMakeProjects(String ideProjectTypeId) {
        // Objects.equals accepts a null argument on either side without throwing.
        if (Objects.equals(ideProjectTypeId, getE2StudioCMakeProjectTypeId())) {
            enableLaunchBar();
        }
    }

    private static String getE2StudioCMakeProjectTypeId() {
        if (e2StudioCMakeProjectTypeId == null) {
            // findFirst takes the first matching type in the manager's list order; any later types
            // of the same family are ignored.
            Optional<IIdeProjectType> projectType =
                IdeProjectTypeManager.getInstance().getProjectTypes().stream()
                    .filter(e -> IdeProjectFamilyType.E2_STUDIO_CMAKE.equals(e.getIdeProjectFamily()))
                    .findFirst();
            if (projectType.isPresent()) {
                e2StudioCMakeProjectTypeId = projectType.get().getId();
            }
        }
        return e2StudioCMakeProjectTypeId;
    }

    /**
     * Enable the Launch Bar preference
     */
    public static void enableLaunchBar() {
        // asyncExec returns at once, and the preference is written later on the UI thread, so
        // callers cannot rely on it being set when this method returns.
        Display.getDefault().asyncExec(() -> {
            IEclipsePreferences prefs = InstanceScope.INSTANCE.getNode(LAUNCHBAR_PREF_QUALIFIER);
            if (prefs != null) {
                // Sets the enableLaunchBar key in the instance scope node for the launch bar UI
                // controls.
                prefs.putBoolean("enableLaunchBar", true);
            } else {
                ILog.get().error("Failed to enable Launch Bar preference");
            }
        });
    }
}
