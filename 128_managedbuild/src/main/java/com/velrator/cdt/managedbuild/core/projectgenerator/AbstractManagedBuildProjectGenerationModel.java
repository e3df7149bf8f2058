package com.velrator.cdt.managedbuild.core.projectgenerator;

import com.velrator.cdt.build.boards.IBoard;
import com.velrator.cdt.build.core.projectgenerator.IPGDevice;
import com.velrator.cdt.managedbuild.core.rtos.IRtosInstance;
import com.velrator.cdt.managedbuild.core.rtos.IRtosVersion;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Represents the various options using while generating.
 * 
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.NONE)
public abstract class AbstractManagedBuildProjectGenerationModel implements IManagedBuildProjectGenerationModel {

    /**
     * Constant specifying c language
     */
    public static final int LANGUAGE_C = 0;

    /**
     * Constant specifying c++ language
     */
    public static final int LANGUAGE_CPP = 1;

    /**
     * The language used in the project
     */
    private int fLanguage;

    /**
     * Build configuration mappings. These mappings immediately specify Launch configurations to create.
     * For each IBuildConfigMapping, there will be x LaunchConfig added to the project
     */
    private IBuildConfigurationMapping @Nullable [] fBuildConfigMappings;

    /**
     * The toolchain to select
     */
    private @Nullable IToolchainInstance fToolchainInstance;

    /**
     * The RTOS instance selected for this project. It should match the toolchain instance selected.
     */
    private @Nullable IRtosInstance fRtosInstance;

    /**
     * The RTOS version selected for this project
     */
    private @Nullable IRtosVersion fRtosVersion;
    
    /**
     * The board choosen for the project.
     * 
     * This should be null (None) if no board is being used.
     * If this is not null it should cause any extra build steps required by the board to be run, and information on the board provided
     * to the code assist tools.
     */
    private @Nullable IBoard fBoard;
    
    /**
     * The device that the target is using.
     * 
     * This is required for new projects.
     * This is always null for converting projects.
     */
    private @Nullable IPGDevice fDevice;
    
    /**
     * The project type used.
     * 
     * This should be the ID of the project type. If it is null, it indicates None (or Blank).
     * 
     * This is required for new projects.
     * This is always null for converting projects.
     */
    @XmlElement
    private @Nullable String fProjectTypeId;
    
    /**
     * The endian mode used in the project
     */
    @XmlElement
    private @NonNull Endian fEndian;
    
    /**
     * True if this model is converting an existing project.
     */
    private boolean fExistingProject;

    /**
     * Name of the project
     */
    private @Nullable String fProjectName;

    /**
     * Code assist tools that should be included in the project.
     * The tools will be included in the order they are listed.
     */
    private String @Nullable [] fCodeAssistTools;

    /**
     * Any provider-specific attributes needed to complete initialisation for an enabled {@link #fCodeAssistTools}.
     */
    private @NonNull Map<@NonNull String, @Nullable Object> fCodeAssistAttributes = new HashMap<>();

    /**
     * The ID of the project type for the MBS project structure.
     * e.g. "cdt.managedbuild.target.gnu.mcu.exe". Set to null if no MBS project should be created.
     */
    private @Nullable String fMbsProjectTypeId;
    
    /**
     * Constructor. Defaults to little endian and an existing project.
     */
    protected AbstractManagedBuildProjectGenerationModel() {
        // The no-argument constructor marks the model as converting an existing project, unlike
        // the Endian-only constructor.
        this(Endian.LITTLE, true);
    }

    protected AbstractManagedBuildProjectGenerationModel(@NonNull Endian defaultEndian) {
        // Used for new projects: existingProject is false.
        this(defaultEndian, false);
    }

    protected AbstractManagedBuildProjectGenerationModel(@NonNull Endian defaultEndian, boolean existingProject) {
        this.fEndian = defaultEndian;
        this.fExistingProject = existingProject;
    }

    public @Nullable String getProjectName() {
        return fProjectName;
    }

    public void setProjectName(String projectName){
        this.fProjectName = projectName;
    }

    public boolean isExistingProject() {
        return fExistingProject;
    }
    
    @Override
    public boolean isCppProject() {
        // Any fLanguage value other than LANGUAGE_CPP, including the default 0, counts as C.
        if (fLanguage == LANGUAGE_CPP) {
            return true;
        }
        return false;
    }
    
    public void setCppProject(boolean cppProject) {
        if (cppProject) {
            this.fLanguage = LANGUAGE_CPP;
        } else {
            this.fLanguage = LANGUAGE_C;
        }
    }

    @Override
    public IToolchainInstance getToolchainInstance() {
        return fToolchainInstance;
    }
    
    @Override
    public void setToolchainInstance(IToolchainInstance instance) {
        this.fToolchainInstance = instance;      
    }
    
    @Override
    public void setRtosInstance(@Nullable IRtosInstance rtosInstance) {
        fRtosInstance = rtosInstance;
    }
       
    /**
     * The argument is ignored; this overrides the deprecated method that the default
     * getRtosInstance() delegates to.
     */
    @Override
    public @Nullable IRtosInstance getRtosInstance(@Nullable IRtosInstance rtosInstance) {
        return fRtosInstance;
    }
    
    @Override
    public void setRtosVersion(@Nullable IRtosVersion rtosVersion) {
        fRtosVersion = rtosVersion;
    }

    @Override
    public IRtosVersion getRtosVersion() {
        return fRtosVersion;
    }

    @Override
    public Endian getEndian() {
        return fEndian;
    }

    @Override
    public void setEndian(Endian endian) {
        this.fEndian = endian;
    }
    
    @Override
    public @Nullable IBoard getBoard() {
        return fBoard;
    }
    
    public void setBoard(@Nullable IBoard board) {
        this.fBoard = board;
    }
    
    @Override
    public IPGDevice getDevice() {
        return fDevice;
    }
    
    public void setDevice(IPGDevice device) {
        this.fDevice = device;
    }
    
    @Override
    public @Nullable String getProjectType() {
        return fProjectTypeId;
    }

    public void setProjectType(String projectTypeId) {
        this.fProjectTypeId = projectTypeId;
    }

    /**
     * Get the specified build configuration mappings.
     * 
     * @return The mappings
     */
    @Override
    public IBuildConfigurationMapping[] getConfigurationMappings() {
        // Read into a local so the null check and the copy use the same array.
        IBuildConfigurationMapping buildConfigMappings[] = fBuildConfigMappings;
        if (buildConfigMappings != null) {
            // A shallow copy: callers can reorder the array but share the mapping objects.
            return Arrays.copyOf(buildConfigMappings, buildConfigMappings.length);
        }
        return null;
    }

    /**
     * Set the build configuration mappings for the project. Each mapping will be translated into a launch
     * configuration created in the project
     * 
     * @param configMappings - The build configurations that should be related to a new launch configuration. Set to
     *            null to use a default mapping from the project type.
     */
    @Override
    public void setConfigurationMappings(IBuildConfigurationMapping[] configMappings) {
        if (configMappings != null) {
            // Copied so later changes to the caller's array do not affect the model. Null selects
            // the project type's default mapping.
            this.fBuildConfigMappings = Arrays.copyOf(configMappings, configMappings.length);
        } else {
            this.fBuildConfigMappings = null;
        }
    }
    
    @Override
    public String[] getCodeAssistTools() {
        // Returns the stored array itself, not a copy.
        return fCodeAssistTools;
    }
    
    @Override
    public void setCodeAssistTools(@NonNull String @Nullable [] toolIds) {
        this.fCodeAssistTools = toolIds;
    }
    
    @Override
    public void setCodeAssistAttributes(@NonNull Map<@NonNull String, @Nullable Object> codeAssistAttributes) {
        // Replaces all attributes, discarding earlier merges, and copies the map so the caller's
        // map is not shared.
        this.fCodeAssistAttributes = new HashMap<>(codeAssistAttributes);
    }

    @Override
    public void mergeCodeAssistAttributes(@NonNull Map<@NonNull String, @Nullable Object> codeAssistAttributes) {
        // Keys already present are overwritten by the incoming values.
        this.fCodeAssistAttributes.putAll(codeAssistAttributes);
    }

    @Override
    public @NonNull Map<@NonNull String, @Nullable Object> getCodeAssistAttributes() {
        // A read-only view; later merges are visible through it.
        Map<@NonNull String, @Nullable Object> copy = Collections.unmodifiableMap(fCodeAssistAttributes);
        Assert.isNotNull(copy);
        return copy;
    }

    @Override
    public void setMbsProjectTypeId(@Nullable String mbsProjectTypeId) {
        this.fMbsProjectTypeId = mbsProjectTypeId;
    }
    
    @Override
    public @Nullable String getMbsProjectTypeId() {
        return fMbsProjectTypeId;
    }
}
