/*
 * Holds an X/Y position hint and tooltip text shared by clock nodes and labels; hints start at
 * zero and the tooltip at null until set.
 */
package com.velrator.cdt.synergy.configurator.model.clock;

public class ClockCell {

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
