package com.velrator.cdt.ddsc.internal.configurator.model.utils;

import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpConfiguration;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IPath;

/**
 * Manager for finding the Constraint Resolutions
 */
public class DDSCConstraintResolutionManager {

    /**
     * Created lazily by the synchronized getInstance. fConfigMap is a plain HashMap with no
     * synchronization of its own.
     */
    private static DDSCConstraintResolutionManager fInstance;
    private Map<IPath, SwpConfiguration> fConfigMap;

    private DDSCConstraintResolutionManager() {
        fConfigMap = new HashMap<>();
    }

    public synchronized static DDSCConstraintResolutionManager getInstance() {
        if (fInstance == null) {
            fInstance = new DDSCConstraintResolutionManager();
        }
        return fInstance;
    }


    /**
     * Adds the configuration for constraint resolution search
     * @param frcPath of the configuration
     * @param config - {@link SwpConfiguration} of the configuration
     */
    public void addConfiguration(IPath frcPath, SwpConfiguration config) {
        // Adding a configuration for a path that is already present replaces the earlier one.
        fConfigMap.put(frcPath, config);
    }


    /**
     * Removes the configuration from constraint resolution search
     * @param frcPath of the configuration
     */
    public void removeConfiguration(IPath frcPath) {
        fConfigMap.remove(frcPath);
    }


    /**
     * @param frcPath of the configuration
     * @param moduleId of the module that contains the constraint
     * @param constraintId of the ConstraintViolationResolution
     * @return list of all ConstraintResolutions for the ConstraintViolationResolution
     */
    public List<ISwpConstraintResolution> getConstraintResolutions(IPath frcPath, String moduleId, String constraintId) {
        SwpConfiguration config = fConfigMap.get(frcPath);
        // An unknown path gives an immutable empty list rather than null.
        return (config != null) ? config.getConstraintResolutions(moduleId, constraintId) : Collections.emptyList();
    }


}
