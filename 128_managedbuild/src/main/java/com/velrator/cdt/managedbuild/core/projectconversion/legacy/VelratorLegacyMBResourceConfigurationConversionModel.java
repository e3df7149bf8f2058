package com.velrator.cdt.managedbuild.core.projectconversion.legacy;

import com.velrator.cdt.managedbuild.core.projectconversion.IMBOptionsData;
import com.velrator.cdt.managedbuild.core.projectconversion.IMBResourceConfigurationConversionModel;

import org.eclipse.core.runtime.IPath;

/**
 * Specifies how to convert a resource configuration.
 */
public class VelratorLegacyMBResourceConfigurationConversionModel<T extends IMBOptionsData> implements
        IMBResourceConfigurationConversionModel<T> {

    /**
     * The path of the original resource configuration
     */
    private IPath fPath;
    /**
     * The name of the new configuration to use. This should be the name of its parent.
     */
    private String fName;
    /**
     * The options to use. This typically defines the options at the file and projects levels.
     */
    private T fOptionsData;

    /**
     * True if the resource is excluded from the project
     */
    private boolean fExcluded;
    
    /**
     * Creates a resource configuration generation model. The resource is initially not excluded.
     * 
     * @param name The name of the new configuration. This should be the same as the parent configuration
     * @param path The path of the resource in the original MB project.
     * @param options The options to use. This typically defines the options at the file and projects levels.
     */
    public VelratorLegacyMBResourceConfigurationConversionModel(String name, IPath path, T options) {
        // Fields are stored as passed; fName should equal the parent configuration's name.
        fPath = path;
        fName = name;
        this.fOptionsData = options;
        // Stated explicitly although false is already the default, to match the constructor
        // contract.
        this.fExcluded = false;
    }

    @Override
    public String getName() {
        return fName;
    }

    @Override
    public T getOptionsData() {
        return fOptionsData;
    }

    @Override
    public IPath getPath() {
        return fPath;
    }
    
    @Override
    public boolean isExcluded() {
        return fExcluded;
    }
    
    @Override
    public void setExcluded(boolean excluded) {
        // The only mutable state of this model; path, name and options are fixed at construction.
        fExcluded = excluded;
    }
}
