/*
 * Names an event scope and records whether it is limited to interrupts. Two shared instances cover
 * the interrupt and event-link scopes.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.properties;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class SwpEventScope {

    public static final SwpEventScope INTERRUPT = new SwpEventScope("interrupt", true);
    public static final SwpEventScope EVENTLINK = new SwpEventScope("eventlink", false);

    private final String value;
    private final boolean interruptOnly;

    /**
     * The constructor is public, so instances other than INTERRUPT and EVENTLINK can exist. No
     * equals is defined, so == matches only the same instance.
     */
    public SwpEventScope(@JsonProperty("value") String value, @JsonProperty("interruptOnly") boolean interruptOnly) {
        this.value = value;
        this.interruptOnly = interruptOnly;
    }

    public String value() {
        return value;
    }

    public boolean isInterruptOnly() {
        return interruptOnly;
    }
}
