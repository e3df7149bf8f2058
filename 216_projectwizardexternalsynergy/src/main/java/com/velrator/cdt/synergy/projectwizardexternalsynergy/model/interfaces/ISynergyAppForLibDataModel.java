/*
 * Contract for the application-for-library wizard data. It adds to the base model the kind of
 * existing library, its name, project and linker script, the configuration names and the include
 * paths of each configuration.
 */
package com.velrator.cdt.synergy.projectwizardexternalsynergy.model.interfaces;

import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IProject;

public interface ISynergyAppForLibDataModel extends ISynergyDataModel {

    public enum ExistingLibraryType {
        EXISTING_PROJECT,
        EXISTING_LIB_ONLY,
        NONE,
    };

    ExistingLibraryType getExistingLibraryType();
    void setExistingLibraryType(ExistingLibraryType type);

    String getExistingLibraryName();
    void setExistingLibraryName(String pathName);

    IProject getExistingLibraryResource();
    void setExistingLibraryResource(IProject resource);

    String getLibraryLinkerScript();
    void setLibraryLinkerScript(String linkerscript);

    /**
     * Returned as a Set although the setter takes a List; the shown implementation removes
     * duplicate names and keeps their order.
     */
    Set<String> getConfigurations();
    void setConfigurations(List<String> listConfigurations);

    List<IncludePath> getConfigurationIncludePaths(String configName);
    void setConfigurationIncludePaths(String configName,
            List<IncludePath> includePaths);
}
