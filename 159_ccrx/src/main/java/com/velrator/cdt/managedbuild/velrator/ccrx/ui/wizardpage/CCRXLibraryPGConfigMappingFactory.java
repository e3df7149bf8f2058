/*
 * Supplies build-configuration mappings for a CCRX library project. There is no hardware-debug
 * mapping, and Debug and Release are both created with a null launch type.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.ui.wizardpage;

import com.velrator.cdt.managedbuild.core.projectgenerator.IBuildConfigurationMapping;
import com.velrator.cdt.managedbuild.core.projectgenerator.MBSBuildConfigMapping;
import com.velrator.cdt.managedbuild.ui.projectgenerator.IPGBuildConfigMappingFactory;

import org.eclipse.jdt.annotation.Nullable;

public class CCRXLibraryPGConfigMappingFactory implements IPGBuildConfigMappingFactory {

    public CCRXLibraryPGConfigMappingFactory() {
        
    }
    @Override
    @Nullable
    public IBuildConfigurationMapping createHardwareDebugConfigMapping() {
        // Returning null, which the @Nullable contract permits, yields no hardware-debug mapping
        // for this kind of project.
        return null;
    }

    @Override
    @Nullable
    public IBuildConfigurationMapping createDebugConfigMapping() {
        // Uses the same configuration id as the executable factory's debug mapping, but with no
        // launch type.
        return new MBSBuildConfigMapping("com.velrator.cdt.managedbuild.velrator.ccrx.debug.configuration", "Debug", null);
    }

    @Override
    @Nullable
    public IBuildConfigurationMapping createReleaseConfigMapping() {
        return new MBSBuildConfigMapping("com.velrator.cdt.managedbuild.velrator.ccrx.release.configuration", "Release", null); 
    }

}
