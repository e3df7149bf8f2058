package com.velrator.cdt.managedbuild.core.projectgenerator;

import com.velrator.cdt.build.core.projectgenerator.IProjectGenerationModel;
import com.velrator.cdt.managedbuild.core.rtos.IRtosInstance;
import com.velrator.cdt.managedbuild.core.rtos.IRtosVersion;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Represents the generation operations for managed build projects.
 *
 */
public interface IManagedBuildProjectGenerationModel extends IProjectGenerationModel {

    /**
     * The endian mode of the generated project; this model's constructors default to LITTLE.
     */
    enum Endian {
        BIG, LITTLE
    }
    /**
     * The toolchain the project should use.
     * 
     * @return The toolchain.
     */
    IToolchainInstance getToolchainInstance();

    /**
     * Set the toolchain to use for the project when it is generated.
     * 
     * @param toolchainInstance toolchainInstance to set
     */
    void setToolchainInstance(IToolchainInstance toolchainInstance);

    /**
     * @deprecated Use {@link #getRtosInstance()} instead
     */
    @Deprecated
    default IRtosInstance getRtosInstance(@Nullable IRtosInstance rtosInstance) {
        // The default returns null; implementations override this and ignore the argument.
        return null;
    }
    
    /**
     * Gets the RTOS instance
     * @return the RTOS instance for this project
     */
    default IRtosInstance getRtosInstance() {
        // Delegates to the deprecated overload so implementations that only override the old
        // method still work.
        return getRtosInstance(null);
    }
    
    /**
     * Sets the RTOS instance. The RTOS must match the toolchain instance (i.e., if the toolchain is newlib, the RTOS
     * instance must also be newlib). 
     * @param rtosInstance the RTOS instance to use, which may be null (meaning no RTOS.)
     */
    default void setRtosInstance(@Nullable IRtosInstance rtosInstance) {
        
    }

    /**
     * Gets the RTOS instance version
     * @return the RTOS instance version
     */
    default IRtosVersion getRtosVersion() {
        // Implementations without RTOS support always report no version.
        return null;
    }
    
    /**
     * Sets the RTOS version. The RTOS version must match the version of the instance selected
     * @param rtosVersion the RTOS version to use, which may be null (if not using an RTOS, or using the RTOS default.)
     */
    default void setRtosVersion(@Nullable IRtosVersion rtosVersion) {
        
    }
    
    /**
     * Gets provider-defined attributes (within the RTOS instance) passed from the RTOS instance to the provider, and back.
     * The contents of this depend on the project providers being used
     * 
     * This value does not usually need to be set by the caller. These attributes are populated when
     * {@link IRTOSProjectGenerator#createRtos(IProject, IProjectGenerationModel, IProjectGenerationProgressModel)} is called
     * 
     * @return The attributes set by the RTOS provider
     */
    default @NonNull Map<@NonNull String, @NonNull Object> getRtosAttributes() {
        // A new empty map on each call; changes to it are not stored.
        return new HashMap<>();
    }
    
    /**
     * Sets provider-defined attributes (within the RTOS instance) passed from the RTOS instance to the provider, and back.
     * The contents of this depend on the project providers being used
     * 
     * This value does not usually need to be set by the caller. These attributes are populated when
     * {@link IRTOSProjectGenerator#createRtos(IProject, IProjectGenerationModel, IProjectGenerationProgressModel)} is called
     */
    default void setRtosAttributes(@NonNull Map<@NonNull String, @NonNull Object> rtosAttributes) {
        
    }
    
    /**
     * Sets provider-defined attributes passed to enabled Code Assist tools.
     * Generally the key-value pair should be unique within the project. Providers will usually have an attribute
     * factory that populates the attributes, but this can also be modified by the {@link ICodeAssistToolProjectGenerator}.
     * Calling this will overwrite any attributes set with {@link #mergeCodeAssistAttributes(Map)}
     * 
     * @param codeAssistAttributes The key-value pairs to add to the project information model for enabled components.
     *        The value can be null if the value may depend on other options specified. In this case,
     *        the associated value in the map can be replaced when the other options are known.
     */
    default void setCodeAssistAttributes(@NonNull Map<@NonNull String, @Nullable Object> codeAssistAttributes) {
        
    }
    
    /**
     * Merges provider-defined attributes passed to enabled Code Assist tools with the existing ones.
     * Generally the key-value pair should be unique within the project. Providers will usually have an attribute
     * factory that populates the attributes, but this can also be modified by the {@link ICodeAssistToolProjectGenerator}.
     * 
     * @param codeAssistAttributes The key-value pairs to merge with existing attributes.
     */
    default void mergeCodeAssistAttributes(@NonNull Map<@NonNull String, @Nullable Object> codeAssistAttributes) {
        
    }
    
    /**
     * Get provider-defined attributes passed to enabled Code Assist tools.
     * Generally the key-value pair should be unique within the project. Providers will usually have an attribute
     * factory that populates the attributes, but this can also be modified by the {@link ICodeAssistToolProjectGenerator}.
     * 
     * @return The key-value pairs to add to the project information model for enabled components.
     *        The value can be null if the value may depend on other options specified. In this case,
     *        the associated value in the map can be replaced when the other options are known.
     */
    default @NonNull Map<@NonNull String, @Nullable Object> getCodeAssistAttributes() {
    	// A new empty map each call, so the default implementation keeps no attributes.
    	return new HashMap<>();
    }
    
    /**
     * Gets the endian mode to be used
     * @return the endian mode
     */
    @NonNull Endian getEndian();
    
    /**
     * Sets the endian mode
     * @param endian the endian mode to use
     */
    void setEndian(@NonNull Endian endian);

    /**
     * Get the specified build configuration mappings.
     * 
     * @return The mappings
     */
    IBuildConfigurationMapping @Nullable[] getConfigurationMappings();

    /**
     * Set the build configuration mappings for the project. Each mapping will be translated into a launch
     * configuration created in the project
     * 
     * @param configMappings - The build configurations that should be related to a new launch configuration. Set to
     *            null to use a default mapping from the project type.
     */
    void setConfigurationMappings(IBuildConfigurationMapping @Nullable[] configMappings);
    
    /**
     * Get the IDs of the Code Assist tools to include in the new project.
     * The tools will be included in the order they are listed.
     * 
     * @return The IDs of workspace-dependent code assist tools to include in the project
     */
    @NonNull String @Nullable[] getCodeAssistTools();
    
    /**
     * Set the IDs of workspace-dependent the CodeAssist tools to include in the new project, or an existing one that is being modified.
     * The tools will be included in the order they are listed.
     * 
     * @param toolIds The IDs of Code Assist tools to include in the project
     */
    void setCodeAssistTools(@NonNull String @Nullable[] toolIds);

    /**
     * Set the ID of the MBS project type used.
     * If not null, this sets the columnName and categories of the new project, setting it to appear under "Managed Build" in the new project wizard.
     * Not required if using project type defines, as these will automatically populate the project correctly.
     * 
     * @param mbsProjectTypeId The MBS project type for the new project, or null if no MBS project should be created.
     */
    default void setMbsProjectTypeId(@Nullable String mbsProjectTypeId) {
        
    }
    
    /**
     * Gets the ID of the MBS project type used.
     * If not null, this sets the columnName and categories of the new project, setting it to appear under "Managed Build" in the new project wizard.
     * Not required if using project type defines, as these will automatically populate the project correctly.
     * 
     * @return The MBS project type for the new project, or null if no MBS project is created.
     */
    default @Nullable String getMbsProjectTypeId() {
        // The default means no MBS project is created.
        return null;
    }

}
