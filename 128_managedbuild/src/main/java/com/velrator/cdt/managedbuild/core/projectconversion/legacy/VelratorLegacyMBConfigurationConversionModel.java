package com.velrator.cdt.managedbuild.core.projectconversion.legacy;

import com.velrator.cdt.managedbuild.core.projectconversion.IConfigurationEnvironmentData;
import com.velrator.cdt.managedbuild.core.projectconversion.IMBConfigurationConversionModel;
import com.velrator.cdt.managedbuild.core.projectconversion.IMBOptionsData;
import com.velrator.cdt.managedbuild.core.projectconversion.IMBResourceConfigurationConversionModel;
import com.velrator.cdt.managedbuild.core.projectconversion.IManagedBuildProjectConverterModel;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.cdt.core.settings.model.ICSourceEntry;
import org.eclipse.core.runtime.Assert;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Specifies how to convert a single managed project configuration.
 */
public class VelratorLegacyMBConfigurationConversionModel<T extends IMBOptionsData> implements
        IMBConfigurationConversionModel<T> {

    /**
     * Parent model.
     */
    private IManagedBuildProjectConverterModel<T> fParent;
    /**
     * ID of this project configuration in the original project.
     */
    private String fOriginalId;
    /**
     * Base configuration if using CDT extensible configurations, null otherwise.
     */
    private @Nullable String fOriginalBaseId;
    /**
     * Name of this project configuration in the original project.
     */
    private String fName;
    /**
     * ID of the base configuration in the new project model.
     */
    private String fNewBaseId;
    /**
     * Tool options in this configuration.
     */
    private T fOptionsData;
    /**
     * Resource configurations in this configuration.
     */
    private final Set<IMBResourceConfigurationConversionModel<T>> fResourceConfigs;
    /**
     * Source paths in this configuration.
     */
    private ICSourceEntry[] fSourceEntries;
    /**
     * Build steps command line, null if nothing should be added.
     */
    private @Nullable String prebuildStep;
    /**
     * Announce strings accompany the pre- and post-build commands; null means nothing is added, as
     * with prebuildStep.
     */
    private @Nullable String preannouncebuildStep;
    private @Nullable String postbuildStep;
    private @Nullable String postannouncebuildStep;

    /**
     * Null means the default artifact name is used.
     */
    private @Nullable String fBuildArtifactName;
    
    /**
     * Environment variables for the configuration.
     */
    private @Nullable IConfigurationEnvironmentData fEnvironmentData;

    /**
     * Create a generation model for a configuration.
     * 
     * @param parent The converter model this belongs to
     * @param originalId The id of the original config to convert
     * @param originalBaseId The original config's base config. Null if config has no base, or doesn't use custom
     *            extensions
     * @param name The configuration name
     * @param newBaseId The new MBS config ID to use as the base
     * @param optionsData Options for tools in this config
     */
    public VelratorLegacyMBConfigurationConversionModel(IManagedBuildProjectConverterModel<T> parent,
            String originalId, @Nullable String originalBaseId, String name, String newBaseId,
            T optionsData) {
        // No argument is checked or copied; the caller keeps ownership of optionsData.
        this.fParent = parent;
        this.fOriginalId = originalId;
        this.fOriginalBaseId = originalBaseId;
        this.fName = name;
        this.fNewBaseId = newBaseId;
        this.fOptionsData = optionsData;
        // Insertion order is kept so resource configurations come back in the order they were
        // added, and duplicates are dropped by equals.
        this.fResourceConfigs = new LinkedHashSet<>();
        // An empty array, not null, so getSourcePaths meets its non-null return before
        // setSourcePaths is called.
        this.fSourceEntries = new ICSourceEntry[0];
    }

    @Override
    public String getOriginalId() {
        return fOriginalId;
    }

    @Override
    public @Nullable String getOriginalBaseId() {
        return fOriginalBaseId;
    }

    @Override
    public String getName() {
        return fName;
    }

    @Override
    public String getNewBaseId() {
        return fNewBaseId;
    }

    @Override
    public T getOptionsData() {
        return fOptionsData;
    }

    @Override
    public Set<IMBResourceConfigurationConversionModel<T>> getResourceConfigurations() {
        // A read-only view, not a copy; later adds through addResourceConfiguration show up in
        // sets already returned.
        Set<IMBResourceConfigurationConversionModel<T>> toReturn = Collections.unmodifiableSet(fResourceConfigs);
        // Satisfies the null analysis; unmodifiableSet never returns null.
        Assert.isNotNull(toReturn);
        return toReturn;
    }

    public IManagedBuildProjectConverterModel<T> getParent() {
        return fParent;
    }

    /**
     * Add a resource configuration to this project configuration.
     * 
     * @param model The resource configuration
     * @return True if the set changed as a result of the call.
     */
    public boolean addResourceConfiguration(VelratorLegacyMBResourceConfigurationConversionModel model) {
        // Returns false if an equal model is already present. The parameter is the raw legacy
        // type, so its options type is not checked against T.
        return fResourceConfigs.add(model);
    }

    /**
     * Set source entries for this configuration.
     * 
     * @param entries The entries in the configuration
     */
    public void setSourcePaths(ICSourceEntry[] entries) {
        // The array is stored as given, so later changes by the caller are seen here. Passing null
        // would break the non-null contract of getSourcePaths.
        this.fSourceEntries = entries;
    }

    @Override
    public ICSourceEntry @NonNull [] getSourcePaths() {
        return fSourceEntries;
    }

    /**
     * Set build steps for this configuration.
     * Null values should mean nothing should be added.
     * 
     * @param prebuildStep
     * @param preannouncebuildStep
     * @param postbuildStep
     * @param postannouncebuildStep
     */
    public void setBuildSteps(@Nullable String prebuildStep, @Nullable String preannouncebuildStep, @Nullable String postbuildStep, @Nullable String postannouncebuildStep) {
        // All four steps are replaced together; a null argument clears a step set earlier.
        this.prebuildStep = prebuildStep;
        this.preannouncebuildStep = preannouncebuildStep;
        this.postbuildStep = postbuildStep;
        this.postannouncebuildStep = postannouncebuildStep;
    }

    @Override
    public @Nullable String getPrebuildStep() {
        return prebuildStep;
    }

    @Override
    public @Nullable String getPreannouncebuildStep() {
        return preannouncebuildStep;
    }

    @Override
    public @Nullable String getPostbuildStep() {
        return postbuildStep;
    }

    @Override
    public @Nullable String getPostannouncebuildStep() {
        return postannouncebuildStep;
    }

    @Override
    public @Nullable String getBuildArtifactName() {
        return fBuildArtifactName;
    }
    
    /**
     * Set the build artifact name to use for this configuration.
     * @param buildArtifactName The artifact name. Null means the default should be used
     */
    public void setBuildArtifactName(@Nullable String buildArtifactName) {
        // Overwrites any earlier name; null restores the default.
        fBuildArtifactName = buildArtifactName;
    }

    @Override
    public @Nullable IConfigurationEnvironmentData getEnvironmentData() {
        return fEnvironmentData;
    }

    /**
     * Set the environment variables for this configuration.
     * @param environmentData The environment variables. Null if nothing should be done.
     */
    public void setEnvironmentData(@Nullable IConfigurationEnvironmentData environmentData) {
        // Null means the environment is left unchanged.
        fEnvironmentData = environmentData;
    }
    
    
}
