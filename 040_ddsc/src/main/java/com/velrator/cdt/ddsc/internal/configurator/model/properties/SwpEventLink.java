/*
 * Ties an event to the container and the property it is linked through. The three fields are set
 * only in the constructor, by Jackson or by code, and are read back through getters, since there
 * are no setters.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.properties;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class SwpEventLink {

    private SwpEvent fEvent;
    private AbstractSwpContainer fContainer;
    private SwpProperty fProperty;

    /**
     * The arguments are stored as given, and none of them is checked for null.
     */
    public SwpEventLink(
            @JsonProperty("event") SwpEvent event,
            @JsonProperty("container") AbstractSwpContainer container,
            @JsonProperty("property") SwpProperty property) {
        fEvent = event;
        fContainer = container;
        fProperty = property;
    }

    /**
     * @return the property
     */
    public SwpProperty getProperty() {
        return fProperty;
    }

    /**
     * @return the container
     */
    public AbstractSwpContainer getContainer() {
        return fContainer;
    }

    /**
     * @return the event
     */
    public SwpEvent getEvent() {
        return fEvent;
    }
}
