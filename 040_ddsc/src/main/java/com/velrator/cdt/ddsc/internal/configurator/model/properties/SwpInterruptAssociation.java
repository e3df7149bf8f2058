/*
 * Pairs an event id with an ISR name, both held as strings. Jackson builds it from the eventId and
 * isr properties, getters read the values back, and nothing changes them after construction.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.properties;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class SwpInterruptAssociation {

    private String fEventId;
    private String fIsr;

    public SwpInterruptAssociation(@JsonProperty("eventId") String eventId, @JsonProperty("isr") String isr) {
        fEventId = eventId;
        fIsr = isr;
    }

    /**
     * @return the eventId
     */
    public String getEventId() {
        return fEventId;
    }

    /**
     * @return the isr
     */
    public String getIsr() {
        return fIsr;
    }
}
