package com.velrator.cdt.ddsc.internal.configurator.model.properties;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * This class holds an allocation of a set of event links to a link ID
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class SwpEventLinkAllocation {
    private String fLinkId;
    private List<SwpEventLink> fEventLinks;

    /**
     * An allocation always starts with exactly one link, so getFirstEventLink cannot fail on an
     * allocation built by this constructor.
     */
    public SwpEventLinkAllocation(@JsonProperty("linkId") String linkId, @JsonProperty("eventLink") SwpEventLink eventLink) {
        fLinkId = linkId;
        fEventLinks = new ArrayList<>();
        addEventLink(eventLink);
    }

    /**
     * @return the linkId
     */
    public String getLinkId() {
        return fLinkId;
    }

    /**
     * @return the eventLinks
     */
    public List<SwpEventLink> getEventLinks() {
        // Returns a copy; adding to it does not change the allocation.
        return new ArrayList<>(fEventLinks);
    }

    public SwpEventLink getFirstEventLink() {
        // The first link is the one passed to the constructor, and later links come in insertion
        // order.
        return fEventLinks.get(0);
    }

    /**
     * @param eventLink the eventLink to add
     */
    public void addEventLink(SwpEventLink eventLink) {
        fEventLinks.add(eventLink);
    }
}
