/*
 * Holds per-thread build flags and monitor-point data, so concurrent builds on different threads
 * do not see each other's state.
 */
package com.velrator.cdt.managedbuild.velrator.core.makefile;

import com.velrator.commons.source.ILabeledSourceLineLocation;

public class VelratorBuildState {
    /**
     * Each flag is unset (null) until set, and every getter reports null as false.
     */
    private static final ThreadLocal<Boolean> isUpdateAllDependency = new ThreadLocal<Boolean>();
    /**
     * Monitor points handed to the build running on this thread.
     */
    private static final ThreadLocal<Iterable<ILabeledSourceLineLocation>> monitorPoint = new ThreadLocal<Iterable<ILabeledSourceLineLocation>>();
    private static final ThreadLocal<Boolean> isFirstBuild = new ThreadLocal<Boolean>();
    private static final ThreadLocal<Boolean> isProjectBuildFlow = new ThreadLocal<Boolean>();

    private VelratorBuildState() {
    }

    public static void setUpdateAllDepenencyModeOn() {
        isUpdateAllDependency.set(true);
    }

    public static void removeUpdateAllDependencyMode() {
        isUpdateAllDependency.remove();
    }

    public static boolean isUpdateAllDependency() {
        Boolean value = isUpdateAllDependency.get();
        return value == null ? false : value;
    }

    public static void storeMonitorPointForBuild(Iterable<ILabeledSourceLineLocation> monitorData) {
        // A null argument leaves any earlier value in place; use removeMonitorPointData to clear
        // it.
        if (monitorData != null) {
            monitorPoint.set(monitorData);
        }
    }

    public static Iterable<ILabeledSourceLineLocation> getMonitorPointData() {
        return monitorPoint.get();
    }

    public static void removeMonitorPointData() {
        monitorPoint.remove();
    }

    public static void setFirstBuildState() {
        isFirstBuild.set(true);
    }
    
    /**
     * Uses remove rather than setting false, so the thread keeps no value.
     */
    public static void removeFirstBuildState() {
        isFirstBuild.remove();
    }
    
    public static boolean isFirstBuild() {
        Boolean value = isFirstBuild.get();
        return value == null ? false : value;
    }

    /**
     * Set by regenerateMakefiles for its whole run and removed in its finally block.
     */
    public static void setProjectBuildState() {
        isProjectBuildFlow.set(true);
    }

    public static void removeProjectBuildState() {
        isProjectBuildFlow.remove();
    }
    
    public static boolean isProjectBuild() {
        Boolean value = isProjectBuildFlow.get();
        return value == null ? false : value;
    }
}
