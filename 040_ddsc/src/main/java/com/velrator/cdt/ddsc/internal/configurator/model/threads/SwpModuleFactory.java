package com.velrator.cdt.ddsc.internal.configurator.model.threads;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpModuleConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
public class SwpModuleFactory extends AbstractSwpFactory
{
    /** Empty string ("") constant */
    private static final String EMPTY_STRING = ""; //$NON-NLS-1$

    /**
     * Code fragments start as empty strings rather than null so template text can be used
     * directly.
     */
    private String fHeaderFragment = EMPTY_STRING;

    private String fMacrosFragment = EMPTY_STRING;

    private String fDeclarationsFragment = EMPTY_STRING;

    private String fFunctionsFragment = EMPTY_STRING;

    private String fInitFragment = EMPTY_STRING;

    /**
     * Null means no guard; getGuardTemplate reports that as empty.
     */
    private SwpGuard fGuardTemplate = null;

    // ID of the module configuration
    private String fModuleConfigId = EMPTY_STRING;

    // url of module factory
    private String fUrl;

    // category of the module, used to detect framework modules
    private String fCategory = EMPTY_STRING;

    /**
     * Zero until setCommonMax is called.
     */
    private int fCommonMax = 0;

    /** the module configuration of this factory */
    private SwpModuleConfig fModuleConfig;

    /** true if module is visible */
    private boolean fVisible = true;

    /** true if module is deprecated */
    private boolean fDeprecated = false;

    /** Non-secure callable header fragment. Value is null if not set. */
    private String fNscHeaderFragment = null;

    /** Non-secure callable declarations fragment. Value is null if not set. */
    private String fNscDeclarationsFragment = null;

    private boolean fApiConfigurable = false;
    private List<String> fApiFiles = new ArrayList<>();

    private List<SwpMemory> fMemories = new ArrayList<>();

    private SwpImageCommand fImageCommand = null;
    private SwpImageCommand fNonSecureImageCommand = null;


    /**
     * Constructor.
     *
     * @param id The ID of the module.
     * @param display The display name of the module.
     * @param version The version of the module.
     */
    public SwpModuleFactory(
            @JsonProperty("id") String id,
            @JsonProperty("display") String display,
            @JsonProperty("version") String version)
    {
        super(id, display, version, null);
    }


    /**
     * Creates a new module under this factory and adds its reference to the parent container; the
     * reference has no interface ID.
     */
    public SwpModuleReference createModule(AbstractSwpModuleContainer parentContainer)
    {
        SwpModule newModule = new SwpModule(this, parentContainer);
        // With a null interface ID, SwpModule.addModuleReference inserts it after the run of
        // leading children that belong to known interfaces.
        SwpModuleReference ret = new SwpModuleReference(newModule, null);
        parentContainer.addModuleReference(ret);
        return ret;
    }


    /**
     * Same as createModule, but the module gets the given ID and is not non-secure callable.
     */
    public SwpModuleReference createModule( String formatId, AbstractSwpModuleContainer parentContainer )
    {
        SwpModule newModule = new SwpModule(formatId, false, this, parentContainer);
        SwpModuleReference ret = new SwpModuleReference(newModule, null);
        parentContainer.addModuleReference(ret);
        return ret;
    }


    /**
     * Set header fragment.
     *
     * @param codeBlock Fragment code template.
     */
    public void setHeaderFragment(String codeBlock)
    {
        fHeaderFragment = codeBlock;
    }


    /**
     * Set module configuration.
     *
     * @param moduleConfig The module configuration.
     */
    public void setModuleConfig(SwpModuleConfig moduleConfig)
    {
        fModuleConfig = moduleConfig;
    }


    /**
     * Get header fragment.
     *
     * @return Fragment code template.
     */
    public String getHeaderFragment()
    {
        return fHeaderFragment;
    }


    /**
     * Set macro fragment.
     *
     * @param codeBlock Fragment code template.
     */
    public void setMacrosFragment(String codeBlock)
    {
        fMacrosFragment = codeBlock;
    }


    /**
     * Get macro fragment.
     *
     * @return Fragment code template.
     */
    public String getMacrosFragment()
    {
        return fMacrosFragment;
    }


    /**
     * Set declarations fragment.
     *
     * @param codeBlock Fragment code template.
     */
    public void setDeclarationsFragment(String codeBlock)
    {
        fDeclarationsFragment = codeBlock;
    }


    public String getDeclarationsFragment()
    {
        return fDeclarationsFragment;
    }


    public void setFunctionsFragment(String codeBlock)
    {
        fFunctionsFragment = codeBlock;
    }


    public String getFunctionsFragment()
    {
        return fFunctionsFragment;
    }


    public void setInitFragment(String codeBlock)
    {
        fInitFragment = codeBlock;
    }


    public String getInitFragment()
    {
        return fInitFragment;
    }


    /**
     * Sets the guard template.
     *
     * @param template The guard template.
     */
    public void setGuardTemplate(SwpGuard template)
    {
        fGuardTemplate = template;
    }


    /**
     * Gets the guard template.
     *
     * @return The guard SwpGuard object with properties.
     */
    public Optional<SwpGuard> getGuardTemplate()
    {
        return (Optional.ofNullable(fGuardTemplate));
    }


    /**
     * Set module configuration ID.
     *
     * @param prefix The module configuration ID.
     */
    public void setModuleConfigId(String prefix)
    {
        fModuleConfigId = prefix;
    }


    /**
     * Get module configuration ID.
     *
     * @return The module configuration ID.
     */
    public String getModuleConfigId()
    {
        return fModuleConfigId;
    }


    public void setUrl(String url)
    {
        fUrl = url;
    }


    public String getUrl()
    {
        return fUrl;
    }


    /**
     * Set commonMax.
     *
     * @param commonMax commonMax.
     */
    public void setCommonMax(int commonMax)
    {
        fCommonMax = commonMax;
    }


    /**
     * Get commonMax.
     *
     * @return commonMax.
     */
    public int getCommonMax()
    {
        return fCommonMax;
    }


    /**
     * Get module configuration.
     *
     * @return moduleConfig.
     */
    public SwpModuleConfig getModuleConfig()
    {
        return fModuleConfig;
    }


    public void setVisible(boolean visible)
    {
        fVisible = visible;
    }


    public boolean isVisible()
    {
        return fVisible;
    }


    /**
     * Mark a module as deprecated. A deprecated module is not offered as the provider of a
     * new required interface.
     *
     * @param deprecated
     */
    public void setDeprecated(boolean deprecated)
    {
        fDeprecated = deprecated;
    }


    public boolean isDeprecated()
    {
        return fDeprecated;
    }


    public void setCategory(String category)
    {
        fCategory = category;
    }


    public boolean isFramework()
    {
        // Substring test, so any category that contains "framework" counts as a framework module.
        return fCategory.contains("framework"); //$NON-NLS-1$
    }


    public void setNscHeaderFragment(String nscFragment)
    {
        fNscHeaderFragment = nscFragment;
    }


    public void setNscDeclarationsFragment(String nscFragment)
    {
        fNscDeclarationsFragment = nscFragment;
    }


    public Optional<String> getNscHeaderFragment()
    {
        return Optional.ofNullable(fNscHeaderFragment);
    }


    public Optional<String> getNscDeclarationsFragment()
    {
        return Optional.ofNullable(fNscDeclarationsFragment);
    }


    public void setApiConfigurable(boolean configurable)
    {
        fApiConfigurable = configurable;
    }


    /** Return if this module's API is configurable. */
    public boolean isApiConfigurable()
    {
        return fApiConfigurable;
    }


    /**
     * Adds an api file to the internal list of files.
     *
     * @param filename The filename of the api file.
     */
    public void addApiFile(String filename)
    {
        fApiFiles.add(filename);
    }


    /** Returns a copy of the list of filenames of api files. */
    public List<String> getApiFiles()
    {
        // Callers get a copy, so changing the returned list does not change the factory.
        return new ArrayList<String>(fApiFiles);
    }


    /**
     * Adds a memory expression to this module.
     *
     * @param memory The memory expression to add.
     */
    public void addMemory(SwpMemory memory)
    {
        fMemories.add(memory);
    }


    public List<SwpMemory> getMemories()
    {
        // Read-only view; use addMemory to change the list.
        return Collections.unmodifiableList(fMemories);
    }


    /** Sets the image command for either the secure or the non-secure side. */
    public void setImageCommand(SwpImageCommand imageCommand, boolean isNonSecure)
    {
        // The secure and non-secure commands are stored apart, and either may stay null.
        if (isNonSecure)
            fNonSecureImageCommand = imageCommand;
        else
            fImageCommand = imageCommand;
    }


    public SwpImageCommand getImageCommand(boolean isNonSecure)
    {
        return isNonSecure ? fNonSecureImageCommand : fImageCommand;
    }

}
