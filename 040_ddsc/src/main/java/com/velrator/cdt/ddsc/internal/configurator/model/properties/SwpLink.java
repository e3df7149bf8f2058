/*
 * A property option subtype that adds no state of its own. Jackson builds it from id, display and
 * value.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.properties;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SwpLink extends SwpPropertyOption {

    public SwpLink(@JsonProperty("id") String id, @JsonProperty("display") String display,
            @JsonProperty("value") String value) {
        super(id, display, value);
    }

}
