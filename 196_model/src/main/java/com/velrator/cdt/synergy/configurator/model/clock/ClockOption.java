/*
 * Describes one choice of a clock node: an id, an optional input node, a local multiplier and
 * divider that both start at one, a value range, and display and macro text. The input node links
 * options into a chain. calcMultiplier and calcDivider multiply the local factor by the same
 * result from the input node's current selection. The recursion stops at an option with no input
 * node. The input node id string is kept apart from the node object, and only setInputNode makes
 * the chain be followed.
 */
package com.velrator.cdt.synergy.configurator.model.clock;

import java.math.BigInteger;

public class ClockOption {

    private ClockNode fClockNode;
    private String fId;
    private String fInputNodeId;

    private BigInteger fMultiplier;
    private BigInteger fDivider;

    private BigInteger fValueMin;
    private BigInteger fValueMax;

    private String fDisplayText;
    private String fMacroName;
    private String fMacroValue;

    public ClockOption(String id) {
        fId = id;

        fClockNode = null;
        fInputNodeId = null;

        fMultiplier = BigInteger.ONE;
        fDivider = BigInteger.ONE;

        // The range defaults span the whole long range; nothing in this class checks values
        // against it.
        fValueMin = BigInteger.valueOf(Long.MIN_VALUE);
        fValueMax = BigInteger.valueOf(Long.MAX_VALUE);

        fDisplayText = null;
        fMacroName = null;
        fMacroValue = null;
    }

    public void setInputNode(ClockNode clockNode) {
        fClockNode = clockNode;
    }

    public ClockNode getInputNode() {
        return fClockNode;
    }

    public void setInputNodeId(String clockNodeId) {
        fInputNodeId = clockNodeId;
    }

    public String getInputNodeId() {
        return fInputNodeId;
    }

    public void setMultiplier(BigInteger multiplier) {
        fMultiplier = multiplier;
    }

    public BigInteger calcMultiplier() {
        if (fClockNode == null) {
            return fMultiplier;
        }

        // Every option along the chain needs its input node to have a selection. Example: a parent
        // option with multiplier 8 and a child with multiplier 2 give 16; with divider 4 over a
        // parent divider of 1, the node value is 16 / 4 = 4.
        BigInteger parentMultiplierMultiplier = fClockNode.getSelection().calcMultiplier();
        return parentMultiplierMultiplier.multiply(fMultiplier);
    }

    public void setDivider(BigInteger divider) {
        fDivider = divider;
    }

    public BigInteger calcDivider() {
        if (fClockNode == null) {
            return fDivider;
        }

        // Dividers multiply along the chain like multipliers, so the one division, and its
        // truncation, happens only in ClockNode.calcClockValue.
        BigInteger parentDividerDivider = fClockNode.getSelection().calcDivider();
        return parentDividerDivider.multiply(fDivider);
    }

    public void setDisplayText(String displayText) {
        fDisplayText = displayText;
    }

    public String getDisplayText() {
        return fDisplayText;
    }

    public void setMacroName(String name) {
        fMacroName = name;
    }

    public String getMacroName() {
        return fMacroName;
    }

    public void setMacroValue(String value) {
        fMacroValue = value;
    }

    public String getMacroValue() {
        return fMacroValue;
    }

    public void setValueMax(BigInteger value) {
        fValueMax = value;
    }

    public BigInteger getValueMax() {
        return fValueMax;
    }

    public void setValueMin(BigInteger value) {
        fValueMin = value;
    }

    public BigInteger getValueMin() {
        return fValueMin;
    }

    public String getId() {
        return fId;
    }

}
