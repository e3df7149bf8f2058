package com.velrator.cdt.ddsc.internal.configurator.model.properties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This class holds an interrupt definition for a specific event and ISR
 */
public class SwpInterrupt {

    private SwpEvent fEvent;
    private String fIsr;
    private List<String> fDestinations;
    private String fPriority;

    public SwpInterrupt(SwpEvent event, String isr) {
        fEvent = event;
        fIsr = isr;
        // Destinations start empty and keep insertion order, duplicates included.
        fDestinations = new ArrayList<>();
    }

    /**
     * Without this constructor the priority stays null.
     */
    public SwpInterrupt(SwpEvent event, String isr, String priority) {
        this(event, isr);
        fPriority = priority;
    }

    /**
     * @return the event
     */
    public SwpEvent getEvent() {
        return fEvent;
    }

    /**
     * @return the isr
     */
    public String getIsr() {
        return fIsr;
    }

    /**
     * Set the ISR value of the interrupt
     *
     * @param isr
     */
    public void setIsr(String isr) {
        fIsr = isr;
    }

    /**
     * Add a destination to set for the interrupt
     *
     * @param destination the destination to add
     */
    public void addDestination(String destination) {
        fDestinations.add(destination);
    }

    /**
     * Return all destinations of the interrupt
     *
     * @return the destinations
     */
    public List<String> getDestinations() {
        // Read-only live view of the destinations.
        return Collections.unmodifiableList(fDestinations);
    }

    /**
     * @return the priority
     */
    public String getPriority() {
        return fPriority;
    }

    /**
     * Set the priority value of the interrupt
     *
     * @param priority
     */
    public void setPriority(String priority) {
        fPriority = priority;
    }
}
