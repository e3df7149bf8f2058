/*
 * A clock cell that shows fixed display text, which is set only in the constructor.
 */
package com.velrator.cdt.synergy.configurator.model.clock;

public class ClockLabel extends ClockCell {

    private String fDisplay;

    public ClockLabel(String display) {
        fDisplay = display;
    }

    public String getDisplay() {
        return fDisplay;
    }

}
