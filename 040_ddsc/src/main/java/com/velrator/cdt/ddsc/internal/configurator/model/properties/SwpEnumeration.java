/*
 * Holds an identified list of selectable options with a default value. Jackson builds it through
 * the annotated constructor and reads its private fields directly. Options are added one at a time
 * with createOption.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.properties;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class SwpEnumeration {

    private String fId;
    private String fDefaultValue;
    private List<SwpPropertyOption> fOptions;

    public SwpEnumeration(@JsonProperty("id") String id, @JsonProperty("defaultValue") String defaultValue) {
        fId = id;
        // The default is stored as given, and nothing checks that it matches any option's value.
        fDefaultValue = defaultValue;
        fOptions = new ArrayList<>();
    }

    public String getId() {
        return fId;
    }

    public String getDefaultValue() {
        return fDefaultValue;
    }

    public void createOption(String id, String display, String value) {
        fOptions.add(new SwpPropertyOption(id, display, value));
    }

    /**
     * Returns the live list, so changes made by a caller alter this enumeration.
     */
    public List<SwpPropertyOption> getOptions() {
        return fOptions;
    }
}
