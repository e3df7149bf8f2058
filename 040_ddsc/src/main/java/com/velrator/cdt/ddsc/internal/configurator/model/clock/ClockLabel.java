package com.velrator.cdt.ddsc.internal.configurator.model.clock;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Represents the data of a TableCell of the Clock Table that contains a Label
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class ClockLabel extends ClockCell {
    private String fDisplay;

    /**
     * The display text is the label's only data and is set once, when Jackson creates the object.
     */
    public ClockLabel(@JsonProperty final String display) {
        fDisplay = display;
    }

    public String getDisplay() {
        return fDisplay;
    }

}
