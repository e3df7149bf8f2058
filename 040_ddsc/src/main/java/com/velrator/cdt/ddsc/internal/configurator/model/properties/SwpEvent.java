/*
 * An event is a property option that also carries a scope string, an optional constraint, an
 * optional interrupt slot and a multicore flag. Jackson fills id, display, value and scope through
 * the constructor, and the remaining fields are set afterwards through setters.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.properties;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Optional;

public class SwpEvent extends SwpPropertyOption {
    /**
     * Stays null until setConstraint is called, and getConstraint returns it unwrapped.
     */
    private SwpConstraint fConstraint = null;
    private String fScope;
    private Integer fIrqSlot;
    private boolean fMulticore;

    public SwpEvent(@JsonProperty("id") String id, @JsonProperty("display") String display,
            @JsonProperty("value") String value, @JsonProperty("scope") String scope) {
        super(id, display, value);
        fScope = scope;

        // No slot is assigned until setIrqSlot is called, so getIrqSlot returns an empty Optional.
        fIrqSlot = null;
        fMulticore = false;
    }

    public void setConstraint(SwpConstraint constraint) {
        fConstraint = constraint;
    }

    public SwpConstraint getConstraint() {
        return fConstraint;
    }

    /**
     * @return the scope
     */
    public String getScope() {
        return fScope;
    }

    /**
     * @param scope the scope to set
     */
    public void setScope(String scope) {
        fScope = scope;
    }

    /**
     * @return the irqSlot
     */
    public Optional<Integer> getIrqSlot() {
        return Optional.ofNullable(fIrqSlot);
    }

    /**
     * @param slot the irqSlot to set
     */
    public void setIrqSlot(Integer slot) {
        fIrqSlot = slot;
    }

    public void setMulticore(boolean multicore) {
        fMulticore = multicore;
    }

    public boolean isMulticore() {
        return fMulticore;
    }
}
