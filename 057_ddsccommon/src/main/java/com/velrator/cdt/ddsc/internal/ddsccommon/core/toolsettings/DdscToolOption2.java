package com.velrator.cdt.ddsc.internal.ddsccommon.core.toolsettings;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Optional;

/**
 * Jackson reads and writes the private fields directly, so renaming a field changes the serialized
 * form.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class DdscToolOption2 {
    /**
     * Option value as configured.
     */
    private String fOption; //!<  The DDSC configured option value 
    private String fEnumeratedOptionValue; //!<  The DDSC configured enumerated option value selected for this option 
    /**
     * Build option that takes the configured value.
     */
    private String fCommand; //! The CDT build option which obtains the DDSC configured option value
    private boolean fEnablement; //! The truth value to apply to the command
    
    /**
     * The enumerated value is not a constructor argument, so a freshly built instance always
     * reports an empty enumerated value until the setter is called.
     */
    public DdscToolOption2(@JsonProperty("option") String option, @JsonProperty("command") String command, @JsonProperty("enablement") boolean enablement) {
        fOption = option;
        fEnumeratedOptionValue = null;
        fCommand = command;
        fEnablement = enablement;
    }

    /**
     * @brief Set fEnumeratedOptionValue
     * @param selection  DDSC instantiated enumerated option value  
     */
    public void setEnumeratedOptionValue(String selection) 
    {
        // Passing null clears the selection, which the getter then reports as empty.
        fEnumeratedOptionValue = selection;
    }

    /**
     * @brief Get fEnumeratedOptionValue
     * @returns Optional<String>  The Optional wrapped DDSC enumerated option value string
     */
   public Optional<String> getEnumeratedOptionValue()
    {
        return Optional.ofNullable(fEnumeratedOptionValue);
    }

    /**
     * @brief Get fOption
     * @returns String  The DDSC option value string
     */
    public String getOption() 
    {
        return fOption;
    }

    /**
     * @brief Get fCommand
     * @returns String  The CDT build option command which obtains the DDSC option value
     */
    public String getCommand()
    {
        return fCommand;
    }

    /**
     * @brief Get fEnablement
     * @returns boolean  The truth value to apply to 'this.getCommand()'
     */
    public boolean getEnablement()
    {
        return fEnablement;
    }

}
