/*
 * Holds a clock table cell's layout hints and tooltip; Jackson reads and writes its private fields
 * directly, and ClockNode and ClockLabel extend it.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.clock;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

/**
 * Represents the data of a Table Cell of the Clock Table
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class ClockCell {
    /**
     * Both hints default to 0 and the tooltip to null until their setters run.
     */
    private int fHintX;
    private int fHintY;
    private String fTooltip;

    public ClockCell() {
    }

    public void setHintX(int hintX) {
        fHintX = hintX;
    }

    public int getHintX() {
        return fHintX;
    }

    public void setHintY(int hintY) {
        fHintY = hintY;
    }

    public int getHintY() {
        return fHintY;
    }

    public void setTooltip(String tooltip) {
        fTooltip = tooltip;
    }

    public String getTooltip() {
        return fTooltip;
    }

}
