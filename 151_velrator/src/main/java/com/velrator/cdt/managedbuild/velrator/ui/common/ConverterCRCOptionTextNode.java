/*
 * Holds one free-text part of the CRC command with its warning text; the no-argument form starts
 * both as empty strings, which the model's blank checks treat as an absent part.
 */
package com.velrator.cdt.managedbuild.velrator.ui.common;

public class ConverterCRCOptionTextNode {

    private String value;
    private String warningMessage;

    public ConverterCRCOptionTextNode() {
        this.value = "";
        this.warningMessage = "";
    }

    public ConverterCRCOptionTextNode(String defValue, String warningMessage) {
        this.value = defValue;
        this.warningMessage = warningMessage;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getWarningMessage() {
        return warningMessage;
    }

    public void setWarningMessage(String warningMessage) {
        this.warningMessage = warningMessage;
    }
}
