/*
 * A null-object configuration: one shared instance whose every query returns an immutable empty
 * map, so callers get a usable configuration instead of null when no provider applies.
 */
package com.velrator.cdt.qe.project.config.proxy;

import java.util.Collections;
import java.util.Map;

public class EmptyProjectConfiguration implements IProjectConfiguration {
    /**
     * This is the only instance because the constructor is private, and
     * ProjectConfigurationProxyManager.getConfig falls back to it.
     */
    public static final IProjectConfiguration INSTANCE = new EmptyProjectConfiguration();

    private EmptyProjectConfiguration() {
        // null object
    }

    @Override
    public Map<String, String> getDeviceInfo() {
        return Collections.emptyMap();
    }

    @Override
    public Map<String, Double> getClockInfo() {
        return Collections.emptyMap();
    }

    @Override
    public Map<String, String> getAssignedPinInfo() {
        return Collections.emptyMap();
    }

    @Override
    public Map<String, String> getComponentInfo() {
        return Collections.emptyMap();
    }

    @Override
    public Map<String, String> getBspInfo() {
        return Collections.emptyMap();
    }

    @Override
    public Map<String, String> getProjectInfo() {
        return Collections.emptyMap();
    }

    @Override
    public Map<String, Map<String, String>> getModuleConfiguration(String moduleId) {
        // The module id is ignored, so any id, including null, gives the same empty map.
        return Collections.emptyMap();
    }
}
